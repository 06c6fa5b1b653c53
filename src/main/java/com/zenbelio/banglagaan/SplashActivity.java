/*
 * Asks the user for a numeric code, checks it against the server and records the result as the
 * user status. Cancel marks the user inactive, sends a fixed-action broadcast and finishes. Save
 * hides the keyboard and marks the user inactive until the check ends. For non-empty input it runs
 * an AsyncTask that fetches OnlineCheckHandler.ashx and passes the body to Common.setBalance.
 * onPostExecute treats Common.userStatusFromXMl == 1 as acceptance: it saves the code, sets the
 * status to active and starts PingService. Every completed check sends the same broadcast and
 * finishes the activity.
 */
package com.zenbelio.banglagaan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.example.service.PingService;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class SplashActivity extends Activity {
	
	public static int iOperatorCode = 0;
	public static String settings  = "";
	public static String str_temp  = "";
	private final Handler iRefreshFromThreadHandler = new Handler();
	private EditText iOperatorCodeEdit = null;
	
	Context context;
	Activity activity;
	boolean isactive;
	
	 protected ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_view);	
		context = this;
		activity = this;
		
		// Resetting to -2 means a 1 left over from an earlier check does not count as acceptance
		// in this one.
		Common.userStatusFromXMl = -2;
		
		ShowOperatorForm();
	}
	
	private void ShowOperatorForm()
	{		
		// Inflated with the application context and no root, then placed in the dialog with
		// setView.
		final View iView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.operator_form, null);
		iOperatorCodeEdit = (EditText) iView.findViewById(R.id.operator_code);	
		isactive = false;
		
		Dialog dlg = new AlertDialog.Builder(this).setTitle("Enter code").setView(iView)
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							Common.userStatus = "inactive";
							
							// The same fixed-action broadcast sent after the server check, here
							// after the status is set to inactive.
							Intent i = new Intent("SOME_ACTION"); 
				         sendBroadcast(i);
							
							activity.finish();
						}
					}).setPositiveButton("Save", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which)
						{
							InputMethodManager inputManager = 
								(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.hideSoftInputFromWindow(iView.getWindowToken(), 0);
							// The user counts as inactive until the server check confirms the
							// code.
							Common.userStatus = "inactive";
							isactive = false;
							// Get selected code
							if(iOperatorCodeEdit != null){
							    str_temp = iOperatorCodeEdit.getText().toString();
							     // Empty input does nothing further; the dialog closes and the
							     // activity stays open.
							     if( str_temp != null && str_temp.length() > 0)
							     {		      
							    	 // parseInt throws NumberFormatException for input such as
							    	 // "12a" or "9999999999", which exceeds int range, and nothing
							    	 // here catches it.
							    	 iOperatorCode = Integer.parseInt(str_temp);
							    	 Common.pinNumberEntered = str_temp;
							    	 
							    	 final AsyncTask<String, String, String> execute = new AsyncTask<String, String, String>() {
							    	        
							    	     @Override
							    	     protected void onPreExecute() {
							    	         progressDialog = ProgressDialog.show(context, "",
							    	                 "Please wait ...", true, true);
							    	     }

							    	     @Override
							    	     protected void onProgressUpdate(String... values) {

							    	     }

							    	     @Override
							    	     protected String doInBackground(String... params) {
							    		 
							    		     // Cleared first, so a failed request leaves it empty
							    		     // rather than holding an earlier response.
							    		     Common.xmlResponseForService = "";
							    		  HttpClient Client = new DefaultHttpClient();  
							    		     String URL = Common.url+"/OnlineCheckHandler.ashx?pin="+Common.pinNumberEntered; 
							    		     try{  
							                          HttpGet httpget = new HttpGet(URL);
							                          ResponseHandler <String> responseHandler=new BasicResponseHandler();
							                          Common.xmlResponseForService = Client.execute(httpget,responseHandler);  

							                          // onPostExecute decides only from
							                          // Common.userStatusFromXMl, not from this response
							                          // string.
							                          Common.setBalance(Common.xmlResponseForService);

							    		     }catch(Exception e){  
							                 // A failed request is only logged, and onPostExecute
							                 // then falls through to the inactive branch unless
							                 // userStatusFromXMl equals 1.
							                 Log.e("common", "Server response: fail");  
							    		     } 

							                                    
							    	         return "";
							    	     }

							    	     @Override
							    	     protected void onPostExecute(String result) {

							    	         
							    	         progressDialog.dismiss();

							    	         if(Common.userStatusFromXMl==1)
							    	         {
							    		
							    		// Saves the accepted code under the key "settings" in a
							    		// private preferences file.
							    		SharedPreferences prefs = getApplicationContext().getSharedPreferences("Music24", MODE_PRIVATE);
							    		     prefs.edit().putString("settings", str_temp).commit();
							    		
							    		Common.userStatus = "active";
							    		isactive = true;
							    		Intent i = new Intent("SOME_ACTION"); 
							    	         sendBroadcast(i);
							    	         
							                // PingService is started only after the code is
							                // accepted.
							                Intent serviceIntent = new Intent(context, PingService.class);
							                startService(serviceIntent);
							                Log.e("mainctivity", "User code accepted");
							    	         }
							    	         else
							    	         {
							    		Common.userStatus = "inactive";
							    		Intent i = new Intent("SOME_ACTION"); 
							    	         sendBroadcast(i);
							    	         
							    	         }
							    	         // Runs in both branches, so the splash screen closes
							    	         // once the check ends either way.
							    	         activity.finish();
							                           
							    	 }
							         };
							         execute.execute();
							     	}

							     	}
							}
							
							
					
						}).create();
		dlg.show();

	}

}

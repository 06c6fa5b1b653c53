/*
 * Shows a three-tab screen under a custom title bar that displays a title and the user's status.
 * Each tab hosts its own child activity. Tapping the status line sends an HTTP request with the
 * stored mobile number to the server's Register.ashx. The XML reply is parsed into static fields
 * of Common. If the user is active, a SOME_ACTION broadcast makes this activity's receiver redraw
 * the status line and PingService is started. Otherwise the operator message is shown in a dialog.
 * The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.zenbelio.banglagaan;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.service.PingService;

import java.io.StringReader;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class TabActivity3 extends TabActivity {
	TabHost tabHost;
	/**
	 * Set to the current instance in onCreate, so other classes can reach this activity through a
	 * static field.
	 */
	public static Activity tab3;
	private ImageButton playButton;
	private Button streamButton;
	private TextView textStreamed;
	public static SMPlayer smPlayer;
	private boolean isPlaying;
	TextView tv;
	/**
	 * The null check and reset in onDestroy stop the receiver from being unregistered twice.
	 */
	private BroadcastReceiver receiver;
	 /**
	  * Shown in onPreExecute and dismissed in onPostExecute of the task that makeRecharge starts.
	  */
	 protected ProgressDialog progressDialog;
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        tab3=this;
      
        IntentFilter filter = new IntentFilter();
        filter.addAction("SOME_ACTION");
        // Refreshes the user status line whenever SOME_ACTION is broadcast
        receiver = new BroadcastReceiver(){
        	
        	@Override
        	public void onReceive(Context context, Intent intent) {
        		
        		// The view is looked up on every broadcast. The status text is drawn 5 sp smaller
        		// than the title, so a title size of 20 gives 15.
        		TextView userstatus=(TextView) findViewById(R.id.userstatus);
        		userstatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, Common.titleTextSize-5);	
         		userstatus.setText(Html.fromHtml(Common.userStatus));
         		userstatus.setTypeface(MainActivity.basicregfont);
        		
        		
        	}};
        // The receiver is registered before the layout is set. This works because a receiver
        // registered without a handler runs on the main thread, and that thread is busy with
        // onCreate until it returns, so the view exists by the time onReceive runs.
        registerReceiver(receiver, filter);

        // A window feature must be requested before setContentView, and the custom title layout
        // can only be set after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.album_tabhost);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		
		ImageView header=(ImageView) findViewById(R.id.header);
		header.setBackgroundResource(R.drawable.icon);
		
		tv=(TextView) findViewById(R.id.titletext);
		String title=Common.titlestringCategory;		
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Common.titleTextSize);	
		tv.setText(Html.fromHtml(title));
		tv.setTypeface(MainActivity.basicboldfont);
		
		TextView userstatus=(TextView) findViewById(R.id.userstatus);
		userstatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, Common.titleTextSize-5);	
 		userstatus.setText(Html.fromHtml(Common.userStatus));
 		userstatus.setTypeface(MainActivity.basicregfont);
		// Tapping the status line starts the subscription request and status check.
		userstatus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				makeRecharge();
			}
		});
 		
        // Runs after setContentView because getTabHost needs the TabHost from album_tabhost.
        init();
    }
	
	@SuppressWarnings("deprecation")
	private void init(){
		
        tabHost = getTabHost();
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        
        TabHost.TabSpec addspec = tabHost.newTabSpec("Play");   
        
        View tabview = getLayoutInflater().inflate(R.layout.player_tabs, tabHost, false);
        // Each tab is a third of the screen width, for example 720px gives 240px.
        tabview.setLayoutParams(new ActionBar.LayoutParams(getWindowManager().getDefaultDisplay().getWidth()/3, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView tabimg  = (ImageView) tabview.findViewById(R.id.img_icon);
        tabimg.setBackgroundResource(R.drawable.music_tab_dialer);
        
        addspec.setIndicator(tabview);
        Intent addIntent = new Intent(this, MusicOptionActivity.class);
        addspec.setContent(addIntent);

        
        TabHost.TabSpec conspec = tabHost.newTabSpec("Album");
        
        View tabview1 = getLayoutInflater().inflate(R.layout.player_tabs, tabHost, false);
        tabview1.setLayoutParams(new ActionBar.LayoutParams(getWindowManager().getDefaultDisplay().getWidth()/3, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView tabimg1  = (ImageView) tabview1.findViewById(R.id.img_icon);
        tabimg1.setBackgroundResource(R.drawable.menu_tab_dialer);
        
        conspec.setIndicator(tabview1);
        Intent addIntent1 = new Intent(this, SongsActivity.class);      
        // Reset before the SongsActivity tab is created, in both branches.
        Common.redirectfromcategory=0;
        conspec.setContent(addIntent1);

        
        TabHost.TabSpec videospec = tabHost.newTabSpec("Music Store");
        
        View tabview2 = getLayoutInflater().inflate(R.layout.player_tabs, tabHost, false);
        tabview2.setLayoutParams(new ActionBar.LayoutParams(getWindowManager().getDefaultDisplay().getWidth()/3, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView tabimg2  = (ImageView) tabview2.findViewById(R.id.img_icon);
        tabimg2.setBackgroundResource(R.drawable.search_tab_dialer);
        
        videospec.setIndicator(tabview2);
        Intent addIntent2 = new Intent(this, MusicSearchActivity.class);
        videospec.setContent(addIntent2);

        // The flag is added to the same Intent object and the content is set again before addTab,
        // so each tab starts its activity with FLAG_ACTIVITY_CLEAR_TOP.
        addspec.setContent(addIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));	
        tabHost.addTab(addspec);	
        
        conspec.setContent(addIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));	
        tabHost.addTab(conspec);
    
        videospec.setContent(addIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));	
        tabHost.addTab(videospec);
      
        }
        else
        {
        	 TabHost.TabSpec addspec = tabHost.newTabSpec("Play");   
        	 addspec.setIndicator("", getResources().getDrawable(R.drawable.music_tab_dialer));
             Intent addIntent = new Intent(this, MusicOptionActivity.class);
             addspec.setContent(addIntent);
        
             TabHost.TabSpec conspec = tabHost.newTabSpec("Album");
             conspec.setIndicator("", getResources().getDrawable(R.drawable.menu_tab_dialer));
             Intent addIntent1 = new Intent(this, SongsActivity.class);      
             Common.redirectfromcategory=0;
             conspec.setContent(addIntent1);
             
             TabHost.TabSpec videospec = tabHost.newTabSpec("Music Store");
             videospec.setIndicator("", getResources().getDrawable(R.drawable.search_tab_dialer));
             Intent addIntent2 = new Intent(this, MusicSearchActivity.class);        
             videospec.setContent(addIntent2);
        
             addspec.setContent(addIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));	
             tabHost.addTab(addspec);	
            
             conspec.setContent(addIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));	
             tabHost.addTab(conspec);
        
             videospec.setContent(addIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));	
             tabHost.addTab(videospec);
        }
        
        
        // Registered after the tabs are added, so it does not fire when the first addTab makes tab
        // 0 current. Each change first recolors the tabs, then updates the header and title text
        // for the selected tab id.
        tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			
			public void onTabChanged(String tabId) {
				
				TabActivity3.setTabColor(tabHost);
				if("Play".equals(tabId)){
					ImageView header=(ImageView) findViewById(R.id.header);
					header.setBackgroundResource(R.drawable.icon);
					
					Common.titlestring="BanglaGaan";
					// Only the Play tab sets fromOtherTab, and nothing here clears it.
					Common.fromOtherTab=true;
					tv.setText(Html.fromHtml(Common.titlestring));
			    
				}
				if("Album".equals(tabId)){
					ImageView header=(ImageView) findViewById(R.id.header);
					header.setBackgroundResource(R.drawable.icon);
					// Returning to Album restores the category title that onCreate showed.
					Common.titlestring=Common.titlestringCategory;
					tv.setText(Html.fromHtml(Common.titlestring));
				}
				if("Music Store".equals(tabId)){
					ImageView header=(ImageView) findViewById(R.id.header);
					header.setBackgroundResource(R.drawable.icon);
					Common.titlestring="Search";
					tv.setText(Html.fromHtml(Common.titlestring));
				}
			 
				
			}
		});
        
       // The current tab is 0 after the first addTab, so moving to 1 fires the listener once,
       // which applies the tab colors and the title.
       tabHost.setCurrentTab(1);//Album tab
        
      
}
	
	
	public void onDestroy() {
		
		super.onDestroy();
		
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
    }

	/**
	 * Paints every tab grey and then the current one black. With three tabs and current index 1,
	 * children 0 and 2 stay grey and child 1 turns black. Dividers are only set on API 11 and
	 * later, where TabWidget supports them.
	 */
	public static void setTabColor(TabHost tabhost) {
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			tabhost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_MIDDLE);
			tabhost.getTabWidget().setDividerDrawable(R.drawable.strip);
		}
	    for(int i=0;i<tabhost.getTabWidget().getChildCount();i++) 
	    {
	    	tabhost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#5B5B5B"));
	    } 

	    tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(Color.parseColor("#000000"));//selected tab color
	}
	
      /**
       * Runs the server request off the main thread and then branches on the status that
       * setUserStatus left in Common.
       */
      private void makeRecharge() {
		
		new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				// Indeterminate and cancelable, with an empty title.
				progressDialog = ProgressDialog.show(TabActivity3.this, "",
					"Please wait while your subscribtion is processing..",
					true, true);
			}
			
			@Override
			protected void onProgressUpdate(String... values) {}
			
			@Override
			protected String doInBackground(String... params) {
				
				
				// Runs on a background thread, so the network call does not block the UI.
				HttpClient Client = new DefaultHttpClient();
				String URL = Common.url+"/Register.ashx?mobile=" + Common.mobileNumber;
				try {
					HttpGet httpget = new HttpGet(URL);
					ResponseHandler<String> responseHandler = new BasicResponseHandler();
					// BasicResponseHandler throws for a non-2xx status. That case and any network
					// failure are only logged, and the Common fields keep their previous values.
					String SetServerString = Client.execute(httpget,responseHandler);
					// The Common fields are written here on the worker thread and read in
					// onPostExecute on the main thread after this method returns.
					setUserStatus(SetServerString);

				} catch (Exception e) {
					Log.e("rab", "Server initial response: fail");
				}

				// The result is ignored; onPostExecute works only from Common fields.
				return "";
			}
			
			@Override
			protected void onPostExecute(String result) {
				progressDialog.dismiss();
				
				// A status of 1 counts as active. Any other value, including one left over from an
				// earlier reply, shows the operator message instead.
				if(Common.userStatusFromXMl==1){
					
					Common.userStatus="active";					
					
					// Caught by the receiver registered in onCreate, which redraws the status line
					// with "active".
					Intent i=new Intent("SOME_ACTION");
					sendBroadcast(i);
					
        		    connectToService();	
				}
				else {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(TabActivity3.this);
                    builder.setCancelable(true);
                    builder.setTitle("Confirmation");
                    builder.setInverseBackgroundForced(true);                 
                    // Shows the operatormessage text from this reply, or the previous value if the
                    // reply had none.
                    builder.setMessage(Common.operatorMessage);
                    

                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();

                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
				}

			}
		}.execute();

	}
    
    /**
     * Pull-parses the reply. counter remembers the last recognised start tag, and the next TEXT
     * event stores its text in the matching Common field. For example, <active>1</active> sets
     * counter to 2 and then stores 1 in userStatusFromXMl. Any exception, such as a non-numeric
     * active value, ends parsing and keeps the fields already set. The method always returns 1.
     */
    public int setUserStatus(String  xml){
		

	  int eventType=0;
	  
	  try {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		 XmlPullParser xpp = factory.newPullParser();

		 xpp.setInput( new StringReader ( xml ) );
		 eventType = xpp.getEventType();
		int counter=0;
		while (eventType != XmlPullParser.END_DOCUMENT) {
		 if(eventType == XmlPullParser.START_DOCUMENT) {
		     System.out.println("Start document");
		 } 
		 else if(eventType == XmlPullParser.START_TAG) {
			
			if(xpp.getName().equalsIgnoreCase("balance")){
				counter=1;
			}
			else if(xpp.getName().equalsIgnoreCase("active")){
				counter=2;
			}
			else if(xpp.getName().equalsIgnoreCase("mobile")){
				counter=3;
			}
			else if(xpp.getName().equalsIgnoreCase("securitykey")){
				counter=4;
			}
			else if(xpp.getName().equalsIgnoreCase("operatormessage")){
				counter=5;
			}
			else if(xpp.getName().equalsIgnoreCase("mobilenumberfound")){
				counter=6;
			}
			
		    
		 } 
		 else if(eventType == XmlPullParser.END_TAG) {
			 
			 // Leaving userdetail clears counter, so text after that element is not stored.
			 if(xpp.getName().equalsIgnoreCase("userdetail")){
					counter=0;
			 }
		 } 
		 else if(eventType == XmlPullParser.TEXT) {
		     if(counter==1){
		    	 Common.userBalance=xpp.getText();
		     }
		     else if(counter==2){
		    	 Common.userStatusFromXMl=Integer.parseInt(xpp.getText());
		     }
		     else if(counter==3){
		    	 Common.mobileNumber=xpp.getText();
		     }
		     else if(counter==4){
		    	 Common.pinNumber=xpp.getText();
		    	 
		    	 // Saved under "pin" in the "airtunes" preferences. commit() writes synchronously,
		    	 // which is acceptable here because this runs on the background thread.
		    	 getApplicationContext().getSharedPreferences("airtunes", 0).edit().putString("pin", Common.pinNumber).commit();
		    	
		     }
		     else if(counter==5){
		    	 Common.operatorMessage=xpp.getText();
		     }
		     
		   
		 }
		 // Advances to the next event; the loop ends at END_DOCUMENT.
		 eventType = xpp.next();
		}
		
		} catch (Exception e) {
			 Log.e("GlobalSettings search xml", "server error: "+e.toString());
		}
		
	return 1;
}

    public void connectToService() {
    	
	    // Stores status 4 in the "airtunes" preferences before PingService starts.
	    getApplicationContext().getSharedPreferences("airtunes", 0).edit().putInt("status",4).commit();
	    
		Intent serviceIntent = new Intent(this, PingService.class);
		startService(serviceIntent);
	
	}
    
}

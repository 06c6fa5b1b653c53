/*
 * Hosts a three-tab screen (Play, Album, Music Store), each tab backed by its own activity, under
 * a custom title bar that shows the category title and the user's status. Tapping the status label
 * starts a background request to the server's Register endpoint for Common.mobileNumber, and
 * setUserStatus parses the XML reply into shared Common fields. If the parsed active flag is 1,
 * the status becomes "active", a "SOME_ACTION" broadcast makes the receiver registered in onCreate
 * redraw the label, and PingService is started. Otherwise the operator message is shown in a
 * dialog. The receiver lives from onCreate until onDestroy.
 */
package com.zenbelio.banglagaan;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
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

public class TabActivity2 extends TabActivity
{
	private ImageButton playButton;
	private Button streamButton;
	private TextView textStreamed;
	/**
	 * Static reference to the most recently created instance, assigned at the start of onCreate.
	 */
	public static Activity tab2;
	public static SMPlayer smPlayer; // instance for SMPlayer
	TabHost tabHost;
	private BroadcastReceiver receiver;
	TextView tv;
	private boolean isPlaying;
	/**
	 * Shown in onPreExecute of the recharge task and dismissed in its onPostExecute.
	 */
	protected ProgressDialog progressDialog;
	@SuppressWarnings("deprecation")
    public void onCreate(Bundle icicle)
    {
		
		super.onCreate(icicle);
		tab2=this;
		IntentFilter filter = new IntentFilter();
		filter.addAction("SOME_ACTION");
		// Runs on each "SOME_ACTION" broadcast, including the one sent after a successful
		// recharge, and redraws the status label from Common.userStatus. A status of "deactive" is
		// rewritten to "inactive" and drawn again.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				
				TextView userstatus=((TextView) findViewById(R.id.userstatus));
				userstatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, Common.titleTextSize - 5);
				userstatus.setText(Html.fromHtml(Common.userStatus));
				userstatus.setTypeface(MainActivity.basicregfont);				
				
				if(Common.userStatus.equalsIgnoreCase("deactive")){
					Common.userStatus="inactive";
					TextView userstatus1=((TextView) findViewById(R.id.userstatus));
					userstatus1.setTextSize(TypedValue.COMPLEX_UNIT_SP, Common.titleTextSize - 5);
					userstatus1.setText(Html.fromHtml(Common.userStatus));
					userstatus1.setTypeface(MainActivity.basicregfont);
				}
				
			}
			
		};
		registerReceiver(receiver, filter);
		
        // The custom title feature must be requested before setContentView, and setFeatureInt can
        // only apply the title layout after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.album_tabhost);		
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.window_title);
        ((ImageView) findViewById(R.id.header))
		.setBackgroundResource(R.drawable.icon);
        
        tv= (TextView)findViewById(R.id.titletext);
		String title =Common.titlestringCategory;
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Common.titleTextSize);
		tv.setText(Html.fromHtml(title));
		tv.setTypeface(MainActivity.basicboldfont);
		TextView userstatus=((TextView) findViewById(R.id.userstatus));
		// The status text is 5 sp smaller than the title, so a titleTextSize of 20 gives 15.
		userstatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, Common.titleTextSize - 5);
		userstatus.setText(Html.fromHtml(Common.userStatus));
		userstatus.setTypeface(MainActivity.basicregfont);
		userstatus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				makeRecharge();
			}
		});
       
        // Tabs are built only after the layout is set, so that getTabHost finds the TabHost inside
        // album_tabhost.
        init();
    }
	
    
    private void init() {
		tabHost = getTabHost();
		// On API 11 and above, each indicator is an inflated view one third of the display wide,
		// so a 720 px display gives 240 px tabs. Older versions get an empty label with a drawable
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// Tab for Play
			TabSpec addspec = tabHost.newTabSpec("Play");
			// setting Title and Icon for the Tab
			View tabview = getLayoutInflater().inflate(R.layout.player_tabs, tabHost, false);
			tabview.setLayoutParams(new ActionBar.LayoutParams(getWindowManager().getDefaultDisplay().getWidth()/3, ViewGroup.LayoutParams.MATCH_PARENT));
			((ImageView)tabview.findViewById(R.id.img_icon)).setBackgroundResource(R.drawable.music_tab_dialer);
			
			addspec.setIndicator(tabview);
			Intent addIntent = new Intent(this, MusicOptionActivity.class);
			addspec.setContent(addIntent);
	
			// Tab for Album
			TabSpec conspec = tabHost.newTabSpec("Album");
			// setting Title and Icon for the Tab
			
			tabview = getLayoutInflater().inflate(R.layout.player_tabs, tabHost, false);
			tabview.setLayoutParams(new ActionBar.LayoutParams(getWindowManager().getDefaultDisplay().getWidth()/3, ViewGroup.LayoutParams.MATCH_PARENT));
			((ImageView)tabview.findViewById(R.id.img_icon)).setBackgroundResource(R.drawable.menu_tab_dialer);
			conspec.setIndicator(tabview);
			Intent addIntent1 = new Intent(this, AlbumActivity.class);
			// Reset to 0 whenever the Album tab is built, on both branches.
			Common.redirectfromcategory=0;
			conspec.setContent(addIntent1);
	
			// Tab for Music Store
			TabSpec videospec = tabHost.newTabSpec("Music Store");
			tabview = getLayoutInflater().inflate(R.layout.player_tabs, tabHost, false);
			tabview.setLayoutParams(new ActionBar.LayoutParams(getWindowManager().getDefaultDisplay().getWidth()/3, ViewGroup.LayoutParams.MATCH_PARENT));
			((ImageView)tabview.findViewById(R.id.img_icon)).setBackgroundResource(R.drawable.search_tab_dialer);
			videospec.setIndicator(tabview);
			Intent addIntent2 = new Intent(this, MusicSearchActivity.class);
			videospec.setContent(addIntent2);
			// addFlags changes the same intent and returns it, so the content is set again with
			// FLAG_ACTIVITY_CLEAR_TOP before each add. The add order fixes the indexes Play=0,
			// Album=1 and Music Store=2.
			addspec.setContent(addIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			tabHost.addTab(addspec);
			conspec.setContent(addIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			tabHost.addTab(conspec);
			videospec.setContent(addIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			tabHost.addTab(videospec);
		}
		else
		{
			// Tab for Play
			TabSpec addspec = tabHost.newTabSpec("Play");
			// setting Title and Icon for the Tab
			addspec.setIndicator("", getResources().getDrawable(R.drawable.music_tab_dialer));
			Intent addIntent = new Intent(this, MusicOptionActivity.class);
			addspec.setContent(addIntent);
	
			// Tab for Album
			TabSpec conspec = tabHost.newTabSpec("Album");
			// setting Title and Icon for the Tab
			conspec.setIndicator("", getResources().getDrawable(R.drawable.menu_tab_dialer));
			Intent addIntent1 = new Intent(this, AlbumActivity.class);
			Common.redirectfromcategory=0;
			conspec.setContent(addIntent1);
	
			// Tab for Music Store
			TabSpec videospec = tabHost.newTabSpec("Music Store");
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
		// Tab ids compared here must match the strings given to newTabSpec. Each change recolors
		// all tabs, then sets the header icon and the title for the chosen tab.
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				setTabColor(tabHost);
				if ("Play".equals(tabId)) {
					ImageView header = (ImageView) findViewById(R.id.header);
					header.setBackgroundResource(R.drawable.icon);
					
					// Only the Play tab sets fromOtherTab to true. The other tabs leave its value
					// unchanged.
					Common.titlestring="BanglaGaan";
					Common.fromOtherTab=true;
					tv.setText(Html.fromHtml(Common.titlestring));
				}
				if ("Album".equals(tabId)) {
					ImageView header = (ImageView) findViewById(R.id.header);
					header.setBackgroundResource(R.drawable.icon);
					
					Common.titlestring=Common.titlestringCategory;
					tv.setText(Html.fromHtml(Common.titlestring));
				}
				if ("Music Store".equals(tabId)) {
					ImageView header = (ImageView) findViewById(R.id.header);
					header.setBackgroundResource(R.drawable.icon);
					
					Common.titlestring="Search";
					tv.setText(Html.fromHtml(Common.titlestring));
				}
			}
		});
		// addTab made index 0 current, so moving to index 1 (Album) runs the change listener,
		// which applies the tab colors and the title on first display.
		tabHost.setCurrentTab(1);
	}
    
    public void onDestroy() {
		super.onDestroy();
		
		// The null check and reset make a repeated call skip unregisterReceiver.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}
    /**
     * Every tab is painted grey first, and the current tab is then overwritten with black, so that
     * order has to stay.
     */
    public static void setTabColor(TabHost tabhost) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			tabhost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			tabhost.getTabWidget().setDividerDrawable(R.drawable.strip);
		}
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {

			tabhost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#5B5B5B")); // unselected

		}
		tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(Color.parseColor("#000000")); // selected

	}
    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs the network
     * call off it. The outcome reaches onPostExecute through Common fields, not through the task
     * result.
     */
    private void makeRecharge() {
		new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				progressDialog = ProgressDialog
						.show(TabActivity2.this,
								"",
								"Please wait while your subscribtion is processing..",
								true, true);
			}
			

			@Override
			protected void onProgressUpdate(String... values) {
			}

			@Override
			protected String doInBackground(String... params) {
				
				HttpClient Client = new DefaultHttpClient();
				// The query carries the mobile number exactly as Common holds it.
				String URL = Common.url
						+ "/Register.ashx?mobile=" +Common.mobileNumber;

				try {
					HttpGet httpget = new HttpGet(URL);
					ResponseHandler<String> responseHandler = new BasicResponseHandler();
					// BasicResponseHandler returns the body for a 2xx reply and throws for status
					// 300 or above. On any exception only a log line is written, and Common keeps
					// its earlier values, so onPostExecute then decides on the previous
					// userStatusFromXMl.
					String SetServerString = Client.execute(httpget, responseHandler);
					setUserStatus(SetServerString);				
					
				} catch (Exception e) {
					Log.e("rab", "Server initial response: fail");
				}

				// The return value is ignored by onPostExecute.
				return "";
			}

			@Override
			protected void onPostExecute(String dummy) {
				
				progressDialog.dismiss();
				// 1 is the value parsed from the active tag, and any other value leads to the
				// confirmation dialog showing Common.operatorMessage.
				if(Common.userStatusFromXMl==1){
					Common.userStatus="active";
					Intent i = new Intent("SOME_ACTION"); 
					sendBroadcast(i);
					connectToService();	
					
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(TabActivity2.this); 
					builder.setCancelable(true); 
					builder.setTitle("Confirmation"); 
					builder.setInverseBackgroundForced(true);	 
					builder.setMessage(Common.operatorMessage);
					builder.setPositiveButton("Yes",  new DialogInterface.OnClickListener() {  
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
     * counter records the last recognized start tag, and each TEXT event is written to that tag's
     * Common field. counter goes back to 0 only at the end of userdetail, so text seen after a
     * recognized tag, up to the next one, goes to the same field. For example, <active>1</active>
     * sets counter to 2, and then the text "1" gives userStatusFromXMl = 1.
     */
    public int setUserStatus(String userinfo) {
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
 
			xpp.setInput(new StringReader(userinfo));
			int eventType;
			eventType = xpp.getEventType();
			
			// tag whose text comes next
			int counter=0;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					System.out.println("Start document");
				} else if (eventType == XmlPullParser.START_TAG) {
					
					if (xpp.getName().equalsIgnoreCase("balance")) {
						 counter=1;						
					} else if (xpp.getName().equalsIgnoreCase("active")) {
						 counter=2;
					}else if (xpp.getName().equalsIgnoreCase("mobile")) {
						 counter=3;
					}else if (xpp.getName().equalsIgnoreCase("securitykey")) {
						 counter=4;
					}else if (xpp.getName().equalsIgnoreCase("operatormessage")) {
						 counter=5;
					}else if (xpp.getName().equalsIgnoreCase("mobilenumberfound")) {
						 // mobilenumberfound sets counter to 6, but no TEXT branch handles 6, so
						 // its text is not stored.
						 counter=6;
					}

				} else if (eventType == XmlPullParser.END_TAG) {
					if(xpp.getName().equalsIgnoreCase("userdetail")){
						counter=0;
					}
		            
				} else if (eventType == XmlPullParser.TEXT) {
					if(counter==1){
						Common.userBalance=xpp.getText();
					}else if(counter==2){
						// Non-numeric text throws NumberFormatException, which ends parsing in the
						// catch below, and fields already set keep their new values.
						Common.userStatusFromXMl=Integer.parseInt(xpp.getText());
					}else if(counter==3){
						Common.mobileNumber=xpp.getText();
					}else if(counter==4){
						Common.pinNumber=xpp.getText();
						// The security key is kept as "pin" in the private "airtunes" preferences.
						// commit writes synchronously, and here it runs on the task's background
						// thread.
						SharedPreferences prefs = getApplicationContext().getSharedPreferences("airtunes",
								Application.MODE_PRIVATE);
						prefs.edit().putString("pin", Common.pinNumber).commit();
						
					}else if(counter==5){
						Common.operatorMessage=xpp.getText();
					}
					
				}
				eventType = xpp.next();
				
			}
			// Both the normal path and the exception path return 1, so callers cannot tell from
			// the result whether parsing succeeded.
			return 1;
		} catch (Exception e) {
			Log.e("GlobalSettings search xml", "server error: " + e.toString());
		}

		return 1;

	}
    /**
     * Writes status 4 into the same "airtunes" preferences that hold the pin, then starts
     * PingService. It is called only after a parsed active flag of 1.
     */
    public void connectToService() {
		getApplicationContext().getSharedPreferences("airtunes",
				Application.MODE_PRIVATE).edit().putInt("status", 4).commit();
		Intent serviceIntent = new Intent(this, PingService.class);
		startService(serviceIntent);
		
	}
}

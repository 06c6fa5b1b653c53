/*
 * Plays a playlist stored in the database and mirrors playback on screen with a song list,
 * play/pause, previous/next, repeat, shuffle, a seek bar and time labels. loadPlaylist fills
 * Common and MusicListModel, then builds one list row per song. A row tap, a button or
 * playCompleted picks a track. It then sets url and the Common fields, drops the old player with
 * resetAll and calls verifyAndStartPlayer, which starts the single static SMPlayer. The
 * startProgress thread polls the player's time, and the redraw thread posts a screen refresh every
 * 500 ms until onDestroy. Menu items and a share button post to a Facebook wall or share a store
 * link.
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
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.db.PlaylistDBController;
import com.example.playlist.MusicListAdapter;
import com.example.playlist.MusicListModel;
import com.example.service.FacebookConnector;
import com.example.service.SessionEvents;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.others.ImageLoader;
import com.others.WebImageView;

import java.io.File;
import java.net.URLEncoder;
import java.text.DecimalFormat;

/**
 * The activity is its own PlayerListener for SMPlayer callbacks, the Runnable of the redraw
 * thread, and the click and seek listener for its controls, so these callbacks all share the
 * fields below.
 */
public class MusicOptionActivity extends Activity implements PlayerListener, Runnable, View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * Row ids as strings "1".."n", built by loadPlaylist and reordered by the shuffle button. Each
	 * one is parsed back in the row click handler to look up a song in MusicListModel.
	 */
	private static String[] ids;
	/**
	 * Static so that the static loadPlaylist can set its adapter. It is assigned in initListView,
	 * which must run before loadPlaylist finishes.
	 */
	private static ListView listView;
	/**
	 * The enclosing activity from getParent(), used as the context for the player and for the
	 * inactive-user dialog.
	 */
	public static Context parent;
	public static Thread progress;
	/**
	 * The one player shared across the app. It is null when no song is loaded: resetAll sets it to
	 * null and startPlayer creates it on demand.
	 */
	public static SMPlayer smPlayer;
	private ImageButton playPause;
	private ImageButton playPrev;
	private ImageButton playNxt;
	private ImageButton repeat;
	private ImageButton resuffle;
	private ImageButton 	editPlaylist;
	private ImageButton      playButton;
	private ImageButton      downloadAll;
	private ImageButton      share;
	private SeekBar progressBar;
	private TextView title;
	private TextView textStreamed;
	private TextView totalDuration;
	private TextView playedDuration;
	private Button streamButton;
	/**
	 * Set to this activity in init. The static loadPlaylist and the dialogs use it, so init must
	 * run before loadPlaylist.
	 */
	public static Context context;
	private String url="";
	public static int download=0;
	public static int playall=0;
	/**
	 * Holds the 1-based id of the row tapped last.
	 */
	public  static int currentPlayPosition=0;
	/**
	 * Song count set by loadPlaylist. playCompleted uses it to wrap the track number and skips
	 * auto-advance while it is 0.
	 */
	public static int totalListSize=0;
	public static int progressBarStatus = 0;
	/**
	 * Toggled by the edit button, which then reloads the playlist.
	 */
	public static boolean editTrue=false;

	private SharedPreferences mPrefs;
	/**
	 * Shared by loadPlaylist and startPlayer. Each show replaces the reference, so a dismiss acts
	 * on whichever dialog was shown last.
	 */
	protected static ProgressDialog progressDialog;
	WebView webView;
	private Dialog dlg;
	
		private static final String TAG = "FacebookSample";
		private static final String MSG = "Message from FacebookSample";

		/**
		 * Created on the UI thread with the activity, so runnables posted to it from the wall-post
		 * thread run on the UI thread.
		 */
		private final Handler mFacebookHandler = new Handler();

		// FB Connection
		public static String APP_ID = "YOUR_FACEBOOK_APP_ID";
		private Facebook facebook;
		private AsyncFacebookRunner mAsyncRunner;
		private FacebookConnector facebookConnector = null;
		private boolean playingStarted;
		private boolean isActive;
		private boolean isPlaying;
		private int recordingStartPosition;
		private Thread redraw;
		FbShare mFbShare;
		private static final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";
		private static final String FACEBOOK_PERMISSION = "publish_stream";
		
		@Override
		public void onCreate(Bundle icicle)
	    {
			// The order of the steps below matters. init binds the views and sets the static
			// context. initListView binds listView. loadForLikeUrl needs webView. startProgress
			// needs playPause, title and progressBar. loadPlaylist needs both context and
			// listView.
			super.onCreate(icicle);
			setContentView(R.layout.activity_play);
			// Allows every operation on this thread under StrictMode, so its checks raise no
			// violations for work done on the UI thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			mFbShare = new FbShare(MusicOptionActivity.this);
			AdView adView = (AdView)this.findViewById(R.id.adViewPlaylist);
		    AdRequest adRequest = new AdRequest();
		    adView.loadAd(adRequest);
			init();
			initListView();
			loadForLikeUrl();
			startProgress();
			loadPlaylist();
			// The redraw thread runs this activity's run(), and onDestroy interrupts it.
			redraw = new Thread(this);
			redraw.start();
			
			WebImageView image = (WebImageView)findViewById(R.id.imageViewBannerPlayer);
			image.setImageUrl(Common.url+Common.BannerURLPlaylist);
			image.loadImage();
			image.setOnClickListener(this);
	    }
		

		private void init()
		{
			webView = (WebView)findViewById(R.id.like);
			
			
			// The WebView has no page yet at this point; loadForLikeUrl loads the like page later
			// in onCreate.
			webView.reload();
			
				ImageLoader.clearCache();
			parent = this.getParent();
			playPause = (ImageButton) findViewById(R.id.button_play);
			// Sets up the play/pause icon. Coming from the song screen always means a song was
			// just started, so the pause icon shows and isPlaying is set. That one-shot flag is
			// then cleared, so a later return does not repeat the step. Coming from another tab,
			// the icon follows the current Common.isPlaying.
			if( Common.fromOtherTab )
			{
				if( Common.fromSongActivity )
				{
					playPause.setImageResource(R.drawable.pause);
					Common.isPlaying = 1;
					Common.fromSongActivity = false;
				}
				else
				{
					if( Common.isPlaying == 1 )
					{
						playPause.setImageResource(R.drawable.pause);
					}
					else
					{
						playPause.setImageResource(R.drawable.play);
					}
				}
			}
			else
			{
				if( Common.fromSongActivity )
				{
					playPause.setImageResource(R.drawable.pause);
					Common.isPlaying = 1;
					Common.fromSongActivity = false;
				}
			}
			playPrev = (ImageButton) findViewById(R.id.button_prev);
			playNxt = (ImageButton) findViewById(R.id.button_forward);
			repeat = (ImageButton) findViewById(R.id.repeat);
			resuffle = (ImageButton) findViewById(R.id.resuffle);
			editPlaylist = (ImageButton) findViewById(R.id.editPlaylist);
			downloadAll = (ImageButton) findViewById(R.id.downloadPlaylist);
			share = (ImageButton) findViewById(R.id.share);
			progressBar = (SeekBar) findViewById(R.id.progressBarSong);
			// The seek bar and labels first show the values stored in Common, so a song already
			// playing shows where it stands before the polling threads catch up.
			progressBar.setProgress((int) Common.songPlayedDuration);
			totalDuration = (TextView) findViewById(R.id.totalDuration);
			playedDuration = (TextView) findViewById(R.id.playedDuration);
			// Both time labels show the stored duration divided by 60000 and formatted with the
			// ##.## pattern, which gives at most two fraction digits.
			playedDuration.setText(String.valueOf(new DecimalFormat(
					"##.##").format(
							(Common.songPlayedDuration / 60000))));
			playedDuration.setTypeface(MainActivity.basicregfont);
			totalDuration.setText(String.valueOf(new DecimalFormat(
					"##.##").format(
							(Common.songTotalDuration / 60000))));

			totalDuration.setTypeface(MainActivity.basicregfont);
			// The bar's maximum is the total duration, so progress values use the same units as
			// getMediaTime.
			progressBar.setMax((int)Common.songTotalDuration);
			progressBar.setOnSeekBarChangeListener(this);
			title = (TextView)findViewById(R.id.songTitle);
			title.setText(Common.songName);

			playPause.setOnClickListener(this);
			playPrev.setOnClickListener(this);
			playNxt.setOnClickListener(this);
			repeat.setOnClickListener(this);
			resuffle.setOnClickListener(this);
			editPlaylist.setOnClickListener(this);
			downloadAll.setOnClickListener(this);
			share.setOnClickListener(this);
			context =this;
			isActive = true;
			playingStarted = false;
			recordingStartPosition = 0;
		}
		public void initListView()
		{
			
			listView = (ListView)findViewById(R.id.listView);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

			    @Override
			    public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			    {
			    	// A row's value is its 1-based id string, not its position. After a shuffle
			    	// these differ: position 0 may hold "4", which loads the song with id 4, while
			    	// trackNo still records position 0.
			    	final int itemPosition = position;
			    	Common.trackNo = itemPosition;
			    	Common.songPlayedDuration = 0;
			    	final String itemValue = (String) listView.getItemAtPosition(position);
			    	currentPlayPosition = Integer.parseInt(itemValue);
			    	
			           
			           
			           Common.songName = MusicListModel.getInstance().GetbyId(Integer.parseInt(itemValue)).Name;
			           Common.albumNameinfo = MusicListModel.getInstance().GetbyId(Integer.parseInt(itemValue)).albumtitle;
			           title.setText(Common.songName);
			           url = MusicListModel.getInstance().GetbyId(Integer.parseInt(itemValue)).songurl;
			           Log.e("rab", "url: "+url);

			           // Any current player is released before the new song starts, so startPlayer
			           // finds smPlayer null, builds a fresh player and streams the new url.
			           if( smPlayer != null )   
			           {
			           resetAll();
			           }
			           // fromButton 0 makes startPlayer show the loading dialog. playNext enables
			           // auto-advance in playCompleted, and songIndex records the tapped position.
			           Common.fromButton = 0;
			           playPause.setImageResource(R.drawable.pause);
					   Common.playNext = true;
					   Common.songIndex = position;
					   verifyAndStartPlayer();
			    }
			});
		}
		
		
		 public void verifyAndStartPlayer()
		 {
			   // Users whose status is "inactive" only get a notice. Confirming it clears
			   // playNext, which stops playCompleted from moving on to the next song. Any other
			   // status starts playback.
			   if(Common.userStatus.equalsIgnoreCase("inactive")){
			    	 dlg = new AlertDialog.Builder(parent)
					               .setIcon(R.drawable.icon)
					               .setTitle("Confirmation")
					               .setPositiveButton("ok", new DialogInterface.OnClickListener() {
					                           public void onClick(DialogInterface dialog, int id)
					                           {
					                        	   Common.playNext = false;
					                               return;
					                                   
					                       }
					                   }).setMessage("you have to be an active user to play song..")
					              .create();
					       dlg.show();			       
			   }else{
				   startPlayer();
			       
			   }
		 }
		 
		
		
		/**
		 * Releases the shared player on a separate thread so the caller does not wait for it.
		 * smPlayer is cleared at once, so the thread releases only the player it was started for,
		 * never one that startPlayer builds meanwhile.
		 */
		public static void resetAll()
		{
			 if( smPlayer != null )
				{
					final SMPlayer oldPlayer = smPlayer;
					smPlayer = null;
					new Thread()
					{
						public void run()
						{
							try
							{
								oldPlayer.release();

							}
							catch( Exception ex )
							{
								ex.printStackTrace();
							}

						}
					}.start();

				}
		}
		
		private  void startPlayer()
		{
			 new AsyncTask<String, String, String>() 
			  {
					// Set by the inner player thread and polled by doInBackground. The loop ends
					// when the player call returns or throws, or when isActive goes false at destroy.
					boolean returnedFromMethod = false;
					
					// fromButton separates the two ways in. At 0 (a new song from the list, next,
					// previous or auto-advance) a cancelable loading dialog is shown. At 1 (the
					// play button or repeat) no dialog is shown.
					protected void onPreExecute() 
					{	
						Common.isPlaying = 1;
						if( Common.fromButton == 0 )
							progressDialog = ProgressDialog.show(context,"","Please wait while the song is loaded.",true,true);
					}
					protected void onProgressUpdate(String... values)
					{
					    try		
					    {
					    	if( values != null )
					    	{
					    		int len = values.length;
					    	}
					    }
					    catch(Exception ex)
					    {
					    	ex.printStackTrace();
					    }				  
					}
					// The player call runs on its own thread, and this task only waits for it. The
					// wait loop below stops when the call finishes or when the activity is
					// destroyed.
					protected String doInBackground(String... params) 
					{
						returnedFromMethod = false;
						new Thread()
						{
						public void run()
						{
							try
							{
								// A null player means a new song, so a player is built and streams
								// url. A player that already exists was paused, so play() resumes
								// it from where it stopped.
								if( smPlayer == null  ) {
									Common.fromSongActivity = false;
									smPlayer = new SMPlayer(parent,MusicOptionActivity.this);
									smPlayer.startPlaying(url);
							
								}
									 
								else
									smPlayer.play();
								returnedFromMethod = true;
							}
							catch (Exception e) 
							{
								returnedFromMethod = true;
								e.printStackTrace();
							}
						}
						}.start();
						int count = 0;
						try
						{
							// Wait for the player thread to return, reporting the elapsed seconds
							while (isActive && !returnedFromMethod) 
							{
								Thread.sleep(500L);
								// count goes up every 500 ms, so count/2 gives whole seconds:
								// after 3 passes it reports "1s".
								count++;
								publishProgress( new String[] {Integer.toString(count/2) + "s"} );
							}
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
						return null;
					}
					protected void onPostExecute(String lengthInBytes) 
					{
						// The loading dialog was only shown when fromButton was 0. startedPlaying
						// may already have dismissed it.
						if( Common.fromButton == 0)
						progressDialog.dismiss();
						playedDuration.setText(String.valueOf(new DecimalFormat(
								"##.##").format(
										(Common.songPlayedDuration / 60000))));
						playedDuration.setTypeface(MainActivity.basicregfont);
						totalDuration.setText(String.valueOf(new DecimalFormat(
								"##.##").format(
										(Common.songTotalDuration / 60000))));

						totalDuration.setTypeface(MainActivity.basicregfont);

						// The total duration is reread here, as starting the song may have changed
						// it. startProgress then starts a fresh polling thread for the new song.
						progressBar.setMax((int) Common.songTotalDuration);
						startProgress();
						
					}
			  }.execute();
		}
		public void startProgress() 
		{
			// The icon and title are refreshed only while auto-advance is on. The edit button
			// clears playNext, and so does confirming the inactive-user notice.
			if( Common.playNext){
			playPause.setImageResource(R.drawable.pause);
			title.setText(Common.songName);
			}

			progressBar.setProgress((int) Common.songPlayedDuration);
			
			Thread background = new 
			Thread(new Runnable() 
			{

				public void run() 
				{
					// The thread polls only if a player exists; otherwise the bar is reset to 0.
					// While the played time is below the total and isPlaying stays 1, it reads the
					// media time once a second. Pausing sets isPlaying to 0, which ends the loop,
					// and each start builds a new polling thread.
					if( smPlayer != null )
					{
						Common.songPlayedDuration = smPlayer.getMediaTime();
						Common.isPlaying=1;
						Log.e("rab", "banglagaan song : "+ Common.songPlayedDuration+" "+ Common.songTotalDuration+" "+Common.isPlaying);
						while(Common.songPlayedDuration < Common.songTotalDuration && Common.isPlaying == 1){
							try 
							{
							
								
								try{
								// A failed read keeps the last value, so the loop goes on with the
								// old position.
								Common.songPlayedDuration = smPlayer.getMediaTime();
								}catch(Exception e){}
								// The label is a TextView, so its text is set through post to run
								// on the UI thread. The seek bar value is set directly from this
								// thread.
								playedDuration.post(new Runnable() {									
									@Override
									public void run() {
										playedDuration.setText(String.valueOf(new DecimalFormat(
												"##.##").format(
														(Common.songPlayedDuration / 60000))));
										playedDuration.setTypeface(MainActivity.basicregfont);
									}
								});
								progressBar.setProgress((int) Common.songPlayedDuration);
								
								Thread.sleep(1000);
							}
							catch (InterruptedException e) 
							{
								e.printStackTrace();
							}
						}
				    }
					else
					{
						progressBar.setProgress(0);
					}
			    }
			});

			background.start();
		}
	
		
		/**
		 * PlayerListener callback for the end of a song. With repeat on the song starts again;
		 * otherwise it moves to the next track, wrapping at the end: with 5 songs, trackNo 4 goes
		 * back to 0.
		 */
		public void playCompleted() 
		{
			// Repeat restarts the ended song through verifyAndStartPlayer with fromButton 1.
			if( Common.repeat == 1 )
			{
				Common.songPlayedDuration = 0;
				Common.isPlaying = 1;
				Common.fromButton = 1;
				verifyAndStartPlayer();
				playPause.setImageResource(R.drawable.pause);
			}
			else if (Common.playNext && MusicOptionActivity.totalListSize > 0){
				if(Common.trackNo >= MusicOptionActivity.totalListSize-1){
					Common.trackNo = 0; 
				}else{
					Common.trackNo++; 
				}
				Common.songPlayedDuration = 0;
				Common.songName = "";
				// With shuffle on, Common.map turns the track number into an index in
				// ItemsPlaylist. With shuffle off, the track number is used as the index directly.
				if(Common.suffle ==1){
					Common.songName = Common.ItemsPlaylist.get(Common.map.get(Common.trackNo)).Name;
					Common.albumNameinfo = Common.ItemsPlaylist.get(Common.map.get(Common.trackNo)).albumtitle;
					url = Common.ItemsPlaylist.get(Common.map.get(Common.trackNo)).songurl;
				
				}else{
					Common.songName = Common.ItemsPlaylist.get(Common.trackNo).Name;
					Common.albumNameinfo = Common.ItemsPlaylist.get(Common.trackNo).albumtitle;
					url = Common.ItemsPlaylist.get(Common.trackNo).songurl;
				}
			
				if( smPlayer != null )
				{
				  resetAll();
				}
				Common.fromButton = 0;
				playPause.setImageResource(R.drawable.pause);
				Common.playNext = true;
				verifyAndStartPlayer();
			}
			else
			{
				playPause.setImageResource(R.drawable.play);
			}
		}
		public void errorOccured(Exception e)
		{
		}
		public void notEnoughData()
		{
			
		}
		

		/**
		 * PlayerListener callback when audio begins. The loading dialog may already be gone, and
		 * any exception from dismissing it is only printed.
		 */
		public void startedPlaying()
		{
			try
			{
				Log.i( "DREG", "startedPlaying" );
				playingStarted = true;
				if( Common.fromButton == 0 )
				progressDialog.dismiss();
			}
			catch( Exception ex )
			{
				ex.printStackTrace();
			}
		}
		public void onClick(View v) 
		{
		
			if(v.getId() == R.id.button_play)
			{
				// isPlaying 0 means paused or stopped, so the tap resumes through
				// verifyAndStartPlayer with fromButton 1 and no loading dialog. Otherwise the tap
				// pauses the player but keeps it, so play() can resume it later.
				if(Common.isPlaying == 0){
					Common.isPlaying = 1;
					playPause.setImageResource(R.drawable.pause);
					Common.fromButton = 1;
					verifyAndStartPlayer();
				
				}
					
				else{
					 playPause.setImageResource(R.drawable.play);
					 if( smPlayer != null )
						 smPlayer.pause();
					 Common.isPlaying = 0;
				}
					
					
			}
			else if( v.getId() == R.id.button_forward )
			{
	           // Next is allowed only while trackNo is below the last index and not -1. With 5
	           // songs, trackNo 3 moves to 4, and trackNo 4 shows the toast.
	           if(Common.trackNo < Common.ItemsPlaylist.size()-1 && Common.trackNo!=-1){
	        	   if(Common.suffle ==1){
	        		  
	        		   // The pre-increment moves trackNo before the lookup. Under shuffle, the new
	        		   // track number then goes through Common.map to find the song.
	        		   Common.songName =  (Common.ItemsPlaylist.get(Common.map.get(++Common.trackNo)).Name);
	        		   Common.fileName = Common.ItemsPlaylist.get(Common.map.get(Common.trackNo)).songurl;
	        		  
	        	   }else{
	        		   
	        		   Common.songName =  (Common.ItemsPlaylist.get(++Common.trackNo)).Name;
	        		   Common.fileName = Common.ItemsPlaylist.get(Common.trackNo).songurl;
	        	   }
	        	   
	        	   url = Common.fileName;
	        	   title.setText(Common.songName);
	        	   Common.fromButton = 0;
	        	   // The old player is dropped before the new url is played, so startPlayer builds
	        	   // a new player and does not resume the old one.
	        	   resetAll();
	        	   verifyAndStartPlayer();
	        	   
	           }else{
					Toast.makeText(getApplicationContext(), "No track available..", Toast.LENGTH_LONG).show();
				}
			       
			}
	
			else if( v.getId() == R.id.button_prev )
			{
				// With trackNo at 0 or below there is no earlier track; otherwise it is
				// decremented before the lookup, the same way next works.
				if(Common.trackNo <=0){
					Toast.makeText(getApplicationContext(), "No previous track available..", Toast.LENGTH_LONG).show();
				}else{
					 if(Common.suffle ==1){
		        		   Common.songName =  (Common.ItemsPlaylist.get(Common.map.get(--Common.trackNo)).Name);
		        		   Common.fileName = Common.ItemsPlaylist.get(Common.map.get(Common.trackNo)).songurl;
		        		  
		        	   }else{
		        		   
		        		   Common.songName =  (Common.ItemsPlaylist.get(--Common.trackNo)).Name;
		        		   Common.fileName = Common.ItemsPlaylist.get(Common.trackNo).songurl;
		        	   }
		        	   
		        	   url = Common.fileName;
		        	   title.setText(Common.songName);
		        	   
		        	   Common.fromButton = 0;
		        	   resetAll();
		        	   verifyAndStartPlayer();					 
				}
			      
			}
			
			else if(v.getId() == R.id.repeat)
			{
				// Only flips the flag and its icon. playCompleted reads the flag when a song ends.
				if( Common.repeat == 1 )
				{
					Common.repeat = 0;
					repeat.setImageResource(R.drawable.repeat1);
				}
				else
				{
					Common.repeat = 1;
					repeat.setImageResource(R.drawable.repeat2);
				}

			}
			else if(v.getId() == R.id.resuffle)
			{
			
					// Each tap turns shuffle on and reorders the row ids again; there is no path
					// back to unshuffled order here. A new adapter shows the new order.
					resuffle.setImageResource(R.drawable.suffle2);
					Common.suffle = 1;
					ids = Common.suffle(ids);
					MusicListAdapter  adapter = new MusicListAdapter(MusicOptionActivity.this, R.layout.list_item, ids);
					listView.setAdapter(adapter);

			}else if(v.getId() == R.id.imageViewBannerPlayer) 
			{ 
				 Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(Common.BannerLinkPlaylist));
				 startActivity(i);
			}else if(v.getId() == R.id.editPlaylist){
				
				// Both branches flip editTrue, reload the list so it shows the new mode, and stop
				// auto-advance.
				if(editTrue){
					editTrue = false;
					loadPlaylist();
					Common.playNext = false;
				}else{
					
					editTrue = true;
					loadPlaylist();
					Common.playNext = false;
				}
				
			 }else if(v.getId() == R.id.downloadPlaylist){
				  // The download path has the same user-status check as playback, with its own
				  // notice.
				  if(Common.userStatus.equalsIgnoreCase("inactive")){
					  Dialog dlg = new AlertDialog.Builder(context)
						               .setIcon(R.drawable.icon)
						               .setTitle("Confirmation")
						               .setPositiveButton("ok", new DialogInterface.OnClickListener() {
						                           public void onClick(DialogInterface dialog, int id)
						                           {	                        
						                               return;
						                                   
						                       }
						                   }).setMessage("you have to be an active user to download songs..")
						              .create();
						       dlg.show();
					 
						  }else{
				 // A local ids sized to the model, so the rows' shared ids stay. GetbyId takes index+1
				 // because model ids are 1-based. totalDownloadFiles holds the last index, e.g. 2 for
				 // three songs.
				 String[] ids = new String[MusicListModel.getInstance().Items.size()];
				 // The shared download lists are cleared first, so they hold only the current
				 // playlist's songs.
				 Common.downloadFileList.clear();
				 Common.downloadFileNameList.clear();
				 if(ids.length > 0){
					 Common.totalDownloadFiles = ids.length-1;
					 for(int index=0; index < ids.length;index++){
						 final String url =  (MusicListModel.getInstance().GetbyId(index+1).songurl);
						 final String name =  (MusicListModel.getInstance().GetbyId(index+1).Name);
						 Common.downloadFileList.add(url);
						 Common.downloadFileNameList.add(name);
						
						Intent i = new Intent(context, SampleDownloadAll.class);
				       context.startActivity(i);
					 }
					 
				 }
			}
			}else if(v.getId() == R.id.share){
				
				AlertDialog.Builder builder = new AlertDialog.Builder(MusicOptionActivity.this);
			        builder.setCancelable(true);
			        builder.setTitle("Confirmation");
			        builder.setInverseBackgroundForced(true);
			        builder.setMessage("Do you want to share?");
			        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			                dialog.dismiss();
			                // The login and share call are sent back to the UI thread through
			                // runOnUiThread, because FbShare works with the activity's UI.
			                new Thread(new Runnable() {
			    				public void run() 
			    					{
			    					  runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													
													mFbShare.check_login("", "", "");	
												}
											    });
			    					 
			    				   }
			    						
					     }).start();
			            }
			        });
			        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			                dialog.dismiss();
			            }
			        });
			        AlertDialog alert = builder.create();
			        alert.show();
			}
			
		}
		@Override
		public void onBackPressed()
		{
			 // Confirming exit releases the shared player, finishes the other tab activities that
			 // are still set, and then ends the process with System.exit(1).
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setCancelable(true);
		        builder.setTitle("Confirmation");
		        builder.setInverseBackgroundForced(true);
		        builder.setMessage("Do you want to exit?");
		        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		                if(smPlayer!=null){
		                    smPlayer.release();
		                 }
		                
		                if(MainActivity.mainActivity != null){
		                	MainActivity.mainActivity.finish();
		                }
		                if(TabActivity2.tab2 != null){
		                	TabActivity2.tab2.finish();
		                }
		                if(TabActivity3.tab3 != null){
		                	TabActivity3.tab3.finish();
		                }
		                
		                System.exit(1);
		            }
		        });
		        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        });
		        AlertDialog alert = builder.create();
		        alert.show();
		}
		
		 public static void loadPlaylist()
		    {
				 
				  // The cursor is read into Common in the background. The model and list are built
				  // in onPostExecute on the UI thread. A database failure is only logged, and the
				  // list is then built from whatever the model holds.
				  new AsyncTask<String, String, String>() 
				  {
						
						protected void onPreExecute() 
						{
							progressDialog = ProgressDialog.show(context,"","Please wait while the playlist is loaded..",true,true);
						}
						protected void onProgressUpdate(String... values)
						{
						}
						
						protected String doInBackground(String... params) 
						{
							String lengthInBytes = "";
						      try
						      {
						    	  Cursor cursor = PlaylistDBController.getInstance(context).getLatestPlaylists();
						   	       Common.loadList(cursor);
						      }
						      catch( Exception ex )
						      {
						    	  Log.e("rab", "database : fail");
						      }
							
							
							return lengthInBytes;
						}
						 protected void onPostExecute(String lengthInBytes) 
						 {
							 progressDialog.dismiss();
							 MusicListModel.getInstance().LoadModel();
							 totalListSize = MusicListModel.getInstance().Items.size();
							 // Ids are 1-based to match GetbyId: three songs give "1", "2" and
							 // "3".
							 ids = new String[MusicListModel.getInstance().Items.size()];
							
							 	
								for(int i=0;i < ids.length;i++){
									final String  txt = ""+(i + 1);
									ids[i] = txt;
								}
							
							 MusicListAdapter  adapter = new MusicListAdapter(context, R.layout.list_item, ids);
							 listView.setAdapter(adapter);

						 
						 }
				  }.execute();
			        
			
}
		 
	@Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
            super.onPrepareOptionsMenu(menu);
            // The menu is rebuilt each time it opens. Items 1000 to 1003 are matched by id in
            // onOptionsItemSelected.
            menu.clear();
            
			MenuItem  deletePlaylist = menu.add(1, 1000, 0, "Delete Playlist");
			 deletePlaylist.setIcon(R.drawable.delete);
            MenuItem shareBtn = menu.add(2, 1001, 0, "Share");
            shareBtn.setIcon(R.drawable.share1);
            MenuItem infoBtn3 = menu.add(2, 1002, 0, "Status");
            infoBtn3.setIcon(R.drawable.share3);
           MenuItem  facebookLogoutBtn = menu.add(2, 1003, 0, "Logout Facebook");
           facebookLogoutBtn.setIcon(R.drawable.share3);
		
				  
            return true;
            
    }
	 @Override
		public boolean onOptionsItemSelected(MenuItem item) 
		{
	    	 
		 // Deleting all playlists reloads the list, so it shows the database after the delete.
		 if (item.getItemId() == 1000) {
				PlaylistDBController.getInstance(context).deleteAllPlaylist();
				loadPlaylist();
			}
			else if (item.getItemId() == 1001) {
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			    sharingIntent.setType("text/plain");
			  
			    String shareBody = "https://play.google.com/store/apps/details?id=com.zenbelio.banglagaan";
			    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "GooglePlay Link");
			    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			  
			    startActivity(Intent.createChooser(sharingIntent, "Share via"));
			}
			else if (item.getItemId() == 1002) {
				// The connector is created on first use with the publish permission. postToWall
				// needs it to be set.
				if (facebookConnector != null) {
					
					postToWall();									
				}
				else {
					facebookConnector = new FacebookConnector(FACEBOOK_APPID,MusicOptionActivity.this,getApplicationContext(),new String[] {FACEBOOK_PERMISSION});
					
					postToWall();

				}
			}
			else if (item.getItemId() == 1003) {
				
				
				 mFbShare.logout_from_fb();
				
			}
			return true;
		    
		}
		@Override
		protected void onDestroy()
		{
			super.onDestroy();
			// The interrupt ends the redraw loop in run(). Clearing isActive ends the wait loop of
			// any startPlayer task.
			redraw.interrupt();
			isActive = false;
		    try
		    {
		    	ImageLoader.clearCache();
			}
		    catch( Exception ex )
			{
				ex.printStackTrace();
			}
		}
		
		/**
		 * Deletes the app's whole cache directory, the directory included. Every exception is
		 * ignored.
		 */
		public static void trimCache(Context context) {
	    try {
	       File dir = context.getCacheDir();
	       if (dir != null && dir.isDirectory()) {
	          deleteDir(dir);
	       }
	    } catch (Exception e) {}
	}

	/**
	 * Deletes depth first: each child is removed before its parent. Deletion stops at the first
	 * failure and returns false. For a plain file, only dir.delete() runs.
	 */
	public static boolean deleteDir(File dir) {
	    if (dir != null && dir.isDirectory()) {
	       String[] children = dir.list();
	       for (int i = 0; i < children.length; i++) {
	          boolean success = deleteDir(new File(dir, children[i]));
	          if (!success) {
	             return false;
	          }
	       }
	    }
	    return dir.delete();
	}
	
	public void postToWall() 
		 {

			          final Handler handler = new Handler();
			          Bundle params = new Bundle();
			          params.putString("link", "https://play.google.com/store/apps/details?id=com.zenbelio.banglagaan");
			          params.putString("picture", "https://lh3.ggpht.com/9DBTg7UhRMJ_Ja8VHCP2R54X4EkzMM2J-KSkN4kn7Oz3-vsFvCzyUIc_MUCZX32YB1I=w300");
			          params.putString("name", "BanglaGaan");
			          // With a current song, the description names the song and album. Otherwise
			          // the containsKey check below fills in the general app description.
			          if(Common.songName.length()>0){
			          params.putString("description", "Now listening to <b>"+Common.songName+"</b> of <b>"+Common.albumNameinfo+"</b>");
			          }
			          
			          params.putString("caption", "Online Bangla Music Store" );
			          if(!params.containsKey("description"))
			          params.putString("description", "Listen to all your favorite Bangladeshi music, free, with BanglaGaan music app. BanglaGaan is a simple, beautiful, and 100% free way to search, discover, and listen to over thousands of Bangladeshi Bands, Solo and mixed songs. From the newest songs to the hard-to-find classics, BanglaGaan catalog includes all the great music...");
			      
			          
			          // Opens the SDK's feed dialog. A post_id in the result means the post was
			          // made; a result without one is reported as cancelled.
			          facebookConnector.getFacebook().dialog(MusicOptionActivity.this, "feed",params , new Facebook.DialogListener() {
					
					public void onFacebookError(FacebookError e) {}
					
					@Override
					public void onError(DialogError e) {                           
					}

					@Override
					public void onComplete(Bundle values) {
						String postId = values.getString("post_id");
						if (postId != null) {
							
							Toast.makeText(context,"The status has been posted on your facebook wall. " , Toast.LENGTH_LONG).show();
						}
						else
						{
							Toast.makeText(context,"The status post has been cancelled. " , Toast.LENGTH_LONG).show();
						}
						
					}

					@Override
					public void onCancel() {
					}

							});

				}


		 private void loadForLikeUrl()
		 {
			 		webView.setWebViewClient(new WebViewClient());
		        	// The like plugin is given the app id and the URL-encoded page link as href.
		        	// Setting a WebViewClient keeps the page inside this WebView.
		        	String url = "http://www.facebook.com/plugins/like.php?api_key="+FACEBOOK_APPID+"&extended_social_context=false&font=arial&layout=button_count&locale=en_US&node_type=link&sdk=joey&send=false&show_faces=false&width=450&href="+URLEncoder.encode("https://page.example/music-app");
		        	webView.loadUrl(url);
		        	
		 }
		 
		 @Override
			protected void onActivityResult(final int requestCode,
					final int resultCode, final Intent data) {
				// Passes the login result back to the Facebook session, so an authorization
				// started by the connector can finish.
				facebookConnector.getFacebook().authorizeCallback(requestCode,
						resultCode, data);
			}
			
			public void postMessage() {
				// With a valid session the message is posted at once. Otherwise an auth listener
				// is registered first, so the post happens once login succeeds, and nothing
				// happens on failure.
				if (facebookConnector.getFacebook().isSessionValid()) {
					postMessageInThread();
				} else {

					SessionEvents.AuthListener listener = new SessionEvents.AuthListener() {
						public void onAuthSucceed() {
							postMessageInThread();
							
						}

						public void onAuthFail(String error) {
							
						}
					};
					SessionEvents.addAuthListener(listener);

					facebookConnector.login();
				}
			}

			/**
			 * Posts the message on the wall from a background thread.
			 */
			private void postMessageInThread() {
				Thread t = new Thread() {
					public void run() {
						try {
							// The post runs off the UI thread. Only the success toast goes back to
							// the UI thread through mFacebookHandler; a failure is only logged.
							facebookConnector.postMessageOnWall(getFacebookMsg());
							mFacebookHandler.post(mUpdateFacebookNotification);
						}
						catch (Exception ex) {
							Log.e(TAG, "Error sending msg", ex);
						}
					}
				};
				t.start();
			}

			/**
			 * Shows a toast once the wall post is done
			 */
			final Runnable mUpdateFacebookNotification = new Runnable() {
				public void run() {
					Toast.makeText(getBaseContext(), "Facebook updated !", Toast.LENGTH_LONG).show();
				}
			};
			
			private String getFacebookMsg() {
				// Gives an empty message when no song name is set.
				String msg = "";
				
				if( Common.songName.length() > 0 ){
					msg = "Now listening to " +
							Common.songName +
								" of " + Common.albumNameinfo +
								" on BanglaGaan" ;
				}
				return msg;
				
			}
			
			  /**
			   * UI handler
			   */
			final private Handler iRefreshFromThreadHandler = new Handler();

			public void RedrawRequestFromThread()
			{
				// The handler belongs to the UI thread because it was created with the activity.
				// So the redraw thread can call this, and iRefreshRunnable still runs on the UI
				// thread.
				iRefreshFromThreadHandler.post(iRefreshRunnable);
			}
			
			/**
			 * Runnable to update GUI
			 */
			private Runnable iRefreshRunnable = new Runnable() {
				public void run() 
				{
						// Redraws the title, bar and both time labels from Common, so changes made
						// by the player threads reach the screen within one redraw interval.
						TextView tv = (TextView) findViewById(R.id.songTitle);
						tv.setText(Common.songName);
						progressBar.setProgress((int) Common.songPlayedDuration);
						playedDuration.setText(String.valueOf(new DecimalFormat(
								"##.##").format(
										(Common.songPlayedDuration / 60000))));
						playedDuration.setTypeface(MainActivity.basicregfont);
						totalDuration.setText(String.valueOf(new DecimalFormat(
								"##.##").format(
										(Common.songTotalDuration / 60000))));

						totalDuration.setTypeface(MainActivity.basicregfont);

				}
			};
			  /**
			   * Started from onCreate. It asks for a UI redraw every 500 ms until the sleep is
			   * interrupted, which onDestroy does.
			   */
			  public void run()
			  {
		         
		          while(true){
		          try {	
		            Thread.sleep(500, 0);	
		          } catch (Exception e) 
		          {
		        	  // The interrupt from onDestroy arrives as an exception from sleep, and that
		        	  // ends the loop.
		        	  break;
		          }
		                RedrawRequestFromThread();	
		           
		          }
			  }
			 
	public void onProgressChanged(SeekBar seebar, int progress, boolean fromuser)
	{
		// Only drags by the user seek the player. The polling thread's own setProgress calls
		// arrive with fromuser false, so they never seek.
		if( fromuser && smPlayer != null )
			smPlayer.seekto(progress);
		 
	}
	public void onStartTrackingTouch(SeekBar seekBar)
	{
    
	}
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		 
	}

		
}

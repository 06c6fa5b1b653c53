/*
 * Search screen. The user enters a song title, or one is handed over in Common.searchtext, and
 * loadSong fetches matching songs from the server on a background task. The reply goes through
 * Common.makeSearchURLParse and Common.loadSearchedResult, then the list is refilled from
 * SearchListModel with row ids "1", "2" and so on. Tapping a row runs addSongsToPlaylist, which
 * adds the song to the playlist database unless it is already there. Then, on the UI thread, it
 * replaces the shared player in MusicOptionActivity and starts the song for active users. Fields
 * such as songTitle, itemValue and statusMessage carry values between the UI thread and these
 * tasks.
 */
package com.zenbelio.banglagaan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.db.PlaylistDBController;
import com.example.search.SearchListAdapter;
import com.example.search.SearchListModel;
import com.example.xml.XmlValuesModelForSearch;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.others.WebImageView;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class MusicSearchActivity extends Activity implements View.OnClickListener {
	private Context context;
	private EditText searchText;
	private ImageButton search;
	String songTitle = "";
	String statusMessage = "";
	private TextView advertiseText ;
	private ListView listView;
	private String[] ids;
	ArrayList<XmlValuesModelForSearch> myData = new ArrayList<XmlValuesModelForSearch>();
	/**
	 * Set on the UI thread before addSongsToPlaylist starts; both steps of that task read it.
	 */
	String itemValue;
	/**
	 * Shared by both tasks, so onDestroy can dismiss whichever one is showing.
	 */
	protected ProgressDialog progressDialog;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_tab);
        // Look up the AdView as a resource and load a request.
        AdView adView = (AdView)this.findViewById(R.id.adViewSearch);
	    adView.loadAd(new AdRequest());
	    
       init();

    }

	private void init() {
		context=this;
		
		WebImageView imageSearch=(WebImageView)findViewById(R.id.imageViewSearchBanner);
		imageSearch.setImageUrl(Common.url+Common.BannerURLSearch);
		imageSearch.loadImage();
		imageSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(Common.bannerLinkSearch));
		        startActivity(i);
			}
		});
		
		searchText = (EditText)findViewById(R.id.MusicSearchOnSearchTab);
		search = (ImageButton)findViewById(R.id.searchOnSearcPage);
		search.setOnClickListener(this);
		
		// A title preset elsewhere triggers an immediate search and is then cleared, so a later
		// init does not repeat it.
		if(Common.searchtext.length()>0)
		{
			searchText.setText(Common.searchtext);
			songTitle = Common.searchtext;
			// Runs before listView is looked up below. This works because onPostExecute, which
			// uses listView, runs on the UI thread only after init returns.
			loadSong();
			
			Common.searchtext="";
		}
		
		
		advertiseText = (TextView)findViewById(R.id.addTextSearch);
		advertiseText.setTextSize(TypedValue.COMPLEX_UNIT_SP,Common.titleTextSize);
		advertiseText.setText(Html.fromHtml(Common.advertisementText));
		advertiseText.setTypeface(MainActivity.basicregfont);
		advertiseText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        advertiseText.setSelected(true);
        advertiseText.setSingleLine(true);
        
        
        listView = (ListView) findViewById(R.id.listViewSearch);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  
		    @Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
		    		long id) {
		            // The cast expects the adapter to hold the id strings built in loadSong.
		            // Tapping the third row gives "3", which addSongsToPlaylist parses and passes
		            // to SearchListModel.GetbyId.
		            itemValue    = (String) listView.getItemAtPosition(position);
		            Common.playNext = true;
		            
		            Common.trackNo++;
		              addSongsToPlaylist();
		    }

		  });
		
		
	}
	
	
	@Override
	public void onClick(View v) {
		// An empty search box is ignored; the typed text is copied to songTitle for the background
		// request.
		if(v.getId()==R.id.searchOnSearcPage  && searchText.getText().toString().length()>0)
		{
			songTitle = searchText.getText().toString();
			loadSong();
			
		}
	}
	
	private void addSongsToPlaylist()
	{
		
		
		new AsyncTask<String, String, String>() {

		
			
			
			@Override
			protected void onPreExecute() {
				
				// The dialog is cancelable, but cancelling it only hides it; the task keeps
				// running and still shows its toast.
				progressDialog = ProgressDialog.show(MusicSearchActivity.this.context, "",
						"Please wait while the songs is added to playlist..", true, true);
			};
			@Override
			protected void onProgressUpdate(String... values) {
				
				

			}
			@Override
			protected String doInBackground(String... params) {
				
				// Any row returned for the song id marks it as already present; the cursor is
				// closed before either branch.
				int notInPlaylist = 1;
				Cursor cr = PlaylistDBController.getInstance(MusicSearchActivity.this.context).getSong(SearchListModel.getInstance().GetbyId(Integer.parseInt(itemValue)).songId);

				while(cr.moveToNext())
				{
					notInPlaylist=0;
				}
				cr.close();
				
				if(notInPlaylist==0)
				{
					statusMessage="already added to playlist";
				}
				else
				{
					// The file and icon URLs are stored with Common.url prefixed, so the playlist
					// holds full URLs.
					PlaylistDBController.getInstance(getApplicationContext()).createPlaylist(SearchListModel.getInstance().GetbyId(Integer.parseInt(itemValue)).songId, SearchListModel.getInstance().GetbyId(Integer.parseInt(itemValue)).title, Common.url+SearchListModel.getInstance().GetbyId(Integer.parseInt(itemValue)).fileUrl,Common.url+SearchListModel.getInstance().GetbyId(Integer.parseInt(itemValue)).iconUrl,SearchListModel.getInstance().GetbyId(Integer.parseInt(itemValue)).albumName);
					statusMessage="successfully added to player";
				}
				return "";
			}
			@Override	
			protected void onPostExecute(String result)
			{
				
				// The previous player is released even when the user is inactive, so playback
				// stops in that case too.
				if (MusicOptionActivity.smPlayer != null) 
				{
					MusicOptionActivity.smPlayer.release();
				}
					
				// Inactive users get a dialog and no playback, yet the song may already have been
				// added, and the status toast below still shows.
				if (Common.userStatus.equalsIgnoreCase("inactive")) 
		        {
		            Dialog dlg = new AlertDialog.Builder(MusicSearchActivity.this)
		            .setIcon(R.drawable.icon).setTitle("Confirmation")
		            .setPositiveButton("ok",new DialogInterface.OnClickListener() 
		            {
		              public void onClick(DialogInterface dialog,int id) 
		                {
		                }
		            }).setMessage("you have to be an active user to play song..").create();
		          dlg.show();
		        }
		 
		        else 
				{
					// The new player gets MusicOptionActivity.context cast to PlayerListener, so
					// that object must implement the interface or this throws ClassCastException.
					// Common.songName set below is what FbShare uses for its post text.
					MusicOptionActivity.smPlayer = new SMPlayer(MusicOptionActivity.parent,
		                    (PlayerListener) MusicOptionActivity.context);
		            MusicOptionActivity.smPlayer.startPlaying(Common.url+SearchListModel.getInstance().GetbyId(Integer.parseInt(itemValue)).fileUrl);
		            Common.isPlaying = 1;
		            Common.fromSongActivity = true;
		            MusicOptionActivity.currentPlayPosition = 1;
		            Common.songName = SearchListModel.getInstance().GetbyId(Integer.parseInt(itemValue)).title;
		            
		           
				}
				 
				
				
				
				
				// statusMessage was set by doInBackground, which has finished before this runs.
				Toast.makeText(MusicSearchActivity.this.context, statusMessage,
						Toast.LENGTH_LONG).show();
				
				progressDialog.dismiss();

			}
			
			
			}.execute();
	}
	
	private void loadSong() {
		new AsyncTask<String, String, String>() {

			

			@Override
			protected void onPreExecute() {
				
				progressDialog = ProgressDialog.show(MusicSearchActivity.this.context, "",
						"Please wait while the song is loaded..", true, true);
			};
			@Override
			protected void onProgressUpdate(String... values) {
				
				

			}
			@Override
			protected String doInBackground(String... params) {

				
				HttpClient Client = new DefaultHttpClient();
				// Of the query values only the title is URL-encoded; the mobile number is inserted
				// as it is.
				String URL = Common.url+"/Handler1.ashx?mobile="+Common.mobileNumber+"&title="+Uri.encode(songTitle);
				String SetServerString = "";
				try
				{
					 HttpGet httpget = new HttpGet(URL);
					ResponseHandler<String> responseHandler = new BasicResponseHandler();
					SetServerString = Client.execute(httpget, responseHandler);

					Log.e("rab", "Server response: " + SetServerString );
					myData = Common.makeSearchURLParse(SetServerString, "song", "id", "title", "icon", "fileURL","album");
					Common.loadSearchedResult(myData);
				}
				catch(Exception e)
				{
					Log.e("rab", "Server response: fail");
					// Returning null marks the failure for onPostExecute; the finally block still
					// shuts down the connection manager on both paths.
					return null;
				}
				finally
				{
					Client.getConnectionManager().shutdown();
				}
				return "";
			}
			@Override
			protected void onPostExecute(String result)
			{
				
				progressDialog.dismiss();
				// After a failure the list is still rebuilt from whatever SearchListModel then
				// loads.
				if(result == null)
				{
					Toast.makeText(MusicSearchActivity.this.context, "The search could not be done..", Toast.LENGTH_LONG).show();
				}
				SearchListModel.getInstance().LoadModel();
				// Example: five items give ids "1" to "5", the 1-based strings later passed back
				// through itemValue.
				ids = new String[SearchListModel.getInstance().Items.size()];
				for (int i = 0; i < ids.length; i++) {
					ids[i] =Integer.toString(i+1);
				   
				}	
				
				SearchListAdapter adapter = new SearchListAdapter(MusicSearchActivity.this, R.layout.list_item,ids);
				listView.setAdapter(adapter);
			}
			
			
			}.execute();
	}
	
	@Override
	protected void onDestroy() {
		// A task that ends later then finds its dialog dismissed and leaves the dead window alone.
		if(progressDialog != null)
		{
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {

		// Replaces the default back behaviour with a confirmation. "Yes" releases the player,
		// finishes the other known activities and ends the process with System.exit; "No" only
		// closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle("Confirmation");
		builder.setInverseBackgroundForced(true);
		builder.setMessage("Do you want to exit?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(MusicOptionActivity.smPlayer != null)
					MusicOptionActivity.smPlayer.release();
				
				if(MainActivity.mainActivity!=null)
				{
					MainActivity.mainActivity.finish();
				}
				if(TabActivity2.tab2!=null)
				{
					TabActivity2.tab2.finish();
				}
				if(TabActivity3.tab3!=null)
				{
					TabActivity3.tab3.finish();
				}
				
				
				
				System.exit(1); 
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		
		

	}

}

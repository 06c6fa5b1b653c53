/*
 * Shows the songs of the current subcategory inside a tab host and lets the user play, queue or
 * download them. onCreate loads an ad and a banner and wires the controls in init. loadSongs then
 * fetches the list on an AsyncTask, passes it to Common.loadSongs and SongListModel, and fills the
 * ListView with index strings. Tapping a row runs addSongsToPlaylist, which stores the song in the
 * playlist database if its category_Id is absent and then plays it through
 * MusicOptionActivity.smPlayer. The play, add-all and download-all buttons act on the whole list.
 * Results pass through static fields of Common and MusicOptionActivity instead of return values.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.albumSongs.SongListAdapter;
import com.example.albumSongs.SongListModel;
import com.example.db.PlaylistDBController;
import com.example.xml.XmlValuesModel;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.others.WebImageView;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class SongsActivity extends Activity implements PlayerListener,View.OnClickListener{
 private ListView listView;
 
 Context context;
 protected ProgressDialog progressDialog;
 /**
  * Adapter data and loop bound; in loadSongs entry i holds the string form of i.
  */
 private String[] ids;
 /**
  * Index string of the last tapped row; the background task and onPostExecute read it later and
  * parse it with Integer.parseInt.
  */
 String itemValue;
 TabActivity3 ta;
 private ImageButton search;
 EditText searchText;

 private TextView advertiseText;
 
 ArrayList<XmlValuesModel> songList = new ArrayList<XmlValuesModel>();
 
 /**
  * Playback in this class goes through MusicOptionActivity.smPlayer, not this field.
  */
 public static SMPlayer smPlayer=null;
 

 
 private String url = "";
 
 /**
  * Shared by both playlist tasks; written in doInBackground and read in onPostExecute. In
  * addAllToPlaylist it is set only when at least one song is new, so otherwise it keeps its
  * previous value.
  */
 String statusMessage = "";
 
 /**
  * The hosting activity from getParent(), used as the context for the "inactive user" dialogs.
  */
 public static Context parent;
 
 
 @Override
 public void onCreate(Bundle savedInstanceState) {
 super.onCreate(savedInstanceState);

 setContentView(R.layout.songs_tab);
 AdView adView = (AdView)this.findViewById(R.id.adViewSongs);
 adView.loadAd(new AdRequest());
 parent = getParent();
 init();
 // loadSongs is asynchronous; init has already assigned listView, which its onPostExecute needs.
 loadSongs();


 WebImageView imageView=(WebImageView) findViewById(R.id.imageViewBanner2);
 imageView.setImageUrl(Common.url+Common.BannerURLSong);
 imageView.loadImage();
 imageView.setOnClickListener(new View.OnClickListener() {

     @Override
     public void onClick(View v) {
         // Tapping the banner opens Common.BannerLinkSong with ACTION_VIEW.
         Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Common.BannerLinkSong));
         startActivity(i);
     }
 });
 
 }
 

 //initialize class variables
 private void init(){
 context = this;
 //register play button event
 ImageView imageViewPlay = (ImageView)findViewById(R.id.imageViewPlay);
 imageViewPlay.setOnClickListener(this);
 
 //register add all button event
 ImageView imageViewAdd = (ImageView)findViewById(R.id.imageViewAdd);
 imageViewAdd.setOnClickListener(this);
 
 //register download all button event
 ImageView imageViewAll = (ImageView)findViewById(R.id.imageViewAll);
 imageViewAll.setOnClickListener(this);
 
 // Assumes the host is a TabActivity3; any other parent type throws ClassCastException here.
 ta = (TabActivity3)this.getParent();
 searchText = (EditText)this.findViewById(R.id.MusicSearch2);
 
 search = (ImageButton)this.findViewById(R.id.button_search2);
 search.setOnClickListener(new View.OnClickListener() {
        
     public void onClick(View view) {
         
                          
         // Empty text does nothing; otherwise the query is stored in Common and the host switches
         // to tab index 2.
         if(searchText.getText().toString().length()>0)
         {
             Common.searchtext = searchText.getText().toString();
             Common.titlestring = "search";
             ta.getTabHost().setCurrentTab(2);      
         }
         
     
         
         
     }
 });
 
 //update banner text of song tab
 advertiseText =(TextView)findViewById(R.id.addTextSong);
 advertiseText.setTextSize(TypedValue.COMPLEX_UNIT_SP,Common.titleTextSize);
 // Html.fromHtml renders any markup in the advertisement text.
 advertiseText.setText(Html.fromHtml(Common.advertisementText));
 advertiseText.setTypeface(MainActivity.basicregfont);
 // The marquee scrolls only while the view is selected and single-line, hence the next two calls.
 advertiseText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
 advertiseText.setSelected(true);
 advertiseText.setSingleLine(true);
 
 listView = (ListView) findViewById(R.id.listViewSongs);
 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 @Override
 public void onItemClick(AdapterView<?> parent, final View view,
 int position, long id) {
         int itemPosition     = position;
         // Position 0 does nothing; any other row sets playNext, increments trackNo and starts the
         // add-and-play task.
         if(itemPosition==0)
         {
 
         }
         else
         {
 // ListView Clicked item value
         itemValue    = (String) listView.getItemAtPosition(itemPosition);
         Common.playNext = true;
         Common.trackNo++;
         
                 addSongsToPlaylist();
                 
         }
 }
 
 });
 }
 

   
 private void addSongsToPlaylist() {

     final AsyncTask<String, String, String> execute = new AsyncTask<String, String, String>() {
             

     @Override
     protected void onPreExecute() {
         // The final true makes the dialog cancelable; cancelling it closes the dialog but does
         // not stop the task.
         progressDialog = ProgressDialog.show(
                 context,
                 "",
                 "Please wait while the songs is added to playlist..",
                 true, true);
     }

     @Override
     protected void onProgressUpdate(String... values) {

     }

     @Override
     protected String doInBackground(String... params) {

             // Looks the song up by its category_Id; the loop below only checks whether at least
             // one row came back.
             Cursor cr = PlaylistDBController.getInstance(context).getSong(SongListModel.getInstance().GetbyId(Integer.parseInt(itemValue)).category_Id);       
             
             boolean notInPlaylist = true;
             while(cr.moveToNext())
             {
                 notInPlaylist = false;
             }       
             cr.close();
             if(notInPlaylist==false)
                 statusMessage = "already added to playlist";
             else
             {
                 // Stores id, title and URL together with the album image and name currently held
                 // in Common.
                 PlaylistDBController.getInstance(getApplicationContext()).createPlaylist(SongListModel.getInstance().GetbyId(Integer.parseInt(itemValue)).category_Id, 
                         SongListModel.getInstance().GetbyId(Integer.parseInt(itemValue)).title, 
                         SongListModel.getInstance().GetbyId(Integer.parseInt(itemValue)).songsUrl,
                         Common.albumImageUrl,
                         Common.albumNameinfo);
                 statusMessage = "successfully added to player";
             }

                             
             return "";
     }
     
     @Override
     protected void onPostExecute(String result) {
         // Any current player is released first, and the song plays whether it was newly added or
         // already present.
         if(MusicOptionActivity.smPlayer!=null)
             MusicOptionActivity.smPlayer.release();     
         
         // Inactive users get a dialog whose OK button only closes it, and nothing plays.
         if(Common.userStatus.equalsIgnoreCase("inactive"))
         {
             
             Dialog dlg = new AlertDialog.Builder(parent).setIcon(R.drawable.icon)
                 .setTitle("Confirmation")
                 .setPositiveButton("ok", new DialogInterface.OnClickListener()
                 {
                     public void onClick(DialogInterface dialog, int id)
                     {
                         
                     }
                             
                 
                 }).setMessage("you have to be an active user to play song..").create();
                     
                 dlg.show();
                 
                 
         }
         else
         {
             
             // The player is built with MusicOptionActivity's parent and context, cast to
             // PlayerListener, so its callbacks go there and not to this class.
             MusicOptionActivity.smPlayer = new SMPlayer(MusicOptionActivity.parent, (PlayerListener)MusicOptionActivity.context);
             
             MusicOptionActivity.smPlayer.startPlaying(SongListModel.getInstance().GetbyId(Integer.parseInt(itemValue)).songsUrl);
             Common.isPlaying = 1;
             Common.fromSongActivity = true;
             MusicOptionActivity.currentPlayPosition = 1;
             Common.songName = SongListModel.getInstance().GetbyId(Integer.parseInt(itemValue)).title;
         }
         Toast.makeText(context, statusMessage,
                 Toast.LENGTH_LONG).show();
         // progressDialog holds the dialog from this task's onPreExecute unless another task has
         // since replaced it.
         progressDialog.dismiss();
     }
     };
     execute.execute();
}
 
 private void addAllToPlaylist() {

     final AsyncTask<String, String, String> execute = new AsyncTask<String, String, String>() {
             

     @Override
     protected void onPreExecute() {
         progressDialog = ProgressDialog.show(
                 context,
                 "",
                 "Please wait while the songs is added to playlist..",
                 true, true);
     }

     @Override
     protected void onProgressUpdate(String... values) {

     }

     @Override
     protected String doInBackground(String... params) {
             // Sized one above the song count so i runs 1..size; with 3 songs ids has length 4 and
             // ids 1, 2 and 3 are checked.
             ids = new String[SongListModel.getInstance().Items.size()+1];   

             for(int i=1;i<ids.length;i++){
                 Cursor cr = PlaylistDBController.getInstance(context).getSong(SongListModel.getInstance().GetbyId(i).category_Id);       
                 
                 boolean notInPlaylist = true;
                 while(cr.moveToNext())
                 {
                     notInPlaylist = false;
                 }       
                 cr.close();
                 // Songs already in the playlist are skipped without changing the message.
                 if(notInPlaylist)
                 {
                     PlaylistDBController.getInstance(getApplicationContext()).createPlaylist(SongListModel.getInstance().GetbyId(i).category_Id, 
                             SongListModel.getInstance().GetbyId(i).title, 
                             SongListModel.getInstance().GetbyId(i).songsUrl,
                             Common.albumImageUrl,
                             Common.albumNameinfo);
                     statusMessage = "successfully added to player";
                 }
             }
                             
             return "";
     }
     
     @Override
     protected void onPostExecute(String result) {
         Toast.makeText(context, statusMessage,
                 Toast.LENGTH_LONG).show();
         progressDialog.dismiss();
     }
     };
     execute.execute();
}

 private void loadSongs() {
     final AsyncTask<String, String, String> execute = new AsyncTask<String, String, String>() {
             @Override
             protected void onPreExecute() {
                 progressDialog = ProgressDialog.show(context, "",
                         "Please wait while the songs list is loaded..", true, true);
             }

             @Override
             protected void onProgressUpdate(String... values) {

             }

             @Override
             protected String doInBackground(String... params) {
              HttpClient Client = new DefaultHttpClient();  
              // Mobile number and subcategory are joined into the query string without encoding.
              String URL = Common.url+"/Handler1.ashx?mobile="+Common.mobileNumber+"&subcategory="+Common.subcategory; 
              try{  
                   HttpGet httpget = new HttpGet(URL);
                   // BasicResponseHandler returns the body as a string and throws for status codes
                   // of 300 or more, which the catch below turns into a null result.
                   ResponseHandler <String> responseHandler=new BasicResponseHandler();
                   String SetServerString = Client.execute(httpget,responseHandler);  

                   songList = Common.makeURLParse(SetServerString,"file","id","title","url","");
                   Common.loadSongs(songList);
                                                           
              }catch(Exception e){  
                  Log.e("rab", "Server response: fail");  
                  // Null tells onPostExecute the load failed; the finally block still shuts down
                  // the connection manager.
                  return null;
              }finally{
                  Client.getConnectionManager().shutdown();
              } 

                 return "";
             }

             @Override
             protected void onPostExecute(String result) {
                 progressDialog.dismiss();
                 // After a failure the toast is shown, but the model is still loaded and the list
                 // rebuilt from what SongListModel holds.
                 if(result == null)
                     Toast.makeText(context, "The songs list could not be loaded..", Toast.LENGTH_LONG).show();
                 SongListModel.getInstance().LoadModel();
                 
                 
                 // With 2 songs this yields {"0","1","2"}; entry 0 is the row the click handler
                 // ignores.
                 ids = new String[SongListModel.getInstance().Items.size()+1];
    
                 for(int i=0;i<ids.length;i++){
                     ids[i] = Integer.toString(i);    
                 }
                 SongListAdapter adapter = new SongListAdapter(SongsActivity.this, R.layout.album_info, ids);
                 listView.setAdapter(adapter);
             }
         };
         execute.execute();
 }



@Override
protected void onDestroy() {
    // A task that ends later then finds its dialog dismissed and leaves the dead window alone.
    if(progressDialog!=null)
        progressDialog.dismiss();
    super.onDestroy();
}

/**
 * Playback events reach MusicOptionActivity's listener, so these callbacks are left empty.
 */
@Override
public void playCompleted() {
    
}


@Override
public void errorOccured(Exception exception) {
    
}


@Override
public void notEnoughData() {
    
}


@Override
public void startedPlaying() {
    
}


/**
 * Dispatches among the three image buttons registered in init by view id.
 */
@Override
public void onClick(View v) {
    if(v.getId()==R.id.imageViewPlay)
    {
    // The current player is released even when the user turns out to be inactive, so playback
    // stops and nothing new starts.
    if(MusicOptionActivity.smPlayer!=null)
        MusicOptionActivity.smPlayer.release();     
    

    if(Common.userStatus.equalsIgnoreCase("inactive"))
    {
        
        Dialog dlg = new AlertDialog.Builder(parent).setIcon(R.drawable.icon)
            .setTitle("Confirmation")
            .setPositiveButton("ok", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    
                }
                        
            
            }).setMessage("you have to be an active user to play song..").create();
                
            dlg.show();
            
            
    }
    else
    {
        
        MusicOptionActivity.smPlayer = new SMPlayer(MusicOptionActivity.parent, (PlayerListener)MusicOptionActivity.context);
        
        // Plays the song with id 1 and sets Common.repeat to 1.
        MusicOptionActivity.smPlayer.startPlaying(SongListModel.getInstance().GetbyId(1).songsUrl);
        Common.isPlaying = 1;
        Common.repeat = 1;
        Common.fromSongActivity = true;
        Common.songName = SongListModel.getInstance().GetbyId(1).title;
    }
    }
    else if(v.getId()==R.id.imageViewAdd)
    {
        addAllToPlaylist();
    }
    
else if(v.getId()==R.id.imageViewAll)
{
    if(Common.userStatus.equalsIgnoreCase("inactive"))
    {
        
        Dialog dlg = new AlertDialog.Builder(context).setIcon(R.drawable.icon)
            .setTitle("Confirmation")
            .setPositiveButton("ok", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    
                }
                        
            
            }).setMessage("you have to be an active user to download songs..").create();
                
            dlg.show();
    }

    else
    {
         // Sized to the song count with no extra slot, so i runs 0..n-1 and GetbyId(i+1) covers
         // ids 1..n.
         ids = new String[SongListModel.getInstance().Items.size()];
    
        // Both shared lists are cleared first, so they hold only this list's songs, in matching
        // order.
        Common.downloadFileList.clear();
         Common.downloadFileNameList.clear();
         if(ids.length>0)
         {
        
            // Stored as the count minus one; with 5 songs this is 4.
            Common.totalDownloadFiles = ids.length-1;
             for(int i=0; i<ids.length;i++){
                 String fileURL = SongListModel.getInstance().GetbyId(i+1).songsUrl;
                 String name = SongListModel.getInstance().GetbyId(i+1).title;
                 Common.downloadFileList.add(fileURL);
                 Common.downloadFileNameList.add(name);
                 // An intent for SampleDownloadAll is started inside the loop, once per song, each
                 // after that song is appended to the shared lists.
                 Intent intent = new Intent(context, SampleDownloadAll.class);
                 context.startActivity(intent);
             }
        }
    }
    
}
    
}

}

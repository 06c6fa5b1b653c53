/*
 * List adapter whose items are id strings. getView looks up each id in the MusicListModel
 * singleton and builds a row with icon, title and album subtitle. Each row has three actions:
 * remove from playlist (shown only while MusicOptionActivity.editTrue is set), download (refused
 * when Common.userStatus is inactive) and details. The details action fetches XML from the
 * Handler1.ashx endpoint under Common.url on an AsyncTask and parses it with setSongdetails into
 * this adapter's fields. onPostExecute then shows those fields in a dialog. All rows share the
 * detail fields, so each request overwrites the values of the previous one.
 */
package com.example.playlist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.db.PlaylistDBController;
import com.zenbelio.banglagaan.Common;
import com.zenbelio.banglagaan.MainActivity;
import com.zenbelio.banglagaan.MusicOptionActivity;
import com.zenbelio.banglagaan.R;
import com.zenbelio.banglagaan.SampleDownload;
import com.others.WebImageView;

import java.io.StringReader;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MusicListAdapter extends ArrayAdapter<String> {
	
	private final Context context;
	/**
	 * Each entry must be a decimal integer equal to the Id of an item in MusicListModel. If no
	 * item matches, GetbyId returns null and the field reads in getView throw.
	 */
	private final String[] Ids;
	private final int rowResourceId;
	/**
	 * Overwritten by every getView call, so this holds the last row built. The click listeners do
	 * not read it.
	 */
	ImageView details;
	ImageView imageView2;
	/**
	 * Set at click time and passed to the details request as its parameter.
	 */
	int fileID;
	/**
	 * Filled by setSongdetails and read by the details dialog. The strings start empty.
	 */
	String songname = "";
	String albumname = "";
	String categoryname = "";
	String songsize = "";
	String songduration = "";
	/**
	 * Shared by all rows; each details click replaces it.
	 */
	protected ProgressDialog progressDialog;
	
	public MusicListAdapter(Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		Ids = objects;
		rowResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row instead of filling convertView, so no listener or
		// visibility state carries over from a recycled row.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(rowResourceId, parent, false);

		WebImageView imageView = (WebImageView)rowView.findViewById(R.id.imageViewSong);
		TextView textView = (TextView) rowView.findViewById(R.id.textView);		
		
		// Declared final so the click listeners below can capture it. For example, "12" gives 12.
		final int id = Integer.parseInt(Ids[position]);

		String imageFile = MusicListModel.getInstance().GetbyId(id).IconFile;
		
		// The remove icon is made visible only in edit mode; otherwise it keeps the visibility set
		// in the layout.
		if(MusicOptionActivity.editTrue == true){
			ImageView dropPlaylist = (ImageView) rowView.findViewById(R.id.imageViewDrop);
			dropPlaylist.setVisibility(View.VISIBLE);
		
			dropPlaylist.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {	
					// file_id is what deleteSong matches against the songid column.
					final int songid = MusicListModel.getInstance().GetbyId(id).file_id;
					
					Dialog dlg = new AlertDialog.Builder(context)
					.setIcon(R.drawable.icon)
					.setTitle("Confirmation")				           								
					.setPositiveButton("ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							try {
								// After the delete, the playlist is reloaded and edit mode is
								// turned off. Exceptions from these three steps are caught and
								// dropped without a message.
								PlaylistDBController.getInstance(context).deleteSong(songid);
								MusicOptionActivity.loadPlaylist();
								MusicOptionActivity.editTrue = false;
							} catch (Exception ex) { }
						}
					})
					.setMessage("Want to remove from playlist?")											
					.create();
					dlg.show();
				}
			});
		}

		imageView.setImageUrl(imageFile);
		imageView.loadImage();

		imageView2 = (ImageView) rowView.findViewById(R.id.imageViewDownMusic);
		imageView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Written to the shared Common.songurl before the status check, so it changes even
				// when the download is refused.
				Common.songurl = MusicListModel.getInstance().GetbyId(id).songurl;
				// Common.userStatus must be non-null. The comparison ignores case, so "Inactive"
				// also blocks the download.
				if (Common.userStatus.equalsIgnoreCase("inactive")) {
				
					Dialog dlg = new AlertDialog.Builder(context)
					.setIcon(R.drawable.icon)
					.setTitle("Confirmation")				           								
					.setPositiveButton("ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					})
					.setMessage("you have to be an active user to download song..")											
					.create();
					dlg.show();
										
				} else {

					// The song URL reaches the download screen only through Common.songurl, not as
					// an Intent extra.
					Intent intent = new Intent(context, SampleDownload.class);
					context.startActivity(intent);
				}

			}
		});

		textView.setText(MusicListModel.getInstance().GetbyId(id).Name);
		textView.setTypeface(MainActivity.basicboldfont);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Common.fileTextSize);
		

		TextView subtextView = (TextView) rowView.findViewById(R.id.subtextView);

		subtextView.setText(MusicListModel.getInstance().GetbyId(id).albumtitle);
		subtextView.setTypeface(MainActivity.basiclightfont);
		// The subtitle is one sp smaller than the title; for example, a fileTextSize of 16 gives
		// 15.
		subtextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Common.fileTextSize - 1);
		// Marquee scrolling needs a single line and a selected view, which the next two calls set.
		subtextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		subtextView.setSelected(true);
		subtextView.setSingleLine(true);

		details = (ImageView) rowView.findViewById(R.id.imageViewDetails);
		
		details.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Read at click time and handed to the request, so it uses the id of the row that
				// was tapped.
				fileID = MusicListModel.getInstance().GetbyId(id).file_id;
				AsyncTask<String, String, String> songDetailsTask = new AsyncTask<String, String, String>() {
					@Override
					protected void onPreExecute() {
						// Indeterminate and cancelable, so the user can close it before the
						// request finishes.
						progressDialog = ProgressDialog.show(context, "", "Please wait for song details...",true, true);
					}	

					@Override
					protected void onProgressUpdate(String... values) {
					}

					// params[0] is the file id string passed to execute.
					protected String doInBackground(String... params) {						
						Common.xmlResponseForService = ""; 
						HttpClient Client = new DefaultHttpClient();
						// The values are joined unencoded. For example, file id 5 gives Common.url
						// + "/Handler1.ashx?mobile=" + Common.mobileNumber + "&file=5".
						String URL = Common.url
								+ "/Handler1.ashx?mobile="
								+ Common.mobileNumber + "&file="
								+ params[0];

						try {

							HttpGet httpget = new HttpGet(URL);
							ResponseHandler<String> responseHandler = new BasicResponseHandler();
							// BasicResponseHandler throws on a non-2xx status. The failure is
							// logged, and null tells onPostExecute not to open the dialog.
							String SetServerString = Client.execute(httpget, responseHandler);								
							// Parsing runs on the worker thread. onPostExecute runs after this
							// method returns, so it reads the fields already filled.
							setSongdetails(SetServerString);

						} catch (Exception e) {
							Log.e("common", "Server response: fail");
							return null;
						} finally {
							// Runs on both success and failure, so the client's connections are
							// released either way.
							Client.getConnectionManager().shutdown();
						}
						// Any non-null value means success to onPostExecute.
						return "";
					}
					
					@Override
					protected void onPostExecute(String result) {
						// The dialog is dismissed before either outcome is shown.
						progressDialog.dismiss();
						if (result == null) {
							Toast.makeText(context, "The song details could not be loaded..", Toast.LENGTH_LONG).show();
							return;
						}
						View iView = LayoutInflater.from(context).inflate(R.layout.song_details,  null);

            			TextView title = (TextView) iView.findViewById(R.id.songtitle);                		
            			title.setText(songname);
            			title.setTypeface(MainActivity.basicregfont);

            			TextView album = (TextView) iView.findViewById(R.id.albumname);
            			album.setText(albumname);
            			album.setTypeface(MainActivity.basicregfont);
            				
            			TextView category = (TextView) iView.findViewById(R.id.category);
            			category.setText(categoryname);
            			category.setTypeface(MainActivity.basicregfont);
            				
            			TextView size = (TextView) iView.findViewById(R.id.songsize);
            			// For example, a filesize of "3.5" is shown as "3.5 MB".
            			size.setText(songsize+" MB");
            			size.setTypeface(MainActivity.basicregfont);

            			TextView duration = (TextView) iView.findViewById(R.id.songduration);
            			// Colons become dots; for example, "4:32" is shown as "4.32 min".
            			duration.setText(songduration.replace(":", ".")+" min");
            			duration.setTypeface(MainActivity.basicregfont);
						
						
						Dialog dlg = new AlertDialog.Builder(context)
						.setTitle("Song details")
						.setView(iView)                		
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						})					
						.create();
						dlg.show();
					}
				};
				// fileID travels as the task's string parameter, so doInBackground reads it as
				// params[0].
				songDetailsTask.execute(String.valueOf(fileID));			
			}
		});	
	
		return rowView;
	}

	/**
	 * A start tag sets level: title, album, category, filesize and duration map to 1 through 5.
	 * Any other tag sets 6, so its text is ignored, and a closing tag sets 0. Text events are stored
	 * in the field for the current level.
	 */
	public int setSongdetails(String xmldata) {

		try {
			
			// we are going to use builtin android XML pull parser 
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		    // With namespaces on, getName returns the local name without a prefix.
		    factory.setNamespaceAware(true);					    
		    XmlPullParser xpp = factory.newPullParser();			    
		    xpp.setInput(new StringReader(xmldata));

		    int eventType = xpp.getEventType();		    
		    int level = 0;
		    
		    // An exception stops the loop. Fields set before it keep their new values, and the
		    // rest keep earlier ones.
		    while (eventType != XmlPullParser.END_DOCUMENT) {	    	
			    if(eventType == XmlPullParser.START_DOCUMENT) {
			        System.out.println("Start document");
			    } else if(eventType == XmlPullParser.START_TAG) {

			    	// Names are compared ignoring case, so <Title> also sets level 1.
			    	if(xpp.getName().equalsIgnoreCase("title"))
			    		level= 1;
			    	else if(xpp.getName().equalsIgnoreCase("album"))
			    		level = 2;
			    	else if(xpp.getName().equalsIgnoreCase("category"))
			    		level = 3;
			    	else if(xpp.getName().equalsIgnoreCase("filesize"))
			    		level = 4;
			    	else if(xpp.getName().equalsIgnoreCase("duration"))
			    		level = 5;
			    	else
			    		level = 6;
			    			    		    	
			    } else if(eventType == XmlPullParser.END_TAG) {
			       	 // Any closing tag resets level to 0, so the white space after it is ignored.
			       	 level= 0;
			    } else if(eventType == XmlPullParser.TEXT) {
			    	 // A tag that does not appear in the response leaves its field at its starting
			    	 // empty value or at the value from an earlier response.
			    	 if(level == 1){
			    		 songname = xpp.getText();
			    	 } else if(level == 2) {
			    		 albumname = xpp.getText();
			    	 } else if(level == 3) {
			    		 categoryname = xpp.getText();
			    	 } else if(level == 4) {
			    		 songsize = xpp.getText();
			    	 } else if(level == 5) {
			    		 songduration = xpp.getText();
			    	 }		    	
			    }			    	
			    
			    eventType = xpp.next();
		    }
		    
		} catch (Exception e) {			
			// The error is logged, not rethrown. doInBackground still returns "", so the dialog
			// opens with whatever the fields hold.
			Log.e("GlobalSettings search xml", "server error: "+ e.toString());	
		}		
				
		// Returns 1 on every path, and the caller does not use the value.
		return 1;
	}
		
}

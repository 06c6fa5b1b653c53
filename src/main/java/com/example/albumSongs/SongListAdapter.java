/*
 * Builds the rows of an album's song list. Position 0 is a header filled from shared values in
 * Common and the song count from SongListModel. Every other position parses its id and shows the
 * song title with two buttons. The download button puts the song URL in Common.songurl, then
 * either shows a notice to inactive users or starts SampleDownload. The details button runs an
 * HTTP GET on a background task; setSongdetails parses the XML reply into this adapter's five
 * string fields, and onPostExecute builds a dialog from them.
 */
package com.example.albumSongs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbelio.banglagaan.Common;
import com.zenbelio.banglagaan.MainActivity;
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

public class SongListAdapter extends ArrayAdapter<String> {

	private final Context context;
	private final String[] Ids;
	private final int  rowResourceId;
	/**
	 * Shared by every row: onPreExecute stores the newest spinner here, and onPostExecute
	 * dismisses whichever one it holds at that moment.
	 */
	protected ProgressDialog progressDialog;
	ImageView imageViewNext;
	ImageView details;
	/**
	 * One field shared by every row. It is set on each details click and handed to that click's
	 * request as it starts.
	 */
	int fileID;
	
	 /**
	  * Detail fields start empty and keep their last parsed values. setSongdetails writes them on
	  * the worker thread and onPostExecute reads them afterwards.
	  */
	 String songname="";
	 String albumname="";
	 String categoryname="";
	 String songsize="";
	 String songduration="";
	
	public SongListAdapter(Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.Ids = objects;
		this.rowResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView ;
		// Ids[0] is never parsed because the header takes its place, so the row count still equals
		// Ids.length.
		if(position == 0){
			// first row shows the album header
			rowView = inflater.inflate(R.layout.album_info, parent, false);
			final WebImageView imageView = (WebImageView) rowView.findViewById(R.id.albumImage);
			// The album image and name come from shared fields in Common, not from Ids.
			imageView.setImageUrl(Common.albumPreviewImageUrl);
			imageView.loadImage();
			
			final TextView txtAbunName = (TextView) rowView.findViewById(R.id.AlbumName);
			txtAbunName.setText(Common.albumNameinfo);
			txtAbunName.setTypeface(MainActivity.basicboldfont);
			// Three sp above the list text size, for example 19 sp when Common.fileTextSize is 16.
			txtAbunName.setTextSize(TypedValue.COMPLEX_UNIT_SP,Common.fileTextSize+3);
			
			final TextView txtnoOfSong = (TextView) rowView.findViewById(R.id.noOfSong);
			// Counts the items in SongListModel, not the rows of this adapter.
			txtnoOfSong.setText(String.valueOf(SongListModel.getInstance().Items.size()) + " songs");
			txtnoOfSong.setTypeface(MainActivity.basiclightfont);
			txtnoOfSong.setTextSize(TypedValue.COMPLEX_UNIT_SP,Common.fileTextSize);
			
			
			
		}else{
			rowView = inflater.inflate(R.layout.list_item_song, parent, false);
			final TextView textView = (TextView) rowView.findViewById(R.id.textView);
			// Captured as final so both click listeners below look up this row's song.
			final int id=Integer.parseInt(Ids[position]);
			
			imageViewNext=(ImageView)rowView.findViewById(R.id.imageViewDown);
		      imageViewNext.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	// Stored before the status check, so Common.songurl changes even when the
		            	// notice is shown instead.
		            	Common.songurl= SongListModel.getInstance().GetbyId(id).songsUrl;
		            	// The comparison is case-insensitive, so any casing of inactive blocks the
		            	// download, and any other status starts it.
		            	if(Common.userStatus.equalsIgnoreCase("inactive")){
		            		Dialog dlg = new AlertDialog.Builder(context)
		            		.setIcon(R.drawable.icon)
		            		.setTitle("Confirmation")
		            		.setPositiveButton("ok", new DialogInterface.OnClickListener() {
		            
		            			// Empty handler; the ok button only closes the dialog.
		            			public void onClick(DialogInterface dialog, int id) {

		            				

		            			}
		            		})
		            		.setMessage("you have to be an active user " +
		            				"to download song..")
		            				.create();
		            		dlg.show();
		            	}else{
		            	// The intent carries no extras; the chosen song is left in Common.songurl.
		            	Intent i = new Intent(context, SampleDownload.class);
	            		context.startActivity(i);
		            	}
		            }
		        });
		      
			textView.setText(SongListModel.getInstance().GetbyId(id).title);
			textView.setTypeface(MainActivity.basicboldfont);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,Common.fileTextSize);
			
			details=(ImageView)rowView.findViewById(R.id.imageViewDet);
			details.setOnClickListener(new View.OnClickListener() {
				

				@Override
				public void onClick(View v) {
					// The song's category_Id is sent as the file parameter. It is handed to
					// doInBackground as its argument, so a later click cannot change it.
					fileID=SongListModel.getInstance().GetbyId(id).category_Id;
					
					 new AsyncTask<String, String, String>() {

							@Override
							protected void onPreExecute() {
								// The spinner is indeterminate and cancelable; cancelling it hides
								// the spinner, but the request keeps running.
								progressDialog = ProgressDialog.show(context, "",
										"Please wait for song details...", true, true);
							}

							@Override
							protected void onProgressUpdate(String... values) {
							}

							@Override
							protected String doInBackground(String... params) {
								// Cleared here but not refilled by this task.
								Common.xmlResponseForService = "";
								HttpClient Client = new DefaultHttpClient();
								// For example, fileID 12 gives Common.url, then
								// /Handler1.ashx?mobile= and the number, then &file=12.
								String URL = Common.url + "/Handler1.ashx?mobile="+Common.mobileNumber+"&file="
										+ params[0];
								try {
									
									HttpGet httpget = new HttpGet(URL);
									ResponseHandler<String> responseHandler = new BasicResponseHandler();
									// BasicResponseHandler throws on status 300 or above. That and
									// any network error land in the catch, which returns null.
									String SetServerString = Client.execute(httpget,
											responseHandler);
									// Runs on the worker thread and catches its own parse errors,
									// so a malformed reply still reaches the return below and the
									// dialog opens.
									setSongdetails(SetServerString);
									

								} catch (Exception ex) {
									Log.e("common", "Server response: fail");
									return null;
								} finally {
									// Runs on success and on failure, before either return value
									// reaches onPostExecute.
									Client.getConnectionManager().shutdown();
								}
								// onPostExecute shows the dialog unless the request failed.
								return "";
							}

							@Override
							protected void onPostExecute(String res) {
								// This runs on the UI thread and shows what the detail fields
								// hold; after a failed request it tells so instead.
								progressDialog.dismiss();
								if (res == null) {
									Toast.makeText(context, "The song details could not be loaded..", Toast.LENGTH_LONG).show();
									return;
								}
								 // The parent is null because the dialog takes this view as its
								 // content.
								 View iView = LayoutInflater.from(context)
								            .inflate(R.layout.song_details, null);
								 final TextView songnames = (TextView)iView.findViewById(R.id.songtitle);
								 songnames.setText(songname);
								 songnames.setTypeface(MainActivity.basicregfont);
								 
								 final TextView albumnames = (TextView)iView.findViewById(R.id.albumname);
								 albumnames.setText(albumname);
								 albumnames.setTypeface(MainActivity.basicregfont);
								 
								 final TextView category = (TextView)iView.findViewById(R.id.category);
								 category.setText(categoryname);
								 category.setTypeface(MainActivity.basicregfont);
								 
								 final TextView size = (TextView)iView.findViewById(R.id.songsize);
								 // The size text is shown as received, with " MB" appended.
								 size.setText(songsize+" MB");
								 size.setTypeface(MainActivity.basicregfont);
								 
								 final TextView duration = (TextView)iView.findViewById(R.id.songduration);
								 // Colons become dots, so 3:45 is shown as 3.45 min.
								 duration.setText(songduration.replace(":", ".")+" min");
								 duration.setTypeface(MainActivity.basicregfont);
								 
								 Dialog dlg = new AlertDialog.Builder(context)
								            .setTitle("Song details")
								            .setView(iView)
								                 
								            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								    
								                // Empty; the button only closes the dialog.
								                public void onClick(DialogInterface dialog, int which) {
								 
								                 
								                  }
								            })
								            
								            .create();
								 dlg.show();
							}
						}.execute(String.valueOf(fileID));
					}
			});
		}
		 
		return rowView;
	}

	/**
	 * Walks the XML pull events, remembers which known element is open, and copies the text inside
	 * it into the matching detail field. Element names match case-insensitively, and filesize
	 * fills songsize. For <title>Song A</title>, the start tag sets the key and the next TEXT
	 * event stores Song A in songname. A reply without, say, duration leaves that field at its
	 * earlier value. The result is always 1.
	 */
	public int setSongdetails(String SetServerString) {
		
			try {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				// With namespaces on, getName gives the local name, so a prefixed title element
				// still matches.
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(new StringReader(SetServerString));
				int eventType = xpp.getEventType();
				// Key of the element whose text is wanted; empty means the text is ignored.
				String DocumentTag = "";
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_DOCUMENT) {
						System.out.println("Start document");
					} else if (eventType == XmlPullParser.START_TAG) {

						// Any other start tag resets the key, so text inside an unlisted child
						// element is dropped.
						if (xpp.getName().equalsIgnoreCase("title"))
							DocumentTag = "title";
						else if (xpp.getName().equalsIgnoreCase("album"))
							DocumentTag = "album";
						else if (xpp.getName().equalsIgnoreCase("category"))
							DocumentTag = "category";
						else if (xpp.getName().equalsIgnoreCase("filesize"))
							DocumentTag = "size";
						else if (xpp.getName().equalsIgnoreCase("duration"))
							DocumentTag = "duration";
						
						else
							DocumentTag = "";

					} else if (eventType == XmlPullParser.END_TAG) {
						// Any closing tag clears the key, so the white space after it is ignored.
						DocumentTag = "";

					} else if (eventType == XmlPullParser.TEXT) {
						// Keys compare case-insensitively, though only the lower-case values set
						// above occur.
						if (DocumentTag.equalsIgnoreCase("title")) {

							songname = xpp.getText();

						}
						else if (DocumentTag.equalsIgnoreCase("album")) {

							albumname = xpp.getText();

						}
						else if (DocumentTag.equalsIgnoreCase("category")) {
							
							categoryname = xpp.getText();

						}
						else if (DocumentTag.equalsIgnoreCase("size")) {
							
							songsize = xpp.getText();

						}
						else if (DocumentTag.equalsIgnoreCase("duration")) {
							

							songduration = xpp.getText();

						}
						
						
					}
					// Advances one event; reaching END_DOCUMENT ends the loop.
					eventType = xpp.next();
				}

			} catch (Exception ex) {
				// Fields filled before the error keep their new values, and the rest keep their
				// old ones.
				Log.e("GlobalSettings search xml", "server error: "
						+ ex.toString());
			}
		
		return 1;

	}



}

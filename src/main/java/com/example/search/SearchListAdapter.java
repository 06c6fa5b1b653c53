/*
 * Fills a list with one row per id string in Ids, looking each id up in the SearchListModel
 * singleton to show an icon, a title and an album name. The download icon on a row stores that
 * song's file URL in Common.songurl. It then either shows a dialog, when Common.userStatus is
 * "inactive", or starts SampleDownload. The details icon runs an AsyncTask that fetches XML for
 * the song from the server, parses it with setSongdetails into the adapter's string fields, and
 * shows those fields in a dialog. SearchListModel.LoadModel must have run before rows are drawn,
 * since GetbyId iterates its Items list.
 */
package com.example.search;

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

public class SearchListAdapter extends ArrayAdapter<String> {
	private final Context context;
	/**
	 * Each entry is the decimal form of an item's Id field and is parsed back to an int per row;
	 * the same array also sets the adapter's row count.
	 */
	private final String[] Ids;
	private final int rowResourceId;
	ImageView imageViewNext;
	ImageView details;
	/**
	 * These five strings are written by setSongdetails on the background thread and read by
	 * onPostExecute. They keep the last parsed values, so a tag missing from a later response
	 * leaves the older value in place.
	 */
	String songname = "";
	String albumname = "";
	String categoryname = "";
	String songsize = "";
	String songduration = "";
	/**
	 * Set on the main thread when details is clicked and passed to the task as its only string
	 * parameter.
	 */
	int fileID;
	protected ProgressDialog progressDialog;

	public SearchListAdapter(Context context, int rowResourceId, String[] Ids) {
		super(context, rowResourceId, Ids);
		this.context = context;
		this.Ids = Ids;
		this.rowResourceId = rowResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is ignored, so views and listeners
		// are built from scratch each time.
		View rowView = inflater.inflate(rowResourceId, parent, false);
		// Set header icon
		WebImageView imageView = (WebImageView) rowView
				.findViewById(R.id.imageViewSong);
		TextView textView = (TextView) rowView.findViewById(R.id.textView);
		TextView subtextView = (TextView) rowView.findViewById(R.id.subtextView);

		// A non-numeric entry throws NumberFormatException here; an id with no matching item makes
		// GetbyId return null, and the field reads that follow would then throw.
		final int id = Integer.parseInt(Ids[position]);
		// The base URL and iconUrl are joined directly with no separator added between them.
		imageView.setImageUrl(Common.url
				+ SearchListModel.getInstance().GetbyId(id).iconUrl);

		Log.e("search adapter", "image url search: " + Common.url
				+ SearchListModel.getInstance().GetbyId(id).iconUrl);

		imageView.loadImage();
		imageViewNext = (ImageView) rowView
				.findViewById(R.id.imageViewDownMusic);
		// The listeners capture the final id, so a click always acts on the item this row was
		// built for.
		imageViewNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL goes into the shared Common.songurl rather than into the Intent, so it
				// is set before the activity is started.
				Common.songurl = Common.url
						+ SearchListModel.getInstance().GetbyId(id).fileUrl;
				Log.e("serachlistadapter", Common.songurl);
				// The comparison ignores case; Common.userStatus must be non-null here.
				if (Common.userStatus.equalsIgnoreCase("inactive")) {
					Dialog dlg = new AlertDialog.Builder(context).setIcon(
							R.drawable.icon).setTitle("Confirmation")
							.setPositiveButton("ok",
									new DialogInterface.OnClickListener() {
										// The empty handler is enough, since an AlertDialog button
										// dismisses the dialog by itself.
										public void onClick(
												DialogInterface dialog, int id) {
										}
									})
							.setMessage("you have to be an active user to download song..")
							.create();
					dlg.show();
				} else {
					Intent intent = new Intent(context, SampleDownload.class);
					context.startActivity(intent);
				}

			}
		});
		// Set header text
		textView.setText(SearchListModel.getInstance().GetbyId(id).title);
		textView.setTypeface(MainActivity.basicboldfont);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Common.fileTextSize);

		subtextView.setText(SearchListModel.getInstance().GetbyId(id).albumName);
		subtextView.setTypeface(MainActivity.basiclightfont);
		// The subtitle is drawn one sp smaller than the title.
		subtextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Common.fileTextSize - 1);
		subtextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A marquee only scrolls on a single-line view that is selected, so setSelected(true) is
		// what starts it moving.
		subtextView.setSelected(true);
		subtextView.setSingleLine(true);

		details = (ImageView) rowView.findViewById(R.id.imageViewDetails);
		details.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The server is sent songId, not the Id used for the local lookup.
				fileID = SearchListModel.getInstance().GetbyId(id).songId;
				new AsyncTask<String, String, String>() {// async call for
															// service

							@Override
							protected void onPreExecute() {
								// The last two arguments make the dialog indeterminate and
								// cancelable.
								progressDialog = ProgressDialog.show(context,
										"",
										"Please wait for song details...", true,
										true);
							}

							@Override
							protected void onProgressUpdate(String... values) {

							}

							@Override
							protected String doInBackground(String... params) {

								Common.xmlResponseForService = "";
								HttpClient Client = new DefaultHttpClient();
								// For file id 42 the request ends in
								// "/Handler1.ashx?mobile=<Common.mobileNumber>&file=42".
								String URL = Common.url
										+ "/Handler1.ashx?mobile="
										+ Common.mobileNumber + "&file="
										+ params[0];
								try {
									HttpGet httpget = new HttpGet(URL);
									// Create ResponseHandler
									ResponseHandler<String> responseHandler = new BasicResponseHandler();
									// BasicResponseHandler returns the body as a string and throws
									// for a status of 300 or above, which sends that case to the
									// catch and a null result.
									String SetServerString = Client.execute(
											httpget, responseHandler);
									// Parsing runs on the worker thread, so the fields are filled
									// before onPostExecute reads them.
									setSongdetails(SetServerString);
								} catch (Exception ex) {
									Log.e("common", "Server response: fail");
									// Null tells onPostExecute the request failed, while the empty
									// string returned below means success.
									return null;
								} finally {
									// The connection manager is shut down on both the success and
									// the failure path.
									Client.getConnectionManager().shutdown();
								}
								return "";
							}

							@Override
							protected void onPostExecute(String result) {
								// The spinner is dismissed before the result is checked so that it
								// closes in both outcomes.
								progressDialog.dismiss();
								if (result == null) {
									Toast.makeText(context, "The song details could not be loaded..", Toast.LENGTH_LONG).show();
									return;
								}
								LayoutInflater pInflater = LayoutInflater
										.from(context);
								// A null parent is passed because the dialog supplies the
								// container for this view.
								final View pView = pInflater.inflate(
										R.layout.song_details, null);
								TextView title = (TextView) pView
										.findViewById(R.id.songtitle);
								title.setText(songname);
								title.setTypeface(MainActivity.basicregfont);
								TextView album = (TextView) pView
										.findViewById(R.id.albumname);
								album.setText(albumname);
								album.setTypeface(MainActivity.basicregfont);
								TextView category = (TextView) pView
										.findViewById(R.id.category);
								category.setText(categoryname);
								category.setTypeface(MainActivity.basicregfont);
								TextView size = (TextView) pView
										.findViewById(R.id.songsize);
								size.setText(songsize + " MB");
								size.setTypeface(MainActivity.basicregfont);
								TextView duration = (TextView) pView
										.findViewById(R.id.songduration);
								// For example, "3:45" is shown as "3.45 min".
								String editedDuration = songduration.replace(
										":", ".");
								duration.setText(editedDuration + " min");
								duration.setTypeface(MainActivity.basicregfont);
								Dialog dlg = new AlertDialog.Builder(context)
										.setTitle("Song details")
										.setView(pView)
										.setPositiveButton(
												"Ok",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}).create();
								dlg.show();

							}
						}.execute(String.valueOf(fileID));

			}
		});

		return rowView;
	}

	/**
	 * Tracks the most recently opened tag in counter: 1 to 5 for title, album, category, filesize
	 * and duration, matched ignoring case, and 6 for any other tag. Each end tag resets it to 0,
	 * so text between tags is ignored. A text event under a known tag stores its text in the
	 * matching field. For example, <song><title>Foo</title><album>Bar</album></song> sets songname
	 * to "Foo" and albumname to "Bar". It returns 1 both on success and after an exception, which
	 * keeps any fields already set.
	 */
	public int setSongdetails(String theString) {

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(new StringReader(theString));
			int eventType = xpp.getEventType();
			int counter = 0;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					System.out.println("Start document");
				} else if (eventType == XmlPullParser.START_TAG) {

					if (xpp.getName().equalsIgnoreCase("title")) {
						counter = 1;
					} else if (xpp.getName().equalsIgnoreCase("album")) {
						counter = 2;
					} else if (xpp.getName().equalsIgnoreCase("category")) {
						counter = 3;
					} else if (xpp.getName().equalsIgnoreCase("filesize")) {
						counter = 4;
					} else if (xpp.getName().equalsIgnoreCase("duration")) {
						counter = 5;
					} else
						counter = 6;
				} else if (eventType == XmlPullParser.END_TAG) {

					counter = 0;
				} else if (eventType == XmlPullParser.TEXT) {
					if (counter == 1)
						songname = xpp.getText();
					else if (counter == 2)
						albumname = xpp.getText();
					else if (counter == 3)
						categoryname = xpp.getText();
					else if (counter == 4)
						songsize = xpp.getText();
					else if (counter == 5)
						songduration = xpp.getText();

				}

				// The parser advances after each event is handled; the loop stops at END_DOCUMENT.
				eventType = xpp.next();

			}
			return 1;
		} catch (Exception ex) {
			Log.e("GlobalSettings search xml", "server error: "
					+ ex.toString());
		}
		return 1;
	}

}

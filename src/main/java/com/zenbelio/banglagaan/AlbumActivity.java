/*
 * Shows the album list for the current category inside a tab host, together with a scrolling ad
 * text, an ad banner and a search box. onCreate wires the views in init before loadAlbum starts a
 * background fetch whose result handler fills listView. The fetch parses the server reply into
 * albums handed to Common.loadAlbums, and the list then shows the row keys "1" to "n". Tapping a
 * row looks up that key in AlbumListModel, copies the album's fields into static Common fields and
 * opens TabActivity3. Searching instead stores the text in Common and switches the parent to tab
 * index 2.
 */
package com.zenbelio.banglagaan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import com.example.Album.AlbumListAdapter;
import com.example.Album.AlbumListModel;
import com.example.xml.XmlValuesModelForAlbum;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.others.WebImageView;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class AlbumActivity extends Activity  {
	private ListView listView;
	private String[] ids;
	EditText searchText;
	
	TabActivity2 ta;
	private String URL="";
	Context context;
	protected ProgressDialog progressDialog;
	private TextView advertiseText;

	/**
	 * Replaced as a whole by each successful parse in doInBackground, on the worker thread.
	 */
	ArrayList<XmlValuesModelForAlbum> myAlbumList=new ArrayList<XmlValuesModelForAlbum>();
	private ImageButton search;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_tab);
        AdView adView = (AdView)this.findViewById(R.id.adViewAlbum);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		// init must run first, because execute calls onPreExecute at once on this thread, and that
		// method shows a dialog using the context set in init.
		init();	
		loadAlbum();
		
		WebImageView imageView =(WebImageView)findViewById(R.id.imageViewBanner1);
		imageView.setImageUrl(Common.url+Common.BannerURLSubcategory);
		imageView.loadImage();
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The banner link is read from Common at tap time, not when the listener is
				// attached.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Common.bannerLinkSubcategory));
				startActivity(i);
			}
		});
    }
	
	private void init() {
		context=this;
		
		advertiseText=(TextView)findViewById(R.id.addTextAlbum);
		advertiseText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Common.titleTextSize);
		advertiseText.setText(Html.fromHtml(Common.advertisementText));
		advertiseText.setTypeface(MainActivity.basicregfont);
		advertiseText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		advertiseText.setSelected(true);
		advertiseText.setSingleLine(true);
		
		// The cast assumes this activity is hosted in a TabActivity2, and the search button needs
		// that host to switch tabs.
		ta= (TabActivity2)getParent();
		searchText=(EditText)findViewById(R.id.MusicSearch1);
	    search = (ImageButton)findViewById(R.id.button_search1);    
	    search.setOnClickListener(new View.OnClickListener() {
            
           @Override
           public void onClick(View v) {
        	   // Empty text does nothing. Any other text, even spaces alone, is stored and tab 2
        	   // is opened.
        	   if(searchText.getText().toString().length()>0){
        		   Common.searchtext=searchText.getText().toString();       
        		   Common.titlestring="search";
                   ta.getTabHost().setCurrentTab(2);
        	   }
          }
      });      
		listView = (ListView) findViewById(R.id.listViewAlbum);

		// ListView Item Click Listener
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				// ListView Clicked item value
				String  itemValue = (String) listView.getItemAtPosition(position);
				// Row items are the strings built in onPostExecute, so row 0 holds "1" and
				// GetbyId(1) is called. Each field below repeats the same lookup.
				Common.subcategory=AlbumListModel.getInstance().GetbyId(Integer.parseInt(itemValue)).category_Id;
				Common.albumImageUrl=AlbumListModel.getInstance().GetbyId(Integer.parseInt(itemValue)).iconURL;
				Common.albumPreviewImageUrl=AlbumListModel.getInstance().GetbyId(Integer.parseInt(itemValue)).previewIconURL;
				Log.e("rab", Common.albumPreviewImageUrl);
				Common.titlestringCategory=AlbumListModel.getInstance().GetbyId(Integer.parseInt(itemValue)).title;
				// The info image reuses the album icon address, not the preview address.
				Common.albumURLinfo=Common.albumImageUrl;
				Common.albumNameinfo=AlbumListModel.getInstance().GetbyId(Integer.parseInt(itemValue)).title;
		        Intent intent=new Intent(getApplicationContext(),TabActivity3.class);
				startActivity(intent);

			}

		});
	}
	private void loadAlbum() {
		class getFeatureContent extends AsyncTask<String, String, String> {
			@Override
			protected void onPreExecute() {
				// The dialog can be cancelled with the back key, but that only closes it; the task
				// keeps running and still fills the list.
				progressDialog = ProgressDialog
						.show(context,
								"",
								"Please wait while the album list is loaded..",
								true, true);
			}

			@Override
			protected void onProgressUpdate(String... values) {
			}

			@Override
			protected String doInBackground(String... params) {

				String SetServerString = "";
				HttpClient Client = new DefaultHttpClient();
				
				// This local URL hides the field of the same name. The mobile number and category
				// are appended to the query as they are.
				String URL = Common.url+"/Handler1.ashx?" +"mobile="+Common.mobileNumber+"&category="+Common.category;
				try {

					HttpGet httpget = new HttpGet(URL);
					ResponseHandler<String> responseHandler = new BasicResponseHandler();
					SetServerString = Client.execute(httpget, responseHandler);
					// The tag names are passed by position to makeURLParseAlbum, so their order
					// must match its parameters.
					String tag[] = { "subcategory" ,"id","title","icon","previewicon", "allsongs"};
					myAlbumList = Common.makeURLParseAlbum(SetServerString, tag[0], tag[1], tag[2], tag[3],tag[4], tag[5]);
					
					Common.loadAlbums(myAlbumList);					

				} catch (Exception e) {
					return null;
				} finally {
					// Running in finally, the shutdown releases the client on both paths,
					// including the early null return.
					Client.getConnectionManager().shutdown();
				}
				// A failure returns null. onPostExecute then says so and still builds the list from
				// whatever AlbumListModel holds.
				return "";
			}

			protected void onPostExecute(String Result) {

				progressDialog.dismiss();
				if (Result == null) {
					Toast.makeText(context, "The album list could not be loaded..", Toast.LENGTH_LONG).show();
				}
				AlbumListModel.getInstance().LoadModel();
				// For example, five albums in the model give the ids "1" to "5", and an empty
				// model gives an empty array and an empty list.
				ids = new String[AlbumListModel.getInstance().Items.size()];
				for (int i = 0; i < ids.length; i++) {
					ids[i] = Integer.toString(i + 1);
				}

				AlbumListAdapter adapter = new AlbumListAdapter(
						AlbumActivity.this, R.layout.list_item_album, ids);
				listView.setAdapter(adapter);
			}
		}
		getFeatureContent performBackgroundTask = new getFeatureContent();
		performBackgroundTask.execute();

	}

	@Override
	protected void onDestroy() {
		// A task that ends later then finds its dialog dismissed and leaves the dead window alone.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
}

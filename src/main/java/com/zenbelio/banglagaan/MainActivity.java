/*
 * Launcher screen that sets the shared fonts and an inactive user status, opens the playlist
 * database and starts the call helper. It then loads an ad, wires up the banner and the category
 * list, and fetches the categories in the background before opening the splash screen on top. The
 * server's answer is parsed into Common and CategoryListModel is rebuilt from it. The list shows
 * rows numbered from 1 that map back to model items, and tapping a row stores that category in
 * Common and opens TabActivity2.
 */
package com.zenbelio.banglagaan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranonor.utils.Utils;
import com.example.Category.CategoryListAdapter;
import com.example.Category.CategoryListItem;
import com.example.Category.CategoryListModel;
import com.example.db.PlaylistDBController;
import com.example.service.CallHelper;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.others.WebImageView;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Launcher: lists the server's categories and asks for the access code.
 */
public class MainActivity extends Activity {

	/**
	 * Points at the most recently created launcher; it is set in onCreate and never cleared here.
	 */
	public static Activity mainActivity;
	/**
	 * These shared fonts are assigned in onCreate, so they stay null until a launcher has been
	 * created.
	 */
	public static Typeface basicregfont;
	public static Typeface basicboldfont;
	public static Typeface basiclightfont;

	private ListView listView;
	private String[] ids;
	private TextView advertiseText;
	private WebImageView banner;
	private CallHelper callHelper;
	Context context;
	protected ProgressDialog progressDialog;

	public static boolean hasConnection(Context context) {
		return Utils.isDeviceOnline(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_category);
		mainActivity = this;
		basicregfont = Typeface.DEFAULT;
		basicboldfont = Typeface.DEFAULT_BOLD;
		basiclightfont = Typeface.create("sans-serif-light", Typeface.NORMAL);
		// Nothing plays before a code is accepted.
		Common.userStatus = "inactive";
		// The database is opened before the splash screen or any category screen is started from
		// here.
		PlaylistDBController.getInstance(this).open();
		callHelper = new CallHelper(this);
		// The helper is started here and stopped in onDestroy, so it runs only while this activity
		// exists.
		callHelper.start();

		AdView adView = (AdView) findViewById(R.id.adViewCategory);
		adView.loadAd(new AdRequest());
		init();
		loadCategory();

		// Started last, so the splash screen opens over the launcher after the category load has
		// already been queued.
		startActivity(new Intent(this, SplashActivity.class));
	}

	private void init() {
		context = this;

		advertiseText = (TextView) findViewById(R.id.addText);
		advertiseText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Common.titleTextSize);
		advertiseText.setText(Html.fromHtml(Common.advertisementText));
		advertiseText.setTypeface(basicregfont);
		// A marquee only scrolls on a selected, single-line TextView, which is why
		// setSelected(true) and setSingleLine(true) follow.
		advertiseText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		advertiseText.setSelected(true);
		advertiseText.setSingleLine(true);

		banner = (WebImageView) findViewById(R.id.imageViewBanner);
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Common.BannerLinkCategory)));
			}
		});

		listView = (ListView) findViewById(R.id.listViewCategory);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are the ids "1".."n" that GetbyId looks up.
				CategoryListItem item = CategoryListModel.getInstance().GetbyId(
						Integer.parseInt((String) listView.getItemAtPosition(position)));
				// The chosen category is passed to the next screen through Common; nothing is put
				// into the Intent.
				Common.category = item.category_Id;
				Common.titlestringCategory = item.title;
				startActivity(new Intent(getApplicationContext(), TabActivity2.class));
			}
		});
	}

	private void loadCategory() {
		new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				// The final true makes the dialog cancelable, and the one before it makes the
				// dialog indeterminate. onPostExecute dismisses it.
				progressDialog = ProgressDialog.show(context, "",
						"Please wait while the category list is loaded..", true, true);
			}

			@Override
			protected String doInBackground(String... params) {
				HttpClient Client = new DefaultHttpClient();
				// The mobile number is appended as it is, without URL encoding.
				String URL = Common.url + "/Handler1.ashx?mobile=" + Common.mobileNumber;
				try {
					HttpGet httpget = new HttpGet(URL);
					ResponseHandler<String> responseHandler = new BasicResponseHandler();
					String SetServerString = Client.execute(httpget, responseHandler);
					// Reads the category entries with their id, title, icon and subtitle fields
					// into Common; any failure in the request or in the parse skips this step.
					Common.loadCategory(Common.makeURLParse(SetServerString, "category", "id", "title", "icon", "subtitle"));
				} catch (Exception e) {
					// A failed request leaves the list as it was.
				} finally {
					// The connection manager is shut down after success and failure alike.
					Client.getConnectionManager().shutdown();
				}
				// The result is not used; onPostExecute reads Common instead.
				return "";
			}

			@Override
			protected void onPostExecute(String result) {
				// This runs on the UI thread even after a failed request, so the list is rebuilt
				// from whatever Common already held.
				progressDialog.dismiss();
				// The banner path comes with the list answer.
				banner.setImageUrl(Common.url + Common.BannerURLCategory);
				banner.loadImage();

				// ids is sized from the refilled model, so a model with 4 items gives
				// {"1","2","3","4"}, one row per item, and an empty model gives an empty list.
				CategoryListModel.getInstance().LoadModel();
				ids = new String[CategoryListModel.getInstance().Items.size()];
				for (int i = 0; i < ids.length; i++) {
					ids[i] = Integer.toString(i + 1);
				}
				listView.setAdapter(new CategoryListAdapter(MainActivity.this, R.layout.list_item_category, ids));
			}
		}.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the helper that was started in onCreate.
		callHelper.stop();
	}
}

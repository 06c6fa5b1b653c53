// Stand-in for the outside image code's WebImageView: a working replacement. An ImageView
// that fetches the picture at its URL on a background thread, keeps it in ImageLoader's cache
// and shows it on the UI thread. A failed fetch leaves the view as it was.
package com.others;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebImageView extends ImageView {

	private static final String TAG = "WebImageView";
	private static final int TIMEOUT_MS = 15000;

	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private volatile String imageUrl;

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		imageUrl = url;
	}

	/**
	 * Shows the picture at the URL given to setImageUrl: at once if it is cached, otherwise
	 * after fetching it on a background thread.
	 */
	public void loadImage() {
		final String url = imageUrl;
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap cached = ImageLoader.get(url);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		Thread fetcher = new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				if (bitmap == null) {
					return;
				}
				ImageLoader.put(url, bitmap);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// The view may have been given another URL in the meantime.
						if (url.equals(imageUrl)) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		}, TAG);
		fetcher.setDaemon(true);
		fetcher.start();
	}

	/**
	 * Downloads and decodes the picture, or returns null if that fails.
	 */
	private static Bitmap fetch(String url) {
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			byte[] bytes = out.toByteArray();
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			Log.w(TAG, "could not load " + url + ": " + e);
			return null;
		} catch (OutOfMemoryError e) {
			Log.w(TAG, "could not decode " + url + ": " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}

// Stand-in for the outside image code's ImageLoader: a working replacement holding the
// pictures WebImageView has fetched, keyed by their URL.
package com.others;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class ImageLoader {

	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	/**
	 * The cached picture of url, or null if it has not been fetched.
	 */
	public static synchronized Bitmap get(String url) {
		return cache.get(url);
	}

	public static synchronized void put(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}

	/**
	 * Forgets every cached picture, so each URL is fetched again when next shown.
	 */
	public static synchronized void clearCache() {
		cache.clear();
	}
}

/*
 * Static HTTP helpers built on one lazily created Apache HttpClient with 1500 ms timeouts. The
 * push-server calls build form parameters and send them through executeHttpPostAsString. They
 * either parse the reply as a JSON array or return it raw, and they pass any failure on to the
 * caller. The GET helpers instead swallow failures and return null. getProperUrl resolves playlist
 * URLs by fetching them, pulling out URLs with getUrls and probing each with isUrlOk.
 */
package com.dranonor.utils;

import android.util.Log;

import com.google.android.c2dm.PushConstants;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtils {
	/**
	 * Applied to connect, socket read and connection-manager wait in the shared client, and only
	 * to the connect phase in isUrlOk.
	 */
	public static final int HTTP_TIMEOUT = 1500;

	public static final JSONArray unregStation(String android_id,
			String stationId) throws Exception {
		List<NameValuePair> mameValusePairs = new ArrayList<NameValuePair>();
		mameValusePairs.add(new BasicNameValuePair("c", "us"));
		mameValusePairs.add(new BasicNameValuePair("ai", android_id));
		mameValusePairs.add(new BasicNameValuePair("sid", stationId));
		mameValusePairs.add(new BasicNameValuePair("dt", "ad"));
		// The reply must be a JSON array; otherwise the JSONException passes to the caller.
		JSONArray ret = new JSONArray(executeHttpPostAsString(
				PushConstants.PUSH_SERVER_URL, mameValusePairs));
		return ret;
	}

	public static final JSONArray regStation(String android_id,
			String stationId) throws Exception {
		List<NameValuePair> mameValusePairs = new ArrayList<NameValuePair>();
		mameValusePairs.add(new BasicNameValuePair("c", "rs"));
		mameValusePairs.add(new BasicNameValuePair("ai", android_id));
		mameValusePairs.add(new BasicNameValuePair("sid", stationId));
		mameValusePairs.add(new BasicNameValuePair("dt", "ad"));
		JSONArray ret = new JSONArray(executeHttpPostAsString(
				PushConstants.PUSH_SERVER_URL, mameValusePairs));
		return ret;
	}

	public static final JSONArray getRegInfo(String android_id)
			throws Exception {
		List<NameValuePair> mameValusePairs = new ArrayList<NameValuePair>();
		mameValusePairs.add(new BasicNameValuePair("c", "grs"));
		mameValusePairs.add(new BasicNameValuePair("ai", android_id));
		mameValusePairs.add(new BasicNameValuePair("dt", "ad"));
		JSONArray ret = new JSONArray(executeHttpPostAsString(
				PushConstants.PUSH_SERVER_URL, mameValusePairs));
		return ret;
	}

	public static final String submitDeviceInfo(String android_id,
			String clientKey) throws Exception {
		Log.i("DREG", "IN_SUBMIT");
		List<NameValuePair> mameValusePairs = new ArrayList<NameValuePair>();
		mameValusePairs.add(new BasicNameValuePair("c", "sdi"));
		mameValusePairs.add(new BasicNameValuePair("ai", android_id));
		mameValusePairs.add(new BasicNameValuePair("ck", clientKey));
		String ret = executeHttpPostAsString(PushConstants.PUSH_SERVER_URL,
				mameValusePairs);
		return ret;
	}

	/**
	 * Serialised on the class lock, so concurrent push-server posts go out one at a time; the body
	 * is returned whatever the HTTP status, and network errors pass to the caller.
	 */
	public static synchronized String executeHttpPostAsString(String url,
			List<NameValuePair> postParamaters) throws Exception {
		HttpClient httpclient = getHttpClient();
		HttpPost httppost = new HttpPost(url);
		UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
				postParamaters);
		httppost.setEntity(formEntity);
		HttpResponse response = httpclient.execute(httppost);
		String ret = EntityUtils.toString(response.getEntity());
		String values = "";
		// Builds a log-only line of "&name=value" pairs; the request has already been sent by this
		// point.
		for (int i = 0; i < postParamaters.size(); i++) {
			values += "&" + postParamaters.get(i).getName() + "="
					+ postParamaters.get(i).getValue();
		}
		Log.i("DREG", values);
		Log.i("DREG", ret);
		return ret;
	}

	/**
	 * Created on first use by getHttpClient and then reused by the POST and GET helpers.
	 */
	private static HttpClient mHttpClient;

	public static boolean isUrlOk(String url) {
		boolean ret = false;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url)
					.openConnection();
			con.setConnectTimeout(HTTP_TIMEOUT);
			con.connect();
			// Only status 200 counts; any other code, or any exception such as a bad URL or a
			// timeout, gives false.
			if (con.getResponseCode() == HttpStatus.SC_OK) {
				ret = true;
			}
			con.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static JSONArray getHttpGetJOSONArrayResponce(String url) {
		JSONArray ret = null;
		try {
			HttpClient httpclient = getHttpClient();
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpget);
			String responseString = EntityUtils.toString(response.getEntity());
			// A body that is not a JSON array throws here and also ends in null.
			ret = new JSONArray(responseString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static JSONObject getHttpGetJOSONResponce(String url) {
		JSONObject ret = null;
		try {
			HttpClient httpclient = getHttpClient();
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpget);
			String responseString = EntityUtils.toString(response.getEntity());
			ret = new JSONObject(responseString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String getHttpGetStringResponce(String url) {
		String ret = null;
		try {
			HttpClient httpclient = getHttpClient();
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpget);
			ret = EntityUtils.toString(response.getEntity());
		} catch (Exception ignore) {
		}
		return ret;
	}

	private static HttpClient getHttpClient() {
		if (mHttpClient == null) {
			mHttpClient = new DefaultHttpClient();
			final HttpParams params = mHttpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);
			ConnManagerParams.setTimeout(params, HTTP_TIMEOUT);
		}
		return mHttpClient;
	}

	public static final String getProperUrl(String url) {
		// Spaces are escaped first, so a name like "a b.pls" becomes "a%20b.pls".
		String ret = url.replace(" ", "%20");
		try {
			// playlist files: use the first reachable stream URL they contain
			if (ret.endsWith(".pls") || ret.endsWith(".ram")) {
				// The extension test is case-sensitive, so a ".PLS" URL is returned with only its
				// spaces escaped.
				String resp = HttpUtils.getHttpGetStringResponce(ret);
				if(resp!=null){
				String[] urls = getUrls(resp);
				// Candidates are tried in order and the first that answers 200 is returned; if
				// none does, ret holds the last one tried, and if there are none it keeps the
				// escaped playlist URL.
				for (int i = 0; i < urls.length; i++) {
					ret = urls[i].replace(" ", "%20");
					Log.i("URL" + i, ret);
					if (isUrlOk(ret)) {
						return ret;
					}
				}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String[] getUrls(String text) {
		String[] ret;
		if (text != null) {
			Pattern p = Pattern
					.compile("\\b((https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|])");
			Matcher m = p.matcher(text);
			List<String> ls = new ArrayList<String>();
			while (m.find()) {
				// Matches are kept in text order, duplicates included.
				ls.add(m.group(1));
			}
			ret = new String[ls.size()];
			ls.toArray(ret);
		} else {
			// Null text gives an empty array rather than null, so callers can loop without a
			// check.
			ret = new String[0];
		}
		return ret;
	}

}

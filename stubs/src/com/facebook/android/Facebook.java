// Stand-in for the sign-in service's Facebook session: there is no sign-in service here.
// It keeps the token and expiry it is given, declines every login (onCancel), answers every
// dialog with an empty result, and fails every graph request with an IOException.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;

public class Facebook {

	/**
	 * Receives the outcome of a login or a dialog.
	 */
	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String appId;
	private String accessToken = null;
	private long accessExpires = 0;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * No sign-in service here: the login is always declined.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode,
			DialogListener listener) {
		listener.onCancel();
	}

	/**
	 * No login screen is ever started, so there is nothing to finish.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * True when a token is set and it has not expired. An expiry of 0 never expires; any other
	 * value is a time in milliseconds since the epoch.
	 */
	public boolean isSessionValid() {
		return accessToken != null && accessToken.length() > 0
				&& (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		throw new IOException("no network service here");
	}

	public String request(String graphPath, Bundle params, String httpMethod)
			throws MalformedURLException, IOException {
		throw new IOException("no network service here");
	}

	/**
	 * No dialog is shown; the listener is told it completed with an empty result (no post_id).
	 */
	public void dialog(Context context, String action, Bundle params, DialogListener listener) {
		listener.onComplete(new Bundle());
	}
}

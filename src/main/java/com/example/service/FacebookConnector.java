package com.example.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.IOException;

/**
 * Holds the Facebook session of the player screen: signs in and posts to the user's wall.
 */
public class FacebookConnector {

	private Facebook facebook;
	private Activity activity;
	private String[] permissions;

	public FacebookConnector(String appId, Activity activity, Context context, String[] permissions) {
		this.facebook = new Facebook(appId);
		this.activity = activity;
		this.permissions = permissions;
	}

	public Facebook getFacebook() {
		return facebook;
	}

	/**
	 * Asks for a sign-in; its outcome goes to SessionEvents' listeners.
	 */
	public void login() {
		facebook.authorize(activity, permissions, -1, new Facebook.DialogListener() {

			public void onComplete(Bundle values) {
				SessionEvents.onLoginSuccess();
			}

			public void onFacebookError(FacebookError error) {
				SessionEvents.onLoginError(error.getMessage());
			}

			public void onError(DialogError error) {
				SessionEvents.onLoginError(error.getMessage());
			}

			public void onCancel() {
				SessionEvents.onLoginError("Action Canceled");
			}
		});
	}

	/**
	 * Posts the message to "me/feed" when the session is valid.
	 */
	public void postMessageOnWall(String msg) throws IOException {
		if (facebook.isSessionValid()) {
			Bundle parameters = new Bundle();
			parameters.putString("message", msg);
			facebook.request("me/feed", parameters, "POST");
		}
	}
}

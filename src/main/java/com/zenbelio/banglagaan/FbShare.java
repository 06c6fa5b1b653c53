/*
 * Posts a "now listening" story for the current song to the user's Facebook feed through the
 * Facebook Android SDK, keeping the access token and its expiry in private SharedPreferences.
 * check_login is the entry point. It stores the post details, builds a new Facebook object and
 * restores any saved token, then either posts at once or starts authorization. In the second case
 * LoginDialogListener saves the new token and then posts. After a post that returns a usable
 * response, the user's name and email, read from the "me" request, are sent to a server on a
 * background task; logout_from_fb overwrites the stored token.
 */
package com.zenbelio.banglagaan;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class FbShare 
{
	private static final String TAG = "FacebookSample";
	private static final String MSG = "Message from FacebookSample";
	 Facebook facebook;  
	 private static final String KEY            = "facebook-credentials";
	private static final String TOKEN ="access_token";
	private static final String EXPIRES ="expires_in";
	 Activity context;
	 private static final String FACEBOOK_PERMISSION = "publish_stream"; 
	 private static final String[] PERMISSIONS   = new String[]{FACEBOOK_PERMISSION};
	 private final Handler mFacebookHandler      = new Handler();
	 /**
	  * Starts non-null, so a completed login posts unless check_login was given a null icon URL.
	  */
	 private String icon_url="a";
	 String fbName;
	 String facebookEmail;
	 JSONObject json;
	 String title;
	 WebView webView;
	 String youtube_url;
	 public FbShare(Activity _context)
	 {
		 this.context=_context;
	 }

	 public void loginAndPostToWall() {

		 // Needs the facebook field set first by check_login or logout_from_fb.
		 facebook.authorize(context,PERMISSIONS, -1, new LoginDialogListener());
	    }
		/**
		 * The three arguments are kept in fields so LoginDialogListener can post them after the
		 * asynchronous login finishes. A fresh Facebook object is built on every call, so the
		 * session comes only from the saved preferences.
		 */
		public void check_login( String _icon_url, String _title, String _youtube_url)
		{
			icon_url = _icon_url;
			title = _title;
			youtube_url = _youtube_url;
			 facebook = new Facebook(MusicOptionActivity.APP_ID);
			 restoreCredentials(facebook);

			 if(! facebook.isSessionValid())
			 {
				 loginAndPostToWall();
			}	
			 else
			 {
				 postToWall(icon_url, title, youtube_url);
			 }			 
		}

		public void logout_from_fb()
		{
			 facebook = new Facebook(MusicOptionActivity.APP_ID);
			deleteCredentials(facebook);
			}
		class LoginDialogListener implements Facebook.DialogListener {
	        @Override
	      public void onComplete(Bundle values) {
	                saveCredentials(facebook);
	                
	                if(icon_url != null)
	                {
	                	postToWall(icon_url, title, youtube_url);
	                }
	            }

	        @Override
	        public void onFacebookError(FacebookError error) {
	            showToast("Authentication with Facebook failed!");
	        }
	        @Override
	        public void onError(DialogError error) {
	            showToast("Authentication with Facebook failed!");
	        }
	        @Override
	        public void onCancel() {
	            showToast("Authentication with Facebook cancelled!");
	        }
	        
	        private void showToast(String message) 
	        {
	        	Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	        }
	    }

		 void showToast (String message){
			 Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		    }
		/**
		 * The post text is built from Common.songName and Common.albumNameinfo.
		 */
		public void postToWall(String albumCoverURL,String AlbumName, String embeddedUrl) 
		{
			Bundle params = null;
			// Getting fb name and email from facebook.... 
			fbName = null;
			// fbName was just reset to null, so if the "me" request or its JSON parsing fails it
			// stays null and the later server update is skipped. optString gives an empty string
			// for a missing email instead of throwing.
			try {
				json = Util.parseJson(facebook.request("me"));
				fbName = json.getString("name");
				facebookEmail = json.optString("email");
				Log.i("FbShare", "read the user's name and email");
			} catch (FacebookError e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			params = new Bundle();

			params.putString("message", "Now listening to "+Common.songName+" of "+Common.albumNameinfo);
			params.putString("link", "https://play.google.com/store/apps/details?id=com.zenbelio.banglagaan");
			params.putString("picture", "https://lh3.ggpht.com/9DBTg7UhRMJ_Ja8VHCP2R54X4EkzMM2J-KSkN4kn7Oz3-vsFvCzyUIc_MUCZX32YB1I=w300");
			params.putString("name", "BanglaGaan");
			// A non-empty song name gives a bold HTML description; an empty one leaves the key
			// unset, so the generic text below fills it.
			if(Common.songName.length()>0)
			{
				params.putString("description","Now listening to "+ "<b>"+Common.songName+"</b>"+" of "+"<b>"+Common.albumNameinfo+"</b>");
			}
			
			params.putString("caption", "Online Bangla Music Store");
			if(!params.containsKey("description"))
			params.putString("description", "Listen to all your favorite Bangladeshi music, free, with BanglaGaan music app. BanglaGaan is a simple, beautiful, and 100% free way to search, discover, and listen to over thousands of Bangladeshi Bands, Solo and mixed songs. From the newest songs to the hard-to-find classics, BanglaGaan catalog includes all the great music...");

	        try { 	
	        	
	        	facebook.request("me");
	        	String res =null;
	        	
	                 res=facebook.request("me/feed", params, "POST");
	             
	                  Log.d("Tests", "got response: " + res);
	             
	        
	      // A null, empty or "false" response counts as failure and skips the server update; an
	      // exception from either request ends in the failure toast instead.
	      if (res == null || res.equals("") ||
	                res.equals("false")) {
	                showToast("Blank response.");
	              }
	              else 
	              {
	                showToast("Status Updated!");                    
	                // Requires a name from the earlier "me" request; the email may be empty.
	                if (fbName != null)
	                	updateFacebook_share_info_table();
	              }
	            
	        } catch (Exception e) {
	           showToast("Failed to post to wall!");
	        

	            e.printStackTrace();
	       }
			
		}

		/**
		 * Sends the name and email as URL-encoded query parameters in a GET request on a
		 * background thread. The server's reply is only logged, and a failure is logged with no
		 * retry or notice to the user.
		 */
		void  updateFacebook_share_info_table()
		{
	// inserting fb name and email in the url....

			new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {


			};
			@Override
			protected void onProgressUpdate(String... values) {



			}
			@Override
			protected String doInBackground(String... params) {

				String SetServerString = "";
				HttpClient Client = new DefaultHttpClient();
				String path = "http://203.0.113.1:8002/fmUserHandler.ashx?user="+Uri.encode(fbName)+"&email="+Uri.encode(facebookEmail);
				String URL = path.replaceAll(" ", "%20");
				Log.i("httpget", "fmUserHandler.ashx");

				try
				{
					 HttpGet httpget = new HttpGet(URL);

					ResponseHandler<String> responseHandler = new BasicResponseHandler();
					SetServerString = Client.execute(httpget, responseHandler);

					Log.e("----fb detail rab", "Server response: " + SetServerString);

				}
				catch(Exception e)
				{
					Log.e("---fb detail rab-", "Server response: fail");
				}

				return "";
			}
			@Override
			protected void onPostExecute(String result)
			{



			}

			}.execute();
			
						
		}
		/**
		 * commit writes synchronously and returns whether the write succeeded; the caller here
		 * does not check it.
		 */
		public boolean saveCredentials(Facebook facebook)
		 {			
             SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
             editor.putString(TOKEN, facebook.getAccessToken());
             editor.putLong(EXPIRES, facebook.getAccessExpires());
             return editor.commit();
         }
			/**
			 * Overwrites the token with an empty string and the expiry with 0 rather than removing
			 * the keys.
			 */
			public boolean deleteCredentials(Facebook facebook)
			 {			
	           SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
	           editor.putString(TOKEN,"");
	           editor.putLong(EXPIRES, 0);
	           Log.e("------deleteCredentials() ", " " );
	           return editor.commit();
	            }
		 /**
		  * With nothing saved, the token is set to null and the expiry to 0. check_login ignores
		  * the returned validity and asks the object again.
		  */
		 public boolean restoreCredentials(Facebook facebook) 
		 {  
		            SharedPreferences sharedPreferences = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		            facebook.setAccessToken(sharedPreferences.getString(TOKEN, null));
		            facebook.setAccessExpires(sharedPreferences.getLong(EXPIRES, 0));
		            return facebook.isSessionValid();
		 } 
		
}

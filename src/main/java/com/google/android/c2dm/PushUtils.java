/*
 * Sends a push registration id, together with the device id, to the push server, then saves it in
 * the default shared preferences under KEY_REGISTRATION_ID; getRegId reads it back, or null if
 * none was saved.
 */
package com.google.android.c2dm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dranonor.utils.HttpUtils;
import com.dranonor.utils.Utils;

public class PushUtils {

	public static final boolean setRegId(Context context, String regId) {
		boolean ret = false;
		try {
			Log.i("DREG", "REG_ID=" + regId);
			submitPushKey(context, regId);
			SharedPreferences sharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor edit = sharedPrefs.edit();
			edit.putString(PushConstants.KEY_REGISTRATION_ID, regId);
			// commit writes synchronously, and its success flag becomes the result.
			ret = edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static final String getRegId(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPrefs.getString(PushConstants.KEY_REGISTRATION_ID, null);
	}

	private static void submitPushKey(Context context, String regId) throws Exception {
		try {
			// The server's reply is discarded; only an exception counts as failure.
			HttpUtils.submitDeviceInfo(Utils.getDeviceId(context), regId);
		} catch (Exception e) {
			e.printStackTrace();
			// setRegId keeps the id only once the server has it.
			throw e;
		}
	}
}

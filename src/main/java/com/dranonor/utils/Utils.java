/*
 * Static Android helpers for dialogs, connectivity checks, file locations, time formatting and
 * stream copying; no state is kept besides the ROOT constant. getFile and getSoundFiles resolve
 * the same folder under ROOT and create it when it is absent, so either can be called first.
 * getFile also adds a .nomedia marker there, which keeps the media scanner out of the folder.
 * Failures in those two are printed and come back as a null return instead of an exception.
 */
package com.dranonor.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String uid = tm.getDeviceId();

		return uid;
	}

	public static void showAlertMessage(Context context, String title,
			String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					// The handler is empty because the OK button closes the dialog by itself, and
					// since the dialog is not cancelable, that button is the only way out.
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		AlertDialog alert = builder.create();
		alert.setTitle(title);
		alert.show();
	}

	public static final ProgressDialog getProgressDialog(Context context) {
		ProgressDialog progress = new ProgressDialog(context);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCancelable(true);
		progress.setIndeterminate(true);
		return progress;
	}

	public static boolean isDeviceOnline(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the manager returns null, which counts as offline. Otherwise the
		// network must be both connected and available.
		if (info == null)
			return false;
		if (!info.isConnected())
			return false;
		if (!info.isAvailable())
			return false;
		return true;
	}

	public static final File ROOT = Environment.getExternalStorageDirectory();

	public static final File getCacheFile(Context ctx, String name) {
		return new File(ctx.getCacheDir(), name);
	}

	public static final File getFile(Context ctx, String name) {
		File file = null;

		try {
			File dir = new File(ROOT, "islamconnect/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File nomedia = new File(dir, ".nomedia");
			if (!nomedia.exists()) {
				File parent = nomedia.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				// If createNewFile throws, the catch leaves file null even though the folder
				// exists.
				nomedia.createNewFile();
			}
			
			file = new File(dir, name);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	public static final File[] getSoundFiles(Context ctx) {
		File[] files = null;
		
		try {
		File dir = new File(ROOT, "islamconnect/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		files = dir.listFiles(new FileFilter() {

			@Override
			public boolean accept(File fl) {
				String name = fl.getName();
				// Excludes the recording by its exact name and keeps names ending in lowercase
				// .mp3. listFiles returns null when the folder cannot be read.
				return !Constants.RECORDED_FILENAME.equals(name) && (name.endsWith(".mp3")) ;
			}
		});
		} catch(Exception e) {
			e.printStackTrace();
		} 

		return files;
	}
	
	public static final String getTimeString(int ms) {
		// For example, 125500 ms gives 125 s, so seconds 5 is padded to 05 and minutes 2 to 02,
		// giving 02:05. Minutes never roll into hours, so 3600000 ms gives 60:00.
		int totalSeconds = ms / 1000;
		String seconds = Integer.toString(totalSeconds % 60);
		String minutes = Integer.toString(totalSeconds / 60);
		if(seconds.length() == 1) {
			seconds = "0" + seconds;
		}
		if(minutes.length() == 1) {
			minutes = "0" + minutes;
		}
		
		return new StringBuilder().append(minutes).append(":").append(seconds).toString();
	}
	
	public static void copy(InputStream is, OutputStream os, int offset,
			int length) throws Exception {
		

		DataInputStream dis = new DataInputStream(is);

		// readFully must fill all length bytes or throw, so a short input never writes a partial
		// copy to os.
		byte[] buffer = new byte[length];

		int totalSkipped = 0;
		int skipped;

		try {
			// skipBytes may skip fewer bytes than asked, so the count is summed until offset is
			// reached. It skips nothing only at the end of the input, where readFully then throws.
			if (offset > 0)
				do {
					skipped = dis.skipBytes(offset - totalSkipped);
					totalSkipped += skipped;
				} while (skipped > 0 && totalSkipped < offset);

			dis.readFully(buffer);
			os.write(buffer);
		} finally {
			// Both input streams are closed, also when the copy fails. The output stream is left
			// to the caller.
			dis.close();
			is.close();
		}
	}
	

}

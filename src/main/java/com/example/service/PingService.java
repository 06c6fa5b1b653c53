/*
 * On each start, the service launches a thread that first shows a no-connection dialog on the main
 * thread when offline. The thread then polls the user status through
 * Common.setXMLResponseForUserStatus about once a minute while Common.userStatusFromXMl is not -1.
 * Each round marks the user active, and when the balance string is "2" it sets
 * Common.warningMessage and sends a broadcast. When the status turns -1, the user is marked
 * inactive, Common.zeroCraditMessage is set, the same broadcast is sent and the player is paused.
 * stopSelf is called right after the thread starts, so the thread runs on after the service is
 * stopped.
 */
package com.example.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.zenbelio.banglagaan.Common;
import com.zenbelio.banglagaan.MainActivity;
import com.zenbelio.banglagaan.MusicOptionActivity;
import com.zenbelio.banglagaan.R;

import java.util.Calendar;
import java.util.Date;

public class PingService extends Service {
	private static String TAG = "Inchoo.net tutorial";
	private Dialog dlg;
	public static long logintime = 0;

	@Override
	public IBinder onBind(Intent arg0) {

		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		new Thread(new Runnable() {

			public void run() {
				// When an Intent starts this Service, this is where the Service
				// should
				// spawn a separate thread, do any work, and spawn any other
				// intents as necessary.

				if (!MainActivity.hasConnection(getBaseContext())) {
					// A dialog needs a thread with a looper, so it is made on the main thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							dlg = new AlertDialog.Builder(MusicOptionActivity.parent)
									.setIcon(R.drawable.icon)
									.setTitle("Confirmation")
									.setPositiveButton("ok",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
												}
											})
									.setMessage("you have no internet conneciton")
									.create();
							dlg.show();
						}
					});

				}
				// The shared response is cleared before each request, and that request runs even
				// when the device is offline.
				Common.xmlResponseForService = "";
				Common.setXMLResponseForUserStatus();

				final Calendar cal1 = Calendar.getInstance();
				cal1.setTimeInMillis(System.currentTimeMillis());
				Date date1 = cal1.getTime();
				Log.e("Sending Service", "time = " + date1.toString());

				/* check every one minute */
				try {
					// The two sleeps add up to 40 s + 20 s = 60 s before the status is checked; an
					// interrupt cuts a sleep short and is only logged.
					Thread.sleep(40000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				try {
					Thread.sleep(20000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The status is read again after each request and wait, so the first -1 ends
				// polling.
				while (Common.userStatusFromXMl != -1) {
					Log.e("Sending Service", "service status = "
							+ Common.userStatusFromXMl + " balance: "
							+ Common.userBalance);
					Common.userStatus = "active";
					Common.xmlResponseForService = "";
					Common.setXMLResponseForUserStatus();
					// The balance is compared to "2" ignoring case.
					if (Common.userBalance.equalsIgnoreCase("2")) {
						Common.warningMessage = true;
						Intent i = new Intent("SOME_ACTION");
						sendBroadcast(i);
					}
					/* check every one minute */
					long timeInMillis = (System.currentTimeMillis());
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(timeInMillis);
					Date date = cal.getTime();
					Log.e("Sending Service", "service time = "
							+ date.toString());
					try {
						Thread.sleep(40000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					try {
						Thread.sleep(20000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Log.e("in service", "user balance: "
							+ Common.userBalance);
				}
				// The player is paused only if it exists; the broadcast tells listeners to show
				// the zero-credit message.
				if (Common.userStatusFromXMl == -1) {
					Common.userStatus = "inactive";
					Common.zeroCraditMessage = true;
					Intent i = new Intent("SOME_ACTION");
					sendBroadcast(i);
					if (MusicOptionActivity.smPlayer != null)
						MusicOptionActivity.smPlayer.pause();
				}

			}
		}).start();
		stopSelf();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "FirstService destroyed");
	}
}

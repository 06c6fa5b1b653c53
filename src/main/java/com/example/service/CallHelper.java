/*
 * Pauses the player held in MusicOptionActivity.smPlayer while a call rings or is active, resumes
 * it when the phone goes idle, and shows a toast with the number of each outgoing call. start
 * registers the call-state listener and the outgoing-call receiver, and stop undoes both. stop
 * must come after start because it uses tm, which start sets. Common.isPlaying (1 for playing, 0
 * for not) is updated with each pause or play.
 */
package com.example.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.zenbelio.banglagaan.Common;
import com.zenbelio.banglagaan.MusicOptionActivity;

public class CallHelper {

	private Context ctx;
	private TelephonyManager tm;
	private CallStateListener callStateListener;
	private OutgoingReceiver outgoingReceiver;

	public CallHelper(Context ctx) {
		this.ctx = ctx;
		callStateListener = new CallStateListener();
		outgoingReceiver = new OutgoingReceiver();
	}

	public void start() {
		tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_NEW_OUTGOING_CALL);
		ctx.registerReceiver(outgoingReceiver, intentFilter);
	}

	public void stop() {
		tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		ctx.unregisterReceiver(outgoingReceiver);
	}

	private class CallStateListener extends PhoneStateListener {
		// Set when a call paused the music, so idle resumes only what a call paused.
		private boolean pausedForCall;

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {

			case TelephonyManager.CALL_STATE_IDLE:
				if (MusicOptionActivity.smPlayer != null
						&& Common.isPlaying == 0 && pausedForCall) {
					MusicOptionActivity.smPlayer.play();
					Common.isPlaying = 1;
				}
				// Cleared on each idle state, so the next call begins with no pending resume.
				pausedForCall = false;

				break;
			case TelephonyManager.CALL_STATE_RINGING:
			// Ringing falls through to the off-hook case. When a ringing call is answered,
			// isPlaying is already 0, so there is no second pause and the flag stays true.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (MusicOptionActivity.smPlayer != null
						&& Common.isPlaying == 1) {
					MusicOptionActivity.smPlayer.pause();
					Common.isPlaying = 0;
					pausedForCall = true;
				}
				break;
			}

		}
	}

	public class OutgoingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String phoneNr = intent
					.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			// If the intent carries no number extra, the toast shows "Outgoing: null".
			Toast.makeText(ctx, "Outgoing: " + phoneNr, Toast.LENGTH_LONG)
					.show();
		}
	}
}

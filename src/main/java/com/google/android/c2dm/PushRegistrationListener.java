/*
 * Callback receiving a push registration id once registration completes.
 */
package com.google.android.c2dm;

public interface PushRegistrationListener {
	public void registrationCompleted(String registrationId);
}

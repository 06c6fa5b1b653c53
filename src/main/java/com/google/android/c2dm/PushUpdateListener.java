/*
 * Callback receiving an incoming push notification as a string.
 */
package com.google.android.c2dm;

public interface PushUpdateListener {
	public void notificationReceved(String notification);
}

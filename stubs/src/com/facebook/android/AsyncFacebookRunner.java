// Stand-in for the sign-in service's AsyncFacebookRunner: holds a session and runs nothing.
package com.facebook.android;

public class AsyncFacebookRunner {

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}
}

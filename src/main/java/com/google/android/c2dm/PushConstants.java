/*
 * Push messaging settings; the server URL comes from system property push.server.url when set,
 * else from a built-in default.
 */
package com.google.android.c2dm;

public class PushConstants {
	public static final String EMAIL_ID_C2D_SENDER = "push-sender@sender.example";
	public static final int APP_NOTIFICATION_ID = 102;
	public static final String PUSH_SERVER_URL = System.getProperty("push.server.url", "http://push-server.example/push_server");
	public static final String KEY_REGISTRATION_ID = "REGISTRATION_ID";
}

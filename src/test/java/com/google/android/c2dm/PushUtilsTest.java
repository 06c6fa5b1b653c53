/*
 * Checks push registration against the shared StandInServer. With the server stopped, setRegId
 * fails and stores nothing; with it running, setRegId stores the key and sends the device id and
 * key to /push_server. The test then registers and unregisters stations through HttpUtils, and
 * each call answers with the device's current station list.
 */
package com.google.android.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dranonor.utils.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushUtilsTest {

	@Test
	public void registersDeviceAndStations() throws Exception {
		StandInServer.start(Integer.getInteger("server.port"));
		Context ctx = RuntimeEnvironment.getApplication();
		// A fresh device id on every run keeps stations from earlier runs out of the lists.
		String dev = "dev" + System.nanoTime();
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(dev);

		StandInServer.start(Integer.getInteger("server.port")).stop();
		assertFalse(PushUtils.setRegId(ctx, "key0"));
		assertNull(PushUtils.getRegId(ctx));

		StandInServer.start(Integer.getInteger("server.port"));
		assertTrue(PushUtils.setRegId(ctx, "key1"));
		assertEquals("key1", PushUtils.getRegId(ctx));
		assertTrue(StandInServer.requests().contains("/push_server?c=sdi&ai=" + dev + "&ck=key1"));
		HttpUtils.regStation(dev, "5");
		assertEquals("[\"5\",\"7\"]", HttpUtils.regStation(dev, "7").toString());
		assertEquals("[\"7\"]", HttpUtils.unregStation(dev, "5").toString());
		assertEquals("[\"7\"]", HttpUtils.getRegInfo(dev).toString());
	}
}

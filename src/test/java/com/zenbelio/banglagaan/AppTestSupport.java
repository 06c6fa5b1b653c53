package com.zenbelio.banglagaan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.db.PlaylistDBController;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Helpers of the app's tests: fresh static state, the app's start, and waiting for its tasks.
 */
public class AppTestSupport {

	/** Clears what one test leaves in the app's static state. */
	public static void reset() {
		ReflectionHelpers.setStaticField(PlaylistDBController.class, "playlistDBController", null);
		Common.userStatus = "";
		Common.searchtext = "";
		Common.isPlaying = 0;
		Common.repeat = 0;
		Common.suffle = 0;
		Common.trackNo = -1;
		Common.ItemsCategorylist.clear();
		Common.ItemsAlbumlist.clear();
		Common.Itemsonglist.clear();
		Common.Itemsearchlist.clear();
		Common.ItemsPlaylist.clear();
		MusicOptionActivity.smPlayer = null;
		MusicOptionActivity.editTrue = false;
	}

	/** Starts the app as its launcher does. */
	public static MainActivity launch() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	/** Runs the main looper until the condition holds, while background tasks go on. */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not reached in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}

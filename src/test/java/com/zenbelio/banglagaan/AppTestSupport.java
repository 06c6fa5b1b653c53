package com.zenbelio.banglagaan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.example.db.PlaylistDBController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

/**
 * Base and helpers of the app's tests: fresh static state, the app's start and its screens
 * closed after each test, and waiting for its tasks.
 */
public class AppTestSupport {

	/** The screens that the running test started through this class. */
	private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<ActivityController<? extends Activity>>();

	/** Closes the test's screens, so that none is laid out again in a later test. */
	@After
	public void closeScreens() {
		for (ActivityController<? extends Activity> screen : OPENED) {
			screen.close();
		}
		OPENED.clear();
	}

	/** Clears what one test leaves in the app's static state. */
	public static void reset() {
		ReflectionHelpers.setStaticField(PlaylistDBController.class, "playlistDBController", null);
		Common.userStatus = "";
		Common.searchtext = "";
		Common.mobileNumber = "";
		Common.isPlaying = 0;
		Common.repeat = 0;
		Common.playNext = false;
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

	/** Fresh state, the stand-in server, and the app started as its launcher does. */
	public static MainActivity launchWithServer() {
		reset();
		StandInServer.start(Integer.getInteger("server.port"));
		return launch();
	}

	/** As launchWithServer, for an active user (the test's own setting) with media the player can play. */
	public static MainActivity launchActive() {
		MainActivity main = launchWithServer();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Common.userStatus = "active";
		return main;
	}

	/** Starts the app as its launcher does. */
	public static MainActivity launch() {
		return open(MainActivity.class, null);
	}

	/** Starts the activity with the intent, to be closed after the test. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		OPENED.add(controller);
		return controller.get();
	}

	/** Builds the next activity of the given class that the app started, passing over others. */
	public static <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent intent;
		do {
			intent = shadowOf(from).getNextStartedActivity();
			if (intent == null) {
				fail(type.getSimpleName() + " was not started");
			}
		} while (!type.getName().equals(intent.getComponent().getClassName()));
		return open(type, intent);
	}

	/** The activity of the current tab of a tab screen. */
	public static Activity currentTab(TabActivity tabs) {
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	/** Waits until the activity's list has been filled, and returns it. */
	public static ListView loadedList(Activity activity, int id) {
		final ListView list = (ListView) activity.findViewById(id);
		until(() -> list.getAdapter() != null);
		return list;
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

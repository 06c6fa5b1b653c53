/*
 * Checks that each screen's banner image, when clicked, starts a view intent for that banner's own
 * link. It also checks that Back on two of the album tabs asks a question whose No button leaves
 * the tab, its tab host and the launcher all running. Each test starts from a fresh launch with
 * StandInServer and reaches the tab screens through BrowseTest's openCategory and openAlbum
 * helpers.
 */
package com.zenbelio.banglagaan;

import static com.zenbelio.banglagaan.AppTestSupport.currentTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * Job 16: every screen's banner opens its link; Back on the Play and Music Store tabs asks before
 * exiting ("Yes" ends the process, so only "No" is pressed here).
 */
@RunWith(RobolectricTestRunner.class)
public class BannerExitTest extends AppTestSupport {

	private MainActivity main;

	@Before
	public void setUp() {
		main = AppTestSupport.launchWithServer();
	}

	/**
	 * Reads the intent that the click started from the same screen's record; if the click started
	 * nothing, the test ends in a NullPointerException rather than a failed assertion.
	 */
	private static void opens(Activity screen, int banner, String link) {
		screen.findViewById(banner).performClick();
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link, view.getData().toString());
	}

	@Test
	public void eachBannerOpensItsLink() {
		TabActivity2 albums = BrowseTest.openCategory(main, 0);
		opens(main, R.id.imageViewBanner, "http://ads.example/2");
		opens(currentTab(albums), R.id.imageViewBanner1, "http://ads.example/3");
		// Tab 0 holds the player banner, tab 1 the album list and tab 2 the search screen, as the
		// asserted view ids show. Tab 1 is chosen again before openAlbum because that helper
		// clicks into the list of the current tab.
		albums.getTabHost().setCurrentTab(0);
		opens(currentTab(albums), R.id.imageViewBannerPlayer, "http://ads.example/1");
		albums.getTabHost().setCurrentTab(2);
		opens(currentTab(albums), R.id.imageViewSearchBanner, "http://ads.example/5");
		albums.getTabHost().setCurrentTab(1);
		opens(currentTab(BrowseTest.openAlbum(albums, 0)), R.id.imageViewBanner2, "http://ads.example/4");
	}

	@Test
	public void backAsksAndNoKeepsTheAppRunning() {
		TabActivity2 tabs = BrowseTest.openCategory(main, 0);
		// Only tabs 0 and 2 are tried, the two tabs that ask before exiting.
		for (int tab : new int[] { 0, 2 }) {
			tabs.getTabHost().setCurrentTab(tab);
			Activity screen = currentTab(tabs);
			screen.onBackPressed();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Do you want to exit?", shadowOf(ask).getMessage());
			ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// Waits until the negative button has dismissed the dialog, then checks that no screen
			// in the chain is finishing.
			AppTestSupport.until(() -> !ask.isShowing());
			assertFalse(screen.isFinishing() || tabs.isFinishing() || main.isFinishing());
		}
	}
}

/*
 * Robolectric tests for the Play tab's share button and its Facebook menu items, reached as tab 0
 * of the first category. share presses the button, answers yes to the question and waits for the
 * given toast. The tests seed or read access_token and expires_in in the "facebook-credentials"
 * preferences.
 */
package com.zenbelio.banglagaan;

import static com.zenbelio.banglagaan.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 15: the Play tab's share button signs in through FbShare; its menu's Status and logout
 * items; the sign-in service's stand-in declines, completes dialogs with no post and fails
 * requests.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTestSupport {

	private MusicOptionActivity play;
	private SharedPreferences credentials;

	@Before
	public void setUp() {
		TabActivity2 tabs = BrowseTest.openCategory(AppTestSupport.launchWithServer(), 0);
		tabs.getTabHost().setCurrentTab(0);
		play = (MusicOptionActivity) AppTestSupport.currentTab(tabs);
		credentials = play.getSharedPreferences("facebook-credentials", 0);
	}

	private void share(String toast) {
		play.findViewById(R.id.share).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to share?", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The toast is the only sign that the asynchronous sign-in or post has finished.
		until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareSignsInOrPostsWithSavedCredentials() {
		// With no saved token the sign-in is declined and nothing is saved. With a token seeded,
		// the flow goes on to the post, which fails.
		share("Authentication with Facebook cancelled!");
		assertNull(credentials.getString("access_token", null));

		credentials.edit().putString("access_token", "token").putLong("expires_in", 0).commit();
		share("Failed to post to wall!");
	}

	@Test
	public void menuStatusOpensTheFeedDialogAndLogoutClearsCredentials() {
		RoboMenu menu = new RoboMenu(play);
		// Called directly to fill the RoboMenu, so that items 1002 and 1003 can be looked up and
		// selected.
		play.onPrepareOptionsMenu(menu);
		assertEquals("Status", menu.findItem(1002).getTitle());
		assertEquals("Logout Facebook", menu.findItem(1003).getTitle());

		play.onOptionsItemSelected(menu.findItem(1002));
		assertEquals("The status post has been cancelled. ", ShadowToast.getTextOfLatestToast());

		credentials.edit().putString("access_token", "token").putLong("expires_in", 99).commit();
		play.onOptionsItemSelected(menu.findItem(1003));
		// Logout leaves an empty token string rather than removing the key, and resets expires_in
		// to 0.
		assertEquals("", credentials.getString("access_token", null));
		assertEquals(0, credentials.getLong("expires_in", -1));
	}
}

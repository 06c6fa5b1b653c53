/*
 * Starts the launcher with Common.url pointing at a closed local port and checks what happens: the
 * user becomes inactive, the splash screen is still started, the playlist database is empty, and
 * the category list ends up with an adapter but no rows. The previous URL is put back in the
 * finally block.
 */
package com.zenbelio.banglagaan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.example.db.PlaylistDBController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	@Test
	public void startsWithNoServer() {
		String url = Common.url;
		Common.url = "http://127.0.0.1:1";
		try {
			MainActivity main = AppTestSupport.launch();

			assertEquals("inactive", Common.userStatus);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
			Cursor playlist = PlaylistDBController.getInstance(main).getAllPlaylists();
			assertEquals(0, playlist.getCount());
			playlist.close();

			assertEquals(0, AppTestSupport.loadedList(main, R.id.listViewCategory).getAdapter().getCount());
		} finally {
			Common.url = url;
		}
	}
}

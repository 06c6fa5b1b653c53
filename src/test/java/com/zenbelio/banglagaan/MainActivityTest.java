package com.zenbelio.banglagaan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.example.db.PlaylistDBController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
			assertNotNull(PlaylistDBController.getInstance(main).getAllPlaylists());

			final ListView list = (ListView) main.findViewById(R.id.listViewCategory);
			AppTestSupport.until(() -> list.getAdapter() != null);
			assertEquals(0, list.getAdapter().getCount());
		} finally {
			Common.url = url;
		}
	}
}

/*
 * Launches against StandInServer, waits for the category list, and prints each category's title
 * and subtitle, checking that both categories appear. It then checks that the list was laid out
 * with a real height, and that the banner image was requested from the server and drawn.
 */
package com.zenbelio.banglagaan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.others.WebImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * Job 1: the launcher lists the server's categories. Also the README's start: it prints what the
 * first screen lists, laid out below the banner.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestSupport {

	@Test
	public void listsCategoriesWithBanner() {
		MainActivity main = AppTestSupport.launchWithServer();
		ListView list = AppTestSupport.loadedList(main, R.id.listViewCategory);

		assertEquals(2, list.getAdapter().getCount());
		StringBuilder screen = new StringBuilder("First screen:\n");
		// The rows are built from the adapter, so the titles can be read before layout; layout is
		// checked separately below.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String title = ((TextView) row.findViewById(R.id.textViewCategory)).getText().toString();
			String subtitle = ((TextView) row.findViewById(R.id.subtextViewCategory)).getText().toString();
			screen.append("  ").append(title).append(" - ").append(subtitle).append('\n');
		}
		System.out.print(screen);
		assertTrue(screen.toString().contains("Folk - Songs of river and field"));
		assertTrue(screen.toString().contains("Modern - New songs from the city"));
		// Waiting for two child views shows that the list was actually laid out, not just given an
		// adapter.
		AppTestSupport.until(() -> list.getChildCount() == 2);
		assertTrue(list.getHeight() > 0);

		WebImageView banner = (WebImageView) main.findViewById(R.id.imageViewBanner);
		AppTestSupport.until(() -> banner.getDrawable() != null);
		// The server logs request paths, so the banner's path must appear among them.
		assertTrue(StandInServer.requests().contains("/images/banner2.png"));
	}
}

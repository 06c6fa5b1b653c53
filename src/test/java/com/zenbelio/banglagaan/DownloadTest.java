/*
 * Downloads songs into the airtunes folder on external storage and compares each saved file byte
 * for byte with the same-named file under stubs/server/media. The tests cover a single song row,
 * the songs tab's download-all button and the Play tab's playlist download. Each test launches as
 * an active user and reaches its screens through PlaylistTest helpers. Download-all is checked by
 * building every SampleDownloadAll screen the click started and confirming that no further one
 * follows.
 */
package com.zenbelio.banglagaan;

import static com.zenbelio.banglagaan.AppTestSupport.currentTab;
import static com.zenbelio.banglagaan.AppTestSupport.loadedList;
import static com.zenbelio.banglagaan.AppTestSupport.startNext;
import static com.zenbelio.banglagaan.AppTestSupport.until;
import static com.zenbelio.banglagaan.BrowseTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.example.playlist.MusicListItem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * Jobs 10 and 11: downloads into airtunes/ on external storage, one song and all songs.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppTestSupport {

	private MainActivity main;

	@Before
	public void setUp() {
		main = AppTestSupport.launchActive();
	}

	private static File saved(String name) {
		// This is the path the assertions read. For example, song101.mp3 is the first song of
		// River Songs.
		return new File(Environment.getExternalStorageDirectory(), "airtunes/" + name);
	}

	/** Waits for the download screen to finish and checks the file holds the server's bytes. */
	private static void assertSaved(Activity download, String name) throws IOException {
		// The download counts as done once the screen is finishing; the bytes are only compared
		// after that.
		until(download::isFinishing);
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media", name)),
				Files.readAllBytes(saved(name).toPath()));
	}

	/** Builds every download screen started, waits for them, and returns the files they saved. */
	private static List<String> downloadAll(Activity from, int count) throws IOException {
		List<SampleDownloadAll> screens = new ArrayList<SampleDownloadAll>();
		for (int i = 0; i < count; i++) {
			// startNext fails the test if fewer than count download screens were started.
			screens.add(startNext(from, SampleDownloadAll.class));
		}
		// After count screens have been taken, any next started intent must be for another screen,
		// so exactly count downloads were started.
		Intent more = shadowOf(from).getNextStartedActivity();
		assertTrue(more == null || !more.getComponent().getClassName().equals(SampleDownloadAll.class.getName()));
		TreeSet<String> names = new TreeSet<String>();
		for (SampleDownloadAll screen : screens) {
			String name = screen.fileName;
			// A repeated file name makes add return false and fails the test, so each song is
			// saved only once.
			assertTrue(names.add(name));
			assertSaved(screen, name);
		}
		// The TreeSet sorts the names, so callers compare against an alphabetical list whatever
		// order the screens started in.
		return new ArrayList<String>(names);
	}

	@Test
	public void songRowDownloadsAndAsksBeforeDoingItAgain() throws IOException {
		SongsActivity songs = (SongsActivity) currentTab(PlaylistTest.albumTabs(main));
		ListView list = loadedList(songs, R.id.listViewSongs);

		// Row 1 is the first song, because row 0 of the song list is the album header.
		row(list, 1).findViewById(R.id.imageViewDown).performClick();
		assertSaved(startNext(songs, SampleDownload.class), "song101.mp3");

		row(list, 1).findViewById(R.id.imageViewDown).performClick();
		// A second download of the same song still starts SampleDownload, which now asks before
		// saving.
		SampleDownload again = startNext(songs, SampleDownload.class);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(question).getMessage().toString().startsWith("You have already downloaded this file"));
		// The file is deleted before Yes is pressed, so assertSaved checks bytes written by this
		// second download and not by the first one.
		saved("song101.mp3").delete();
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertSaved(again, "song101.mp3");
	}

	@Test
	public void downloadAllOnTheSongsTabSavesEachFileOnce() throws IOException {
		SongsActivity songs = (SongsActivity) currentTab(PlaylistTest.albumTabs(main));
		loadedList(songs, R.id.listViewSongs);

		songs.findViewById(R.id.imageViewAll).performClick();
		assertEquals(Arrays.asList("song101.mp3", "song102.mp3", "song103.mp3"), downloadAll(songs, 3));
	}

	@Test
	public void downloadAllOnThePlaylistSavesEachFileOnce() throws IOException {
		// This is album 1 of the first category, whose two songs are song104 and song105.
		TabActivity3 tabs = BrowseTest.openAlbum(BrowseTest.openCategory(main, 0), 1);
		MusicOptionActivity play = PlaylistTest.playTabAfterAddAll(tabs);

		play.findViewById(R.id.downloadPlaylist).performClick();
		assertEquals(Arrays.asList("song104.mp3", "song105.mp3"), downloadAll(play, 2));
	}

	@Test
	public void shuffleAfterDownloadAllShowsAndPlaysThePlaylistRows() {
		MusicOptionActivity play = PlaylistTest.playTabAfterAddAll(PlaylistTest.albumTabs(main));
		play.findViewById(R.id.downloadPlaylist).performClick();
		play.findViewById(R.id.resuffle).performClick();

		ListView list = (ListView) play.findViewById(R.id.listView);
		// Common.map holds the shuffled order: entry 0 is the playlist index shown in row 0.
		MusicListItem first = Common.ItemsPlaylist.get(Common.map.get(0));
		assertEquals(first.Name, BrowseTest.text(row(list, 0), R.id.textView));
		list.performItemClick(null, 0, 0);
		// The player's data source is the song URL with the Common.url prefix removed, which
		// leaves the server path.
		until(() -> PlaylistTest.plays(first.songurl.substring(Common.url.length())));
	}
}

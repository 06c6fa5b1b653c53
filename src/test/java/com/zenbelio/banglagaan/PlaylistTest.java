/*
 * Robolectric tests that launch the app, open the first album of the first category, and drive the
 * song list, the search list, Add all, Play all and the Play tab's edit mode and menu. Each test
 * then checks the stored playlist rows, the shared player's data source and state, and any toasts
 * or dialogs. albumTabs and playTab reach the screens, and player, plays and storedSongs read back
 * the outcome. Asynchronous work is awaited with until, mostly on a toast's text.
 * ShadowToast.reset clears the last toast before an action is repeated.
 */
package com.zenbelio.banglagaan;

import static com.zenbelio.banglagaan.AppTestSupport.currentTab;
import static com.zenbelio.banglagaan.AppTestSupport.loadedList;
import static com.zenbelio.banglagaan.AppTestSupport.until;
import static com.zenbelio.banglagaan.BrowseTest.openAlbum;
import static com.zenbelio.banglagaan.BrowseTest.openCategory;
import static com.zenbelio.banglagaan.BrowseTest.row;
import static com.zenbelio.banglagaan.BrowseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.example.db.PlaylistDBController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;


/**
 * Jobs 6, 7, 8 and 14: adding songs to the playlist and playing them, and editing the playlist,
 * each from the launcher behind the access check; then the playlist's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest extends AppTestSupport {

	private MainActivity main;

	@Before
	public void setUp() {
		// Every test starts from a freshly launched main activity, so no tab or player state
		// carries over from another test.
		main = AppTestSupport.launchActive();
	}

	/** The songs tab of the first album of the first category. */
	static TabActivity3 albumTabs(MainActivity main) {
		return openAlbum(openCategory(main, 0), 0);
	}

	/** The Play tab, shown afresh, with its list loaded. */
	static MusicOptionActivity playTab(TabActivity3 tabs) {
		// Under the test's tab shadows, selecting a tab finishes its running activity and starts a
		// new one. The list is therefore rebuilt from the rows stored at this moment.
		tabs.getTabHost().setCurrentTab(0);
		MusicOptionActivity play = (MusicOptionActivity) currentTab(tabs);
		loadedList(play, R.id.listView);
		return play;
	}

	/** The Play tab, after the songs tab's Add all stored the album's songs. */
	static MusicOptionActivity playTabAfterAddAll(TabActivity3 tabs) {
		((SongsActivity) currentTab(tabs)).findViewById(R.id.imageViewAdd).performClick();
		// The wait makes sure the songs were stored before the Play tab reloads its list;
		// otherwise it could show an empty or partial playlist.
		waitForToast("successfully added to player");
		return playTab(tabs);
	}

	/** The shadow of the shared player's MediaPlayer, or null when there is none. */
	static ShadowMediaPlayer player() {
		SMPlayer smPlayer = MusicOptionActivity.smPlayer;
		// The MediaPlayer is read from SMPlayer's private field by reflection. This is null before
		// any song has been played.
		MediaPlayer mediaPlayer = smPlayer == null ? null : ReflectionHelpers.getField(smPlayer, "mediaPlayer");
		return mediaPlayer == null ? null : shadowOf(mediaPlayer);
	}

	/** Whether the shared player is playing the server's file at the path. */
	static boolean plays(String path) {
		ShadowMediaPlayer player = player();
		// Both conditions are needed: the player must be in STARTED state, and its data source
		// must equal Common.url plus the path.
		return player != null && player.getState() == ShadowMediaPlayer.State.STARTED
				&& DataSource.toDataSource(Common.url + path).equals(player.getDataSource());
	}

	/** Waits until the app's queued tasks are done and their results handled on the main thread. */
	static void settle() {
		AtomicBoolean done = new AtomicBoolean();
		// The no-op runs on the serial executor only after the tasks queued before it. The extra
		// 100 ms then gives their posted results time to be handled.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		until(done::get);
		long end = System.currentTimeMillis() + 100;
		until(() -> System.currentTimeMillis() > end);
	}

	static void waitForToast(String text) {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The song ids of the stored playlist rows, in row order. */
	static List<Integer> storedSongs() {
		List<Integer> ids = new ArrayList<Integer>();
		// Column 1 is read as the song id. The cursor is closed after the walk.
		Cursor rows = PlaylistDBController.getInstance(null).getAllPlaylists();
		while (rows.moveToNext()) {
			ids.add(rows.getInt(1));
		}
		rows.close();
		return ids;
	}

	@Test
	public void songRowAddsAndPlaysOnce() {
		ListView songs = loadedList(currentTab(albumTabs(main)), R.id.listViewSongs);
		// Song-list positions map to ids by offset: position 1 is song 101 here, and position 2
		// gives 102 in addAllStoresEachSongOnce.
		tapAddsAndPlaysOnce(songs, 1, 101);
	}

	/** A row tap stores and plays the song; the same tap again finds it stored already. */
	private static void tapAddsAndPlaysOnce(ListView list, int position, int songId) {
		list.performItemClick(null, position, 0);
		waitForToast("successfully added to player");
		assertTrue(plays("/media/song" + songId + ".mp3"));

		// Cleared so that the next wait only sees a toast raised by the second tap.
		ShadowToast.reset();
		list.performItemClick(null, position, 0);
		waitForToast("already added to playlist");
		// Two taps of the same row still leave a single stored row.
		assertEquals(Arrays.asList(songId), storedSongs());
	}

	@Test
	public void searchRowAddsAndPlaysOnce() {
		TabActivity3 tabs = albumTabs(main);
		// The search "neon" puts song 107 at row 0 of the search list.
		BrowseTest.search(currentTab(tabs), R.id.MusicSearch2, R.id.button_search2, "neon");
		tapAddsAndPlaysOnce(loadedList(currentTab(tabs), R.id.listViewSearch), 0, 107);
	}

	@Test
	public void inactiveUserIsToldAndNothingPlays() {
		// Set before the album opens. The add still succeeds with its toast, but the dialog takes
		// the place of playback, so no player is ever created.
		Common.userStatus = "inactive";
		ListView songs = loadedList(currentTab(albumTabs(main)), R.id.listViewSongs);

		songs.performItemClick(null, 1, 0);
		waitForToast("successfully added to player");
		assertEquals("you have to be an active user to play song..",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(player());
	}

	@Test
	public void addAllStoresEachSongOnce() {
		SongsActivity songs = (SongsActivity) currentTab(albumTabs(main));
		loadedList(songs, R.id.listViewSongs).performItemClick(null, 2, 0);
		waitForToast("successfully added to player");

		ShadowToast.reset();
		songs.findViewById(R.id.imageViewAdd).performClick();
		waitForToast("successfully added to player");
		// Add all appends 101 and 103 after the 102 already stored and skips the duplicate, giving
		// 102, 101, 103.
		assertEquals(Arrays.asList(102, 101, 103), storedSongs());
	}

	@Test
	public void playAllPlaysTheFirstSongOnRepeat() {
		SongsActivity songs = (SongsActivity) currentTab(albumTabs(main));
		loadedList(songs, R.id.listViewSongs);

		songs.findViewById(R.id.imageViewPlay).performClick();
		until(() -> plays("/media/song101.mp3"));
		// Play all sets Common.repeat to 1. Completing the song below must then restart the same
		// file rather than move on.
		assertEquals(1, Common.repeat);

		ShadowMediaPlayer song = player();
		song.invokeCompletionListener();
		until(() -> song.getState() == ShadowMediaPlayer.State.STARTED);
		assertTrue(plays("/media/song101.mp3"));
	}

	@Test
	public void editModeRemovesASongAfterTheQuestion() {
		MusicOptionActivity play = playTabAfterAddAll(albumTabs(main));
		ListView list = (ListView) play.findViewById(R.id.listView);
		// The drop icon stays hidden until edit mode is switched on.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.imageViewDrop).getVisibility());

		play.findViewById(R.id.editPlaylist).performClick();
		until(() -> row(list, 0).findViewById(R.id.imageViewDrop).getVisibility() == View.VISIBLE);
		// The playlist lists the newest row first. After Add all stored 101, 102 and 103, row 0 is
		// song 103, and removing it leaves 101 and 102 with "Boat on the River" on top.
		assertEquals("Morning Tide", text(row(list, 0), R.id.textView));
		row(list, 0).findViewById(R.id.imageViewDrop).performClick();
		assertEquals("Want to remove from playlist?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> list.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList(101, 102), storedSongs());
		assertEquals("Boat on the River", text(row(list, 0), R.id.textView));
	}

	@Test
	public void menuDeletesThePlaylistAndSharesTheStoreLink() {
		MusicOptionActivity play = playTabAfterAddAll(albumTabs(main));
		ListView list = (ListView) play.findViewById(R.id.listView);
		assertEquals(3, list.getAdapter().getCount());

		// Menu item 1000 deletes every stored row and empties the list. Item 1001 opens a chooser
		// for sharing.
		shadowOf(play).clickMenuItem(1000);
		until(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, storedSongs().size());

		shadowOf(play).clickMenuItem(1001);
		Intent chooser = shadowOf(play).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text ends with a store link built from the app's package name.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + main.getPackageName()));
	}

	@Test
	public void playlistShowsTheFiftyNewestRowsNewestFirst() {
		PlaylistDBController db = PlaylistDBController.getInstance(main);
		// With 55 rows stored, the list keeps the 50 newest, newest first. Row 0 is song 55 and
		// row 49 is song 6, so songs 1 to 5 are dropped.
		for (int i = 1; i <= 55; i++) {
			db.createPlaylist(i, "song " + i, Common.url + "/media/song101.mp3", "", "album");
		}
		ListView list = (ListView) playTab(albumTabs(main)).findViewById(R.id.listView);

		assertEquals(50, list.getAdapter().getCount());
		assertEquals("song 55", text(row(list, 0), R.id.textView));
		assertEquals("song 6", text(row(list, 49), R.id.textView));
	}

	@Test
	public void deletingASongRemovesEveryRowOfIt() {
		PlaylistDBController db = PlaylistDBController.getInstance(main);
		db.createPlaylist(7, "a", "", "", "");
		db.createPlaylist(8, "b", "", "", "");
		// Id 7 is inserted twice straight through the database, without the app's duplicate check.
		// deleteSong must remove both rows.
		db.createPlaylist(7, "a", "", "", "");

		db.deleteSong(7);
		assertEquals(Arrays.asList(8), storedSongs());
	}
}

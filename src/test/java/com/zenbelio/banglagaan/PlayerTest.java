/*
 * Plays a three-song playlist that setUp stores in the database before opening the Play tab. The
 * tests check taps, play and pause, next and previous, completion, repeat, shuffle, seeking and
 * phone calls against the shadow media player's state and data source. Playback is asynchronous,
 * so most steps wait with until on PlaylistTest.plays, and PlaylistTest.settle runs where a check
 * must see the player after pending work. The media info provider set by launchActive gives every
 * song a length of 60000 ms.
 */
package com.zenbelio.banglagaan;

import static com.zenbelio.banglagaan.AppTestSupport.until;
import static com.zenbelio.banglagaan.BrowseTest.row;
import static com.zenbelio.banglagaan.BrowseTest.text;
import static com.zenbelio.banglagaan.PlaylistTest.player;
import static com.zenbelio.banglagaan.PlaylistTest.plays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;

import com.example.db.PlaylistDBController;
import com.example.playlist.MusicListItem;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;


/**
 * Jobs 13 and 17: the Play tab plays the stored playlist, and calls pause and resume it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTestSupport {

	private static final String[] TITLES = { "Rain & Thunder", "Boat on the River", "Morning Tide" };

	private MainActivity main;
	private MusicOptionActivity play;
	private ListView list;

	@Before
	public void setUp() {
		main = AppTestSupport.launchActive();
		// Stores songs 101 to 103 in order. The list shows them in reverse order, so row 0 is
		// Morning Tide (song103) and row 2 is Rain & Thunder (song101).
		for (int i = 0; i < 3; i++) {
			PlaylistDBController.getInstance(main).createPlaylist(101 + i, TITLES[i],
					Common.url + "/media/song10" + (i + 1) + ".mp3", "", "River Songs");
		}
		play = PlaylistTest.playTab(PlaylistTest.albumTabs(main));
		list = (ListView) play.findViewById(R.id.listView);
	}

	/**
	 * Taps a row, waits until the player plays the given server path, then settles so that later
	 * checks see a steady player.
	 */
	private void tap(int position, String path) {
		list.performItemClick(null, position, 0);
		until(() -> plays(path));
		PlaylistTest.settle();
	}

	private void press(int id) {
		play.findViewById(id).performClick();
	}

	private int icon(int id) {
		// Reads which drawable resource the button's image was created from, so icons can be
		// compared as R.drawable ids.
		return shadowOf(((ImageButton) play.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private String songTitle() {
		return text(play.getWindow().getDecorView(), R.id.songTitle);
	}

	@Test
	public void tappedRowPlaysAndPauses() {
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Morning Tide", text(row(list, 0), R.id.textView));
		assertEquals("Rain & Thunder", text(row(list, 2), R.id.textView));
		// The row and the play button must have a real height, which shows the Play tab was laid
		// out.
		until(() -> list.getChildCount() > 0 && list.getChildAt(0).getHeight() > 0);
		assertTrue(play.findViewById(R.id.button_play).getHeight() > 0);

		tap(1, "/media/song102.mp3");
		assertEquals("Boat on the River", songTitle());
		assertEquals(R.drawable.pause, icon(R.id.button_play));

		press(R.id.button_play);
		assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
		assertEquals(R.drawable.play, icon(R.id.button_play));
		press(R.id.button_play);
		until(() -> plays("/media/song102.mp3"));
	}

	@Test
	public void pauseWhileTheSongLoadsSwitchesTheIcon() {
		// A task waiting on the latch blocks AsyncTask's serial executor, so any AsyncTask work
		// that the tap queues waits until pause has been pressed.
		CountDownLatch loading = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				loading.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		try {
			list.performItemClick(null, 0, 0);
			press(R.id.button_play);
			assertEquals(R.drawable.play, icon(R.id.button_play));
		} finally {
			// The latch is released in finally, so the executor does not stay blocked for later
			// tests if an assertion fails.
			loading.countDown();
		}
		// Once the executor is released, the tapped song still starts playing.
		until(() -> plays("/media/song103.mp3"));
	}

	@Test
	public void releasedPlayerStartsAnotherSong() {
		tap(0, "/media/song103.mp3");
		SMPlayer smPlayer = MusicOptionActivity.smPlayer;
		// After release, the same SMPlayer object must still be able to start another song.
		smPlayer.release();
		smPlayer.startPlaying(Common.url + "/media/song102.mp3");
		assertTrue(plays("/media/song102.mp3"));
	}

	@Test
	public void showingThePlayTabAgainStopsTheOldRedraw() {
		// Counts the redraw threads before switching away and back. Showing the tab again must
		// leave the same number, so the older loop has ended.
		long redraws = redrawThreads();
		TabActivity3 tabs = (TabActivity3) play.getParent();
		tabs.getTabHost().setCurrentTab(1);
		PlaylistTest.playTab(tabs);
		until(() -> redrawThreads() == redraws);
	}

	/** The running redraw loops of Play tabs. */
	private static long redrawThreads() {
		// A thread counts when any frame of its stack is a run method of MusicOptionActivity
		// itself; inner classes have other class names and are not matched.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(
				f -> f.getClassName().equals(MusicOptionActivity.class.getName()) && f.getMethodName().equals("run"))).count();
	}

	@Test
	public void nextAndPreviousStopAtTheEnds() {
		tap(0, "/media/song103.mp3");
		// Row 0 is the first song, so Previous has nothing to go back to and only shows a toast.
		press(R.id.button_prev);
		assertEquals("No previous track available..", ShadowToast.getTextOfLatestToast());

		// Forward walks down the rows, playing song102 and then song101; at the last row it shows
		// a toast instead.
		press(R.id.button_forward);
		until(() -> plays("/media/song102.mp3"));
		press(R.id.button_forward);
		until(() -> plays("/media/song101.mp3"));
		assertEquals("Rain & Thunder", songTitle());
		press(R.id.button_forward);
		assertEquals("No track available..", ShadowToast.getTextOfLatestToast());

		press(R.id.button_prev);
		until(() -> plays("/media/song102.mp3"));
	}

	@Test
	public void completionMovesOnAndWraps() {
		tap(1, "/media/song102.mp3");
		// Completion on row 1 moves to row 2, and completion on the last row wraps back to row 0,
		// which is song103.
		player().invokeCompletionListener();
		until(() -> plays("/media/song101.mp3"));
		player().invokeCompletionListener();
		until(() -> plays("/media/song103.mp3"));
		until(() -> "Morning Tide".equals(songTitle()));
	}

	@Test
	public void repeatSwitchesItsIconAndReplays() {
		tap(2, "/media/song101.mp3");
		// One press turns repeat on, which shows repeat2, and completion then restarts the same
		// song.
		press(R.id.repeat);
		assertEquals(R.drawable.repeat2, icon(R.id.repeat));

		ShadowMediaPlayer song = player();
		song.invokeCompletionListener();
		until(() -> song.getState() == ShadowMediaPlayer.State.STARTED);
		PlaylistTest.settle();
		assertTrue(plays("/media/song101.mp3"));
		assertEquals("Rain & Thunder", songTitle());

		// After editPlaylist is pressed, the next repeat press shows repeat1. Completion of the
		// last row then stops with the play icon and a completed player instead of wrapping.
		press(R.id.editPlaylist);
		press(R.id.repeat);
		assertEquals(R.drawable.repeat1, icon(R.id.repeat));
		song.invokeCompletionListener();
		until(() -> R.drawable.play == icon(R.id.button_play));
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, song.getState());
	}

	@Test
	public void shuffleReordersTheRowsAndNextFollowsThem() {
		// Shuffle fills Common.map with playlist indexes in display order. Each row shows the item
		// that its map entry points to, and the three titles must all differ.
		press(R.id.resuffle);
		assertEquals(R.drawable.suffle2, icon(R.id.resuffle));
		String[] paths = new String[3];
		Set<String> titles = new HashSet<String>();
		for (int i = 0; i < 3; i++) {
			MusicListItem song = Common.ItemsPlaylist.get(Common.map.get(i));
			assertEquals(song.Name, text(row(list, i), R.id.textView));
			titles.add(song.Name);
			// The server paths are the item URLs with the Common.url prefix removed.
			paths[i] = song.songurl.substring(Common.url.length());
		}
		assertEquals(3, titles.size());

		tap(0, paths[0]);
		press(R.id.button_forward);
		// Forward follows the shuffled rows, so the next song played is the one in row 1.
		until(() -> plays(paths[1]));
	}

	@Test
	public void movingTheSeekBarSeeks() {
		tap(0, "/media/song103.mp3");
		SeekBar bar = (SeekBar) play.findViewById(R.id.progressBarSong);
		// 60000 is the length that launchActive's media info provider gives every song.
		assertEquals(60000, bar.getMax());

		// Calls the listener directly as if the user had moved the bar, and the player must then
		// seek to 30000 ms.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30000, true);
		until(() -> player().getCurrentPositionRaw() == 30000);
	}

	@Test
	public void callsPauseAndIdleResumesOnlyWhatACallPaused() {
		tap(0, "/media/song103.mp3");
		TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);

		// Both ringing and off-hook pause the song, and going back to idle resumes it.
		for (int call : new int[] { TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK }) {
			shadowOf(phone).setCallState(call, "5550100");
			until(() -> player().getState() == ShadowMediaPlayer.State.PAUSED);
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
			until(() -> plays("/media/song103.mp3"));
		}

		// The song is paused by hand first, so a later idle call state must not resume it.
		press(R.id.button_play);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		PlaylistTest.settle();
		assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
	}
}

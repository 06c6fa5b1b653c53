/*
 * Robolectric tests for the station-list SAX handler, HttpUtils' playlist resolution, URL
 * extraction and GET helpers, and SMRecorder's chunked download, playback and recording. They also
 * cover Utils' time format, bounded copy, file helpers and network check. setUp starts one local
 * HTTP server for the whole class, which serves fixed bodies by path and an open-ended /live
 * stream fed from a queue; each test registers its bodies before calling the code under test. The
 * recorder tests read private fields through ReflectionHelpers and drive MediaPlayer shadows, so
 * completion and playback position are under the test's control. Two tests use the shared server
 * from StandInServer instead.
 */
package com.dranonor.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;
import com.zenbelio.banglagaan.AppTestSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.xml.sax.InputSource;

import server.StandInServer;

/**
 * Robolectric lets MediaPlayer, ConnectivityManager and the cache directory work on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	// bodies served by path on 127.0.0.1; any other path answers 404
	private static final Map<String, byte[]> BODIES = new ConcurrentHashMap<>();
	// parts of the endless /live stream, sent as they come; an empty one ends it
	private static final BlockingQueue<byte[]> LIVE = new LinkedBlockingQueue<>();
	/**
	 * This is static and set only once, so the server outlives each test instance, because JUnit
	 * creates a new instance for every test.
	 */
	private static String base;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// Only the first setUp binds a server; later tests reuse it.
		if (base != null) return;
		// Port 0 lets the system pick a free port, and a backlog of 0 selects the default.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			byte[] b = BODIES.get(ex.getRequestURI().getPath());
			// A length of -1 sends no body with the 404; otherwise the exact length is declared
			// before the body is written.
			ex.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
			if (b != null) ex.getResponseBody().write(b);
			ex.close();
		});
		http.createContext("/live", ex -> {
			// A length of 0 selects chunked transfer, so the response has no fixed end and each
			// queued part is flushed as it arrives.
			ex.sendResponseHeaders(200, 0);
			try {
				// take blocks until a part is queued, and a zero-length part ends the loop and
				// closes the response.
				for (byte[] b; (b = LIVE.take()).length > 0;) {
					ex.getResponseBody().write(b);
					ex.getResponseBody().flush();
				}
			} catch (InterruptedException e) {
			}
			ex.close();
		});
		// Daemon threads keep a /live handler that is blocked on take from holding the JVM open
		// after the tests finish.
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}));
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	private static void serve(String path, String body) {
		BODIES.put(path, body.getBytes());
	}

	@Test
	public void parsesStationsIntoSections() throws Exception {
		String xml = "<stations><section><name>News</name><station><name>One</name><url>http://one.example/s</url>"
				+ "<id>1</id><pn>true</pn><icon>http://one.example/i.png</icon></station></section>"
				+ "<section><name>Baul &amp; Bhatiali</name><station><name>Two</name><url>http://two.example/s?a=1&amp;b=2</url>"
				+ "<id>2</id><pn>true</pn><icon></icon></station></section></stations>";
		SAXParserFactory f = SAXParserFactory.newInstance();
		f.setNamespaceAware(true);
		ElementsListHandler h = new ElementsListHandler();
		// The handler keeps sections in document order, which the next assertion relies on.
		f.newSAXParser().parse(new InputSource(new StringReader(xml)), h);

		// The &amp; entity arrives decoded, both in the section name and in the station URL.
		assertEquals(Arrays.asList("News", "Baul & Bhatiali"), new ArrayList<>(h.getSections().keySet()));
		StationListItem one = h.getSections().get("News").get(0);
		assertEquals("One|http://one.example/s|1|true|http://one.example/i.png", one.getName() + "|" + one.getUrl()
				+ "|" + one.getId() + "|" + one.isNotifiable() + "|" + one.getIconUrl());
		StationListItem two = h.getSections().get("Baul & Bhatiali").get(0);
		// An empty icon element gives StationListItem.DEFAULT_ICON rather than an empty string.
		assertEquals("Two|http://two.example/s?a=1&b=2|2|true|" + StationListItem.DEFAULT_ICON, two.getName() + "|"
				+ two.getUrl() + "|" + two.getId() + "|" + two.isNotifiable() + "|" + two.getIconUrl());
	}

	@Test
	public void resolvesPlaylistsAndGetsBodies() {
		// File1 points at a path that is never served, so resolution has to fall through to File2.
		String playlist = "[playlist]\nFile1=" + base + "/gone.mp3\nFile2=" + base + "/s.mp3\n";
		serve("/l.pls", playlist);
		serve("/l.ram", playlist);
		serve("/s.mp3", "x");
		serve("/o.json", "{\"a\":1}");
		serve("/a.json", "[\"x\",\"y\"]");

		// Both the .pls and the .ram link resolve to the first playlist entry that answers, which
		// here is File2.
		assertEquals(base + "/s.mp3", HttpUtils.getProperUrl(base + "/l.pls"));
		assertEquals(base + "/s.mp3", HttpUtils.getProperUrl(base + "/l.ram"));
		// A plain URL is not resolved through a playlist; only its space is encoded as %20.
		assertEquals("http://h.example/a%20b.mp3", HttpUtils.getProperUrl("http://h.example/a b.mp3"));
		// The trailing comma and period are not included in the extracted URLs.
		assertArrayEquals(new String[] { "http://a.example/x.mp3", "ftp://b.example/y", "file://c/z" },
				HttpUtils.getUrls("see http://a.example/x.mp3 and ftp://b.example/y, file://c/z."));
		assertEquals("{\"a\":1}", HttpUtils.getHttpGetStringResponce(base + "/o.json"));
		assertEquals(1, HttpUtils.getHttpGetJOSONResponce(base + "/o.json").optInt("a"));
		assertEquals("y", HttpUtils.getHttpGetJOSONArrayResponce(base + "/a.json").optString(1));
		assertTrue(HttpUtils.isUrlOk(base + "/s.mp3"));
		// /gone.mp3 has no body registered, so the server answers 404.
		assertFalse(HttpUtils.isUrlOk(base + "/gone.mp3"));
	}

	@Test
	public void playlistWithNoReachableUrlGivesLastTried() {
		serve("/dead.pls", "File1=" + base + "/gone1.mp3\nFile2=" + base + "/gone2.mp3\n");
		// When no entry answers, the last one tried is returned instead of the playlist URL.
		assertEquals(base + "/gone2.mp3", HttpUtils.getProperUrl(base + "/dead.pls"));
		// A null input yields an empty array rather than null.
		assertEquals(0, HttpUtils.getUrls(null).length);
	}

	@Test
	public void recorderPlaysChunksInOrderAndRecordsPlayedPart() throws Exception {
		// Every data source reports a 1000 ms duration, so each chunk can be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		byte[] body = new byte[700000]; // two full chunks start the player, the rest is a third
		// The bytes cycle through 0..250, so a slice taken from the wrong offset would not match
		// the expected copy.
		for (int i = 0; i < body.length; i++) body[i] = (byte) (i % 251);
		BODIES.put("/big.mp3", body);
		List<String> events = new CopyOnWriteArrayList<>();
		SMRecorder rec = new SMRecorder(ctx, listener(events));
		rec.downloadAndPlay(base + "/big.mp3");
		// The file lengths below are only final once the recorder's own download flag is set.
		AppTestSupport.until(() -> ReflectionHelpers.<Boolean>getField(rec, "isCompletedDownloading"));
		long[] len = new long[3];
		for (int i = 0; i < 3; i++) len[i] = new File(ctx.getCacheDir(), "media" + i + ".mp3").length();
		// The three cached chunk files together hold the whole body, with nothing lost or
		// duplicated.
		assertEquals(body.length, len[0] + len[1] + len[2]);

		MediaPlayer p0 = ReflectionHelpers.getField(rec, "activePlayer");
		// So far only the first chunk's player has started.
		assertEquals(Arrays.asList("started"), events);
		rec.pause();
		assertEquals(State.PAUSED, shadowOf(p0).getState());
		rec.play();
		assertEquals(State.STARTED, shadowOf(p0).getState());
		// Position 250 of the 1000 ms duration is a quarter, so recording starts len[0]/4 bytes
		// into chunk 0.
		shadowOf(p0).setCurrentPosition(250);
		rec.startRecord();
		// Completing a player moves activePlayer on to the next chunk's player and reports started
		// again.
		shadowOf(p0).invokeCompletionListener();
		MediaPlayer p1 = ReflectionHelpers.getField(rec, "activePlayer");
		shadowOf(p1).invokeCompletionListener();
		MediaPlayer p2 = ReflectionHelpers.getField(rec, "activePlayer");
		shadowOf(p2).setCurrentPosition(500);
		assertEquals(Arrays.asList("started", "started", "started"), events);

		// finishRecording releases the current player, which ends in State.END, and writes the
		// played part to recorded.mp3.
		assertTrue(rec.finishRecording());
		assertEquals(State.END, shadowOf(p2).getState());
		byte[] recorded = Files.readAllBytes(new File(Utils.ROOT, "islamconnect/recorded.mp3").toPath());
		// The expected bytes run from a quarter of the way into chunk 0, through all of chunk 1,
		// to halfway into chunk 2 (position 500 of 1000). With len = {a, b, c}, that is the slice
		// [a/4, a + b + c/2).
		assertArrayEquals(Arrays.copyOfRange(body, (int) (len[0] / 4), (int) (len[0] + len[1] + len[2] / 2)), recorded);
	}

	@Test
	public void recorderSkipsAChunkThePlayerCannotPrepare() {
		AtomicInteger chunks = new AtomicInteger();
		// The first data source gets no media info, so the first chunk cannot be prepared; later
		// ones report 1000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> chunks.getAndIncrement() == 0 ? null : new ShadowMediaPlayer.MediaInfo(1000, 0));
		BODIES.put("/cut.mp3", new byte[700000]);
		List<String> events = new CopyOnWriteArrayList<>();
		SMRecorder rec = new SMRecorder(ctx, listener(events));
		rec.downloadAndPlay(base + "/cut.mp3");
		AppTestSupport.until(() -> !events.isEmpty());
		// Exactly one started event, which must come from a later chunk, and no error.
		assertEquals(Arrays.asList("started"), events);
		assertEquals(State.STARTED, shadowOf(ReflectionHelpers.<MediaPlayer>getField(rec, "activePlayer")).getState());
	}

	@Test
	public void pausedRecorderKeepsWritingChunksOfALiveStream() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Deleting the second chunk file first means its appearance proves a new chunk was written
		// after the pause.
		File second = new File(ctx.getCacheDir(), "media1.mp3");
		second.delete();
		List<String> events = new CopyOnWriteArrayList<>();
		SMRecorder rec = new SMRecorder(ctx, listener(events));
		rec.downloadAndPlay(base + "/live");
		// The first part is sent before the wait, so playback can only start from it.
		LIVE.put(new byte[60000]);
		AppTestSupport.until(() -> events.contains("started"));
		rec.pause();
		// This part is sent after the pause, and the test passes only if the recorder still writes
		// it out to media1.mp3.
		LIVE.put(new byte[100000]);
		try {
			AppTestSupport.until(second::exists);
		} finally {
			// The empty part ends the /live response and stopAll stops the recorder, even when the
			// wait failed, so no thread is left blocked for later tests.
			LIVE.put(new byte[0]);
			rec.stopAll();
		}
	}

	@Test
	public void recorderReportsMissingFile() {
		// The request for /media/none.mp3 on this server has to fail for the error event below to
		// appear.
		StandInServer.start(Integer.getInteger("server.port"));
		List<String> events = new CopyOnWriteArrayList<>();
		new SMRecorder(ctx, listener(events)).downloadAndPlay(System.getProperty("server.url") + "/media/none.mp3");
		AppTestSupport.until(() -> events.contains("error"));
		// error is the only event, with no started before it.
		assertEquals(Arrays.asList("error"), events);
	}

	private static PlayerListener listener(List<String> events) {
		return new PlayerListener() {
			public void startedPlaying() { events.add("started"); }
			public void playCompleted() { events.add("completed"); }
			// notEnoughData records nothing, so it never shows up in the event lists the tests
			// compare.
			public void notEnoughData() { }
			public void errorOccured(Exception e) { events.add("error"); }
		};
	}

	@Test
	public void utilsTimesFilesAndNetwork() throws Exception {
		// 75500 ms is 75 whole seconds, shown as 01:15; the extra half second is dropped.
		assertEquals("01:15", Utils.getTimeString(75500));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Skips 2 bytes and then copies 3, so "abcdefgh" gives "cde".
		Utils.copy(new ByteArrayInputStream("abcdefgh".getBytes()), out, 2, 3);
		assertEquals("cde", out.toString());
		// The copy runs on a daemon thread and is given a 5 s limit, so a copy that blocked would
		// fail the test instead of hanging it.
		FutureTask<Void> pastTheEnd = new FutureTask<>(() -> {
			Utils.copy(new ByteArrayInputStream("ab".getBytes()), out, 5, 1);
			return null;
		});
		Thread copying = new Thread(pastTheEnd);
		copying.setDaemon(true);
		copying.start();
		// Skipping 5 bytes of a 2-byte stream has to end in EOFException, which FutureTask wraps
		// in ExecutionException.
		ExecutionException failed = assertThrows(ExecutionException.class, () -> pastTheEnd.get(5, TimeUnit.SECONDS));
		assertTrue(failed.getCause() instanceof EOFException);

		File dir = new File(Utils.ROOT, "islamconnect");
		File[] old = dir.listFiles();
		// Clears the folder left by earlier tests, so getSoundFiles sees only the files created
		// here.
		for (File f : old == null ? new File[0] : old) f.delete();
		File a = Utils.getFile(ctx, "a.mp3");
		assertEquals(new File(dir, "a.mp3"), a);
		// getFile also leaves a .nomedia file in the folder.
		assertTrue(new File(dir, ".nomedia").isFile());
		a.createNewFile();
		Utils.getFile(ctx, "recorded.mp3").createNewFile();
		Utils.getFile(ctx, "b.txt").createNewFile();
		// Of a.mp3, recorded.mp3, b.txt and .nomedia, only a.mp3 is listed.
		assertArrayEquals(new File[] { a }, Utils.getSoundFiles(ctx));

		// The default active network counts as online, and setting none makes the device offline.
		assertTrue(Utils.isDeviceOnline(ctx));
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Utils.isDeviceOnline(ctx));

		FileListItem item = new FileListItem();
		item.setTime(new GregorianCalendar(2024, Calendar.MARCH, 5, 7, 9).getTimeInMillis());
		// The time is formatted as day-month-year hour:minute, each part zero-padded.
		assertEquals("05-03-2024 07:09", item.getTimeString());
	}

	@Test
	public void offlineWhenNetworkDisconnectedOrUnavailable() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A disconnected network counts as offline even though one is present.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(Utils.isDeviceOnline(ctx));
		// A connected network that is not available (the false argument) also counts as offline.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.CONNECTED));
		assertFalse(Utils.isDeviceOnline(ctx));
	}
}

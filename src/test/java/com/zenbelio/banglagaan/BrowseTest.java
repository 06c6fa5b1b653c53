/*
 * Walks from the launcher's category list into TabActivity2's album tab, then into TabActivity3's
 * song tab, checking the rows each list builds from the server's replies, the song details dialog
 * and the search boxes that switch to the Music Store tab. The static helpers here are also used
 * by the other tests, which reach their screens the same way. Some tests call the app's XML
 * parsers and adapters directly with hand-written replies. Two tests point Common.url at a closed
 * port to see how failed requests are handled, and restore the server.url property afterwards.
 */
package com.zenbelio.banglagaan;

import static com.zenbelio.banglagaan.AppTestSupport.currentTab;
import static com.zenbelio.banglagaan.AppTestSupport.loadedList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.albumSongs.SongListAdapter;
import com.example.playlist.MusicListAdapter;
import com.example.search.SearchListAdapter;
import com.example.xml.XmlValuesModel;
import com.example.xml.XmlValuesModelForAlbum;
import com.example.xml.XmlValuesModelForSearch;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

/**
 * Jobs 4, 5, 9 and 12: from the launcher to albums, songs, song details and search.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTestSupport {

	private MainActivity main;

	@Before
	public void setUp() {
		main = AppTestSupport.launchWithServer();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh row view from the adapter instead of reading the ListView's children, so it
	 * works whether or not the list has been laid out yet.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Waits for the category list to be filled, clicks the given position, then builds the
	 * TabActivity2 that the click started. In the tests below, position 0 is the Folk category.
	 */
	static TabActivity2 openCategory(MainActivity main, int position) {
		loadedList(main, R.id.listViewCategory).performItemClick(null, position, 0);
		return AppTestSupport.startNext(main, TabActivity2.class);
	}

	/**
	 * Follows the same pattern one level down. The tab host's current tab must be the album list;
	 * the method clicks an album there and builds the TabActivity3 that the click started.
	 */
	static TabActivity3 openAlbum(TabActivity2 tabs, int position) {
		Activity albums = currentTab(tabs);
		loadedList(albums, R.id.listViewAlbum).performItemClick(null, position, 0);
		return AppTestSupport.startNext(albums, TabActivity3.class);
	}

	/** Types into a search box and presses its button. */
	static void search(Activity screen, int box, int button, String text) {
		((EditText) screen.findViewById(box)).setText(text);
		screen.findViewById(button).performClick();
	}

	@Test
	public void categoryOpensItsAlbums() {
		TabActivity2 tabs = openCategory(main, 0);

		// The category screen opens on its Album tab and shows the category title in its header.
		assertEquals("Album", tabs.getTabHost().getCurrentTabTag());
		assertEquals("Folk", text(tabs.getWindow().getDecorView(), R.id.titletext));
		ListView albums = loadedList(currentTab(tabs), R.id.listViewAlbum);
		assertEquals(2, albums.getAdapter().getCount());
		assertEquals("River Songs", text(row(albums, 0), R.id.textViewAlbum));
		// The album subtitle is the album's song titles, joined with a comma and a space, in
		// server order.
		assertEquals("Rain & Thunder, Boat on the River, Morning Tide", text(row(albums, 0), R.id.subtextViewlbum));
		assertEquals("Harvest Evening", text(row(albums, 1), R.id.textViewAlbum));
	}

	@Test
	public void albumOpensItsSongs() {
		TabActivity3 tabs = openAlbum(openCategory(main, 0), 0);

		assertEquals("Album", tabs.getTabHost().getCurrentTabTag());
		ListView songs = loadedList(currentTab(tabs), R.id.listViewSongs);
		// There are four rows for three songs: row 0 is a header with the album name and song
		// count, and each later row is one song.
		assertEquals(4, songs.getAdapter().getCount());
		assertEquals("River Songs", text(row(songs, 0), R.id.AlbumName));
		assertEquals("3 songs", text(row(songs, 0), R.id.noOfSong));
		assertEquals("Rain & Thunder", text(row(songs, 1), R.id.textView));
		assertEquals("Boat on the River", text(row(songs, 2), R.id.textView));
		assertEquals("Morning Tide", text(row(songs, 3), R.id.textView));
	}

	@Test
	public void songDetailsShowTheServersFields() {
		ListView songs = loadedList(currentTab(openAlbum(openCategory(main, 0), 0)), R.id.listViewSongs);
		row(songs, 1).findViewById(R.id.imageViewDet).performClick();

		// The details are loaded in the background, so the loop idles the main looper until the
		// newest dialog carries the details title.
		AppTestSupport.until(() -> "Song details".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rain & Thunder", text(details.getWindow().getDecorView(), R.id.songtitle));
		assertEquals("River Songs", text(details.getWindow().getDecorView(), R.id.albumname));
		assertEquals("Folk", text(details.getWindow().getDecorView(), R.id.category));
		assertEquals("3.2 MB", text(details.getWindow().getDecorView(), R.id.songsize));
		assertEquals("4.35 min", text(details.getWindow().getDecorView(), R.id.songduration));
	}

	@Test
	public void detailsParsersSkipWhiteSpaceBetweenTags() {
		// The XML is indented and has newlines between tags. Each of the three adapters must store
		// only the text of a field, without the white space around it.
		String reply = "<userdetail>\n  <title>T</title>\n  <album>A</album>\n  <category>C</category>\n"
				+ "  <filesize>3.2</filesize>\n  <duration>4:35</duration>\n</userdetail>\n";
		MusicListAdapter playlist = new MusicListAdapter(main, R.layout.list_item, new String[0]);
		SearchListAdapter found = new SearchListAdapter(main, R.layout.list_item, new String[0]);
		SongListAdapter songs = new SongListAdapter(main, R.layout.list_item_song, new String[0]);
		playlist.setSongdetails(reply);
		found.setSongdetails(reply);
		songs.setSongdetails(reply);
		// Each entry has the form fieldName=expectedValue and is split on the equals sign. The
		// private field is read by that name through reflection, and the whole entry serves as the
		// failure message.
		for (Object adapter : Arrays.asList(playlist, found, songs)) {
			for (String field : new String[] { "songname=T", "albumname=A", "categoryname=C", "songsize=3.2", "songduration=4:35" }) {
				String[] nameValue = field.split("=");
				assertEquals(field, nameValue[1], ReflectionHelpers.getField(adapter, nameValue[0]));
			}
		}
	}

	@Test
	public void failedDetailsRequestIsToldNotShownAsDetails() {
		// The search term is set before the search screen opens, and the result row is built while
		// Common.url still points at the server.
		Common.searchtext = "thunder";
		View row = row(loadedList(open(MusicSearchActivity.class, null), R.id.listViewSearch), 0);
		// Nothing listens on port 1 of the loopback address, so the request made by the details
		// click cannot connect.
		Common.url = "http://127.0.0.1:1";
		try {
			row.findViewById(R.id.imageViewDetails).performClick();
			AppTestSupport.until(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("The song details could not be loaded..", ShadowToast.getTextOfLatestToast());
			// The newest dialog must exist but must not be showing, so a failed request never
			// shows a details dialog.
			assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		} finally {
			// Puts back the server URL from the system property, which the other tests depend on.
			Common.url = System.getProperty("server.url");
		}
	}

	@Test
	public void searchBoxesListMatchingSongs() {
		TabActivity3 songTabs = openAlbum(openCategory(main, 0), 0);
		// The upper-case term THUNDER finds Rain & Thunder, so matching ignores case.
		search(currentTab(songTabs), R.id.MusicSearch2, R.id.button_search2, "THUNDER");

		// A search from the song tab moves the same tab host to its Music Store tab.
		assertEquals("Music Store", songTabs.getTabHost().getCurrentTabTag());
		Activity store = currentTab(songTabs);
		ListView found = loadedList(store, R.id.listViewSearch);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("Rain & Thunder", text(row(found, 0), R.id.textView));
		assertEquals("River Songs", text(row(found, 0), R.id.subtextView));

		search(store, R.id.MusicSearchOnSearchTab, R.id.searchOnSearcPage, "river");
		// The second search reuses the same ListView. The loop waits for its adapter to hold the
		// two river matches, because the count only changes after the reply arrives.
		AppTestSupport.until(() -> found.getAdapter().getCount() == 2);
		assertEquals("Boat on the River", text(row(found, 0), R.id.textView));
		assertEquals("Neon River", text(row(found, 1), R.id.textView));

		// An empty term must send no request: the number of title searches stays the same, and the
		// previous two results remain in the list.
		long searches = searches();
		search(store, R.id.MusicSearchOnSearchTab, R.id.searchOnSearcPage, "");
		// With a condition that is always true, until idles the main looper once, which lets the
		// work posted by the click run.
		AppTestSupport.until(() -> true);
		assertEquals(searches, searches());
		assertEquals(2, found.getAdapter().getCount());

		search(store, R.id.MusicSearchOnSearchTab, R.id.searchOnSearcPage, "nothing like it");
		// A term with no match empties the list instead of keeping the old rows.
		AppTestSupport.until(() -> found.getAdapter().getCount() == 0);
	}

	private static long searches() {
		// Counts the requests that the server logged with a title query parameter, which is how
		// searches are sent.
		return StandInServer.requests().stream().filter(r -> r.contains("&title=")).count();
	}

	@Test
	public void albumTabSearchSwitchesToMusicStore() {
		// Position 1 is the second category. The search box on its album tab also moves the screen
		// to Music Store.
		TabActivity2 tabs = openCategory(main, 1);
		search(currentTab(tabs), R.id.MusicSearch1, R.id.button_search1, "neon");

		assertEquals("Music Store", tabs.getTabHost().getCurrentTabTag());
		ListView found = loadedList(currentTab(tabs), R.id.listViewSearch);
		assertEquals("Neon River", text(row(found, 0), R.id.textView));
	}

	@Test
	public void failedRequestLeavesAnEmptyList() {
		// With the server unreachable, a TabActivity2 opened without an intent must still set an
		// adapter with zero rows; otherwise loadedList would never stop waiting.
		Common.url = "http://127.0.0.1:1";
		try {
			TabActivity2 tabs = open(TabActivity2.class, null);
			assertEquals(0, loadedList(currentTab(tabs), R.id.listViewAlbum).getAdapter().getCount());
		} finally {
			Common.url = System.getProperty("server.url");
		}
	}

	@Test
	public void parsersKeepEachItemsFieldsApartAndSkipIndentation() {
		// The banner elements come after the items in the same reply, so parsing the category list
		// also sets the category screen's static banner image and banner link.
		String banners = "<bannerpath2>/b2.png</bannerpath2><bannerurl2>http://ads/2</bannerurl2>";
		// The arguments are the item tag followed by the child tags. The fifth name, subtitle,
		// ends up in the prevIconurl field, as the assertion on s1 shows.
		List<XmlValuesModel> categories = Common.makeURLParse("<c>\n <category>\n  <id>1</id>\n  <title>A & B</title>\n"
				+ "  <subtitle>s1</subtitle>\n  <icon>/1.png</icon>\n </category><category><id>2</id><title>C</title>"
				+ "<subtitle>s2</subtitle><icon>/2.png</icon></category>" + banners + "</c>",
				"category", "id", "title", "icon", "subtitle");
		assertEquals(2, categories.size());
		// The title keeps its ampersand and inner spaces, and the indented first item parses the
		// same way as the compact second item.
		assertEquals("A & B", categories.get(0).getTitle());
		assertEquals("s1", categories.get(0).getPrevIconurl());
		assertEquals(2, categories.get(1).getId());
		assertEquals("/2.png", categories.get(1).getIconurl());
		assertEquals("/b2.png", Common.BannerURLCategory);
		assertEquals("http://ads/2", Common.BannerLinkCategory);

		List<XmlValuesModelForAlbum> albums = Common.makeURLParseAlbum("<a><subcategory><id>11</id>\n<title>T</title>\n"
				+ "<icon>/i.png</icon><previewicon>/p.png</previewicon><allsongs>x, y</allsongs></subcategory></a>",
				"subcategory", "id", "title", "icon", "previewicon", "allsongs");
		assertEquals("T", albums.get(0).getTitle());
		assertEquals("/p.png", albums.get(0).getPrevIconurl());
		// The allsongs text is kept as a single string, including its comma.
		assertEquals("x, y", albums.get(0).getSonglist());

		List<XmlValuesModelForSearch> songs = Common.makeSearchURLParse("<s><song><id>7</id>\n<title>N</title>\n"
				+ "<icon>/i.png</icon><fileURL>/m.mp3</fileURL><album>Al</album></song></s>",
				"song", "id", "title", "icon", "fileURL", "album");
		assertEquals(7, songs.get(0).getId());
		assertEquals("/m.mp3", songs.get(0).getFileurl());
		assertEquals("Al", songs.get(0).getAlbumname());
	}
}

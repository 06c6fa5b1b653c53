/*
 * Single shared gateway for inserting, deleting and querying playlist rows in the table named by
 * Common.TABLE_PLAYLIST, through a PlaylistDBAdapter it owns. open() must run before any data
 * method, because each of them uses the playlist field and only open() assigns it. Songs are
 * matched by their songid, not by the row id. Queries return raw Cursors that the caller has to
 * close.
 */
package com.example.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenbelio.banglagaan.Common;

public class PlaylistDBController {

	/**
	 * Sets the column order of every Cursor returned here: index 0 id, 1 songid, 2 title, 3
	 * songurl, 4 iconurl, 5 albumtitle.
	 */
	private String[] allColumns = { PlaylistDBAdapter.COLUMN_ID,
			PlaylistDBAdapter.COLUMN_SONG_ID, PlaylistDBAdapter.COLUMN_TITLE, PlaylistDBAdapter.COLUMN_SONGURL,
			PlaylistDBAdapter.COLUMN_ICONURL, PlaylistDBAdapter.COLUMN_ALBUMTITLE};

	public SQLiteDatabase playlist;

	public PlaylistDBAdapter playlistDBAdapter;
	
	private static PlaylistDBController playlistDBController;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 */
	private PlaylistDBController(Context context) {
		playlistDBAdapter = new PlaylistDBAdapter(context);
	}
	

	
	/**
	 * The first call creates the instance and its helper with that call's context. Later calls
	 * return the same object and ignore their context argument.
	 */
	public static PlaylistDBController getInstance(Context context){
		if(playlistDBController == null){
			playlistDBController = new PlaylistDBController(context);
		}
		
		return playlistDBController;
	}
	

	/**
	 * open database for write the value
	 * 
	 * @throws SQLException
	 */

	public void open() throws SQLException {
		// On first use getWritableDatabase creates or upgrades the database through the helper's
		// onCreate or onUpgrade.
		playlist = playlistDBAdapter.getWritableDatabase();
		Log.e("Database", "Opening database");
	}

	/*
	 * close the database
	 */
	public void close() {
		
		playlistDBAdapter.close();
	}


	/**
	 * The id column is left out so SQLite assigns it. The value returned by insert (the new row
	 * id, or -1) is discarded.
	 */
	public void createPlaylist(int songID, String title, String songurl, String iconurl, String albumtitle) {
		
		ContentValues values = new ContentValues();
		values.put(PlaylistDBAdapter.COLUMN_SONG_ID, songID);
		values.put(PlaylistDBAdapter.COLUMN_TITLE, title);
		values.put(PlaylistDBAdapter.COLUMN_SONGURL, songurl);
		values.put(PlaylistDBAdapter.COLUMN_ICONURL, iconurl);
		values.put(PlaylistDBAdapter.COLUMN_ALBUMTITLE, albumtitle);
		playlist.insert(Common.TABLE_PLAYLIST, null, values);
	}
	
	
	/**
	 * delete one song
	 * 
	 * @param id
	 */
	public void deleteSong(int id) {
		System.out.println("song deleted with id: " + id);

		// Deletes every row with that songid, so duplicate entries of one song are all removed.
		// For example, id 7 gives the clause "songid = 7".
		playlist.delete(Common.TABLE_PLAYLIST, "songid = " + id, null);

	}

	/**
	 * delete entire playlist
	 */
	public void deleteAllPlaylist() {
		System.out.println("Playlist all deleted");
		playlist.delete(Common.TABLE_PLAYLIST, null, null);
	}

	/**
	 * get all the song from the database
	 */
	public Cursor getAllPlaylists() {
		Cursor cursor = playlist.query(Common.TABLE_PLAYLIST, allColumns, null, null,
				null, null, null);
		
		return cursor;
	}
	
	
	/**
	 * get the latest 50 songs from the database
	 */
	public Cursor getLatestPlaylists() {
		// The LIMIT is appended to the ORDER BY text. This returns at most 50 rows, newest first
		// by the autoincrement id.
		String orderBy = "id DESC LIMIT 50";
		Cursor cursor = playlist.query(Common.TABLE_PLAYLIST, allColumns, null, null,
				null, null, orderBy);
		
		return cursor;
	}
	

	/**
	 * get a particular song from the database
	 * 
	 * @param id
	 */
	public Cursor getSong(int id) {
		// This can match several rows when the same song was added more than once.
		String select = PlaylistDBAdapter.COLUMN_SONG_ID + " = "
				+ String.valueOf(id);
		Cursor cursor = playlist.query(Common.TABLE_PLAYLIST, allColumns, select, null,
				null, null, null);
		return cursor;
	}

	
}

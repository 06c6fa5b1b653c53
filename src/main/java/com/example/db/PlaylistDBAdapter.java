/*
 * SQLite helper for the playlist store, using the database name and version from Common. It
 * creates one table whose rows get an autoincrement id and a required integer songid. Any version
 * change drops that table and rebuilds it, so stored rows are lost.
 */
package com.example.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenbelio.banglagaan.Common;

public class PlaylistDBAdapter extends SQLiteOpenHelper {
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_SONG_ID = "songid";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_SONGURL = "songurl";
	public static final String COLUMN_ICONURL = "iconurl";
	public static final String COLUMN_ALBUMTITLE = "albumtitle";

	/**
	 * Only songid is NOT NULL. The other four columns are declared without a type, so SQLite gives
	 * them no type affinity and stores each value as it is given.
	 */
	private static final String DATABASE_CREATE = "create table myplaylist_new("
			+ "id integer primary key autoincrement, songid integer not null,title,songurl,iconurl,albumtitle);";

	public PlaylistDBAdapter(Context context) {
		super(context, Common.DATABASE_NAME, null, Common.DATABASE_VERSION);
	}


	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}


	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    db.execSQL("DROP TABLE IF EXISTS myplaylist_new");
	    onCreate(db);
	}
}

/*
 * Plain holder for one album's Id, category_Id, title, both icon URLs and song list text, all
 * public and set by the constructor.
 */
package com.example.Album;

public class AlbumListItem {

	public int Id;
	public int category_Id;
	public String title;
	public String songList;
	public String iconURL;
	public String previewIconURL;
	
	
		
	/**
	 * Argument order differs from field order: the song list text comes last.
	 */
	public  AlbumListItem(int id, int cat_id, String title, String iconURL, String prevfIcon, String songlist)
	{
		this.Id = id;
		this.category_Id = cat_id;
		this.title = title;
		this.iconURL = iconURL;
		this.previewIconURL = prevfIcon;
		this.songList = songlist;
		
	}
}

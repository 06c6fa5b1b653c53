/*
 * Plain holder for one song's Id, category_Id, title and song URL, all set by the constructor.
 */
package com.example.albumSongs;

public class SongListItem {

	public int Id;
	public int category_Id;
	public String title;
	public String songsUrl;
	
		
	public  SongListItem(int id, int cat_id, String title, String songsUrl)
	{
		this.Id = id;
		this.category_Id = cat_id;
		this.title = title;
		this.songsUrl = songsUrl;
		
	}
}

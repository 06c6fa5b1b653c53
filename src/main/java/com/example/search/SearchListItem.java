/*
 * Holds one search result: Id is the key that GetbyId matches, songId is the id sent to the server
 * for details, and the rest are display text and relative URLs.
 */
package com.example.search;

public class SearchListItem {
	public int Id;
	public int songId;
	public String title;
	public String iconUrl;
	public String fileUrl;
	public String albumName;

	public SearchListItem(int id, int sId,String title, String iconUrl, String fileUrl,
			String albumName) {
		super();
		Id = id;
		this.songId = sId;
		this.title = title;
		this.iconUrl = iconUrl;
		this.fileUrl = fileUrl;
		this.albumName = albumName;
	}

}

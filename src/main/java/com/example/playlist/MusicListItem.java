/*
 * Public holder for one playlist entry. Id is the key GetbyId searches by, and file_id is the song
 * id used for removal and details requests.
 */
package com.example.playlist;

public class MusicListItem{

	public int Id;
	public int file_id;
	public String IconFile;
	public String Name;
	public String songurl;
	public String albumtitle;
	
	public MusicListItem(int id, int file_id, String name, String songurl, String iconfile, String albumtitle)
	{
		Id = id;
		this.file_id = file_id;
		IconFile = iconfile;
		Name = name;
		this.songurl = songurl;
		this.albumtitle = albumtitle;
	}
}

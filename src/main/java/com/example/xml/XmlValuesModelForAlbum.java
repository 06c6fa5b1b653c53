package com.example.xml;

/**
 * An album of the server's list: the common fields and the album's song titles.
 */
public class XmlValuesModelForAlbum extends XmlValuesModel {

	private String songlist;

	public String getSonglist() {
		return songlist;
	}

	public void setSonglist(String songlist) {
		this.songlist = songlist;
	}
}

package com.example.xml;

/**
 * A song of the server's search answer: the common fields, its file URL and its album name.
 */
public class XmlValuesModelForSearch extends XmlValuesModel {

	private String fileurl;
	private String albumname;

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getAlbumname() {
		return albumname;
	}

	public void setAlbumname(String albumname) {
		this.albumname = albumname;
	}
}

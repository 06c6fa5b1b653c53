package com.example.xml;

/**
 * One item of a server list as Common's parsers read it: id, title, icon and a fourth field
 * (the preview icon, or the subtitle of a category).
 */
public class XmlValuesModel {

	private int id;
	private String title;
	private String iconurl;
	private String prevIconurl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getPrevIconurl() {
		return prevIconurl;
	}

	public void setPrevIconurl(String prevIconurl) {
		this.prevIconurl = prevIconurl;
	}
}

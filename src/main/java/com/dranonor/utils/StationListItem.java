/*
 * Holds one station entry as a mutable bean with a name, stream address, icon address, id and two
 * notification flags, all set and read through plain accessors. The two flags are independent, and
 * neither setter changes the other.
 */
package com.dranonor.utils;

public class StationListItem {

	private String name;
	private String url;

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	private String iconUrl;
	private boolean isNotifiable;
	private String id;
	
	public String getIconUrl() {
		// Only null falls back to DEFAULT_ICON. An empty string stored through setIconUrl is
		// returned as it is.
		if(iconUrl==null) {
			return DEFAULT_ICON;
		}
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public boolean isNotifiable() {
		return isNotifiable;
	}

	public void setNotifiable(boolean isNotifiable) {
		this.isNotifiable = isNotifiable;
	}

	public String getId () {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	private boolean isNotificationEnabled;

	public boolean isNotificationEnabled() {
		return isNotificationEnabled;
	}

	public void setNotificationEnabled(boolean isNotificationEnabled) {
		this.isNotificationEnabled = isNotificationEnabled;
	}
	
	public static final String DEFAULT_ICON = "http://www.icone.co.uk/images/home/1.jpg";
}

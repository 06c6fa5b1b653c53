/*
 * Process-wide lazy singleton for search results. LoadModel makes Items refer to the same list as
 * Common.Itemsearchlist, and GetbyId searches it linearly.
 */
package com.example.search;

import com.zenbelio.banglagaan.Common;

import java.util.ArrayList;

public class SearchListModel {
	private SearchListModel() {

	}

	private static SearchListModel searchListModel;

	public static SearchListModel getInstance() {
		if (searchListModel == null) {
			searchListModel = new SearchListModel();
		}
		return searchListModel;
	}

	public ArrayList<SearchListItem> Items;

	public void LoadModel() {
		Items=Common.Itemsearchlist;
	}

	/**
	 * Returns the first item whose Id equals id, or null if none does; Items is null until
	 * LoadModel runs.
	 */
	public SearchListItem GetbyId(int id) {
		for (int i = 0; i < Items.size(); i++) {
			if (Items.get(i).Id == id)
				return Items.get(i);
		}
		return null;
	}

}

package com.example.search;

import com.zenbelio.banglagaan.Common;

import java.util.ArrayList;

public class SearchListModel {
	private SearchListModel() {

	}

	private static SearchListModel categoryListModel;

	public static SearchListModel getInstance() {
		if (categoryListModel == null) {
			categoryListModel = new SearchListModel();
		}
		return categoryListModel;
	}

	public ArrayList<SearchListItem> Items;

	public void LoadModel() {
		Items=Common.Itemsearchlist;
	}

	public SearchListItem GetbyId(int id) {
		for (int i = 0; i < Items.size(); i++) {
			if (Items.get(i).Id == id)
				return Items.get(i);
		}
		return null;
	}

}

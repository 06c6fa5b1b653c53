/*
 * Shared singleton that finds playlist items by Id in the list held by Common.ItemsPlaylist.
 */
package com.example.playlist;

import com.zenbelio.banglagaan.Common;

import java.util.ArrayList;

public class MusicListModel {
	public ArrayList<MusicListItem> Items;

	private static MusicListModel musicListModel;

	private MusicListModel() {
		
	}
	
	
	public static MusicListModel getInstance(){
		if(musicListModel == null){
			musicListModel = new MusicListModel();
		}
		return musicListModel;
	}
	
	
	public void LoadModel() {
					
		// Items is the same list object as Common.ItemsPlaylist, so changes to that list show
		// here. Items stays null until this runs, and GetbyId needs it set.
		Items = Common.ItemsPlaylist;

	}

	
	
	public MusicListItem GetbyId(int id) {	
		
		// Linear scan that returns the first item with a matching Id, or null if none matches.
		for (int i = 0; i < Items.size(); i++) {
			if (Items.get(i).Id == id) {
				return Items.get(i);				
			}
		}
		
		return null;		
	}
}

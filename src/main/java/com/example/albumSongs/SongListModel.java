/*
 * Lazily created single instance exposing Common.Itemsonglist once LoadModel runs; before that,
 * Items is null. GetbyId scans in list order and returns the first song with the given Id, or
 * null.
 */
package com.example.albumSongs;

import com.zenbelio.banglagaan.Common;

import java.util.ArrayList;

public class SongListModel {
	
	private static SongListModel songListModel;
	
	public ArrayList<SongListItem> Items;
	
	
	private SongListModel()
	{
	}
	
	public static SongListModel getInstance()
	{
		if(songListModel==null)
		{
			songListModel = new SongListModel();
		}
		return songListModel;
	}
	
	public  void LoadModel()
	{
		Items=Common.Itemsonglist;
		
	}
	
	
	public  SongListItem GetbyId(int id)
	{
		for(int i=0;i<Items.size();i++){
			
			if(Items.get(i).Id==id)
			{
				return Items.get(i);
			}
		}
		return null;		
	}
}

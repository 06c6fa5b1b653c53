/*
 * Lazily created single instance exposing the album list from Common. LoadModel must run before
 * GetbyId, since Items starts null. GetbyId scans Items in order and returns the first item with
 * that id, or null when none matches.
 */
package com.example.Album;

import com.zenbelio.banglagaan.Common;

import java.util.ArrayList;

public class AlbumListModel {
	
	private static AlbumListModel albumListModel;
	
	public ArrayList<AlbumListItem> Items;
	
	
	private AlbumListModel()
	{
	}
	
	public static  AlbumListModel getInstance()
	{
		if(albumListModel==null)
		{
			albumListModel = new AlbumListModel();
		}
		return albumListModel;
	}
	
	public  void LoadModel()
	{
		Items=Common.ItemsAlbumlist;
	}
	
	
	public  AlbumListItem GetbyId(int id)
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

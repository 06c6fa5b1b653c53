/*
 * Lazily created single instance exposing the category list held in Common. LoadModel takes the
 * reference to Common.ItemsCategorylist, so later changes to that list show here. Items is null
 * until then. GetbyId scans in order and returns the first match, or null.
 */
package com.example.Category;

import com.zenbelio.banglagaan.Common;

import java.util.ArrayList;

public class CategoryListModel {
	
	private static CategoryListModel categoryListModel;
	
	public ArrayList<CategoryListItem> Items;
	
	
	private CategoryListModel()
	{
	}
	
	public static  CategoryListModel getInstance()
	{
		if(categoryListModel==null)
		{
			categoryListModel = new CategoryListModel();
		}
		return categoryListModel;
	}
	
	public  void LoadModel()
	{
		Items=Common.ItemsCategorylist;
	}
	
	
	public  CategoryListItem GetbyId(int id)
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

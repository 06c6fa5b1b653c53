/*
 * Plain holder for one category row's Id, category_Id, title, subtitle and icon URL, all set by
 * the constructor.
 */
package com.example.Category;

public class CategoryListItem {

	public int Id;
	public int category_Id;
	public String title;
	public String subtitle;
	public String iconURL;
	
		
	public  CategoryListItem(int id, int cat_id, String title, String iconURL, String subtitle)
	{
		this.Id = id;
		this.category_Id = cat_id;
		this.title = title;
		this.iconURL = iconURL;
		this.subtitle = subtitle;
		
	}
}

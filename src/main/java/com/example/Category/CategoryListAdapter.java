/*
 * Builds each row of a category list. The adapter holds category ids as strings, and each position
 * inflates a new row, parses its id, and fills icon, title and subtitle from the CategoryListModel
 * singleton, which must already be loaded. Fonts come from MainActivity's static fields and sizes
 * from Common.fileTextSize.
 */
package com.example.Category;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbelio.banglagaan.Common;
import com.zenbelio.banglagaan.MainActivity;
import com.zenbelio.banglagaan.R;
import com.others.WebImageView;

public class CategoryListAdapter extends ArrayAdapter<String> {

	private final Context context;
	/**
	 * The array given to the superclass; each entry must parse as an int that CategoryListModel
	 * holds.
	 */
	private final String[] Ids;
	private final int  rowResourceId;
	ImageView imageViewNext;

	public CategoryListAdapter(Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.Ids = objects;
		this.rowResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(rowResourceId, parent, false);
		WebImageView imageView = (WebImageView) rowView.findViewById(R.id.imageViewCategory);
		TextView textView = (TextView) rowView.findViewById(R.id.textViewCategory);
		TextView subtextView = (TextView) rowView.findViewById(R.id.subtextViewCategory);
		
		
		
		// A non-numeric entry throws NumberFormatException here.
		int id=Integer.parseInt(Ids[position]);
		// Each field lookup below repeats the linear scan in GetbyId.
		imageView.setImageUrl(CategoryListModel.getInstance().GetbyId(id).iconURL);
		imageView.loadImage();
		
		imageViewNext=(ImageView)rowView.findViewById(R.id.imageView2);
	      imageViewNext.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            }
	        });
		
		textView.setText(CategoryListModel.getInstance().GetbyId(id).title);
		textView.setTypeface(MainActivity.basicboldfont);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,Common.fileTextSize);
		
		subtextView.setText(CategoryListModel.getInstance().GetbyId(id).subtitle);
		subtextView.setTypeface(MainActivity.basiclightfont);
		// With Common.fileTextSize at 16, the title is 16 sp and this subtitle 15 sp.
		subtextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,Common.fileTextSize-1);
		// Marquee needs the view to be selected and single-line, which the next two calls set.
		subtextView.setEllipsize(TextUtils.TruncateAt.MARQUEE); 
		subtextView.setSelected(true);
		subtextView.setSingleLine(true);
		return rowView;
	}
}

/*
 * Builds each row of an album list. The adapter holds album ids as strings, and for each position
 * it inflates a new row, parses the id, and reads the icon URL, title and song list text from the
 * AlbumListModel singleton, which must already be loaded. Fonts come from static fields on
 * MainActivity and text sizes from Common.fileTextSize.
 */
package com.example.Album;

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

public class AlbumListAdapter extends ArrayAdapter<String> {

	private final Context context;
	/**
	 * Same array the superclass holds, so positions index it directly; each entry must parse as an
	 * int.
	 */
	private final String[] Ids;
	private final int  rowResourceId;
	ImageView imageViewNext;

	public AlbumListAdapter(Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.Ids = objects;
		this.rowResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated for every position, so nothing from an earlier row carries over.
		View rowView = inflater.inflate(rowResourceId, parent, false);
		
		
		final WebImageView imageView = (WebImageView) rowView.findViewById(R.id.imageViewCat);
		final TextView textView = (TextView) rowView.findViewById(R.id.textViewAlbum);
		final int id=Integer.parseInt(Ids[position]);
		imageView.setImageUrl(AlbumListModel.getInstance().GetbyId(id).iconURL);
		imageView.loadImage();
		imageViewNext=(ImageView)rowView.findViewById(R.id.imageView2);
	      imageViewNext.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	
	            	
	               
	            }
	        });
	      
		textView.setText(AlbumListModel.getInstance().GetbyId(id).title);
		textView.setTypeface(MainActivity.basicboldfont);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,Common.fileTextSize);
		
		TextView textViewsub = (TextView) rowView.findViewById(R.id.subtextViewlbum);
		textViewsub.setText(AlbumListModel.getInstance().GetbyId(id).songList);
		textViewsub.setTypeface(MainActivity.basiclightfont);
		// One sp below the title size: with Common.fileTextSize at 16, the song list text is 15
		// sp.
		textViewsub.setTextSize(TypedValue.COMPLEX_UNIT_SP,Common.fileTextSize-1);
		// Marquee scrolling only runs while the view is selected and single-line, which is why the
		// next two calls follow.
		textViewsub.setEllipsize(TextUtils.TruncateAt.MARQUEE); 
		textViewsub.setSelected(true);
		textViewsub.setSingleLine(true);

		return rowView;
	}
	
	
	
	
}

// Stand-in for the ad service's AdView: an empty view that shows no ad.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * No ad is shown, so the view keeps the width it is given and takes no height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
	}

	/**
	 * There is no ad service here, so the request is ignored and the view stays empty.
	 */
	public void loadAd(AdRequest request) {
	}
}

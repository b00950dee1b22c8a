package com.belsanex.page.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that is as tall as all its rows and never scrolls itself, for use inside a page that
 * scrolls as a whole
 * 
 */
public class NoSlideListView extends ListView {
	public NoSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Integer.MAX_VALUE >> 2 fits the 30 size bits of a MeasureSpec; a larger value would spill
	 * into the mode bits.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST limit this large lets the list measure every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

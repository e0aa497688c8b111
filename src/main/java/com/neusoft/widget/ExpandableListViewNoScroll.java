package com.neusoft.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that is as tall as all its rows, for use inside a ScrollView: it never
 * scrolls by itself, the page around it does.
 */
public class ExpandableListViewNoScroll extends ExpandableListView {

	public ExpandableListViewNoScroll(Context context) {
		super(context);
	}

	public ExpandableListViewNoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不设上限，列表展开全部行
		int unbounded = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, unbounded);
	}
}

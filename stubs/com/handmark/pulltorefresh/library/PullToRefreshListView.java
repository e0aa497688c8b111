/*
 * Stand-in (small replacement) of com.handmark.pulltorefresh.library (Android-PullToRefresh) for
 * this app; the library is not served by a registry. Written from the app's callers.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView; the ListView takes the list attributes (divider, transcript
 * mode ...) written on this view in its layout.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}
}

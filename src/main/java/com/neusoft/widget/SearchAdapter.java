package com.neusoft.widget;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The adapter of the 周边 (area) lists and grids: rows of a picture given by its web address and
 * texts, filled as ImageAdapter fills them.
 */
public class SearchAdapter extends ImageAdapter {

	public SearchAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}

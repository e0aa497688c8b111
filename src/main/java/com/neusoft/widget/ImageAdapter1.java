package com.neusoft.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * An ImageAdapter for rows of which some keys may be missing or empty (the waiting list mixes
 * clinic and check queues): a view whose value is absent or empty is hidden, and shown again when
 * a row has a value for it.
 */
public class ImageAdapter1 extends ImageAdapter {
	private final List<? extends Map<String, ?>> data;
	private final String[] from;
	private final int[] to;

	public ImageAdapter1(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.data = data;
		this.from = from;
		this.to = to;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		Map<String, ?> item = data.get(position);
		for (int i = 0; i < to.length && i < from.length; i++) {
			View view = row.findViewById(to[i]);
			if (view != null) {
				Object value = item.get(from[i]);
				boolean empty = value == null || value.toString().length() == 0;
				view.setVisibility(empty ? View.GONE : View.VISIBLE);
			}
		}
		return row;
	}
}

/*
 * Binds history rows as SimpleAdapter does, then hides every mapped view whose key the row lacks
 * or maps to null.
 */
package com.neusoft.healthcarebao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 挂号历史列表的适配器：按 SimpleAdapter 绑定各键，行里没有的键对应的视图隐藏，所以无记录时
 * 只含 "subscribedoctor" 的提示行只显示那一行提示。
 */
public class SubscribeSimpleAdapter extends SimpleAdapter {
	/**
	 * SimpleAdapter keeps its data and mappings private, so the references are held here for
	 * getView.
	 */
	private List<? extends Map<String, ?>> data;
	private String[] from;
	private int[] to;

	public SubscribeSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.data = data;
		this.from = from;
		this.to = to;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		Map<String, ?> row = data.get(position);
		for (int i = 0; i < from.length; i++) {
			View child = view.findViewById(to[i]);
			if (child != null) {
				// Visibility is set both ways because row views are recycled, and a view hidden
				// for a prompt row would otherwise stay hidden. Ids the layout lacks are skipped.
				child.setVisibility(row.get(from[i]) == null ? View.GONE : View.VISIBLE);
			}
		}
		return view;
	}
}

package com.neusoft.healthcarebao.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.DecimalFormat;

/**
 * Helpers of the area screens and the advice screen.
 */
public class CommonUtil {

	/**
	 * The distance text: the prefix (for example "距离"), then the distance in metres below
	 * 1000 ("500米") and in kilometres with one decimal from 1000 on ("1.5公里"). A null prefix
	 * counts as "".
	 */
	public static String getDistance(int distance, String predistance) {
		String prefix = predistance == null ? "" : predistance;
		if (distance < 1000) {
			return prefix + distance + "米";
		}
		return prefix + new DecimalFormat("0.0").format(distance / 1000.0) + "公里";
	}

	/**
	 * Makes a ListView inside a ScrollView as tall as all its rows (and dividers), so that it
	 * does not scroll by itself. Does nothing without an adapter.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * The versionCode of the installed app, -1 when the package is not found.
	 */
	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}

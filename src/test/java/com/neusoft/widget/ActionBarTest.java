/*
 * Puts the ActionBar from the about layout into a plain Activity, sets a title and a back action,
 * and checks that the title is visible and that tapping the back text finishes the activity. The
 * views are located by their text through find(), so the test depends on the exact strings the bar
 * shows.
 */
package com.neusoft.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {

	@Test
	public void layoutTitleBarShowsTitleAndBackFinishes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.activity_about);
		ActionBar actionBar = (ActionBar) activity.findViewById(R.id.ab_title);
		actionBar.setTitle("关于我们");
		actionBar.setHomeAction(new ActionBar.BackAction());

		assertEquals(View.VISIBLE, find(actionBar, "关于我们").getVisibility());
		// The back action shows as the text "< 返回"; tapping it must finish the hosting activity.
		find(actionBar, "< 返回").performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Searches depth first and returns the first TextView whose text equals text exactly, or null
	 * when none does.
	 */
	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

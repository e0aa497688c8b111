package com.neusoft.healthcarebao;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The tab frame as a device runs it. Robolectric's own shadows of TabActivity, TabHost and TabSpec
 * fake the tabs, so no tab's screen starts; these shadows implement nothing, so the real Android
 * code runs. Robolectric cannot launch a screen through LocalActivityManager, so that one starts
 * each tab's screen as Robolectric starts screens and hands its window to the TabHost.
 */
public class RealTabs {

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class TabScreens {
		private final Map<String, Activity> screens = new HashMap<String, Activity>();
		private String current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			Activity screen = screens.get(id);
			if (screen == null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				// Not made visible in a window of its own: the TabHost shows its window.
				screen = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
				screens.put(id, screen);
			}
			current = id;
			return screen.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return screens.get(id);
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return screens.get(current);
		}
	}
}

package com.neusoft.healthcarebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.neusoft.widget.ButtonFastClick;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.HospitalServer;

/**
 * Drives the real screens against the server replacement, which runs in-process once per JVM on
 * the host of the setting "hospital.host". The frame's tabs run as on a device (RealTabs).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.RealTabActivity.class, RealTabs.RealTabHost.class, RealTabs.RealTabSpec.class,
		RealTabs.TabScreens.class })
public abstract class ScreenTestBase {
	protected HospitalServer server;
	protected MyApp app;

	@Before
	public void startServer() throws Exception {
		server = HospitalServer.start(MyApp.getHost());
		app = (MyApp) RuntimeEnvironment.getApplication();
		// ButtonFastClick keeps the last tap in a static field, but the clock starts anew in each test:
		// a tap of the previous test could make this test's tap a double tap, so it starts from now
		ButtonFastClick.isFastDoubleClick();
	}

	/**
	 * Lets the work the test started (other threads running code of the app, loopj or Volley) finish
	 * and hand over its results here, so that none of it reaches the next test.
	 */
	@After
	public void finishWork() throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
					for (StackTraceElement frame : thread.getValue()) {
						if (thread.getKey() != Thread.currentThread()
								&& frame.getClassName().matches("com\\.(neusoft|loopj|android\\.volley)\\..*")) {
							return false;
						}
					}
				}
				return true;
			}
		});
		// the frames that the last messages asked for run now, so that no layout of this test's windows is left over
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Lets the workers and the main looper run until the condition holds; fails after 15 s. */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Lets the workers and the main looper run for a while. */
	protected static void idleFor(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts a screen as Android does and waits until it shows the text. */
	protected static <T extends Activity> T launch(Class<T> type, Intent intent, final String shows)
			throws Exception {
		final T activity = Robolectric.buildActivity(type, intent).setup().get();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shows == null || find(activity, shows) != null;
			}
		});
		return activity;
	}

	/**
	 * Starts the next screen that the app started (system requests such as permission prompts are
	 * passed over), checking its class.
	 */
	protected static <T extends Activity> T follow(Activity from, Class<T> type, String shows) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		while (next != null && next.getComponent() == null) {
			next = shadowOf(from).getNextStartedActivity();
		}
		assertNotNull("no screen was started", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return launch(type, next, shows);
	}

	/** Hands the result that the child screen set back to the screen that started it. */
	protected static void returnResult(Activity from, Activity child) {
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The visible view that shows the text, or null. */
	protected static TextView find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	private static TextView find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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

	/** Every visible text of the screen. */
	protected static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Clicks the view that shows the text: its list row, or the nearest clickable view around it. */
	protected static void click(Activity activity, String text) {
		View view = find(activity, text);
		assertNotNull("nothing shows " + text + " in " + texts(activity), view);
		while (!view.isClickable() && view.getParent() instanceof View) {
			if (view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				assertTrue(list.performItemClick(view, position, list.getItemIdAtPosition(position)));
				return;
			}
			view = (View) view.getParent();
		}
		assertTrue(view.performClick());
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until this test's screens have shown the toast. */
	protected static void waitToast(final String text) throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** A user of the server replacement, logged in in the app; returns the user's id. */
	protected String logIn(String phone, String password) throws Exception {
		JsonObject user = server.store.find("users", "phone", phone);
		if (user == null) {
			user = new JsonObject();
			user.addProperty("phone", phone);
			user.addProperty("password", EncryptAndDecrypt.MD5(password));
			user.addProperty("name", "");
			server.store.insert("users", user);
		}
		String userId = user.get("id").getAsString();
		app.setToken(server.store.login(userId));
		app.setLogin(true);
		return userId;
	}
}

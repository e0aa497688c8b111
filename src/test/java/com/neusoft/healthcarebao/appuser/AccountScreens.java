package com.neusoft.healthcarebao.appuser;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.neusoft.healthcarebao.ScreenTestBase;

import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

/** What the account tests share: fresh phone numbers, the codes the server "sent", dialogs, toasts. */
public abstract class AccountScreens extends ScreenTestBase {

	/** A phone number (139 21 nnnnnn) that no user and no code of the server has yet. */
	protected String newPhone() {
		for (int i = 0;; i++) {
			String phone = String.format("13921%06d", i);
			if (server.store.find("users", "phone", phone) == null
					&& server.store.find("verifyCodes", "phone", phone) == null) {
				return phone;
			}
		}
	}

	/** The code last sent to the phone. */
	protected String code(String phone) {
		List<JsonObject> codes = server.store.where("verifyCodes", "phone", phone);
		assertTrue("no code was sent to " + phone, codes.size() > 0);
		return codes.get(codes.size() - 1).get("code").getAsString();
	}

	/** A code that is not the one last sent to the phone. */
	protected String wrongCode(String phone) {
		return String.format("%06d", (Integer.parseInt(code(phone)) + 1) % 1000000);
	}

	/** A user of the server replacement with the password, not logged in; returns the user's id. */
	protected String account(String phone, String password) throws Exception {
		String userId = logIn(phone, password);
		app.setLogin(false);
		return userId;
	}

	protected static Callable<Boolean> finished(final Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	protected JsonObject user(String phone) {
		return server.store.find("users", "phone", phone);
	}

	protected static void tap(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
	}

	/** Waits until the latest toast says the text. */
	protected static void toastSays(final String text) throws Exception {
		try {
			idleUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return text.equals(latestToast());
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("the toast says " + latestToast() + ", not " + text);
		}
	}

	/** Clicks the button with the text in the dialog shown last. */
	protected static void clickDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		View button = findIn(dialog.getWindow().getDecorView(), text);
		assertNotNull("the dialog shows no " + text, button);
		assertTrue(button.performClick());
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static View findIn(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findIn(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The next screen that the app started (system requests are passed over), not started here. */
	protected static Intent started(Activity from) {
		Intent next;
		do {
			next = shadowOf(from).getNextStartedActivity();
			assertNotNull("no screen was started", next);
		} while (next.getComponent() == null);
		return next;
	}

	/** Waits until the screen has started another one, then starts that one as follow() does. */
	protected static <T extends Activity> T next(final Activity from, Class<T> type, String shows) throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return follow(from, type, shows);
	}

	/** The request of the screen started for a result last (other requests are passed over). */
	protected static ShadowActivity.IntentForResult request(Activity from, Class<?> type) {
		ShadowActivity.IntentForResult request;
		do {
			request = shadowOf(from).getNextStartedActivityForResult();
			assertNotNull("no " + type.getSimpleName() + " was started for a result", request);
		} while (!type.getName().equals(request.intent.getComponent().getClassName()));
		return request;
	}

	/** Hands the child's result back to the screen that started it for a result. */
	protected static void giveBack(Activity from, Activity child) {
		Intent request = request(from, child.getClass()).intent;
		shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}

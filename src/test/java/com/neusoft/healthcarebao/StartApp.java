/*
 * Starts the app off the device to look at its first screen. main spawns a second JVM on the same
 * classpath running stubserver.HospitalServer bound to HOST, waits for port 9002, then runs this
 * class through JUnit so that Robolectric hosts the app. The single test builds the launcher
 * activity, lets it settle, prints the visible texts and renders the window to target/start.png.
 * Afterwards failure traces are printed, the server process is stopped and the exit code reports
 * the result.
 */
package com.neusoft.healthcarebao;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.net.Socket;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the server replacement as its own process on 127.0.0.1 and,
 * under Robolectric as the Android host, launches the app as Android would (MyApp, then the
 * launcher AppUiFrameActivity), prints the texts the screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { RealTabs.RealTabActivity.class, RealTabs.RealTabHost.class, RealTabs.RealTabSpec.class, RealTabs.TabScreens.class })
public class StartApp {

	// This host serves both the spawned server and the port probe; the hospital.host system
	// property overrides the loopback default.
	private static final String HOST = System.getProperty("hospital.host", "127.0.0.1");

	public static void main(String[] args) throws Exception {
		// The child JVM gets this process's time zone and classpath so the server runs the same
		// classes with the same dates, and inheritIO sends its output to this console.
		Process server = new ProcessBuilder("java", "-Duser.timezone=" + TimeZone.getDefault().getID(),
				"-cp", System.getProperty("java.class.path"), "stubserver.HospitalServer", HOST)
				.inheritIO().start();
		// Polls at most 100 times with 100 ms between tries, about 10 seconds; if the port never
		// opens, the tests run anyway.
		for (int i = 0; i < 100 && !listening(); i++) {
			Thread.sleep(100);
		}
		// Runs the test method below under RobolectricTestRunner, as the annotations on this class
		// request.
		org.junit.runner.Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The server is stopped before exit so it does not outlive the run; the exit code is 0
		// only if the run had no failures.
		server.destroy();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private static boolean listening() {
		// A successful connect means the server accepts connections; try-with-resources closes the
		// socket at once.
		try (Socket socket = new Socket(HOST, 9002)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void launch() throws Exception {
		// The user lets the app use the storage, as Android asks on the first start.
		shadowOf((Application) RuntimeEnvironment.getApplication())
				.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// setup takes the activity through create, start, resume and visible.
		AppUiFrameActivity frame = Robolectric.buildActivity(AppUiFrameActivity.class).setup().get();
		// Thirty rounds of idling the main looper with 100 ms pauses, about 3 seconds, let work
		// from other threads post its results before the screen is read.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		View root = frame.getWindow().getDecorView();
		// The view is measured and laid out at exactly 720 by 1280 pixels, so both the texts and
		// the bitmap reflect a phone-sized window.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("The screen shows:" + texts);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		// Native graphics mode makes this draw real pixels into the bitmap.
		root.draw(new Canvas(bitmap));
		// FileOutputStream fails if the target directory does not exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/start.png");
	}

	// Collects texts depth first in child order. A view that is not VISIBLE is skipped along with
	// its whole subtree, and only TextViews with non-empty text add a line, including subclasses
	// such as buttons.
	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

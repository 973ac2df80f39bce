/*
 * Base for the app's Robolectric tests. Before each test it starts PreSchoolActivity with no
 * active network and runs the main looper past the splash; after each test it puts shared statics
 * back and stops sound. The helpers act on the screen on top and then idle the main looper, so
 * work posted by clicks runs before asserts. threadsEnd polls all thread stacks to wait for
 * background work, stroke and paintAll send fake touches, and painted counts pixels.
 */
package com.idcl.preschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.idcl.preschool.application.ViewController;
import com.android.idcl.preschool.corelayout.CoreView;
import com.android.idcl.preschool.utils.BgMusicPlayerUtil;
import com.android.idcl.preschool.utils.IDCLConstants;
import com.android.idcl.preschool.utils.IDCLUtils;
import com.android.idcl.preschool.utils.MediaPlayerUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Starts the app as a child would, offline, and passes the splash. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ActivityController<PreSchoolActivity> controller;
	protected PreSchoolActivity activity;

	@Before
	public void startApp() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see itself offline at start.
		shadowOf(cm).setActiveNetworkInfo(null);
		controller = Robolectric.buildActivity(PreSchoolActivity.class).setup();
		activity = controller.get();
		// 3100 ms is just past the splash's 3000 ms wait, so tests begin on the home screen.
		idle(3100);
	}

	@After
	public void resetStatics() {
		// These statics outlive a single test, so each one is set back to the value tests start
		// from.
		IDCLConstants.IS_FREE_APP = true;
		IDCLConstants.DRAWINGSHEET_SET_BG_COLOR = false;
		IDCLUtils.DATA_PATH = "";
		BgMusicPlayerUtil.stopMusic();
		MediaPlayerUtil.stopAudio();
	}

	protected static void idle(long ms) {
		// Advances the main looper's clock by ms and runs every task that falls due.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Waits for worker threads while the main looper runs. */
	protected static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// At most 200 rounds of 50 ms, about ten seconds; when time runs out it returns without
		// failing, leaving the asserts to catch it.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits until no thread runs an anonymous class within the named one, then lets its posts in. */
	protected static void threadsEnd(String owner) throws Exception {
		// For owner "SplashView" this matches "x.SplashView$1" and "x.SplashView$2$1", but not
		// SplashView itself or its named inner classes.
		final String pattern = ".*" + owner + "(\\$\\d+)+";
		java.util.concurrent.Callable<Boolean> none = new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				for (StackTraceElement[] trace : Thread.getAllStackTraces().values())
					for (StackTraceElement call : trace)
						if (call.getClassName().matches(pattern)) return false;
				return true;
			}
		};
		waitFor(none);
		Thread.sleep(50); // a thread just started may not show its frames yet
		// Checked a second time so that a thread whose frames were not yet visible is also waited
		// for.
		waitFor(none);
		// Runs what the finished threads posted to the main thread.
		idle(10);
	}

	protected ViewController top() {
		return activity.getCurrentScreen();
	}

	protected View find(int id) {
		// Works only when the top screen is a CoreView; any other screen throws
		// ClassCastException.
		return ((CoreView) top()).mMainView.findViewById(id);
	}

	protected void tap(int id) {
		tap(find(id));
	}

	protected static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void back() {
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger stroke through the points (x0, y0, x1, y1, ...) in view coordinates. */
	protected static void stroke(View view, float... xy) {
		long t = SystemClock.uptimeMillis();
		// For (0,0, 5,5, 10,10): DOWN at (0,0) at time t, one MOVE at (5,5) at t+2, and UP at
		// (10,10) at t+6. A single point gives DOWN and UP with no MOVE.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		for (int i = 2; i < xy.length - 2; i += 2) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
	}

	/** Paints rows of strokes over the whole of a view. */
	protected static void paintAll(View view, float step) {
		// Each row starts one step left of the view and ends one step right of it. With height 100
		// and step 30, the rows fall at y = 0, 30, 60 and 90, and 120 exceeds the limit of 115.
		for (float y = 0; y <= view.getHeight() + step / 2; y += step) {
			stroke(view, -step, y, view.getWidth() / 2f, y, view.getWidth() + step, y);
		}
	}

	/** Pixels that are not fully transparent. */
	protected static int painted(Bitmap bitmap) {
		int count = 0;
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				if (bitmap.getPixel(x, y) != 0) count++;
		return count;
	}

	protected static Dialog latestDialog() {
		// Returns the dialog most recently shown, of any Dialog type, including AlertDialogs.
		return ShadowDialog.getLatestDialog();
	}
}

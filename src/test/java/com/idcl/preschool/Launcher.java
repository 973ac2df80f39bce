package com.idcl.preschool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The Android host's part of a run: starts PreSchoolActivity, lets the splash pass, prints the
 * screen on top and writes what the window shows to a PNG (-Dshot=FILE, default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(Launcher.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		PreSchoolActivity activity = Robolectric.buildActivity(PreSchoolActivity.class).setup().get();
		ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
		System.out.println("Screen on top: " + activity.getCurrentScreen().getClass().getName());
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String file = System.getProperty("shot", "target/screen.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Window written to " + file);
	}
}

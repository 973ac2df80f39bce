/*
 * Robolectric tests for the settings screen and the handwriting matcher. Sound and music toggles
 * are stored, and the music toggle releases or restarts the background player. Back with the menu
 * drawer open stays on settings, and Home leads home. The stored storage-permission state, 0, 1 or
 * 2, decides whether worksheets ask, open or send the user to app settings. A known misread is
 * forgiven only for the matching small letter.
 */
package com.android.idcl.preschool.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.idcl.preschool.application.HomeView;
import com.android.idcl.preschool.application.OCRWorksheetView;
import com.android.idcl.preschool.application.SettingsView;
import com.idcl.chalkout.R;
import com.idcl.preschool.AppTest;

import org.junit.Test;

public class SettingsOcrTest extends AppTest {

	void openSettings() {
		LinearLayout menu = (LinearLayout) find(R.id.menu_content);
		tap(menu.getChildAt(menu.getChildCount() - 1));
	}

	@Test
	public void togglesAreSavedAndDriveTheMusic() {
		// The background music player exists before settings are touched.
		assertNotNull(BgMusicPlayerUtil.mPlayer);
		openSettings();
		assertTrue(top() instanceof SettingsView);
		tap(R.id.toggle_btn_sound);
		assertEquals(0, IDCLUtils.getSpeakStatus());
		tap(R.id.toggle_btn_bg_music);
		assertEquals(0, IDCLUtils.getMusicStatus());
		// Turning music off releases the player and clears the field; turning it on again starts a
		// new one playing.
		assertNull(BgMusicPlayerUtil.mPlayer);
		tap(R.id.toggle_btn_bg_music);
		assertTrue(BgMusicPlayerUtil.mPlayer.isPlaying());

		SettingsView settings = (SettingsView) top();
		((android.widget.SlidingDrawer) find(R.id.menu_content).getParent()).open();
		back();
		assertTrue(top() == settings);
		LinearLayout menu = (LinearLayout) find(R.id.menu_content);
		// On the settings screen the first menu entry is Home, which leads to HomeView.
		assertEquals("Home", ((Button) menu.getChildAt(0)).getText().toString());
		tap(menu.getChildAt(0));
		assertTrue(top() instanceof HomeView);
		openSettings();
		// The sound toggle is still off on a new settings screen, so it was stored.
		assertFalse(((android.widget.ToggleButton) find(R.id.toggle_btn_sound)).isChecked());
	}

	@Test
	public void worksheetsFollowTheStoredPermission() {
		openSettings();
		tap(R.id.btn_worksheet);
		// State 0 at the start: the worksheet button requests the permission with code 1.
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
		activity.onRequestPermissionsResult(1, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },
				new int[] { PackageManager.PERMISSION_DENIED });
		// A denial stores 2, and the next tap opens the app details settings instead.
		assertEquals(2, IDCLUtils.getStoragePermission());
		tap(R.id.btn_worksheet);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		IDCLUtils.setStoragePermission(0);
		tap(R.id.btn_worksheet);
		activity.onRequestPermissionsResult(1, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },
				new int[] { PackageManager.PERMISSION_GRANTED });
		// A grant stores 1 and opens the worksheets; later taps open them without asking.
		assertEquals(1, IDCLUtils.getStoragePermission());
		assertTrue(top() instanceof OCRWorksheetView);
		back();
		tap(R.id.btn_worksheet);
		assertTrue(top() instanceof OCRWorksheetView);
	}

	static Bitmap written(String text) {
		// Black text at size 120, baseline at y 140, on a blank 300 by 200 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(120);
		new Canvas(bitmap).drawText(text, 80, 140, paint);
		return bitmap;
	}

	@Test
	public void onlySmallLettersForgiveKnownMisreads() {
		// Sets the recognizer's data path before isOCRmatched is used.
		IDCLUtils.initTessDataPath(activity);
		// Drawn "cl" counts as "a" with type 2 but not as "b", and "CL" with type 0 does not count
		// as "A", so the allowance is tied to both the letter and the type.
		assertTrue(Utils.isOCRmatched(written("cl"), "a", 2, 300, 300, 0));
		assertFalse(Utils.isOCRmatched(written("cl"), "b", 2, 300, 300, 0));
		assertFalse(Utils.isOCRmatched(written("CL"), "A", 0, 300, 300, 0));
	}
}

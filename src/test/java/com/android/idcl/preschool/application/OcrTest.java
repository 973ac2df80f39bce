/*
 * Robolectric tests for handwriting checks on the tracing screen. The first traces an L on card 11
 * of option1 and expects a match toast, then a next button that moves to card 12. A scribble then
 * gives a no-match toast, the settings worksheet list shows only "L", and a new worksheet leads
 * through the builder to a playground with the check button. The second shows that the stored
 * storage-permission state decides whether a check asks for the permission or opens the app's
 * settings page.
 */
package com.android.idcl.preschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.provider.Settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.idcl.preschool.utils.IDCLUtils;
import com.idcl.chalkout.R;
import com.idcl.preschool.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OcrTest extends AppTest {

	/**
	 * Taps the menu's last entry, which SettingsOcrTest shows opens SettingsView.
	 */
	void openSettings() {
		LinearLayout menu = (LinearLayout) find(R.id.menu_content);
		tap(menu.getChildAt(menu.getChildCount() - 1));
	}

	void openGrid(int option, int index) {
		tap(option);
		AdapterView<?> grid = (AdapterView<?>) find(R.id.grid);
		// With a null view, position and id are both index.
		grid.performItemClick(null, index, index);
	}

	@Test
	public void aTracedLetterIsMatchedSavedAndListed() {
		// State 1 is what a granted request stores, as SettingsOcrTest shows, so the check runs
		// without asking.
		IDCLUtils.setStoragePermission(1);
		openGrid(R.id.option1, 11);
		PlaygroundView playground = (PlaygroundView) top();
		// A vertical stroke from y 30 to 170, then a foot from x 120 to 190, together shaped like
		// an L.
		stroke(playground.drawingSheet, 120, 30, 120, 100, 120, 170);
		stroke(playground.drawingSheet, 120, 170, 160, 170, 190, 170);
		tap(R.id.ocr_check);
		assertEquals(activity.getString(R.string.char_matched), ShadowToast.getTextOfLatestToast());
		tap(latestDialog().findViewById(R.id.btn_next));
		assertEquals(playground, top());
		assertEquals(12, playground.mItemIndex);

		// A zig-zag across the sheet, expected not to match.
		stroke(playground.drawingSheet, 30, 30, 250, 180, 40, 170, 260, 20);
		tap(R.id.ocr_check);
		assertEquals(activity.getString(R.string.char_not_matched), ShadowToast.getTextOfLatestToast());

		// The two backs leave the playground and the grid, returning to home where the menu lives.
		back();
		back();
		openSettings();
		tap(R.id.btn_worksheet);
		ViewGroup list = (ViewGroup) find(R.id.worksheet_list);
		// One entry only: the matched letter was saved and the failed scribble was not.
		assertEquals(1, list.getChildCount());
		assertEquals("L", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());

		tap(R.id.btn_create_new);
		tap(latestDialog().findViewById(R.id.option3));
		assertTrue(top() instanceof OCRWorksheetBuilderView);
		((AdapterView<?>) find(R.id.grid)).performItemClick(null, 2, 2);
		assertTrue(top() instanceof PlaygroundView);
		assertEquals(View.VISIBLE, find(R.id.ocr_check).getVisibility());
	}

	@Test
	public void theCheckButtonAsksForStorageFirst() {
		openGrid(R.id.option2, 0);
		tap(R.id.ocr_check);
		// Request code 1 with no toast yet: the check waits for the answer.
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// The grant runs the pending check on the empty sheet, so the toast reports no match.
		activity.onRequestPermissionsResult(1, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(activity.getString(R.string.char_not_matched), ShadowToast.getTextOfLatestToast());

		// State 2, stored after a denial, sends the user to the app details settings instead of
		// asking again.
		IDCLUtils.setStoragePermission(2);
		tap(R.id.ocr_check);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

}

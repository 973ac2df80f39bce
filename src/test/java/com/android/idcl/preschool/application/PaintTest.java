/*
 * Robolectric tests for the paint screens: painting a letter or a picture, the pixel completion
 * check, and the colour, mode and type that carry over to the next screen. Completion is checked
 * off the test thread, so a test that expects no clap first waits on checksEnd, and one that
 * expects a clap uses waitForDialog. Both clap tests end with leaveWhileChecking, which paints the
 * whole sheet and leaves at once. It requires that no check thread throws and that no new clap
 * dialog is showing afterwards.
 */
package com.android.idcl.preschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.idcl.preschool.picasso.ColorPlatterDialog;
import com.android.idcl.preschool.utils.IDCLConstants;
import com.android.idcl.preschool.utils.Utils;
import com.idcl.chalkout.R;
import com.idcl.preschool.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class PaintTest extends AppTest {

	/**
	 * Polls through waitFor until a dialog exists and is showing, because the clap appears only
	 * after a check finishes.
	 */
	Dialog waitForDialog() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return latestDialog() != null && latestDialog().isShowing();
			}
		});
		return latestDialog();
	}

	/** Waits until no stroke's check thread is alive, started or queued for the sheet, then lets their answers in. */
	static void checksEnd() throws Exception {
		threadsEnd("PaintView");
	}

	/** Paints all of a sheet and leaves at once: its checks must neither crash nor clap. */
	void leaveWhileChecking(View sheet) throws Exception {
		// A one-slot array lets the anonymous handler store into it; exceptions on check threads
		// reach the default handler, not the test thread.
		final Throwable[] crash = new Throwable[1];
		// Saved and restored afterwards so later tests get the usual handler back.
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				crash[0] = e;
			}
		});
		// If the latest dialog is still this one, or is not showing, leaving raised no new clap.
		Dialog before = latestDialog();
		paintAll(sheet, 15);
		IDCLConstants.IS_FREE_APP = false; // no ad on leaving, so a dialog would be a clap
		back();
		checksEnd();
		Thread.setDefaultUncaughtExceptionHandler(old);
		assertNull(crash[0]);
		assertTrue(latestDialog() == before || !latestDialog().isShowing());
	}

	/**
	 * Depth-first search that returns the first view of the type, the view itself included, or
	 * null; used to reach views inside dialog windows.
	 */
	static View findFirst(View view, Class<?> type) {
		if (type.isInstance(view)) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findFirst(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void paintingAllOfTheLetterClapsAndMovesOn() throws Exception {
		tap(R.id.ball_alpha_paint);
		AlphaPaintView view = (AlphaPaintView) top();
		// Mode 0 paints on drawingSheetPM0; the colour test shows mode 1 uses drawingSheetPM1.
		assertEquals(0, view.paintMode);
		// One diagonal stroke covers too little: after its checks end there is no dialog and no
		// clap flag.
		stroke(view.drawingSheetPM0, 0, 0, 200, 120);
		checksEnd();
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(view.isApplauded);

		// Covering the whole sheet completes the letter, and the clap shows from a check.
		paintAll(view.drawingSheetPM0, 15);
		Dialog clap = waitForDialog();
		assertTrue(view.isApplauded);
		// Lets the remaining stroke checks finish so that none claps again after the move.
		checksEnd();
		// Clicking the first ImageView in the clap dialog moves to item 1 and resets isApplauded.
		findFirst(clap.getWindow().getDecorView(), android.widget.ImageView.class).performClick();
		idle(10);
		assertEquals(1, view.mItemIndex);
		assertFalse(view.isApplauded);

		// The last letter's clap keeps the index; going back must let the clap fire again.
		tap(R.id.show_grid);
		// The grid dialog jumps to the last letter, index 25.
		AdapterView<?> grid = (AdapterView<?>) findFirst(latestDialog().getWindow().getDecorView(), AdapterView.class);
		grid.performItemClick(null, 25, 25);
		paintAll(view.drawingSheetPM0, 15);
		waitForDialog().dismiss();
		checksEnd();
		// Dismissing the last letter's clap leaves the index at 25.
		assertEquals(25, view.mItemIndex);
		tap(R.id.left_arrow);
		// Stepping left clears isApplauded, so the letter can clap again.
		assertEquals(24, view.mItemIndex);
		assertFalse(view.isApplauded);
		leaveWhileChecking(view.drawingSheetPM0);
	}

	@Test
	public void completionAllowsAFewUnpaintedPixels() {
		// Both bitmaps are 20 by 20; the mask is left untouched and the sheet is all red.
		Bitmap mask = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		Bitmap sheet = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		sheet.eraseColor(Color.RED);
		// Eleven white pixels, x 0 to 10 on row 3, still count as complete; a twelfth at x 15 does
		// not.
		for (int i = 0; i < 11; i++) sheet.setPixel(i, 3, Color.WHITE);
		assertTrue(Utils.checkPaintCompleted(sheet, mask));
		sheet.setPixel(15, 3, Color.WHITE);
		assertFalse(Utils.checkPaintCompleted(sheet, mask));
		// With the mask filled blue, the same twelve white pixels pass, so the mask's colour
		// changes which pixels are counted.
		mask.eraseColor(Color.BLUE);
		assertTrue(Utils.checkPaintCompleted(sheet, mask));
	}

	@Test
	public void colourModeAndTypeAreKeptForTheNextScreen() throws Exception {
		tap(R.id.ball_alpha_paint);
		tap(R.id.change_color);
		ColorPlatterDialog palette = (ColorPlatterDialog) latestDialog();
		// The palette's content holds rows of swatches; the third of the first row is COLORS[2],
		// as the last assertion checks.
		ViewGroup rows = (ViewGroup) ((ViewGroup) palette.findViewById(android.R.id.content)).getChildAt(0);
		View swatch = ((ViewGroup) rows.getChildAt(0)).getChildAt(2);
		tap(swatch);
		assertFalse(palette.isShowing());
		// The type, mode and colour picked here are what the next AlphaPaintView must start with:
		// mType 2, paintMode 1 and COLORS[2].
		tap(R.id.small_a);
		tap(R.id.switch_mode);
		AlphaPaintView view = (AlphaPaintView) top();
		assertEquals(1, view.paintMode);
		// Mode 1 shows the character text view.
		assertEquals(View.VISIBLE, find(R.id.CharTextView).getVisibility());

		tap(R.id.show_grid);
		AdapterView<?> grid = (AdapterView<?>) findFirst(latestDialog().getWindow().getDecorView(), AdapterView.class);
		grid.performItemClick(null, 4, 4);
		assertEquals(4, view.mItemIndex);
		// In the small-letter type, item 4 shows "e".
		assertEquals("e", ((android.widget.TextView) find(R.id.CharTextView)).getText().toString());
		back();

		tap(R.id.ball_alpha_paint);
		AlphaPaintView next = (AlphaPaintView) top();
		assertEquals(2, next.mType);
		assertEquals(1, next.paintMode);
		assertEquals(ColorPlatterDialog.COLORS[2], next.drawingSheetPM1.getColor());
	}

	/** Rows of strokes over the box (l, t, r, b) that stay inside it, and one around its edge. */
	static void paintBox(View view, float l, float t, float r, float b) {
		float e = 10; // half the brush
		// Rows run 15 apart from t + e, each clamped to b - e so the brush stays inside. Example:
		// t 0 and b 50 give rows at 10, 25 and 40; 55 ends the loop.
		for (float y = t + e; y < b; y += 15) stroke(view, l + e, Math.min(y, b - e), r - e, Math.min(y, b - e));
		// A closed path round the box inset by e covers the edge the rows leave.
		stroke(view, l + e, t + e, r - e, t + e, r - e, b - e, l + e, b - e, l + e, t + e);
	}

	@Test
	public void paintingThePictureClapsAndShowsTheNext() throws Exception {
		tap(R.id.ball_alpha_object_paint);
		ObjectPaintView view = (ObjectPaintView) top();
		// The picture is drawn at its intrinsic width, which equals mFrameWidth.
		assertEquals(view.mFrameWidth, view.mScreenImage.getDrawable().getIntrinsicWidth());
		AdapterView<?> gallery = (AdapterView<?>) find(R.id.OptionItem);
		gallery.performItemClick(null, 1, 1);
		assertEquals(1, view.mItemIndex);

		// The square: its outline spans the middle half of the width and 3/4 of the height.
		float w = view.drawingSheet.getWidth(), h = view.drawingSheet.getHeight();
		// Example: for a 400 by 800 sheet the square spans x 100 to 300 and y 100 to 700.
		float l = w / 4, r = w * 3 / 4, t = h / 8, b = h * 7 / 8;
		// These four boxes paint everything except the square, which must not clap.
		paintBox(view.drawingSheet, 0, 0, w, t);
		paintBox(view.drawingSheet, 0, b, w, h);
		paintBox(view.drawingSheet, 0, t, l, b);
		paintBox(view.drawingSheet, r, t, w, b);
		checksEnd();
		assertNull(ShadowDialog.getLatestDialog());

		// The outside paint is cleared first, so only painting inside the square is tested.
		view.drawingSheet.clearPainting();
		paintBox(view.drawingSheet, l, t, r, b);
		Dialog clap = waitForDialog();
		assertTrue(view.isApplauded);
		checksEnd();
		clap.dismiss();
		idle(10);
		// Dismissing the clap moves to picture 2 and clears the flag.
		assertEquals(2, view.mItemIndex);
		assertFalse(view.isApplauded);
		leaveWhileChecking(view.drawingSheet);
	}
}

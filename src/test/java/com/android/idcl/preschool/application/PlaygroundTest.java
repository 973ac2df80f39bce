/*
 * Robolectric tests for the grid and tracing screens. Each home option opens a grid of its own
 * list. Arrows and swipes step through cards but stop at both ends, and card 9 widens the
 * character strip. Strokes paint the sheet, clear wipes it, and the line and dot switches hide and
 * show the character. The slideshow advances on its timer, stops on the last card, and back stops
 * it before leaving.
 */
package com.android.idcl.preschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import com.android.idcl.preschool.utils.Constants;
import com.idcl.chalkout.R;
import com.idcl.preschool.AppTest;

import org.junit.Test;

public class PlaygroundTest extends AppTest {

	/** Home option (R.id.option1..3), then the card at index. */
	PlaygroundView open(int option, int index) {
		tap(option);
		android.widget.GridView grid = (android.widget.GridView) find(R.id.grid);
		// Unlike OcrTest's null view, this passes a real item view built by the adapter.
		grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
		return (PlaygroundView) top();
	}

	void swipe(PlaygroundView view, float dx) {
		View layout = find(R.id.MainScreenLayout);
		// Drives the layout's own touch listener with down, move and up; a negative dx is a
		// leftward swipe, which the asserts below show moves to the next card.
		View.OnTouchListener listener = shadowOf(layout).getOnTouchListener();
		long t = SystemClock.uptimeMillis();
		listener.onTouch(layout, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 300, 0));
		listener.onTouch(layout, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 160 + dx / 2, 300, 0));
		listener.onTouch(layout, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 160 + dx, 300, 0));
	}

	@Test
	public void eachOptionOpensItsGrid() {
		int[] options = { R.id.option1, R.id.option2, R.id.option3 };
		for (int type = 0; type < 3; type++) {
			tap(options[type]);
			assertEquals(type, ((GridView) top()).mType);
			// The grid has one card per image in GRID_ITEM_IMG_LIST for that type.
			assertEquals(Constants.GRID_ITEM_IMG_LIST[type].length, ((android.widget.GridView) find(R.id.grid)).getAdapter().getCount());
			back();
			assertTrue(top() instanceof HomeView);
		}
	}

	@Test
	public void tenWidensTheStripAndTheEndsStayPut() {
		PlaygroundView view = open(R.id.option2, 9);
		assertEquals(9, view.mItemIndex);
		// Card 9, the ten of the test name, makes the strip twice CHAR_WIDTH wide; card 8 is back
		// to one width.
		assertEquals(2 * Constants.CHAR_WIDTH, find(R.id.CharAnimatorLayout).getLayoutParams().width);
		// Card 9 is the last in this list: the right arrow is hidden and a left swipe stays at 9.
		assertEquals(View.INVISIBLE, find(R.id.right_arrow).getVisibility());
		swipe(view, -120);
		assertEquals(9, view.mItemIndex);

		tap(R.id.left_arrow);
		assertEquals(8, view.mItemIndex);
		assertEquals(Constants.CHAR_WIDTH, find(R.id.CharAnimatorLayout).getLayoutParams().width);
		assertEquals(View.VISIBLE, find(R.id.right_arrow).getVisibility());
		swipe(view, -120);
		assertEquals(9, view.mItemIndex);

		back();
		back();
		PlaygroundView first = open(R.id.option1, 0);
		assertEquals(View.INVISIBLE, find(R.id.left_arrow).getVisibility());
		// On card 0 a right swipe stays put and a left swipe moves to card 1.
		swipe(first, 120);
		assertEquals(0, first.mItemIndex);
		swipe(first, -120);
		assertEquals(1, first.mItemIndex);
	}

	@Test
	public void tracingPaintsAndClearWipes() {
		PlaygroundView view = open(R.id.option3, 0);
		assertEquals(View.VISIBLE, view.charDisplay.getVisibility());
		stroke(view.drawingSheet, 20, 20, 120, 80, 200, 40);
		// A three-point stroke paints more than 100 pixels; the close button brings the count back
		// to 0.
		assertTrue(painted(view.drawingSheet.getBitmap()) > 100);
		tap(R.id.drawing_close);
		assertEquals(0, painted(view.drawingSheet.getBitmap()));

		tap(R.id.line_switch);
		// line_switch hides charDisplay and dot_switch shows it again.
		assertEquals(View.GONE, view.charDisplay.getVisibility());
		tap(R.id.dot_switch);
		assertEquals(View.VISIBLE, view.charDisplay.getVisibility());
	}

	@Test
	public void slideshowAdvancesOnTheClockAndStopsAtTheLast() throws Exception {
		final PlaygroundView view = open(R.id.option1, 24);
		// A short delay and period let the slideshow step from 24 to the last card, 25, within
		// waitFor.
		view.delay = 100;
		view.period = 100;
		tap(R.id.btn_slideshow);
		assertTrue(view.isSlideshow);
		// The arrows stay hidden while the slideshow runs and return once it stops.
		assertEquals(View.INVISIBLE, find(R.id.left_arrow).getVisibility());
		waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return !view.isSlideshow;
			}
		});
		assertFalse(view.isSlideshow);
		assertEquals(25, view.mItemIndex);
		assertEquals(View.VISIBLE, find(R.id.left_arrow).getVisibility());
		assertEquals(View.VISIBLE, find(R.id.ocr_check).getVisibility());

		tap(R.id.left_arrow);
		tap(R.id.btn_slideshow);
		// The first back only stops the running slideshow and stays on the screen; the second
		// returns to the grid.
		back();
		assertFalse(view.isSlideshow);
		assertTrue(top() == view);
		back();
		assertTrue(top() instanceof GridView);
	}
}

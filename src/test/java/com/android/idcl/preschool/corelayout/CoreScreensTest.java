/*
 * Tests the core screen base classes through small subclasses that only set the number lists, plus
 * the random list helpers. In the quiz a wrong pick turns red and does not advance, and ten right
 * picks each turn green. The quiz then claps and returns home. The pager steps with clamped arrows
 * and its slideshow stops on page 9. The picture sheet writes, erases and clears, and a resumed
 * slideshow stops with back. The random helpers skip the excluded index, never repeat and cover
 * every index.
 */
package com.android.idcl.preschool.corelayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.android.idcl.preschool.application.HomeView;
import com.android.idcl.preschool.utils.Constants;
import com.android.idcl.preschool.utils.IDCLUtils;
import com.idcl.chalkout.R;
import com.idcl.preschool.AppTest;

import org.junit.Test;

import java.util.concurrent.Callable;

public class CoreScreensTest extends AppTest {

	/** The numbers' lists, as a subclass of the core screens supplies them. */
	static void setLists(CoreView view) {
		// The same index 1 of all three tables, so text, image and speech lists have matching
		// positions.
		view.mStrItemList = Constants.ALPHAPAINT_ALPHANUMERIC_LIST[1];
		view.mImgItemList = Constants.GRID_ITEM_IMG_LIST[1];
		view.mSpkItemList = Constants.GRID_ITEM_SPEAK_LIST[1];
	}

	/**
	 * Each subclass only sets the lists in its constructor; all behaviour comes from the base
	 * class.
	 */
	static class Quiz extends CoreActivity1ViewLandscape {
		Quiz() {
			setLists(this);
		}
	}

	static class Pager extends CorePlaygroundViewLandscape {
		Pager(int index) {
			super(index);
			setLists(this);
		}
	}

	static class Picture extends CorePlaygroundViewPortrait {
		Picture() {
			super(0);
			setLists(this);
		}
	}

	static final int[] ANSWERS = { R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4 };

	@Test
	public void theQuizMarksPicksAndLeavesAfterTheLast() {
		Quiz quiz = new Quiz();
		activity.pushScreen(quiz);
		// (correct + 1) % 4 always differs from the correct button; a correct button of 3 gives 0.
		int wrong = (quiz.mCorrectButton + 1) % 4;
		tap(ANSWERS[wrong]);
		assertEquals(Color.RED, ((ColorDrawable) find(ANSWERS[wrong]).getBackground()).getColor());
		// After the red mark and 1600 ms the index is still 0, so a wrong pick does not advance.
		idle(1600);
		assertEquals(0, quiz.mItemIndex);

		for (int item = 0; item < 10; item++) {
			// The counter runs "1/10" to "10/10", one per item.
			assertEquals((item + 1) + "/10", ((TextView) find(R.id.Counter)).getText().toString());
			View right = find(ANSWERS[quiz.mCorrectButton]);
			tap(right);
			assertEquals(Color.GREEN, ((ColorDrawable) right.getBackground()).getColor());
			// Dismissing each answer's dialog moves on; after the tenth the clap follows and its
			// dismissal returns home.
			latestDialog().dismiss();
			idle(10);
		}
		Dialog clap = latestDialog();
		assertTrue(clap.isShowing());
		clap.dismiss();
		idle(10);
		assertTrue(top() instanceof HomeView);
	}

	@Test
	public void thePagerStepsAndItsSlideshowStopsAtTheLast() throws Exception {
		final Pager pager = new Pager(0);
		activity.pushScreen(pager);
		assertEquals(View.INVISIBLE, find(R.id.left_arrow).getVisibility());
		tap(R.id.right_arrow);
		assertEquals(1, pager.mItemIndex);
		// Item 1's word contains "2".
		assertTrue(((TextView) find(R.id.ItemWord)).getText().toString().contains("2"));
		tap(R.id.left_arrow);
		// Two left taps from item 1 end at 0: the first end clamps.
		tap(R.id.left_arrow);
		assertEquals(0, pager.mItemIndex);

		// Starting at page 7 leaves two steps to the last page, 9.
		pager.mImagePager.setCurrentItem(7);
		pager.delay = 50;
		pager.period = 50;
		tap(R.id.btn_slideshow);
		assertEquals(View.INVISIBLE, find(R.id.right_arrow).getVisibility());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !pager.isSlideshow;
			}
		});
		assertEquals(9, pager.mItemIndex);
		assertEquals(View.INVISIBLE, find(R.id.right_arrow).getVisibility());
		assertEquals(View.VISIBLE, find(R.id.btn_slideshow).getVisibility());
	}

	@Test
	public void thePictureSheetWritesErasesAndClears() throws Exception {
		Picture picture = new Picture();
		activity.pushScreen(picture);
		stroke(picture.drawingSheet, 20, 20, 200, 20);
		int strokePixels = painted(picture.drawingSheet.getBitmap());
		assertTrue(strokePixels > 100);
		tap(R.id.drawing_erase);
		stroke(picture.drawingSheet, 20, 20, 100, 20);
		int left = painted(picture.drawingSheet.getBitmap());
		// Erasing over the first half of the stroke must leave fewer than two thirds of its
		// pixels.
		assertTrue(left > 0 && left < strokePixels * 2 / 3);
		tap(R.id.drawing_write);
		tap(R.id.drawing_close);
		assertEquals(0, painted(picture.drawingSheet.getBitmap()));
		tap(R.id.right_arrow);
		// After clearing, the right arrow shows item 1, named "2".
		assertEquals("2", ((TextView) find(R.id.ScreenNameTextView)).getText().toString());

		// A slideshow resumed by a rebuilt view runs on one timer, which back stops.
		picture.delay = 500; // longer than InitView takes, even on a busy machine
		picture.period = 50;
		picture.startSlideshow();
		// The rebuilt view resumes the slideshow; with a 500 ms delay nothing ticks before back.
		// After 700 ms the index is still 1, so no second timer survived.
		picture.InitView();
		back();
		Thread.sleep(700);
		idle(10);
		assertEquals(1, picture.mItemIndex);
	}

	@Test
	public void randomListsSkipTheExcludedIndexAndNeverRepeat() {
		for (int run = 0; run < 200; run++) {
			// Excluding run % 10 tries each index 0 to 9 twenty times.
			int[] list = IDCLUtils.getRandomList(3, 10, run % 10);
			assertEquals(3, list.length);
			for (int i = 0; i < 3; i++) {
				assertNotEquals(run % 10, list[i]);
				assertTrue(list[i] >= 0 && list[i] < 10);
				for (int j = i + 1; j < 3; j++) assertNotEquals(list[i], list[j]);
			}
		}
		// Twenty-six entries that cover every index form a permutation of 0 to 25.
		int[] sequence = IDCLUtils.getRandomSequence(26);
		assertEquals(26, sequence.length);
		boolean[] seen = new boolean[26];
		for (int i : sequence) seen[i] = true;
		for (boolean b : seen) assertTrue(b);
	}
}

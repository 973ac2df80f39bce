/*
 * Robolectric tests for the balloon, memory-pair and zigzag games. In each game, finishing a round
 * brings a clap, and dismissing it deals a fresh round. Each game's mode button switches the list
 * or mode, stores the choice, and the next visit starts from it. Back from each game returns home.
 */
package com.android.idcl.preschool.corelayout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.android.idcl.preschool.application.HomeView;
import com.android.idcl.preschool.utils.Constants;
import com.android.idcl.preschool.utils.Utils;
import com.idcl.chalkout.R;
import com.idcl.preschool.AppTest;

import org.junit.Test;

import java.util.Arrays;

public class GamesTest extends AppTest {

	/**
	 * Requires a showing clap, dismisses it, then idles so any work the dismissal posted runs
	 * before the next assertion.
	 */
	void dismissClap() {
		Dialog clap = latestDialog();
		assertTrue(clap.isShowing());
		clap.dismiss();
		idle(10);
	}

	/**
	 * True when every image occurs somewhere in list; an empty images array gives true.
	 */
	static boolean allFrom(int[] images, int[] list) {
		for (int image : images) {
			boolean found = false;
			for (int item : list) found |= item == image;
			if (!found) return false;
		}
		return true;
	}

	@Test
	public void poppingEveryBalloonClapsAndStartsARound() {
		tap(R.id.ball_balloon);
		CoreBalloonGameView game = (CoreBalloonGameView) top();
		ViewGroup layout = (ViewGroup) find(R.id.GameLayout);
		// One child view per balloon in the round.
		assertEquals(CoreBalloonGameView.BALLOONS_PER_ROUND, layout.getChildCount());
		for (int i = 0; i < CoreBalloonGameView.BALLOONS_PER_ROUND; i++) {
			// No dialog may show before the last balloon is tapped.
			assertTrue(latestDialog() == null || !latestDialog().isShowing());
			tap(layout.getChildAt(i));
		}
		dismissClap();
		// The new round holds a full set of balloons again.
		assertEquals(CoreBalloonGameView.BALLOONS_PER_ROUND, game.mBalloonList.size());
		back();
		assertTrue(top() instanceof HomeView);
	}

	@Test
	public void balloonModeButtonCyclesAndIsKept() {
		tap(R.id.ball_balloon);
		// From mode 0, four taps give 1, 2, 0, 1; the stored 1 is what the revisit starts with.
		for (int mode : new int[] { 1, 2, 0, 1 }) {
			tap(R.id.btn_switch);
			assertEquals(mode, Utils.getBalloonGameMode());
			assertEquals(mode, ((CoreBalloonGameView) top()).mType);
		}
		back();
		tap(R.id.ball_balloon);
		assertEquals(1, ((CoreBalloonGameView) top()).mType);
	}

	@Test
	public void findingAllPairsClapsAndDealsAgain() {
		tap(R.id.ball_brain);
		CoreBrainGameViewLandscape game = (CoreBrainGameViewLandscape) top();
		int[] images = game.mCardImages;
		// Two cards per pair.
		assertEquals(2 * CoreBrainGameViewLandscape.PAIRS, images.length);

		// Picks a card whose image differs from card 0's; if cards 0 and 1 match, card 2 is used.
		int other = images[0] == images[1] ? 2 : 1;
		tap(game.mCards[0]);
		tap(game.mCards[other]);
		// After TURN_BACK_MS the mismatched cards turn back: no card is open and neither is
		// matched.
		idle(CoreBrainGameViewLandscape.TURN_BACK_MS);
		assertEquals(-1, game.mFirstOpen);
		assertTrue(!game.mMatched[0] && !game.mMatched[other]);

		// Taps every pair of equal images, so all pairs are found and the round ends.
		for (int i = 0; i < images.length; i++) {
			for (int j = i + 1; j < images.length; j++) {
				if (images[i] == images[j]) {
					tap(game.mCards[i]);
					tap(game.mCards[j]);
					assertTrue(game.mMatched[i] && game.mMatched[j]);
				}
			}
		}
		dismissClap();
		// The new deal is a new array and the pair count restarts at 0.
		assertNotSame(images, game.mCardImages);
		assertEquals(0, game.mPairsFound);
		back();
		assertTrue(top() instanceof HomeView);
	}

	@Test
	public void brainModeButtonDealsTheNextList() {
		tap(R.id.ball_brain);
		CoreBrainGameViewLandscape game = (CoreBrainGameViewLandscape) top();
		tap(R.id.btn_switch);
		assertEquals(1, Utils.getBrainGameMode());
		// Mode 1 deals only images from list 1, and so does the revisit.
		assertTrue(allFrom(game.mCardImages, Constants.GRID_ITEM_IMG_LIST[1]));
		back();
		tap(R.id.ball_brain);
		assertTrue(allFrom(((CoreBrainGameViewLandscape) top()).mCardImages, Constants.GRID_ITEM_IMG_LIST[1]));
	}

	@Test
	public void tappingEachZigZagItemClapsAtTheEnd() {
		tap(R.id.ball_zigzag);
		CoreZigZagView game = (CoreZigZagView) top();
		idle(10);
		int count = Constants.GRID_ITEM_IMG_LIST[0].length;
		for (int i = 0; i < count; i++) {
			// The index follows each tap through every item of list 0.
			assertEquals(i, game.mItemIndex);
			View item = game.mItemView;
			tap(item);
		}
		dismissClap();
		idle(10);
		assertEquals(0, game.mItemIndex);
		// After the clap the game restarts at item 0 with a single item in the layout.
		assertEquals(1, ((ViewGroup) find(R.id.GameLayout)).getChildCount());
		back();
		assertTrue(top() instanceof HomeView);
	}

	@Test
	public void zigZagModeButtonShowsTheNextList() {
		tap(R.id.ball_zigzag);
		CoreZigZagView game = (CoreZigZagView) top();
		idle(10);
		tap(R.id.btn_switch);
		idle(10);
		assertEquals(1, Utils.getZigzagGameMode());
		// The mode switch loads list 1 and restarts at item 0; the revisit keeps list 1.
		assertArrayEquals(Constants.GRID_ITEM_IMG_LIST[1], game.mImgItemList);
		assertEquals(0, game.mItemIndex);
		tap(game.mItemView);
		assertEquals(1, game.mItemIndex);
		back();
		tap(R.id.ball_zigzag);
		assertTrue(Arrays.equals(Constants.GRID_ITEM_IMG_LIST[1], ((CoreZigZagView) top()).mImgItemList));
	}
}

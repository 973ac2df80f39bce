/*
 * Runs a card-matching board on the game layout: InitView inflates the screen and calls reload.
 * reload gathers up to PAIRS distinct images from the subclass's getRandomImageResource, deals
 * each one onto two cards in a shuffled order, and lays the cards out in rows of COLUMNS.
 * onCardClick drives play through mFirstOpen and mSecondOpen, which hold the indices of face-up
 * unmatched cards, or -1. mHandler carries the delayed turn-back, and both reload and clearData
 * drop its pending callbacks so that no stale turn-back touches a new or torn-down board.
 */
package com.android.idcl.preschool.corelayout;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.idcl.preschool.utils.IDCLUtils;
import com.android.idcl.preschool.utils.MediaPlayerUtil;
import com.idcl.chalkout.R;
import com.idcl.preschool.PreSchoolActivity;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A memory game: face-down pairs drawn with getRandomImageResource. Two open cards that match
 * stay open and are said; a miss turns back. All pairs found: the clap screen, then reload().
 */
public abstract class CoreBrainGameViewLandscape extends CoreView {

	static final int PAIRS = 4;
	static final int COLUMNS = 4;
	static final int TURN_BACK_MS = 800;

	protected FrameLayout mGameLayout;
	ImageView[] mCards;
	int[] mCardImages;
	int[] mCardSounds;
	boolean[] mMatched;
	/**
	 * -1 means no card is open; mSecondOpen is set only while a mismatched pair waits to turn
	 * back, and it blocks further taps during that time.
	 */
	int mFirstOpen = -1;
	int mSecondOpen = -1;
	int mPairsFound;
	Handler mHandler = new Handler();

	public CoreBrainGameViewLandscape() {
		mAppInstance = PreSchoolActivity.getInstance();
		mContext = mAppInstance;
		mi_resID = R.layout.game_screen;
	}

	@Override
	public void InitView() {
		mMainView = mAppInstance.getLayoutInflater().inflate(mi_resID, null, false);
		mGameLayout = (FrameLayout) mMainView.findViewById(R.id.GameLayout);
		mAppInstance.setContentView(mMainView);
		reload();
	}

	/** A new board of face-down pairs. */
	public void reload() {
		// Drops any turn-back still pending from the last board, which would otherwise index the
		// new arrays with old positions.
		mHandler.removeCallbacksAndMessages(null);
		ArrayList<Integer> images = new ArrayList<Integer>();
		ArrayList<Integer> sounds = new ArrayList<Integer>();
		// Retries at most 100 times, so a source with fewer than PAIRS distinct images gives a
		// smaller board instead of looping forever; duplicates are skipped by image id, with the
		// image at slot 0 of the Vector and the sound at slot 1.
		for (int tries = 0; images.size() < PAIRS && tries < 100; tries++) {
			Vector item = getRandomImageResource();
			if (!images.contains(item.get(0))) {
				images.add((Integer) item.get(0));
				sounds.add((Integer) item.get(1));
			}
		}
		int count = images.size() * 2;
		int[] order = IDCLUtils.getRandomSequence(count);
		mCards = new ImageView[count];
		mCardImages = new int[count];
		mCardSounds = new int[count];
		mMatched = new boolean[count];
		mFirstOpen = -1;
		mSecondOpen = -1;
		mPairsFound = 0;

		mGameLayout.removeAllViews();
		LinearLayout board = new LinearLayout(mAppInstance);
		board.setOrientation(LinearLayout.VERTICAL);
		mGameLayout.addView(board, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		LinearLayout row = null;
		int margin = mAppInstance.getHeightInDP(6);
		for (int i = 0; i < count; i++) {
			// Starts a new row every COLUMNS cards; each row takes an equal share of the board's
			// height through weight 1.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(mAppInstance);
				board.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			}
			// order[i] / 2 maps two sequence values to one pair: with a permutation of 0..7, the
			// values 4 and 5 both pick images.get(2).
			mCardImages[i] = images.get(order[i] / 2);
			mCardSounds[i] = sounds.get(order[i] / 2);
			final int index = i;
			ImageView card = new ImageView(mAppInstance);
			card.setImageResource(R.drawable.card_back);
			card.setScaleType(ImageView.ScaleType.FIT_CENTER);
			card.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onCardClick(index);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			params.setMargins(margin, margin, margin, margin);
			row.addView(card, params);
			mCards[i] = card;
		}
	}

	void onCardClick(int index) {
		// Ignores taps on matched cards, on the card already open, and on any card while a
		// mismatch is waiting to turn back.
		if (mMatched[index] || index == mFirstOpen || mSecondOpen != -1) {
			return;
		}
		mCards[index].setImageResource(mCardImages[index]);
		if (mFirstOpen == -1) {
			mFirstOpen = index;
			return;
		}
		// Matching compares image resource ids, which are distinct per pair because reload skips
		// duplicates.
		if (mCardImages[index] == mCardImages[mFirstOpen]) {
			mMatched[index] = true;
			mMatched[mFirstOpen] = true;
			mFirstOpen = -1;
			mPairsFound++;
			if (IDCLUtils.getSpeakStatus() == 1) {
				MediaPlayerUtil.playAudio(mCardSounds[index]);
			}
			// The board is complete when every card is matched; for example, four pairs finish at
			// mPairsFound 4 with 8 cards.
			if (mPairsFound * 2 == mCards.length) {
				showClapScreenThen(new Runnable() {
					public void run() {
						reload();
					}
				});
			}
		} else {
			// Both cards stay face up for TURN_BACK_MS; the runnable reads both indices when it
			// runs, then frees both slots.
			mSecondOpen = index;
			mHandler.postDelayed(new Runnable() {
				public void run() {
					mCards[mFirstOpen].setImageResource(R.drawable.card_back);
					mCards[mSecondOpen].setImageResource(R.drawable.card_back);
					mFirstOpen = -1;
					mSecondOpen = -1;
				}
			}, TURN_BACK_MS);
		}
	}

	@Override
	protected void clearData() {
		mHandler.removeCallbacksAndMessages(null);
		mGameLayout = null;
		mCards = null;
		super.clearData();
	}

	@Override
	public void RestoreView() {
	}

	@Override
	public void GoToPreviousScreen() {
		onBackButtonPressed(mAppInstance);
	}

	@Override
	public void OnPause() {
		MediaPlayerUtil.stopAudio();
	}

	protected abstract Vector getRandomImageResource();
}

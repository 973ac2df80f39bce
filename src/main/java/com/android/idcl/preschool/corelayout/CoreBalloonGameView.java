/*
 * Runs balloon rounds on the game layout: InitView inflates the screen and calls loadScreen, which
 * adds up to BALLOONS_PER_ROUND balloons, each with its own endlessly repeating rise animator.
 * mBalloonList holds the balloons not yet popped and mAnimatorList holds their animators.
 * popBalloon removes a balloon from the first list, and when that list empties, clearBalloonList
 * cancels every animator and empties the layout before the clap screen brings the next round.
 * clearData tears the same state down when the screen is left.
 */
package com.android.idcl.preschool.corelayout;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.idcl.preschool.utils.Constants;
import com.android.idcl.preschool.utils.IDCLConstants;
import com.android.idcl.preschool.utils.IDCLUtils;
import com.android.idcl.preschool.utils.MediaPlayerUtil;
import com.idcl.chalkout.R;
import com.idcl.preschool.PreSchoolActivity;

import java.util.ArrayList;

/**
 * Balloons carrying items of the type's list rise up the screen; a tap pops one and says it. All
 * popped: the clap screen, then a new round.
 */
public class CoreBalloonGameView extends CoreView {

	static final int BALLOONS_PER_ROUND = 5;

	protected int mType;
	protected FrameLayout mGameLayout;
	protected ArrayList<ImageView> mBalloonList = new ArrayList<ImageView>();
	ArrayList<Animator> mAnimatorList = new ArrayList<Animator>();

	public CoreBalloonGameView(int type) {
		mType = type;
		mAppInstance = PreSchoolActivity.getInstance();
		mContext = mAppInstance;
		mi_resID = R.layout.game_screen;
	}

	@Override
	public void InitView() {
		mMainView = mAppInstance.getLayoutInflater().inflate(mi_resID, null, false);
		mGameLayout = (FrameLayout) mMainView.findViewById(R.id.GameLayout);
		mAppInstance.setContentView(mMainView);
		loadScreen();
	}

	/** A new round of balloons from the list of mType. */
	public void loadScreen() {
		int[] images = Constants.GRID_ITEM_IMG_LIST[mType];
		int[] sequence = IDCLUtils.getRandomSequence(images.length);
		int size = mAppInstance.getHeightInDP(90);
		int count = Math.min(BALLOONS_PER_ROUND, images.length);
		for (int i = 0; i < count; i++) {
			final int item = sequence[i];
			final ImageView balloon = new ImageView(mAppInstance);
			balloon.setBackgroundResource(R.drawable.balloon);
			balloon.setImageResource(images[item]);
			int padding = size / 5;
			balloon.setPadding(padding, padding, padding, padding);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
			// Spreads the balloons evenly across the width: with WIDTH 1000, size 90 and five
			// balloons, balloon 2 sits at 910*2/4 = 455; the max(…, 1) keeps a single balloon at 0
			// instead of dividing by zero.
			params.leftMargin = (IDCLConstants.WIDTH - size) * i / Math.max(count - 1, 1);
			mGameLayout.addView(balloon, params);
			// Starts each balloon below the bottom edge, so balloons that are waiting on a start
			// delay are not seen before they rise.
			balloon.setTranslationY(IDCLConstants.HEIGHT);
			balloon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popBalloon(balloon, item);
				}
			});
			mBalloonList.add(balloon);

			// Each loop runs from below the screen to one balloon height above the top, then
			// repeats; the duration is 6000 ms plus a random whole number of seconds, and the
			// start is staggered by 700 ms per index.
			ObjectAnimator rise = ObjectAnimator.ofFloat(balloon, "translationY", IDCLConstants.HEIGHT, -size);
			rise.setDuration(6000 + 1000 * IDCLUtils.getRandom(4));
			rise.setStartDelay(700 * i);
			rise.setRepeatCount(ValueAnimator.INFINITE);
			rise.start();
			mAnimatorList.add(rise);
		}
	}

	void popBalloon(ImageView balloon, int item) {
		// remove returns false for a balloon that is already popped, so that balloon cannot be
		// counted or spoken twice.
		if (!mBalloonList.remove(balloon)) {
			return;
		}
		// The view is hidden rather than removed, and its animator keeps running until the round
		// ends.
		balloon.setVisibility(View.INVISIBLE);
		if (IDCLUtils.getSpeakStatus() == 1) {
			MediaPlayerUtil.playAudio(Constants.GRID_ITEM_SPEAK_LIST[mType][item]);
		}
		// On the last balloon, the round's animators and views are removed before the clap screen;
		// the next round loads only if the dialog is dismissed while the view is still held.
		if (mBalloonList.isEmpty()) {
			clearBalloonList();
			showClapScreenThen(new Runnable() {
				public void run() {
					loadScreen();
				}
			});
		}
	}

	/** Stops and removes every balloon. */
	public void clearBalloonList() {
		for (Animator animator : mAnimatorList) {
			animator.cancel();
		}
		mAnimatorList.clear();
		mBalloonList.clear();
		// mGameLayout is null after clearData, so this can still be called after the screen is
		// left.
		if (mGameLayout != null) {
			mGameLayout.removeAllViews();
		}
	}

	@Override
	protected void clearData() {
		clearBalloonList();
		mGameLayout = null;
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
}

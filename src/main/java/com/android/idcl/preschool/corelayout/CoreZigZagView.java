/*
 * Moves one item at a time from mImgItemList down a zig-zag path on the game layout, with
 * mItemIndex as the current position and mMove as the one running animator. refresh resets to the
 * first item and defers showItem; each tap speaks the current item from mSpkItemList and moves on.
 * stopMove runs before any new animator starts and on teardown, so at most one path animation
 * runs.
 */
package com.android.idcl.preschool.corelayout;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.idcl.preschool.utils.IDCLConstants;
import com.android.idcl.preschool.utils.IDCLUtils;
import com.android.idcl.preschool.utils.MediaPlayerUtil;
import com.idcl.chalkout.R;
import com.idcl.preschool.PreSchoolActivity;

/**
 * The items of mImgItemList in turn move down a zig-zag path; a tap says the item and brings the
 * next. After the last: the clap screen, then a new round.
 */
public class CoreZigZagView extends CoreView {

	static final int ZIGS = 4;

	protected int mType;
	protected FrameLayout mGameLayout;
	ImageView mItemView;
	ObjectAnimator mMove;
	int mItemIndex;

	public CoreZigZagView(int type) {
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
		refresh();
	}

	/** Starts over at the first item; the lists are read once the caller has set them. */
	public void refresh() {
		stopMove();
		mItemIndex = 0;
		// showItem runs on a later pass of the layout's message queue, not inside this call.
		mGameLayout.post(new Runnable() {
			public void run() {
				showItem();
			}
		});
	}

	void showItem() {
		// A posted showItem can arrive after clearData has nulled the layout; it then does
		// nothing.
		if (mGameLayout == null) {
			return;
		}
		stopMove();
		mGameLayout.removeAllViews();
		int size = mAppInstance.getHeightInDP(100);
		mItemView = new ImageView(mAppInstance);
		mItemView.setImageResource(mImgItemList[mItemIndex]);
		mItemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onItemClick();
			}
		});
		mGameLayout.addView(mItemView, new FrameLayout.LayoutParams(size, size));

		Path path = new Path();
		// The right edge and the drop per zig keep the item inside the screen, and both clamp to 0
		// when the item is larger than the screen.
		float right = Math.max(IDCLConstants.WIDTH - size, 0);
		float step = Math.max(IDCLConstants.HEIGHT - size, 0) / (float) ZIGS;
		path.moveTo(0, 0);
		// Alternates right and left: with HEIGHT 900, size 100 and ZIGS 4, step is 200 and the
		// points are (right,200), (0,400), (right,600), (0,800).
		for (int i = 1; i <= ZIGS; i++) {
			path.lineTo(i % 2 == 1 ? right : 0, step * i);
		}
		// Animates x and y together along the path, restarting from the top-left corner on each
		// repeat.
		mMove = ObjectAnimator.ofFloat(mItemView, "x", "y", path);
		mMove.setDuration(8000);
		mMove.setRepeatCount(ValueAnimator.INFINITE);
		mMove.start();
	}

	void onItemClick() {
		// The sound index is the tapped item, read before the index advances, so mSpkItemList
		// needs an entry for every item shown.
		if (IDCLUtils.getSpeakStatus() == 1) {
			MediaPlayerUtil.playAudio(mSpkItemList[mItemIndex]);
		}
		mItemIndex++;
		if (mItemIndex < mImgItemList.length) {
			showItem();
			return;
		}
		stopMove();
		mGameLayout.removeAllViews();
		showClapScreenThen(new Runnable() {
			public void run() {
				refresh();
			}
		});
	}

	void stopMove() {
		if (mMove != null) {
			mMove.cancel();
			mMove = null;
		}
	}

	@Override
	protected void clearData() {
		stopMove();
		mGameLayout = null;
		mItemView = null;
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

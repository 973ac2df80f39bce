/*
 * Shows one item of a list at a time in portrait mode. A square image sized to the screen width
 * sits above the item's name, and a drawing sheet with write, erase and clear buttons fills the
 * height left below. Swipes on the image and the arrow buttons move mItemIndex through
 * mStrItemList. Each move clears the sheet, reloads the bitmap and label, updates the arrows and
 * may speak the word. In slideshow mode the arrows are hidden, flings are ignored and a Timer
 * steps the items until the last one. InitView must run before navigation or clearData, because
 * both use the views and the sheet it creates.
 */
package com.android.idcl.preschool.corelayout;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.idcl.preschool.picasso.AdHandler;
import com.android.idcl.preschool.picasso.DrawingSheet;
import com.android.idcl.preschool.utils.IDCLConstants;
import com.android.idcl.preschool.utils.IDCLUtils;
import com.android.idcl.preschool.utils.MediaPlayerUtil;
import com.idcl.chalkout.R;
import com.idcl.preschool.PreSchoolActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CorePlaygroundViewPortrait extends CoreView {
	DrawingSheet drawingSheet;
	Timer mGoToNextTimer;
	protected RelativeLayout mDrawingSheetLayout;
	protected ImageView mScreenImage;
	ImageButton drawing_close, drawing_erase, drawing_write , leftArrow;
	protected ImageButton rightArrow;
	TextView mScreenTextView;
	RelativeLayout.LayoutParams drawLp;
	protected boolean isImageSwitched = false;
	/**
	 * One-second delay passed to mMediaPlayerHandler.playAudio each time a word is spoken.
	 */
	int mDelay = 1 * 1000;
	public boolean isSlideshow = false;
	/**
	 * First slideshow step comes after delay ms, then one step every period ms; startTimer reads
	 * both when it schedules.
	 */
	int delay     = 5000;
	int period    = 8000;
	protected boolean isFavourite = false;
	protected int mItemIndex;
	protected Resources mResources;
	protected int mImageWidth, mImageHeight;

	public CorePlaygroundViewPortrait(int itemIndex) {
		mAppInstance = PreSchoolActivity.getInstance();
		mi_resID = R.layout.core_playground_portrait_screen;
		mItemIndex = itemIndex;
		mContext = mAppInstance.getApplicationContext();

		mResources = mAppInstance.getResources();

		mImageWidth = IDCLConstants.WIDTH;
		// Height equals width, so the image area is square; with a width of 720 it is 720x720 and
		// the drawing sheet gets the rest of the screen.
		mImageHeight = (int) (mImageWidth / 1f);
	}
	
	@Override
	public void sendMessage(Message msg) {
		if (msg.what == 100) {
			int count = msg.arg1;
		}
	}

	public class OnSwipeTouchListener implements View.OnTouchListener {

		private final GestureDetector gestureDetector = new GestureDetector(new GestureListener());

		public boolean onTouch(View v, MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}

		private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

			private static final int SWIPE_THRESHOLD = 50;
			private static final int SWIPE_VELOCITY_THRESHOLD = 70;

			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true here lets the detector keep tracking the gesture, so it can later
				// report flings and taps.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// While the slideshow runs, flings are reported unhandled so that only the timer
				// changes items.
				if (isSlideshow) {
					return false;
				}

				boolean result = false;
				try {
					float diffY = e2.getY() - e1.getY();
					float diffX = e2.getX() - e1.getX();
					// The larger axis decides the direction; for example diffX -120 with diffY 30
					// at velocityX 300 is horizontal and beyond both thresholds, so onSwipeLeft
					// fires.
					if (Math.abs(diffX) > Math.abs(diffY)) {
						if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
							if (diffX > 0) {
								result = onSwipeRight();
							} else {
								result = onSwipeLeft();
							}
						}
					} else {
						if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
							if (diffY > 0) {
								result = onSwipeBottom();
							} else {
								result = onSwipeTop();
							}
						}
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				return result;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// A confirmed single tap, not part of a double tap, is forwarded to onClickItem.
				onClickItem();
				return super.onSingleTapUp(e);
			}

		}

		/**
		 * Default hooks do nothing and return false; the anonymous listener in InitView overrides
		 * them all.
		 */
		public boolean onSwipeRight() {
			return false;
		}

		public boolean onSwipeLeft() {
			return false;
		}

		public boolean onSwipeTop() {
			return false;
		}

		public boolean onSwipeBottom() {
			return false;
		}

		public boolean onClickItem() {
			return false;
		}

	}

	@Override
	public void RestoreView() {
	}

	@Override
	public void GoToPreviousScreen() {
		super.GoToPreviousScreen();
		// The first back press during a slideshow only stops it; a later press leaves the screen.
		if (isSlideshow) {
			stopSlideshow();
		} else {
			onBackButtonPressed(mAppInstance);
		}
	}

	@Override
	protected void goBack() {
		// Same order as GoToPreviousScreen: end the slideshow first, otherwise pop the screen,
		// silence audio and release the views.
		if (isSlideshow) {
			stopSlideshow();
		} else {
			mAppInstance.popScreen();
			stopAnimateSpeakWord();
			clearData();
		}
	}

	@Override
	public void OnPause() {
		super.OnPause();
		// Stops the timer so items do not keep advancing while paused.
		stopSlideshow();
		stopAnimateSpeakWord();
	}

	@Override
	public void clearData() {
		drawLp = null;
		if (mDrawingSheetLayout != null) {
			mDrawingSheetLayout.removeAllViews();
		}
		mDrawingSheetLayout = null;
		mScreenImage = null;

		drawing_close = null;
		drawing_erase = null;
		drawing_write = null;

		leftArrow = null;
		rightArrow = null;

		// drawingSheet is used without a null check, so clearData expects InitView to have run;
		// its bitmap is recycled before the reference is dropped, and super.clearData runs last.
		drawingSheet.recycleBitmap();
		drawingSheet = null;
		super.clearData();
	}

	@Override
	public void InitView() {
		mMainView = mAppInstance.getLayoutInflater().inflate(mi_resID, null, false);
		mBannerAdViewParent = (RelativeLayout) mMainView.findViewById(R.id.ADLayout);

		mScreenImage = (ImageView) mMainView.findViewById(R.id.ScreenImage);

		// Forces the image view to the square size computed in the constructor.
		ViewGroup.LayoutParams params = mScreenImage.getLayoutParams();
		params.width = mImageWidth;
		params.height = mImageHeight;
		mScreenImage.setLayoutParams(params);

		mScreenImage.setOnTouchListener(new OnSwipeTouchListener() {
			public boolean onSwipeTop() {
				onClickScreen();
				return true;
			}

			public boolean onSwipeRight() {
				// Moves back except on the first item; returns true in both cases so the swipe
				// counts as handled.
				if (mItemIndex != 0) {
					goToPrevious();
				}
				return true;
			}

			public boolean onSwipeLeft() {
				// Advances only below the last index; with 5 items, index 4 stays put.
				if (mItemIndex < (mStrItemList.length - 1)) {
					goToNext();
				}
				return true;
			}

			public boolean onSwipeBottom() {
				onClickScreen();
				return true;
			}

			public boolean onClickItem() {
				onClickScreen();
				return true;
			}
		});

		mScreenTextView = (TextView) mMainView.findViewById(R.id.ScreenNameTextView);
		mScreenTextView.setTextColor(0xFFCF2919);
		mScreenTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the name plays the current item's sound.
				MediaPlayerUtil.playAudio(mSpkItemList[mItemIndex]);				
			}
		});
		
		// Must follow the lookup of mScreenTextView, because loadScreenBitmap sets its text.
		loadScreenBitmap();

		// The drawing sheet fills the screen area below the image
		int dWidth = IDCLConstants.WIDTH;
		// With a screen height of 1280 and a width of 720, the sheet gets 720x560.
		int dHeight = IDCLConstants.HEIGHT - mImageHeight;

		mDrawingSheetLayout = (RelativeLayout) mMainView.findViewById(R.id.DrawingSheetLayout);
		drawLp = new RelativeLayout.LayoutParams(dWidth, dHeight);
		drawLp.addRule(RelativeLayout.BELOW, R.id.ScreenNameLayout);
		mDrawingSheetLayout.setLayoutParams(drawLp);

		drawingSheet = new DrawingSheet(mAppInstance.getApplicationContext(), dWidth, dHeight);
		// Empties the layout first, so only the new sheet is inside it.
		mDrawingSheetLayout.removeAllViews();
		mDrawingSheetLayout.addView(drawingSheet);
		setDrawingSheetBGColor();

		drawing_close = (ImageButton) mMainView.findViewById(R.id.drawing_close);
		drawing_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clear wipes the sheet and shows write as the selected button.
				drawing_write.setBackgroundResource(R.drawable.write_selected);
				drawing_erase.setBackgroundResource(R.drawable.erase);
				drawingSheet.clearPainting();
			}
		});

		drawing_erase = (ImageButton) mMainView.findViewById(R.id.drawing_erase);
		drawing_write = (ImageButton) mMainView.findViewById(R.id.drawing_write);
		drawing_write.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawing_write.setBackgroundResource(R.drawable.write_selected);
				drawing_erase.setBackgroundResource(R.drawable.erase);
				drawingSheet.enableWriteMode();
			}
		});
		drawing_erase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawing_write.setBackgroundResource(R.drawable.write);
				drawing_erase.setBackgroundResource(R.drawable.erase_selected);
				drawingSheet.enableEraseMode();
			}
		});

		leftArrow = (ImageButton) mMainView.findViewById(R.id.left_arrow);
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToPrevious();
			}
		});
		rightArrow = (ImageButton) mMainView.findViewById(R.id.right_arrow);
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightArrowClick();
			}
		});

		ImageButton btn_check = (ImageButton) mMainView.findViewById(R.id.check);
		ImageButton btn_favourite = (ImageButton) mMainView.findViewById(R.id.favourite);

		// Runs after both arrows are found, because udpateArrowStatus sets their visibility.
		udpateArrowStatus();
		
		// Only free builds request a banner; the AdHandler is created once and reused.
		if (IDCLUtils.isFreeApp()) {
			if (mAdHandler == null) {
				mAdHandler = new AdHandler(this, mBannerAdViewParent);
			}
			mAdHandler.requestBannerAd();
		}
		
		RestoreMainView();
		
		if (isSlideshow) {
			// startTimer reads delay when it schedules, so the first slide waits 8000 ms instead
			// of 5000; restoring the value afterwards keeps later startSlideshow calls at 5000.
			int firstDelay = delay;
			delay = 8000;
			startSlideshow();
			delay = firstDelay;
		}
		
	}
	
	/**
	 * Right arrow action; by default it advances exactly like a left swipe.
	 */
	protected void onRightArrowClick() {
		goToNext();
	}	

	protected void setDrawingSheetBGColor() {
		mDrawingSheetLayout.setBackgroundColor(mResources.getColor(R.color.drawingsheet_background_color));
	}

	private void hideAllButtons() {
		// INVISIBLE keeps the arrows' space during a slideshow, unlike the GONE used at the list
		// ends.
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.INVISIBLE);
	}

	private void showAllButtons() {
		// Visibility comes back through udpateArrowStatus, which works here only because
		// stopSlideshow clears isSlideshow first.
		udpateArrowStatus();
	}

	public void RestoreMainView() {

		mAppInstance.setContentView(mMainView);

		animateSpeakWord();
	}

	protected void onClickScreen() {

	}

	@Override
	public boolean CanRestoreView() {
		return (mMainView != null);
	}

	protected void goToPrevious() {
		// Decrements first, then clamps: at index 0 it becomes -1, is reset to 0, and nothing is
		// reloaded.
		mItemIndex--;
		if (mItemIndex < 0) {
			mItemIndex = 0;
			udpateArrowStatus();
			return;
		} else {
			isImageSwitched = false;

			// Each new item starts with an empty sheet and write shown as selected.
			drawing_write.setBackgroundResource(R.drawable.write_selected);
			drawing_erase.setBackgroundResource(R.drawable.erase);

			drawingSheet.clearPainting();
			loadScreenBitmap();
			udpateArrowStatus();
			animateSpeakWord();
		}
	}

	protected void goToNext() {
		mItemIndex++;
		// Stepping past the end clamps to the last item and stops any slideshow; with 10 items,
		// index 9 becomes 10 and is reset to 9. This is how the timer ends.
		if (mItemIndex >= mStrItemList.length) {
			mItemIndex = mStrItemList.length - 1;
			stopSlideshow();
			udpateArrowStatus();
			return;
		}

		isImageSwitched = false;

		drawing_write.setBackgroundResource(R.drawable.write_selected);
		drawing_erase.setBackgroundResource(R.drawable.erase);

		drawingSheet.clearPainting();
		loadScreenBitmap();

		udpateArrowStatus();
		animateSpeakWord();
	}

	private void udpateArrowStatus() {
		// Arrows stay hidden while the slideshow runs.
		if (isSlideshow) {
			return;
		}

		// Each arrow is removed at its end of the list and shown everywhere else.
		if (mItemIndex == 0) {
			leftArrow.setVisibility(View.GONE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
		}

		updateRightArrowStatus();
	}

	protected void updateRightArrowStatus() {
		if (mItemIndex == mStrItemList.length - 1) {
			rightArrow.setVisibility(View.GONE);
		} else {
			rightArrow.setVisibility(View.VISIBLE);
		}
	}

	private void animateSpeakWord() {
		// Speaks only when the speak status is 1, and starts the audio call on a new thread.
		if (IDCLUtils.getSpeakStatus() == 1) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					mMediaPlayerHandler.playAudio(mDelay, mSpkItemList[mItemIndex]);
				}
			}).start();
		}
	}

	public void stopAnimateSpeakWord() {
		 MediaPlayerUtil.stopAudio();
	}

	public void loadScreenBitmap() {
		if (mScreenImage != null) {
			// The bitmap is decoded for the image's target size; the image step is skipped when
			// mScreenImage is null, but the label is always set.
			Bitmap bmpSample = IDCLUtils.decodeSampledBitmapFromResource(mResources, mImgItemList[mItemIndex], mImageWidth, mImageHeight);
			mScreenImage.setImageBitmap(bmpSample);
		}

		mScreenTextView.setText(mStrItemList[mItemIndex]);
	}

	@Override
	public void startSlideshow() {
		// The flag is set before the buttons are hidden so later udpateArrowStatus calls leave
		// them hidden.
		isSlideshow = true;
		hideAllButtons();
		startTimer();
	}

	private void stopSlideshow() {
		// Does nothing when no slideshow is running, so OnPause and back handling can call it at
		// any time.
		if (!isSlideshow) {
			return;
		}

		isSlideshow = false;
		if (mGoToNextTimer != null) {
			mGoToNextTimer.cancel();
			mGoToNextTimer = null;
		}
		showAllButtons();
	}

	// Advances to the next item periodically, posting to the UI thread
	private void startTimer() {
		// The Handler binds to the thread calling startTimer; Timer tasks run on the Timer's own
		// thread and only post goToNext back through this handler.
		final Handler mGoToNextHandler = new Handler();
		final Runnable mGoToNext = new Runnable() {
			public void run() {
				goToNext();
			}
		};

		// A running timer is cancelled first, so only one steps the items.
		if (mGoToNextTimer != null) {
			mGoToNextTimer.cancel();
		}
		mGoToNextTimer = new Timer();
		// Fixed-rate schedule: with delay 5000 and period 8000, steps come at 5 s, 13 s, 21 s and
		// so on.
		mGoToNextTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				mGoToNextHandler.post(mGoToNext);
			}
		}, delay, period);
	}
}

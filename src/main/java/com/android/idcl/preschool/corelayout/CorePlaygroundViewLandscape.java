/*
 * Shows a list of items as swipeable pages in a square frame, with a word label, arrow, speak,
 * draw and slideshow buttons, in landscape. init sizes the frame from the screen height, and
 * InitView then inflates the layout and wires every control. Page changes from a swipe, an arrow
 * or the slideshow timer all go through goToItem, which sets mItemIndex, the word text, the arrows
 * and the spoken audio. The slideshow runs on a Timer that posts goToNext back through a Handler,
 * and stopSlideshow cancels it and restores the buttons. The draw button opens a full-screen
 * dialog holding a DrawingSheet, and dismissing that dialog brings the buttons back.
 */
package com.android.idcl.preschool.corelayout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.idcl.preschool.picasso.AdHandler;
import com.android.idcl.preschool.picasso.DrawingSheet;
import com.android.idcl.preschool.picasso.RecyclingImageView;
import com.android.idcl.preschool.utils.IDCLConstants;
import com.android.idcl.preschool.utils.IDCLUtils;
import com.android.idcl.preschool.utils.MediaPlayerUtil;
import com.idcl.chalkout.R;
import com.idcl.preschool.PreSchoolActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CorePlaygroundViewLandscape extends CoreView {
	protected ImageView                          mFrame;
	protected ViewPager                          mImagePager;
	protected TextView                           mItemWord;
	protected ImageButton                        favouriteButton;
	protected Resources                          mResources;
	/**
	 * goToPrevious and goToNext clamp this to the range 0 to mImgItemList.length - 1.
	 */
	protected int                                mItemIndex; // the index of
															// the current item
															// in the item
															// lists
	protected DrawingSheet                       drawingSheet;
	/**
	 * The most recently opened drawing dialog; it stays null until the draw button is first
	 * pressed.
	 */
	Dialog                                       mDialog;
	RelativeLayout.LayoutParams                  drawLp;
	ImageButton                                  leftArrow;
	ImageButton                                  rightArrow;
	ImageButton                                  speak;
	ImageButton                                  drawButton;
	ImageButton                                  drawing_close;
	ImageButton                                  drawing_erase;
	ImageButton                                  drawing_write;
	ImageButton                                  drawing_clear;
	ImageButton                                  check;
	RelativeLayout                               mDrawingSheetLayout;

	/**
	 * Set once in init and used to size the frame and the pager, and as the target size when
	 * bitmaps are decoded.
	 */
	protected int                                mFrameWidth;
	protected int                                mFrameHeight;
	int                                          mFramePadding;

	LayoutInflater                               inflater;
	private ImagePagerAdapter                    mImageAdapter;
	ImageButton                                  mSlideShowBtn;
	Timer                                        mGoToNextTimer;
	/**
	 * Milliseconds before the timer's first step; InitView raises it to 8000 for a single start
	 * and then puts it back.
	 */
	protected int                                delay  = 5000;                  // delay
	                                                                             // for
	                                                                             // 5
	                                                                             // sec.
	int                                          period = 8000;                  // repeat
	                                                                             // every
	                                                                             // 8
	                                                                             // sec.

	public CorePlaygroundViewLandscape() {
		this(0);
	}

	/**
	 * Only the sizes are computed here; the views are built later by InitView.
	 */
	public CorePlaygroundViewLandscape(int itemIndex) {
		mItemIndex = itemIndex;

		init();
	}

	public void init() {
		mAppInstance = PreSchoolActivity.getInstance ();

		// save the id of the layout
		mi_resID = R.layout.core_playground_landscape_screen;
		mResources = mAppInstance.getResources();

		// Phones use getHeightInDP(50), large tablets getHeightInDP(70) and other tablets
		// getHeightInDP(90).
		mFramePadding = mAppInstance.getHeightInDP(50);

		if (IDCLUtils.isTablet(mAppInstance.getApplicationContext())) {
			mFramePadding = (IDCLUtils.isTabletLarge(mAppInstance.getApplicationContext())) ? mAppInstance.getHeightInDP(70) : mAppInstance.getHeightInDP(90);
		}
		// The frame is the screen height minus the padding above and below, and its width equals
		// that height, so the frame is square. For example, a HEIGHT of 720 with
		// 100 px of padding gives a 520 x 520 frame.
		mFrameHeight = IDCLConstants.HEIGHT - mFramePadding*2;
		mFrameWidth  = (int) (mFrameHeight*1.0f);

		mContext = mAppInstance.getApplicationContext();
	}

	@Override
	public void sendMessage(Message msg) {
		if (msg.what == 100) {
			int requestType = msg.arg1;
		}
	}

	@Override
	public void GoToPreviousScreen() {
		super.GoToPreviousScreen();
		if (isSlideshow) {
			stopSlideshow();
		} else {
			onBackButtonPressed(mAppInstance);
		}
	}

	@Override
	protected void goBack() {
		if (isSlideshow) {
			stopSlideshow();
		} else {
			MediaPlayerUtil.stopAudio();
			mAppInstance.popScreen();
			clearData();
		}
	}

	@Override
	public void OnPause() {
		super.OnPause();
		stopSlideshow();
		MediaPlayerUtil.stopAudio();
	}

	@Override
	public void clearData() {
		// free resources here
		favouriteButton = null;
		speak = null;
		drawButton = null;
		drawing_close = null;
		drawing_clear = null;
		drawing_erase = null;
		drawing_write = null;

		mImageAdapter = null;
		mImagePager = null;
		mDrawingSheetLayout = null;
		mItemWord = null;
		leftArrow = null;
		rightArrow = null;
		check = null;
		mFrame = null;
		mSlideShowBtn = null;

		super.clearData();
	}

	@Override
	public void RestoreView() {
		// do nothing here
		// virtual function
	}

	@Override
	public boolean CanRestoreView() {
		if (mMainView == null)
			return false;

		return true;
	}

	@Override
	public void InitView() {
		LayoutInflater inflater = mAppInstance.getLayoutInflater();

		mMainView = inflater.inflate(mi_resID, null, false);
		mBannerAdViewParent = (RelativeLayout) mMainView.findViewById(R.id.ADLayout);
		mFrame = (ImageView) mMainView.findViewById(R.id.Frame);

		// The frame and the pager below get the same size, so each page fills the frame.
		ViewGroup.LayoutParams frameLayoutParams = mFrame.getLayoutParams();
		frameLayoutParams.width = mFrameWidth;
		frameLayoutParams.height = mFrameHeight;
		mFrame.setLayoutParams(frameLayoutParams);

		mItemWord = (TextView) mMainView.findViewById(R.id.ItemWord);
		// An opaque ARGB color literal.
		mItemWord.setTextColor(0xFF000066);
		// Tapping the word replays the current item's audio with no delay.
		mItemWord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				playAudio(0);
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
				goToNext();
			}
		});

		mSlideShowBtn = (ImageButton) mMainView.findViewById(R.id.btn_slideshow);
		mSlideShowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSlideshow) {
					stopSlideshow();
				} else {
					startSlideshow();
				}
			}
		});

		// get the image pager
		mImagePager = (ViewPager) mMainView.findViewById(R.id.ImagePager);

		mImageAdapter = new ImagePagerAdapter();
		mImagePager.setAdapter(mImageAdapter);
		
		ViewGroup.LayoutParams vpLayoutParams = mImagePager.getLayoutParams();
		vpLayoutParams.width = mFrameWidth;
		vpLayoutParams.height = mFrameHeight;
		mImagePager.setLayoutParams(vpLayoutParams);

		// Every page change, whether from a swipe, an arrow or the timer, reaches goToItem through
		// this listener.
		mImagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				goToItem(position);
			}
		});

		speak = (ImageButton) mMainView.findViewById(R.id.speak);
		speak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The speak button plays the audio on a new thread with zero delay.
				new Thread(new Runnable() {
					@Override
					public void run() {
						playAudio(0);
					}
				}).start();
			}
		});
		drawButton = (ImageButton) mMainView.findViewById(R.id.draw);
		drawButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog's dismiss listener is what brings the hidden buttons back.
				showDrawingScreen();
				hideAllButtons();
			}
		});
		// hide favourite button
		favouriteButton = (ImageButton) mMainView.findViewById(R.id.favourite);
		favouriteButton.setVisibility(View.GONE);

		// For a nonzero index this selection fires onPageSelected and so goToItem.
		mImagePager.setCurrentItem(mItemIndex);

		// Index 0 is already the pager's current page, so selecting it fires no page change, and
		// goToItem has to be called directly to set the word and speak it.
		if (mItemIndex == 0) {
			goToItem(0); // to trigger onPageSelected manually for first page
		}

		// add ad
		if (IDCLUtils.isFreeApp()) {
			// The AdHandler is kept across rebuilds, and a new banner is requested on each
			// InitView.
			if (mAdHandler == null) {
				mAdHandler = new AdHandler(this, mBannerAdViewParent);
			}

			mAdHandler.requestBannerAd();
		}

		mAppInstance.setContentView(mMainView);
		
		if (isSlideshow) {
			// A slideshow still active when the view is rebuilt waits a full 8 seconds before its
			// first step. Later starts keep their own delay.
			int firstDelay = delay;
			delay = 8000;
			startSlideshow();
			delay = firstDelay;
		}
	}

	/**
	 * Plays the current item's audio after delay ms, so mItemIndex must be a valid index into
	 * mSpkItemList.
	 */
	protected void playAudio(int delay) {
		playAudio(delay, mSpkItemList[mItemIndex]);
	}

	/**
	 * During a slideshow the slideshow button stays visible with cancel artwork so it can still
	 * stop the show; otherwise it is hidden along with the others.
	 */
	private void hideAllButtons() {
		if (isSlideshow) {
			mSlideShowBtn.setBackgroundResource(R.drawable.btn_slideshow_cancel_selector);
		} else {
			mSlideShowBtn.setVisibility(View.INVISIBLE);
		}
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.INVISIBLE);
		speak.setVisibility(View.INVISIBLE);
		drawButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * The arrows are not forced visible here; udpateArrowStatus shows only those valid for the
	 * current index.
	 */
	private void showAllButtons() {
		udpateArrowStatus();
		mSlideShowBtn.setVisibility(View.VISIBLE);
		mSlideShowBtn.setBackgroundResource(R.drawable.btn_slideshow_selector);
		speak.setVisibility(View.VISIBLE);
		drawButton.setVisibility(View.VISIBLE);
	}

	private void showDrawingScreen() {
		// A new dialog and a new DrawingSheet of the full WIDTH x HEIGHT are made each time, so
		// nothing drawn earlier carries over.
		mDialog = new Dialog(mAppInstance, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		LayoutInflater inflater = mAppInstance.getLayoutInflater();
		View view = inflater.inflate(R.layout.drawing_sheet, null, false);
		mDrawingSheetLayout = (RelativeLayout) view.findViewById(R.id.DrawingSheetLayout);

		int width = IDCLConstants.WIDTH;
		int height = IDCLConstants.HEIGHT;

		drawLp = (RelativeLayout.LayoutParams) mDrawingSheetLayout.getLayoutParams();

		drawLp.width = width;
		drawLp.height = height;

		mDrawingSheetLayout.setLayoutParams(drawLp);

		drawingSheet = new DrawingSheet(mAppInstance.getApplicationContext(), width, height);

		mDrawingSheetLayout.removeAllViews();
		mDrawingSheetLayout.addView(drawingSheet);

		// Runs on every dismissal, including the back key and dismissDrawingScreenAndGoToNext, so
		// the buttons always come back.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				showAllButtons();
			}
		});

		// The close button dismisses the dialog it belongs to even if mDialog is later replaced.
		final Dialog tDialog = mDialog;
		drawing_close = (ImageButton) view.findViewById(R.id.drawing_close);
		drawing_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tDialog.dismiss();
				// This call repeats what the dismiss listener does; setting the same visibilities
				// twice has no further effect.
				showAllButtons();
			}
		});
		drawing_erase = (ImageButton) view.findViewById(R.id.drawing_erase);
		drawing_write = (ImageButton) view.findViewById(R.id.drawing_write);

		// Write and erase swap the two buttons' artwork so the active mode is the one shown as
		// selected.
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
		drawing_clear = (ImageButton) view.findViewById(R.id.drawing_clear);

		drawing_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing also shows write as the selected mode.
				drawing_write.setBackgroundResource(R.drawable.write_selected);
				drawing_erase.setBackgroundResource(R.drawable.erase);
				drawingSheet.clearPainting();

			}
		});
		check = (ImageButton) view.findViewById(R.id.check);
		mDialog.setContentView(view);

		Drawable backgroundDrawable = new ColorDrawable(Color.BLACK);
		// An alpha of 130 out of 255 makes the black background about 51% opaque behind the
		// drawing.
		backgroundDrawable.setAlpha(130);

		mDialog.getWindow().setBackgroundDrawable(backgroundDrawable);
		mDialog.show();
	}

	protected void loadCheck() {
		// do nothing here
	}

	@Override
	public void dismissDrawingScreenAndGoToNext() {
		if (mDialog == null) {
			return;
		}

		mDialog.dismiss();
		goToNext();
	}

	/**
	 * The word is padded with hairSpace on both sides; speakWord only plays audio if speaking is
	 * enabled.
	 */
	private void goToItem(int itemIndex) {
		mItemIndex = itemIndex;
		mItemWord.setText(hairSpace + mStrItemList[mItemIndex] + hairSpace);
		udpateArrowStatus();
		speakWord();
	}

	/**
	 * At the first item the index goes from 0 to -1 and is reset to 0, and only the arrows are
	 * refreshed; otherwise setCurrentItem leads to goToItem through the page listener.
	 */
	protected void goToPrevious() {
		mItemIndex--;
		if (mItemIndex < 0) {
			mItemIndex = 0;
			udpateArrowStatus();
		} else {
			mImagePager.setCurrentItem(mItemIndex);
		}
	}

	/**
	 * With 5 items at index 4, the index becomes 5, is clamped back to 4 and the slideshow stops,
	 * which is how a slideshow ends on the last item.
	 */
	protected void goToNext() {
		mItemIndex++;
		if (mItemIndex >= mImgItemList.length) {
			mItemIndex = mImgItemList.length - 1;
			stopSlideshow();
			udpateArrowStatus();
		} else {
			mImagePager.setCurrentItem(mItemIndex);
		}
	}

	/**
	 * Speaks only when getSpeakStatus returns 1, on a new thread after a 1000 ms delay.
	 */
	protected void speakWord() {
		if( IDCLUtils.getSpeakStatus() == 1 ) {
			new Thread( new Runnable() {
				@Override
				public void run() {
					playAudio(1000);
				}
			} ).start();
		}
	}

	/**
	 * Skipped during a slideshow so the arrows stay hidden, and after clearData once the arrows
	 * are null; with a single item both arrows are hidden.
	 */
	protected void udpateArrowStatus() {
		if (isSlideshow) {
			return;
		}

		if (leftArrow == null || rightArrow == null) {
			return;
		}
		if (mItemIndex == 0) {
			leftArrow.setVisibility(View.INVISIBLE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
		}

		if (mItemIndex == (mImgItemList.length - 1)) {
			rightArrow.setVisibility(View.INVISIBLE);
		} else {
			rightArrow.setVisibility(View.VISIBLE);
		}
	}

	// slide show

	@Override
	public void startSlideshow() {
		isSlideshow = true;
		hideAllButtons();
		startTimer();
	}

	/**
	 * Returns at once when no slideshow runs, so goToNext and OnPause can call it freely.
	 */
	protected void stopSlideshow() {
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

	/**
	 * TimerTask runs on the Timer's own thread, so each tick posts goToNext to a Handler bound to
	 * the thread that called startTimer, and the views are changed there. The first tick comes
	 * after delay ms, then one every period ms at a fixed rate: with the defaults, at 5 s, 13 s,
	 * 21 s and so on.
	 */
	private void startTimer() {
		final Handler mGoToNextHandler = new Handler();
		final Runnable mGoToNext = new Runnable() {
			@Override
			public void run() {
				goToNext();
			}
		};

		// A running timer is cancelled first, so only one steps the items.
		if (mGoToNextTimer != null) {
			mGoToNextTimer.cancel();
		}
		mGoToNextTimer = new Timer();
		mGoToNextTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				mGoToNextHandler.post(mGoToNext);
			}
		}, delay, period);
	}

	/**
	 * One page per entry of mImgItemList, each an inflated image view.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		public ImagePagerAdapter() {
		}

		@Override
		public int getCount() {
			return mImgItemList.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the inflated root view itself, which this cast and destroyItem
			// expect to be a FrameLayout.
			return view == ((FrameLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			inflater = (LayoutInflater) mAppInstance.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = inflater.inflate(R.layout.recycling_imageview_layout, container, false);
			RecyclingImageView imageView = (RecyclingImageView) view.findViewById(R.id.imageView);

			// Vector images are set directly; other images are decoded sampled to the frame size,
			// which limits bitmap memory.
			if (IDCLConstants.USE_VECTOR_IMAGE) {
				imageView.setImageResource(mImgItemList[position]);
			} else {
				imageView.setImageBitmap(IDCLUtils.decodeSampledBitmapFromResource(mResources, mImgItemList[position], mFrameWidth, mFrameHeight));
			}
			// The view must be added here because it doubles as the page key that isViewFromObject
			// compares against.
			container.addView(view);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page's view when the pager drops that page.
			container.removeView((FrameLayout) object);
		}
	}

}

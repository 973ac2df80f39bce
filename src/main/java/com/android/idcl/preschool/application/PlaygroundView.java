/*
 * Shows a practice screen for one character from a per-type grid list: an animated character at
 * the top that can be replayed, coloured and spoken, and a drawing sheet below where the child
 * traces over a guide character and can have the drawing checked by OCR. The two-argument
 * constructor picks the layout and the bounce animation, and InitView then inflates the layout,
 * sizes every region from Constants, builds the animator, drawing sheet and guide display, wires
 * buttons and swipes, and shows the view. Arrows, swipes, the slideshow timer and
 * dismissDrawingScreenAndGoToNext all move mItemIndex through goToPrevious or goToNext, which call
 * updateScreen to redraw both character views. While isSlideshow is true the controls are hidden,
 * flings are ignored and arrow updates are skipped until stopSlideshow runs. clearData empties the
 * layouts and recycles the bitmaps when the screen is popped.
 */
package com.android.idcl.preschool.application;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.idcl.preschool.corelayout.CoreView;
import com.android.idcl.preschool.picasso.AdHandler;
import com.android.idcl.preschool.picasso.CharAnimator;
import com.android.idcl.preschool.picasso.CharDisplay;
import com.android.idcl.preschool.picasso.DrawingSheet;
import com.android.idcl.preschool.picasso.MyBounceInterpolator;
import com.android.idcl.preschool.utils.Constants;
import com.android.idcl.preschool.utils.IDCLConstants;
import com.android.idcl.preschool.utils.IDCLUtils;
import com.android.idcl.preschool.utils.MediaPlayerUtil;
import com.android.idcl.preschool.utils.Utils;
import com.idcl.chalkout.R;
import com.idcl.preschool.PreSchoolActivity;

import java.util.Timer;
import java.util.TimerTask;

public class PlaygroundView extends CoreView {
	
		/**
		 * This screen's own reference, handed to IDCLUtils.showImageDialog when a drawing matches.
		 */
		PlaygroundView mCurrentView;
		
	    RelativeLayout mMainScreenLayout;
	    RelativeLayout mbuttonLayout;
	    RelativeLayout mDrawingSheetLayout;
	    RelativeLayout mCharAnimatorLayout;
	    RelativeLayout mCharAnimatorOuterLayout;
	    RelativeLayout mScreenNameLayout;
	    
	    ImageButton  drawing_close;
	    ImageButton  line_switch;
	    ImageButton  dot_switch;
	    
	    ImageButton  repeat;
	    ImageButton  color;
	    ImageButton  speak;
	    ImageButton  check;
	    ImageButton  leftArrow;
	    ImageButton  rightArrow;
	    
	    ImageButton  mSlideShowBtn;
	    
	    /**
	     * True while the plain mDrawingBg background is shown and false for the lined
	     * mDrawingLineBg; line_switch toggles it and dot_switch forces it to true.
	     */
	    boolean  line_switch_normal = false;
        
	    RelativeLayout.LayoutParams  buttonLP;
	    RelativeLayout.LayoutParams  screenNameLP;
	    RelativeLayout.LayoutParams  lpoutanim; 
	    RelativeLayout.LayoutParams  lpanim;  
	    RelativeLayout.LayoutParams  drawLp;  
	    
	    NinePatchDrawable mDrawingBg;
	    NinePatchDrawable mDrawingLineBg;
	    /**
	     * Nine-patch chunk taken from drawing_line_bg and reused for both background drawables.
	     */
	    byte[] mDrawingBgChunk;
	    
	    DrawingSheet drawingSheet;
	    CharAnimator animator;
	    CharDisplay charDisplay;
	    
	    /**
	     * Drives the slideshow; startTimer cancels and replaces it, and stopSlideshow cancels it.
	     */
	    Timer mGoToNextTimer;
	    
	    /**
	     * Indexes the per-type tables in Constants (GRID_ITEM_IMG_LIST, GRID_ITEM_SPEAK_LIST,
	     * WORKSHEET_CHECK_LIST) and chooses the dot switch image.
	     */
	    int mType = 0;
	    
	    public boolean isSlideshow = false;
	    /**
	     * Slideshow timing in milliseconds: the first step comes after delay and each later one
	     * after period, so with both at 20000 the items advance every 20 seconds.
	     */
	    int delay = 20000;
	    int period = 20000;
	    
	    /**
	     * Zero-based position in GRID_ITEM_IMG_LIST[mType]; goToPrevious and goToNext clamp it to
	     * 0 .. length-1.
	     */
	    int mItemIndex;
	    
	    /**
	     * Guide character size chosen in InitView; updateScreen reuses it when resizing between
	     * one- and two-digit numbers.
	     */
	    int CharHeight = 0;
	    int CharWidth = 0;
	    
	    /**
	     * One animation instance shared by both arrow buttons.
	     */
	    protected Animation myBounceAnim = null;
	    
	    public PlaygroundView()
	    {
	    }
	    
	    /**
	     * Stores only the type; the activity, layout id, item index and bounce animation stay
	     * unset, unlike the two-argument constructor.
	     */
	    public PlaygroundView(int type)
	    {
	    	mType = type;
	    }
	    
	    public PlaygroundView(int itemIndex, int type)
		{
	    	// The activity singleton supplies the inflater, resources and content view used by
	    	// InitView and the buttons.
	    	mAppInstance = PreSchoolActivity.getInstance();
			mi_resID = R.layout.core_playground_portrait_screen;
	    	
	    	mItemIndex = itemIndex;
	    	mType = type;
	    	
	    	mCurrentView = this;
	    	
	    	// Loaded once here and restarted on the arrows each time they become visible; the
	    	// custom interpolator replaces the animation's own one.
	    	myBounceAnim = AnimationUtils.loadAnimation(mAppInstance, R.anim.bounce);
	    	
	    	MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
	    	myBounceAnim.setInterpolator(interpolator);
		}
	    
	    @Override
	    public void sendMessage(Message msg) {

	        switch (msg.what) {
	            case 100:
	            {
	            	final int value = msg.arg1;
	            }
	            break;
	        }
	    }
	    
	    /**
	     * super runs first in both branches. During a slideshow, back only ends the slideshow and
	     * restores the buttons.
	     */
	    @Override
		public void GoToPreviousScreen() {
			super.GoToPreviousScreen();
			if (isSlideshow) {
		        stopSlideshow();
			} else {
				onBackButtonPressed(mAppInstance);
			}
		}
	    
	    /**
	     * Only when no slideshow is running is the screen popped, and clearData runs after
	     * popScreen.
	     */
	    @Override
        protected void goBack() {
		    	if (isSlideshow) {
		    		stopSlideshow();
		    	}else {
			    mAppInstance.popScreen();
			    clearData();
	    	}
		}
	    
	    /**
	     * Stopping the slideshow cancels the timer, so goToNext is not posted while paused. Audio
	     * started by the speak button is stopped too.
	     */
	    @Override
        public void OnPause() 
	    {
    		super.OnPause();
    		stopSlideshow();
    		MediaPlayerUtil.stopAudio();
	    }
	    
	    /**
	     * Releases in this order: each layout is emptied and dropped, then the bitmaps of
	     * animator, charDisplay and drawingSheet are recycled, then the base class clears its own
	     * state.
	     */
	    @Override
		public void clearData()
		{
    		drawLp = null;
    		
    		mSlideShowBtn = null;
    		
    		if ( mDrawingSheetLayout != null )
    		{
    			mDrawingSheetLayout.removeAllViews();
    			mDrawingSheetLayout = null;
    		}
    		
    		lpoutanim = null;    		
    		if ( mCharAnimatorOuterLayout != null )
    		{
    			mCharAnimatorOuterLayout.removeAllViews();
    		    mCharAnimatorOuterLayout = null;
    		}
    		
    		lpanim = null;   
    		if ( mCharAnimatorLayout != null )
    		{
    			mCharAnimatorLayout.removeAllViews();
    			mCharAnimatorLayout = null;
    		}
    		
    		buttonLP = null;
    		if ( mbuttonLayout != null )
    		{
    			mbuttonLayout.removeAllViews();
    			mbuttonLayout = null;
    		}
    		
    		if ( mScreenNameLayout != null )
    		{
    			mScreenNameLayout.removeAllViews();
    			mScreenNameLayout = null;
    		}
    		
    		repeat = null;
    		color = null;
    		speak = null;
    		drawing_close = null;
    		line_switch = null;
    		dot_switch = null;
    		check = null;
    		
    		leftArrow = null;
    		rightArrow = null;
    		
    		myBounceAnim = null;
    		
    		mDrawingBg = null;
    		mDrawingLineBg = null;
    		// Unlike charDisplay and drawingSheet, animator is used here without a null check, so
    		// clearData must follow InitView.
    		animator.recycleBitmap();
    		animator = null;
    		
    		if ( charDisplay != null )
    		{
    			charDisplay.recycleBitmap();
    			charDisplay = null;
    		}
	        
    		if ( drawingSheet != null )
    		{
    			drawingSheet.recycleBitmap();
    			drawingSheet = null;
    		}
    		
    		
    		super.clearData();
		}

	    @Override
	    @SuppressWarnings("deprecation")
		public void InitView()
	    {
	    	mMainView = mAppInstance.getLayoutInflater().inflate(mi_resID,null,false);
	    	
	    	//====== Ad view ======//
			mBannerAdViewParent = (RelativeLayout)mMainView.findViewById(R.id.ADLayout);
			// The ad strip is pinned to the top, and the animator area below is pushed down by
			// AD_HEIGHT.
			RelativeLayout.LayoutParams adHeaderLayoutParams = (RelativeLayout.LayoutParams) mBannerAdViewParent.getLayoutParams();
			adHeaderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
			mBannerAdViewParent.setLayoutParams(adHeaderLayoutParams);
			
			mMainScreenLayout = (RelativeLayout)mMainView.findViewById(R.id.MainScreenLayout);
			// Horizontal swipes step through the items; at either end the swipe does nothing but
			// is still reported as handled. Vertical swipes are consumed with no action.
			mMainScreenLayout.setOnTouchListener(new OnSwipeTouchListener() {
		    	
		        @Override
		        public boolean onSwipeRight() {
		        	if (mItemIndex != 0)
		        	{
		        	    goToPrevious();
		        	}
		        	return true;
		        }
		        @Override
		        public boolean onSwipeLeft() {
		        	// Stops a left swipe at the last item from calling goToNext, which would
		        	// otherwise clamp the index and run stopSlideshow.
		        	if (mItemIndex != Constants.GRID_ITEM_IMG_LIST[mType].length-1)
		        	{
		        		goToNext();
		        	}
		            return true;
		        }
		        
		        @Override
		        public boolean onSwipeBottom() {
		            return true;
		        }
		        
		        @Override
		        public boolean onSwipeTop() {
		        	return true;
		        }
		        
		    });
			
			// mItemIndex is zero-based, so index 9 (item 10) is the first two-digit case; a
			// CHAR_WIDTH of w then becomes 2w.
			int actualCharWidth = Constants.CHAR_WIDTH;
			
			// two-digit numbers take double width
			if(mType == Constants.GRID_TYPE_NUM_123 && mItemIndex+1 >= 10)
			{
				actualCharWidth += actualCharWidth;
			}
			
			mCharAnimatorOuterLayout = (RelativeLayout)mMainView.findViewById(R.id.ScreenImageLayout);
			// The outer animator area has a fixed ANIMATOR_WIDTH by ANIMATOR_HEIGHT size, is
			// centred horizontally, and is offset below the ad only when AD_HEIGHT is non-zero.
			lpoutanim = new RelativeLayout.LayoutParams(Constants.ANIMATOR_WIDTH, Constants.ANIMATOR_HEIGHT);			
		    lpoutanim.addRule(RelativeLayout.CENTER_HORIZONTAL, 1); 
		    lpoutanim.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
		    if ( Constants.AD_HEIGHT != 0 )
		    {
		    	lpoutanim.topMargin = Constants.AD_HEIGHT;
		    }
		    mCharAnimatorOuterLayout.setLayoutParams(lpoutanim);
		    
			mCharAnimatorLayout = (RelativeLayout)mMainView.findViewById(R.id.CharAnimatorLayout);  

			// The inner layout matches the possibly doubled character width and is centred inside
			// the outer area.
			lpanim = new RelativeLayout.LayoutParams(actualCharWidth, Constants.CHAR_HEIGHT);			
		    lpanim.addRule(RelativeLayout.CENTER_HORIZONTAL, 1); 
		    lpanim.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		    
		    mCharAnimatorLayout.setLayoutParams(lpanim);

		    animator = new CharAnimator(mAppInstance.getApplicationContext(), actualCharWidth, Constants.CHAR_HEIGHT,
		    		mItemIndex, mType, false, true, Constants.GRID_ITEM_SPEAK_LIST);
		    
		    // Clears any child left in the layout before adding the new animator.
		    mCharAnimatorLayout.removeAllViews();
		    mCharAnimatorLayout.addView(animator);
		    
			mbuttonLayout = (RelativeLayout)mMainView.findViewById(R.id.button_layout);
			// Spans the full screen width. Its height adds two ad heights to the animator height,
			// so with AD_HEIGHT 0 it equals ANIMATOR_HEIGHT.
			buttonLP = new RelativeLayout.LayoutParams(IDCLConstants.WIDTH, Constants.ANIMATOR_HEIGHT + 2*Constants.AD_HEIGHT);
		    mbuttonLayout.setLayoutParams(buttonLP);
		    
		    mScreenNameLayout = (RelativeLayout)mMainView.findViewById(R.id.ScreenNameLayout);  
		    // The screen name strip sits below the animator area, and the drawing region is placed
		    // below the strip.
		    screenNameLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    screenNameLP.addRule(RelativeLayout.BELOW, R.id.ScreenImageLayout);
		    
		    mScreenNameLayout.setLayoutParams(screenNameLP);

		    mDrawingSheetLayout = (RelativeLayout)mMainView.findViewById(R.id.DrawingSheetLayout);    
		    drawLp = new RelativeLayout.LayoutParams(Constants.DRAWING_WIDTH, Constants.DRAWING_HEIGHT);	
		    drawLp.addRule(RelativeLayout.BELOW, R.id.ScreenNameLayout);
		    mDrawingSheetLayout.setLayoutParams(drawLp);
	    	
		    // The sheet is DrawingPad smaller than its region on each axis and centred, so the pad
		    // splits evenly: a 600-wide region with a pad of 40 gives a 560-wide sheet with 20 on
		    // each side.
		    drawingSheet = new DrawingSheet(mAppInstance.getApplicationContext(), Constants.DRAWING_WIDTH - DrawingPad
		    		, Constants.DRAWING_HEIGHT - DrawingPad, false);
		    RelativeLayout.LayoutParams param_drawing = new RelativeLayout.LayoutParams(Constants.DRAWING_WIDTH - DrawingPad , Constants.DRAWING_HEIGHT - DrawingPad);
		    param_drawing.addRule(RelativeLayout.CENTER_IN_PARENT);
		    drawingSheet.setLayoutParams(param_drawing);
		    
		    mDrawingSheetLayout.removeAllViews();
		    mDrawingSheetLayout.addView(drawingSheet);
		    
		    CharWidth = IDCLConstants.CHAR_SMALL_WIDTH_120;
		    CharHeight = IDCLConstants.CHAR_SMALL_HEIGHT_140;
		    
		    // pick the largest character size that fits in 70% of the drawing height
		    int maxHeight = Constants.DRAWING_HEIGHT*70/100;
		    
		    // maxHeight multiplies before dividing, so integer division does not lose the 70 %.
		    // Each tier overwrites the last one that fits, so the largest fitting size wins:
		    // DRAWING_HEIGHT 800 gives maxHeight 560, and 140, 240, 360 and 480 fit but 720 does
		    // not, leaving 400 by 480. If no tier fits, the small default set just above stays.
		    if(IDCLConstants.CHAR_SMALL_HEIGHT_140 <= maxHeight)
		    {
		    	CharWidth = IDCLConstants.CHAR_SMALL_WIDTH_120;
			    CharHeight = IDCLConstants.CHAR_SMALL_HEIGHT_140;
		    }
		    
		    if(IDCLConstants.CHAR_NORMAL_HEIGHT_240 <= maxHeight)
		    {
		    	CharWidth = IDCLConstants.CHAR_NORMAL_WIDTH_200;
                CharHeight = IDCLConstants.CHAR_NORMAL_HEIGHT_240;
		    }
		    
		    if(IDCLConstants.CHAR_MEDIUM_HEIGHT_360 <= maxHeight)
		    {
		    	CharWidth = IDCLConstants.CHAR_MEDIUM_WIDTH_300;
                CharHeight = IDCLConstants.CHAR_MEDIUM_HEIGHT_360;
		    }
		    
		    if(IDCLConstants.CHAR_BIG_HEIGHT_480 <= maxHeight)
		    {
		    	CharWidth = IDCLConstants.CHAR_BIG_WIDTH_400;
                CharHeight = IDCLConstants.CHAR_BIG_HEIGHT_480;
		    }
		    
		    if(IDCLConstants.CHAR_LARGE_HEIGHT_720 <= maxHeight)
		    {
		    	CharWidth = IDCLConstants.CHAR_LARGE_WIDTH_600;
                CharHeight = IDCLConstants.CHAR_LARGE_HEIGHT_720;
		    }
		    		    
			if(IDCLConstants.CHAR_XLARGE_HEIGHT_960 <= maxHeight)
			{
				CharWidth = IDCLConstants.CHAR_XLARGE_WIDTH_800;
		    	CharHeight = IDCLConstants.CHAR_XLARGE_HEIGHT_960;
			}
			
			if(IDCLConstants.CHAR_XXLARGE_HEIGHT_1440 <= maxHeight)
			{
				CharWidth = IDCLConstants.CHAR_XXLARGE_WIDTH_1200;
		    	CharHeight = IDCLConstants.CHAR_XXLARGE_HEIGHT_1440;
			}
			
			// Same two-digit doubling as the animator, applied to the guide size chosen above.
			int actualCharWidth1 =  CharWidth;
			
			if(mType == Constants.GRID_TYPE_NUM_123 && mItemIndex+1 >= 10)
			{
				actualCharWidth1 += actualCharWidth1;
			}
			
		    // Created hidden and not yet attached; the dot_switch handler adds it under the
		    // drawing sheet.
		    charDisplay = new CharDisplay(mAppInstance.getApplicationContext(), actualCharWidth1, CharHeight,
		    		mItemIndex, mType, false, false);
		    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(actualCharWidth1, CharHeight);
		    param.addRule(RelativeLayout.CENTER_IN_PARENT);
		    charDisplay.setLayoutParams(param);
		    charDisplay.setVisibility(View.GONE);
		    
			//////// repeat ///////
			repeat = (ImageButton) mMainView.findViewById(R.id.repeat);
			// Restarts the animation with the same cancel, start and repaint sequence that
			// updateScreen uses.
			repeat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {		
					        animator.cancelAnyRepaint();
							animator.startPaintChar();
							animator.repaint();
				}
	       	});
			
			//////// color ////////////
			color = (ImageButton) mMainView.findViewById(R.id.color);
			color.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					animator.showColor();
				}
	       	});
			
			//////// speak ///////
			speak = (ImageButton) mMainView.findViewById(R.id.speak);
			speak.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {					
					// Plays the clip for the current type and item, so mItemIndex must also be
					// valid in GRID_ITEM_SPEAK_LIST[mType].
					MediaPlayerUtil.playAudio(Constants.GRID_ITEM_SPEAK_LIST[mType][mItemIndex]);
				}
	       	});	
			
			//////// drawing close ///////
			drawing_close = (ImageButton) mMainView.findViewById(R.id.drawing_close);
			drawing_close.setVisibility(View.VISIBLE);
			drawing_close.setBackgroundResource(R.drawable.draw_close_selector);
			drawing_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {					
					     drawingSheet.clearPainting();
				}
	       	});
			
			//////// drawing line switch ///////
			line_switch = (ImageButton) mMainView.findViewById(R.id.line_switch);
			line_switch.setVisibility(View.VISIBLE);
			line_switch.setBackgroundResource(R.drawable.line_switch_selector);
			
			// The full drawing_line_bg is decoded only to read its nine-patch chunk and is then
			// recycled. Bitmaps sampled to the drawing size are wrapped with that chunk, so
			// drawing_bg is stretched using drawing_line_bg's patch layout.
			Bitmap drawImg = BitmapFactory.decodeResource(mAppInstance.getResources(), R.drawable.drawing_line_bg);                 
			mDrawingBgChunk = drawImg.getNinePatchChunk();
			drawImg.recycle();             
			drawImg = null;
			mDrawingLineBg = new NinePatchDrawable(mAppInstance.getResources(), IDCLUtils.decodeSampledBitmapFromResource(mAppInstance.getResources(), R.drawable.drawing_line_bg,
					Constants.DRAWING_WIDTH, Constants.DRAWING_HEIGHT) , mDrawingBgChunk , new Rect(), null);  	
			// The lined background is shown first, which matches line_switch_normal starting
			// false.
			mDrawingSheetLayout.setBackgroundDrawable(mDrawingLineBg);
			
			mDrawingBg = new NinePatchDrawable(mAppInstance.getResources(), IDCLUtils.decodeSampledBitmapFromResource(mAppInstance.getResources(), R.drawable.drawing_bg,
					Constants.DRAWING_WIDTH, Constants.DRAWING_HEIGHT) , mDrawingBgChunk , new Rect(), null);  	

			// Each press clears the strokes, hides the guide character and flips between the plain
			// and lined backgrounds. The guide stays in the layout, only as GONE.
			line_switch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {						
					      drawingSheet.clearPainting();	
					      charDisplay.setVisibility(View.GONE);
					      line_switch_normal = !line_switch_normal;
						  if(line_switch_normal)
						  {
							  mDrawingSheetLayout.setBackgroundDrawable(mDrawingBg);
						  }
						  else
						  {
							  mDrawingSheetLayout.setBackgroundDrawable(mDrawingLineBg);
						  }	
				}
	       	});	
			
			//////// dot switch ///////
			dot_switch = (ImageButton) mMainView.findViewById(R.id.dot_switch);
			dot_switch.setVisibility(View.VISIBLE);			
			
			// Any other type keeps the button background from the layout.
			if ( mType == Constants.GRID_TYPE_ALPHA_ABC )
			{
				dot_switch.setBackgroundResource(R.drawable.dot_switch_selector);
			}
			else if ( mType == Constants.GRID_TYPE_NUM_123 )
			{
				dot_switch.setBackgroundResource(R.drawable.dot_1_switch_selector);
			}
			else if ( mType == Constants.GRID_TYPE_ALPHA_abc )
			{
				dot_switch.setBackgroundResource(R.drawable.dot_a_switch_selector);
			}

			dot_switch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {						
					      // Pressing again while the guide is showing does nothing, so existing
					      // strokes are kept.
					      if(charDisplay.getVisibility() == View.VISIBLE) return;
					      line_switch_normal = true;
						  mDrawingSheetLayout.setBackgroundDrawable(mDrawingBg);
						  
						  charDisplay.setVisibility(View.VISIBLE);
						  // The layout is rebuilt with charDisplay added first, so the drawing
						  // sheet is drawn above the guide and strokes appear on top of it.
						  mDrawingSheetLayout.removeAllViews();
						  
						  mDrawingSheetLayout.addView(charDisplay);
						  mDrawingSheetLayout.addView(drawingSheet);
						  
					      drawingSheet.clearPainting();
				}
	       	});	
			
			// Opens the screen in guide mode on the plain background. This must come after
			// mDrawingBg and charDisplay exist, because the handler uses both.
			dot_switch.performClick();
			
			//////// check ///////
			check = (ImageButton) mMainView.findViewById(R.id.ocr_check);
			// Stored permission: 1 checks at once, 0 asks first (a grant then checks), 2 opens the
			// app info screen.
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (IDCLUtils.getStoragePermission() == 1) {
						processCheckButton();
					} else if (IDCLUtils.getStoragePermission() == 0) {
						IDCLUtils.requestStoragePermission(mAppInstance);
					} else {
						IDCLUtils.showEnableStoragePermissionFromAppInfo();
					}
				}
			});

			//////// left right arrow ///////
			leftArrow = (ImageButton) mMainView.findViewById(R.id.left_arrow);
			// The arrows call the same navigation as swipes; udpateArrowStatus hides each one at
			// its end of the list.
			leftArrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {					
						goToPrevious();
					}
		       });
			
			rightArrow = (ImageButton) mMainView.findViewById(R.id.right_arrow);
			rightArrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {					
						goToNext();
					}
		       });
			
			//////// slide show ///////
			mSlideShowBtn = (ImageButton) mMainView.findViewById(R.id.btn_slideshow);
			mSlideShowBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isSlideshow) {
				        stopSlideshow();
					} else {
				        startSlideshow();
					}
				}
	       	});	
			
			// Sets the arrows for the starting index; it returns at once if a slideshow was
			// already flagged.
			udpateArrowStatus();
			
			// ad
			if ( IDCLUtils.isFreeApp() )
			{
				if ( mAdHandler == null )
				{
					mAdHandler = new AdHandler(this, mBannerAdViewParent);
			    }
				mAdHandler.requestBannerAd();
			}
			
			RestoreMainView();
			
            // isSlideshow is public, so it can be true before InitView runs. delay is reset so
            // that the first step comes a full 20 seconds after the screen appears.
            if (isSlideshow) {
            	delay = 20000;
            	startSlideshow();
            }
	    }
	    
	    @Override
	    public void RestoreView(){
	    	leftArrow.startAnimation(myBounceAnim);
	    	rightArrow.startAnimation(myBounceAnim);
	    }
	    
	    /**
	     * Installs the inflated view as the activity's content and restarts the arrow bounce.
	     */
	    public void RestoreMainView()
	    {
	    	mAppInstance.setContentView(mMainView);
	    	
	    	leftArrow.startAnimation(myBounceAnim);
	    	rightArrow.startAnimation(myBounceAnim);
	    }
	    
	    /**
	     * True once InitView has inflated mMainView.
	     */
	    @Override
	    public boolean CanRestoreView()
	    {
	    	return mMainView != null;
	    }
	    
		/**
		 * Initialises the OCR data path if it is still unset, then compares the drawing sheet's
		 * bitmap with the expected entry for this type and item. A match shows the image dialog,
		 * telling it whether a next item exists, and a toast; a miss shows a different toast. Any
		 * exception is reduced to an error toast.
		 */
		public void processCheckButton()
	    {
		    try {
		    	if(IDCLUtils.DATA_PATH == "")
				{
					IDCLUtils.initTessDataPath(mAppInstance);
				}
				Bitmap checkBitmap = drawingSheet.getBitmap();
				
				// The second flag passed to the dialog is false only at the last item of
				// GRID_ITEM_IMG_LIST[mType].
				if (Utils.isOCRmatched(checkBitmap, Constants.WORKSHEET_CHECK_LIST[mType][mItemIndex], mType, 300, 300, 0))
				{
					IDCLUtils.showImageDialog(checkBitmap, mAppInstance, mCurrentView, 
							mItemIndex != Constants.GRID_ITEM_IMG_LIST[mType].length-1, true, Constants.WORKSHEET_CHECK_LIST[mType][mItemIndex], mType);
					mAppInstance.ShowToastInformation(mAppInstance.getResources().getString(R.string.char_matched), Toast.LENGTH_SHORT);
				} else {
					mAppInstance.ShowToastInformation(mAppInstance.getResources().getString(R.string.char_not_matched), Toast.LENGTH_SHORT);
				}
			}catch(Exception e)
			{
				mAppInstance.ShowToastInformation(mAppInstance.getResources().getString(R.string.ocr_exception), Toast.LENGTH_SHORT);
			}
			
	    }
	    
		/**
		 * Called after isSlideshow is set, so animations are cleared before the arrows are hidden.
		 */
		private void hideAllButtons(){
			leftArrow.clearAnimation();
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.clearAnimation();
			rightArrow.setVisibility(View.INVISIBLE);
			
			repeat.setVisibility(View.INVISIBLE);
			color.setVisibility(View.INVISIBLE);
			speak.setVisibility(View.INVISIBLE);
			check.setVisibility(View.INVISIBLE);
			
			// During a slideshow the slideshow button stays visible with its cancel image, so the
			// user can stop it.
			if ( isSlideshow )
			{
				mSlideShowBtn.setBackgroundResource(R.drawable.btn_slideshow_cancel_selector);
			}
			else
			{
			    mSlideShowBtn.setVisibility(View.INVISIBLE);
			}
		}
		
		/**
		 * The arrows are not shown directly; udpateArrowStatus decides them from the index.
		 */
		private void showAllButtons() {
			repeat.setVisibility(View.VISIBLE);
			color.setVisibility(View.VISIBLE);
			speak.setVisibility(View.VISIBLE);
			check.setVisibility(View.VISIBLE);
			mSlideShowBtn.setVisibility(View.VISIBLE);

			mSlideShowBtn.setBackgroundResource(R.drawable.btn_slideshow_selector);
			
			// Works only because stopSlideshow clears isSlideshow before calling this; otherwise
			// udpateArrowStatus would return early and leave the arrows hidden.
			udpateArrowStatus();
		}
		
		/**
		 * Decrements first, then clamps: at index 0 the index returns to 0 and the screen is not
		 * redrawn.
		 */
		private void goToPrevious() {
			mItemIndex--;
			if ( mItemIndex < 0 )
			{
				mItemIndex = 0;
				udpateArrowStatus();
				return;
			}
            updateScreen(-1);
            udpateArrowStatus();
		}
		
		/**
		 * Going past the end clamps the index back and ends any slideshow. With 26 items at index
		 * 25, a timer tick makes it 26, it is reset to 25, and the slideshow stops there.
		 */
		public void goToNext() {
			mItemIndex++;
			if ( mItemIndex >= Constants.GRID_ITEM_IMG_LIST[mType].length )
			{
				mItemIndex = Constants.GRID_ITEM_IMG_LIST[mType].length-1;
				stopSlideshow();
				udpateArrowStatus();
				return;
			}
			updateScreen(1);
            udpateArrowStatus();
		}
		
		/**
		 * A field initializer, so it runs under every constructor and needs the PreSchoolActivity
		 * instance to exist at construction.
		 */
		final int DrawingPad = PreSchoolActivity.getInstance().getHeightInDP(20);
                
        /**
         * Returns before InitView has built the sheet or after clearData has released it.
         * Otherwise it clears the strokes, resizes when needed, and redraws both character views
         * for the new index.
         */
        private void updateScreen(int direction) {
        	if ( drawingSheet == null )
        	{
        		return;
        	}
        	
        	drawingSheet.clearPainting();

        	// resize when crossing between one- and two-digit numbers
        	if(mType == Constants.GRID_TYPE_NUM_123) 
			{
        		if ( direction == +1 )
        		{
        			// Moves are one step at a time, so resizing only at the 9↔10 boundary is
        			// enough. Moving forward onto index 9 (item 10) doubles the width; every other
        			// index keeps its current size.
        			if(mItemIndex+1 ==10)
        			{
        				lpanim = new RelativeLayout.LayoutParams(Constants.CHAR_WIDTH*2, Constants.CHAR_HEIGHT);			
        			    lpanim.addRule(RelativeLayout.CENTER_HORIZONTAL, 1); 
        			    lpanim.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        			    mCharAnimatorLayout.setLayoutParams(lpanim);
        			    
        			    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(2*CharWidth, CharHeight);
        			    param.addRule(RelativeLayout.CENTER_IN_PARENT);
        			    charDisplay.setLayoutParams(param);
        			}
        		}
        		else if ( direction == -1 )
        		{
        			// Moving back onto index 8 (item 9) restores single width.
        			if(mItemIndex+1 ==9)
        			{
        				lpanim = new RelativeLayout.LayoutParams(Constants.CHAR_WIDTH, Constants.CHAR_HEIGHT);			
            		    lpanim.addRule(RelativeLayout.CENTER_HORIZONTAL, 1); 
            		    lpanim.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            		    mCharAnimatorLayout.setLayoutParams(lpanim);
            		    
            		    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(CharWidth, CharHeight);
      			        param.addRule(RelativeLayout.CENTER_IN_PARENT);
      			        charDisplay.setLayoutParams(param);
        			}
        		}
			}
    		
        	// Both views get the new index and direction, then the animator restarts and the guide
        	// repaints.
        	animator.updateChar(mItemIndex, direction);
        	animator.cancelAnyRepaint();
    		animator.startPaintChar();
    		animator.repaint();
    		
    		charDisplay.updateChar(mItemIndex, direction);
    		charDisplay.cancelAnyRepaint();
    		charDisplay.startPaintChar();
    		charDisplay.repaint();
        }
        
        /**
         * Leaves the arrows alone during a slideshow. Otherwise the left arrow is hidden at index
         * 0 and the right arrow at the last index, and any visible arrow bounces.
         */
        private void udpateArrowStatus() {
        	if ( isSlideshow )
    		{
        		return;
    		}
        	
        	if ( mItemIndex == 0 )
    		{
        		leftArrow.clearAnimation();
    			leftArrow.setVisibility(View.INVISIBLE);
    		}
        	else
    		{
    			leftArrow.setVisibility(View.VISIBLE);
    			leftArrow.startAnimation(myBounceAnim);
    		}
        	
        	if ( mItemIndex == Constants.GRID_ITEM_IMG_LIST[mType].length-1 )
    		{
    			rightArrow.clearAnimation();
    			rightArrow.setVisibility(View.INVISIBLE);
    		}
        	else
    		{
    			rightArrow.setVisibility(View.VISIBLE);
    			rightArrow.startAnimation(myBounceAnim);
    		}
        }
        
        /**
         * Stores 1 so that later checks skip the request, prepares the OCR data path, and runs the
         * pending check at once.
         */
        @Override
	    public void onStoragePermissionsGranted()
	    {
 		   IDCLUtils.setStoragePermission(1);
 		   IDCLUtils.initTessDataPath(mAppInstance);
 		   processCheckButton();
	    }
        
        /**
         * The flag is set before hideAllButtons so the slideshow button turns into a cancel button
         * instead of being hidden.
         */
        @Override
        public void startSlideshow() {
        	isSlideshow = true;
            hideAllButtons();
            startTimer();
        }
        
        /**
         * Does nothing when no slideshow is running, so calls from OnPause, goToNext and back
         * handling cost nothing. The flag is cleared before showAllButtons so the arrows get
         * updated.
         */
        private void stopSlideshow() {
        	if ( !isSlideshow )
        	{
        		return;
        	}
        	isSlideshow = false;
        	if ( mGoToNextTimer != null )
        	{
        	    mGoToNextTimer.cancel();
        	}
            showAllButtons();
        }
        
        /**
         * Timer tasks run on the timer's own thread, so each tick posts goToNext to a Handler
         * bound to the calling thread's looper, where the views can be touched.
         */
        private void startTimer() {
            final Handler mGoToNextHandler = new Handler();
			final Runnable mGoToNext = new Runnable() {
			    public void run() {
					goToNext();
				}
			};
			
			// A running timer is cancelled first, so only one steps the items.
			if ( mGoToNextTimer != null )
			{
			    mGoToNextTimer.cancel();
			}
			mGoToNextTimer = new Timer();
			// The first run comes after delay and later runs every period, both in milliseconds.
			mGoToNextTimer.scheduleAtFixedRate( new TimerTask() {
			    public void run() {
			    	mGoToNextHandler.post(mGoToNext);
			    }
			}, delay, period);
        }
        
        @Override
		public void dismissDrawingScreenAndGoToNext() {
			goToNext();
	    }

        /**
         * Only request code 1 is handled. An empty result array (a cancelled request) changes
         * nothing, and a grant runs the check right away.
         */
        @Override
	    public void onRequestPermissionsResult(int requestCode, String permissions[],
	            int[] grantResults) {

	        switch (requestCode) {
	            case 1:
	                // If request is cancelled, the result arrays are empty.
	                if (grantResults.length > 0) {

	                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                        onStoragePermissionsGranted();
	                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
	                        // A denial with no rationale left to show stores 2, so later presses
	                        // open the app info screen. A denial where the rationale may still be
	                        // shown leaves the stored value unchanged.
	                        if (!ActivityCompat
	                                .shouldShowRequestPermissionRationale(
	                                		mAppInstance,
	                                        permissions[0])) {
	                            IDCLUtils.setStoragePermission(2);
	                        }
	                    }
	                }
	                return;
	        }
	    }
        
        /**
         * Feeds touch events to a GestureDetector and turns flings into four hooks that subclasses
         * override; by default each hook returns false.
         */
        public class OnSwipeTouchListener implements View.OnTouchListener {

            private final GestureDetector gestureDetector;

            public OnSwipeTouchListener() {
                gestureDetector = new GestureDetector(new GestureListener());
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }

            private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

                private static final int SWIPE_THRESHOLD = 50;
                private static final int SWIPE_VELOCITY_THRESHOLD = 70;

                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                /**
                 * Flings are ignored during a slideshow. Any exception is printed, and the fling
                 * is reported as unhandled.
                 */
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                	if ( isSlideshow )
            		{
                		return false;
            		}
                	
                    boolean result = false;
                    try {
                        float diffY = e2.getY() - e1.getY();
                        float diffX = e2.getX() - e1.getX();
                        // The larger displacement picks the axis, and both distance and velocity
                        // must clear their thresholds. For example, diffX -120, diffY 30 and
                        // velocityX -400 give a left swipe, which moves to the next item.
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
            }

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
        }
}

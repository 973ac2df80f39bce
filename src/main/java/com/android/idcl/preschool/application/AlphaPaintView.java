/*
 * A painting screen for one character at a time, taken from
 * Constants.ALPHAPAINT_ALPHANUMERIC_LIST[mType][mItemIndex]. There are two paint modes. Mode 0
 * stacks a character-sized DrawingSheet under a CharAnimator, while mode 1 shows a full-size sheet
 * with the character as text. Arrows, type buttons and message 101 all change mItemIndex or mType,
 * then call updateScreen to reset the painting and udpateArrowStatus to hide arrows at the list
 * ends. Mode, type and colour are saved through Utils setters and read back when the screen is
 * built. In mode 0, each touch-up compares the painting with the character bitmap on a background
 * thread. A match shows a clap dialog, and closing it advances to the next character.
 */
package com.android.idcl.preschool.application;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.idcl.preschool.corelayout.CoreView;
import com.android.idcl.preschool.picasso.AdHandler;
import com.android.idcl.preschool.picasso.CharAnimator;
import com.android.idcl.preschool.picasso.ColorPlatterDialog;
import com.android.idcl.preschool.picasso.DrawingSheet;
import com.android.idcl.preschool.utils.Constants;
import com.android.idcl.preschool.utils.IDCLConstants;
import com.android.idcl.preschool.utils.IDCLUtils;
import com.android.idcl.preschool.utils.MediaPlayerUtil;
import com.android.idcl.preschool.utils.Utils;
import com.idcl.chalkout.R;
import com.idcl.preschool.PreSchoolActivity;

import me.grantland.widget.AutofitTextView;

public class AlphaPaintView extends CoreView implements ColorPlatterDialog.OnColorChangedListener {
    /**
     * Index into both Constants.ALPHAPAINT_ALPHANUMERIC_LIST[mType] and
     * ALPHAPAINT_SPEAK_LIST[mType], so both lists must have the same shape.
     */
    int mItemIndex;
    /**
     * Either 0 or 1. It is read from Utils.getAlphaNumMode in switchMode and decides which sheet
     * every handler uses.
     */
    int paintMode;
    CharAnimator charAnimator;
    AutofitTextView mCharTextView;
    RelativeLayout mDrawingSheetLayout;
    /**
     * PM0 is character-sized and sits under charAnimator, while PM1 covers the full screen. Each
     * is created lazily by switchMode and nulled by clearData.
     */
    DrawingSheet drawingSheetPM0, drawingSheetPM1;
    ImageButton clearPaint, changeColor, capsA, one, smallA, switchMode, speak;
    ImageButton showGrid, leftArrow, rightArrow;
    /**
     * Selects the row of the character lists. The capsA, one and smallA buttons set it to 0, 1 and
     * 2.
     */
    int mType = 0;
    int CharHeight = 0;
    int CharWidth = 0;
    RelativeLayout.LayoutParams drawLp;
    /**
     * Holds this view so the anonymous click listener can hand it to ColorPlatterDialog; inside
     * that listener, `this` would be the listener itself.
     */
    AlphaPaintView mListener;
    public boolean isSlideshow = false;
    /**
     * Set once the clap has been shown for the current character, which blocks further checks.
     * updateScreen clears it.
     */
    public boolean isApplauded = false;

    /**
     * Only stores the starting index and type; all views are built later in InitView.
     */
    public AlphaPaintView(int item_index, int type) {

        mAppInstance = PreSchoolActivity.getInstance();
        mContext = PreSchoolActivity.getInstance().getApplicationContext();
        mi_resID = R.layout.alphapaint_screen;
        mItemIndex = item_index;
        mType = type;
        mListener = this;
    }

    /**
     * For what 101 with arg1 2, the new index comes from the bundle key "index". The screen is
     * only redrawn, with no swipe (flag 0), when that index differs from the current one.
     */
    @Override
    public void sendMessage(Message msg) {

        if (msg.what == 100) {
            int total_time = msg.arg1;
        } else if (msg.what == 101) {

            int message = msg.arg1;
            int index = -1;
            if (message == 2) {

                index = msg.getData().getInt("index");

                if (mItemIndex != index) {
                    mItemIndex = index;
                    updateScreen(0);
                    udpateArrowStatus();
                }
            }

        }
    }

    @Override
    public void GoToPreviousScreen() {
        super.GoToPreviousScreen();
        onBackButtonPressed(mAppInstance);
    }

    /**
     * Pops the screen before dropping the views. In the free app, an interstitial ad is shown only
     * when IDCLUtils.getRandom(10) returns 0.
     */
    @Override
    protected void goBack() {
        mAppInstance.popScreen();
        clearData();
        if (IDCLUtils.isFreeApp()) {

            if (IDCLUtils.getRandom(10) == 0) {
                AdHandler.getInstance().showInterstitialAd(true);
            }
        }
    }

    @Override
    public void RestoreView() {
    }

    /**
     * Nulling the sheets makes updateScreen and the pending clap callback return early.
     * removeAllViews detaches the sheets and animator before the layout reference is dropped.
     */
    @Override
    public void clearData() {
        capsA = null;
        one = null;
        smallA = null;
        switchMode = null;
        speak = null;
        showGrid = null;
        changeColor = null;
        clearPaint = null;
        leftArrow = null;
        rightArrow = null;
        charAnimator = null;
        drawingSheetPM0 = null;
        drawingSheetPM1 = null;
        drawLp = null;

        if (mDrawingSheetLayout != null) {
            mDrawingSheetLayout.removeAllViews();
        }
        mDrawingSheetLayout = null;
        super.clearData();
    }

    /**
     * Order matters here: charAnimator and mCharTextView must exist before switchMode(true), and
     * the arrows must be found before udpateArrowStatus can do anything.
     */
    @Override
    public void InitView() {
        mMainView = mAppInstance.getLayoutInflater().inflate(mi_resID, null, false);
        mBannerAdViewParent = (RelativeLayout) mMainView.findViewById(R.id.ADLayout);

        mDrawingSheetLayout = (RelativeLayout) mMainView.findViewById(R.id.DrawingSheetLayout);
        // The drawing area is the full screen size, placed below ScreenImageLayout.
        drawLp = new RelativeLayout.LayoutParams(IDCLConstants.WIDTH, IDCLConstants.HEIGHT);
        drawLp.addRule(RelativeLayout.BELOW, R.id.ScreenImageLayout);
        mDrawingSheetLayout.setLayoutParams(drawLp);
        // If no size check below passes, this small size stays even though it is taller than the
        // limit.
        CharWidth = IDCLConstants.CHAR_SMALL_WIDTH_120;
        CharHeight = IDCLConstants.CHAR_SMALL_HEIGHT_140;

        // the character may take up to 60% of the screen height; pick the largest size that fits
        int maxCharHeight = (IDCLConstants.HEIGHT * 60) / 100;

        // The checks run from smallest to largest, so every passing check overwrites the previous
        // one and the last one that fits wins. For example, an IDCLConstants.HEIGHT of 800 gives a
        // limit of 480, and each tier whose height constant is at most 480 replaces the size in
        // turn.
        if (IDCLConstants.CHAR_SMALL_HEIGHT_140 <= maxCharHeight) {
            CharWidth = IDCLConstants.CHAR_SMALL_WIDTH_120;
            CharHeight = IDCLConstants.CHAR_SMALL_HEIGHT_140;
        }
        if (IDCLConstants.CHAR_NORMAL_HEIGHT_240 <= maxCharHeight) {
            CharWidth = IDCLConstants.CHAR_NORMAL_WIDTH_200;
            CharHeight = IDCLConstants.CHAR_NORMAL_HEIGHT_240;
        }
        if (IDCLConstants.CHAR_MEDIUM_HEIGHT_360 <= maxCharHeight) {
            CharWidth = IDCLConstants.CHAR_MEDIUM_WIDTH_300;
            CharHeight = IDCLConstants.CHAR_MEDIUM_HEIGHT_360;
        }
        if (IDCLConstants.CHAR_BIG_HEIGHT_480 <= maxCharHeight) {
            CharWidth = IDCLConstants.CHAR_BIG_WIDTH_400;
            CharHeight = IDCLConstants.CHAR_BIG_HEIGHT_480;
        }
        if (IDCLConstants.CHAR_LARGE_HEIGHT_720 <= maxCharHeight) {
            CharWidth = IDCLConstants.CHAR_LARGE_WIDTH_600;
            CharHeight = IDCLConstants.CHAR_LARGE_HEIGHT_720;
        }
        if (IDCLConstants.CHAR_XLARGE_HEIGHT_960 <= maxCharHeight) {
            CharWidth = IDCLConstants.CHAR_XLARGE_WIDTH_800;
            CharHeight = IDCLConstants.CHAR_XLARGE_HEIGHT_960;
        }
        if (IDCLConstants.CHAR_XXLARGE_HEIGHT_1440 <= maxCharHeight) {
            CharWidth = IDCLConstants.CHAR_XXLARGE_WIDTH_1200;
            CharHeight = IDCLConstants.CHAR_XXLARGE_HEIGHT_1440;
        }
        charAnimator = new CharAnimator(mAppInstance.getApplicationContext(), CharWidth, CharHeight, mItemIndex, mType, true, true, Constants.ALPHAPAINT_SPEAK_LIST, true);
        RelativeLayout.LayoutParams chartLP = new RelativeLayout.LayoutParams(CharWidth, CharHeight);
        chartLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        charAnimator.setLayoutParams(chartLP);

        mCharTextView = (AutofitTextView) mMainView.findViewById(R.id.CharTextView);
        // Keeps the saved paint mode, builds that mode's sheet and draws the first character.
        switchMode(true);
        leftArrow = (ImageButton) mMainView.findViewById(R.id.left_arrow);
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

        switchMode = (ImageButton) mMainView.findViewById(R.id.switch_mode);
        switchMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switchMode(false);
            }
        });
        clearPaint = (ImageButton) mMainView.findViewById(R.id.clear_paint);
        clearPaint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the sheet of the current mode is cleared.
                if (paintMode == 0) {
                    drawingSheetPM0.clearPainting();
                } else {
                    drawingSheetPM1.clearPainting();
                }
            }
        });
        changeColor = (ImageButton) mMainView.findViewById(R.id.change_color);
        changeColor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The palette opens with the current sheet's colour, and the chosen colour comes
                // back through colorChanged on this view.
                ColorPlatterDialog dialog = new ColorPlatterDialog(mAppInstance, mListener, (paintMode == 0 ? drawingSheetPM0.getColor() : drawingSheetPM1.getColor()));
                dialog.show();
            }
        });
        showGrid = (ImageButton) mMainView.findViewById(R.id.show_grid);
        showGrid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.showGridDialog(mAppInstance, mContext, mType);
            }
        });

        capsA = (ImageButton) mMainView.findViewById(R.id.caps_a);
        capsA.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the type already shown does nothing. Otherwise the screen jumps to item
                // 0 of the new list, tells the animator, redraws, refreshes the arrows and saves
                // the type. The one and smallA buttons below do the same for types 1 and 2.
                if (mType == 0) {
                    return;
                }
                mItemIndex = 0;
                mType = 0;
                charAnimator.setCharType(0);
                updateScreen(0);
                udpateArrowStatus();
                Utils.setAlphaNumType(mType);
            }
        });
        one = (ImageButton) mMainView.findViewById(R.id.one);
        one.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mType == 1) {
                    return;
                }
                mItemIndex = 0;
                mType = 1;
                charAnimator.setCharType(1);
                updateScreen(0);
                udpateArrowStatus();
                Utils.setAlphaNumType(mType);
            }
        });
        smallA = (ImageButton) mMainView.findViewById(R.id.small_a);
        smallA.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mType == 2) {
                    return;
                }
                mItemIndex = 0;
                mType = 2;
                charAnimator.setCharType(2);
                updateScreen(0);
                udpateArrowStatus();
                Utils.setAlphaNumType(mType);
            }
        });
        speak = (ImageButton) mMainView.findViewById(R.id.speak);
        speak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Plays the speak entry at the same [type][index] as the shown character.
                MediaPlayerUtil.playAudio(Constants.ALPHAPAINT_SPEAK_LIST[mType][mItemIndex]);
            }
        });
        udpateArrowStatus();

        // The banner ad is requested only in the free app, and an existing handler is reused.
        if (IDCLUtils.isFreeApp()) {
            if (mAdHandler == null) {
                mAdHandler = new AdHandler(this, mBannerAdViewParent);
            }
            mAdHandler.requestBannerAd();
        }
        mAppInstance.setContentView(mMainView);
    }

    @Override
    public boolean CanRestoreView() {
        return mMainView != null;
    }

    /**
     * The colour is saved so the other sheet picks it up when switchMode next shows it. Only the
     * current sheet is recoloured now.
     */
    @Override
    public void colorChanged(int color) {
        Utils.setAlphaPaintDrawingSheetColor(color);
        if (paintMode == 0) {
            drawingSheetPM0.colorChanged(color);
        } else {
            drawingSheetPM1.colorChanged(color);
        }
    }

    /**
     * When bKeepMode is true, the saved mode is used as is. When false, it is toggled: 0 becomes
     * 1, and any other value becomes 0.
     */
    private void switchMode(boolean bKeepMode) {
        paintMode = Utils.getAlphaNumMode();

        if (!bKeepMode) {
            if (paintMode == 0) {
                paintMode = 1;
            } else {
                paintMode = 0;
            }
        }

        if (paintMode == 0) {
            if (drawingSheetPM0 == null) {
                // The character-sized sheet is given this view, while the full-size sheet below is
                // not.
                drawingSheetPM0 = new DrawingSheet(mAppInstance, CharWidth, CharHeight, 5, this, false);
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(CharWidth, CharHeight);
                lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
                drawingSheetPM0.setLayoutParams(lp2);
            }

            drawingSheetPM0.colorChanged(Utils.getAlphaPaintDrawingSheetColor());
            charAnimator.setVisibility(View.VISIBLE);
            mCharTextView.setVisibility(View.GONE);
            // Clearing the layout first means only the current mode's views stay attached. The
            // sheet is added before charAnimator, so the animator is drawn on top of it.
            mDrawingSheetLayout.removeAllViews();
            mDrawingSheetLayout.addView(drawingSheetPM0);
            mDrawingSheetLayout.addView(charAnimator);

        } else if (paintMode == 1) {
            if (drawingSheetPM1 == null) {
                drawingSheetPM1 = new DrawingSheet(mAppInstance.getApplicationContext(), IDCLConstants.WIDTH, IDCLConstants.HEIGHT, 5);
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(IDCLConstants.WIDTH, IDCLConstants.HEIGHT);
                lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
                drawingSheetPM1.setLayoutParams(lp2);
            }
            drawingSheetPM1.colorChanged(Utils.getAlphaPaintDrawingSheetColor());

            charAnimator.setVisibility(View.GONE);
            mCharTextView.setVisibility(View.VISIBLE);
            mDrawingSheetLayout.removeAllViews();
            mDrawingSheetLayout.addView(drawingSheetPM1);
        }
        // The mode is saved so the next visit opens in it, and the painting restarts for the
        // current character.
        Utils.setAlphaNumMode(paintMode);
        updateScreen(0);
    }

    /**
     * At index 0, the index is clamped back to 0 and only the arrows are refreshed, without a
     * redraw.
     */
    private void goToPrevious() {
        mItemIndex = mItemIndex - 1;
        if (mItemIndex < 0) {
            mItemIndex = 0;
            udpateArrowStatus();
            return;
        }

        updateScreen(-1);
        udpateArrowStatus();
    }

    /**
     * This is also called when the clap dialog closes. Past the last index it clamps without a
     * redraw: with 26 items at index 25, 26 >= 26 sets the index back to 25.
     */
    public void goToNext() {
        mItemIndex = mItemIndex + 1;
        if (mItemIndex >= Constants.ALPHAPAINT_ALPHANUMERIC_LIST[mType].length) {
            mItemIndex = Constants.ALPHAPAINT_ALPHANUMERIC_LIST[mType].length - 1;
            udpateArrowStatus();
            return;
        }
        updateScreen(1);

        udpateArrowStatus();
    }

    /**
     * swipeFlag is 0 for no swipe, -1 for previous and 1 for next, and is handed to
     * charAnimator.updateChar. The method returns early if the current sheet has not been built
     * yet or was nulled by clearData.
     */
    private void updateScreen(int swipeFlag) {
        // Every redraw starts a new painting, so the clap can fire again.
        isApplauded = false;
        if (paintMode == 0) {
            if (drawingSheetPM0 == null) {
                return;
            }
            drawingSheetPM0.clearPainting();
            charAnimator.updateChar(mItemIndex, swipeFlag);
            // A pending repaint is cancelled before the new character's paint starts.
            charAnimator.cancelAnyRepaint();
            charAnimator.startPaintChar();
            charAnimator.repaint();
        } else {
            if (drawingSheetPM1 == null) {
                return;
            }
            drawingSheetPM1.clearPainting();

            mCharTextView.setText(Constants.ALPHAPAINT_ALPHANUMERIC_LIST[mType][mItemIndex]);
        }
    }

    /**
     * leftArrow is null before InitView finds it and after clearData, so calls at those times are
     * ignored. A list with one item hides both arrows.
     */
    private void udpateArrowStatus() {

        if (leftArrow == null) {
            return;
        }
        if (mItemIndex == 0) {
            leftArrow.setVisibility(View.INVISIBLE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
        }

        if (mItemIndex == Constants.ALPHAPAINT_ALPHANUMERIC_LIST[mType].length - 1) {
            rightArrow.setVisibility(View.INVISIBLE);
        } else {
            rightArrow.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onTouchUp() {
        super.onTouchUp();

        // Mode 1 has no character bitmap to compare against, and once applauded nothing is checked
        // again until the next character.
        if (paintMode == 1) {
            return;
        }
        if (isApplauded) {
            return;
        }

        // The bitmap comparison runs off the UI thread, on the bitmaps of this touch-up, since
        // leaving the screen drops the sheet. Its result is posted back to the UI thread.
        final Bitmap sheet = drawingSheetPM0.getBitmap(), mask = charAnimator.getBitmap();
        Thread checkingThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // The bitmap comparison runs here, off the UI thread; only a true result posts
                // anything back to the UI thread.
                boolean result = Utils.checkPaintCompleted(sheet, mask);
                if (result) {
                    mAppInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checks again here, since threads from several touch-ups can all
                            // succeed; only the first shows the clap, and none once the screen
                            // is left.
                            if (isApplauded || drawingSheetPM0 == null) {
                                return;
                            }

                            isApplauded = true;
                            Dialog dialog = IDCLUtils.showClapScreen();
                            // showClapScreen may return null, and then there is no automatic
                            // advance.
                            if (dialog != null) {

                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Audio is stopped before goToNext, which clamps at the
                                        // last character.
                                        MediaPlayerUtil.stopAudio();
                                        goToNext();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
        checkingThread.start();

    }
}

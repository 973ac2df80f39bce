/*
 * Runs a paint-over-a-picture exercise. A drawing sheet and a picture of the same size are stacked
 * in one frame, a horizontal gallery lists every picture in Constants.alphabet_bg_object, and
 * mItemIndex picks the one shown. Each time a finger lifts, a thread compares the sheet's bitmap
 * with the picture's bitmap. A match shows the applause dialog once, and dismissing it advances to
 * the next picture and moves the gallery with it. The chosen paint color is saved through Utils so
 * the next sheet starts with it, and clearData recycles the sheet under its lock and nulls it,
 * which the validation callback checks before acting.
 */
package com.android.idcl.preschool.application;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.idcl.preschool.corelayout.CoreView;
import com.android.idcl.preschool.picasso.AdHandler;
import com.android.idcl.preschool.picasso.ColorPlatterDialog;
import com.android.idcl.preschool.picasso.DrawingSheet;
import com.android.idcl.preschool.picasso.RecyclingImageView;
import com.android.idcl.preschool.utils.Constants;
import com.android.idcl.preschool.utils.IDCLConstants;
import com.android.idcl.preschool.utils.IDCLUtils;
import com.android.idcl.preschool.utils.MediaPlayerUtil;
import com.android.idcl.preschool.utils.Utils;
import com.idcl.chalkout.R;
import com.idcl.preschool.PreSchoolActivity;

public class ObjectPaintView extends CoreView implements ColorPlatterDialog.OnColorChangedListener {

    RelativeLayout mDrawingSheetLayout;
    RelativeLayout.LayoutParams drawLp;
    Gallery mOptionItem;
    ImageView mScreenImage;
    ImageButton changeColor, clearPaint;
    DrawingSheet drawingSheet;
    OptionItemAdapter mSliderAdapter;
    /**
     * Set once a match has been applauded for the current picture. updateScreen clears it, and
     * onTouchUp skips validation while it is true.
     */
    public boolean isApplauded = false;

    public ObjectPaintView() {
        mAppInstance = PreSchoolActivity.getInstance();
        mContext = PreSchoolActivity.getInstance().getApplicationContext();
        mi_resID = R.layout.objectpaint_screen;
        // The target for color dialog callbacks; the picked color arrives in colorChanged on this
        // view.
        mListener = this;
        mItemIndex = 0;

		// mFramePadding comes from getHeightInDP(70), or getHeightInDP(90) on a tablet, and it
		// becomes the gallery item height.
		mFramePadding = mAppInstance.getHeightInDP(70);
		if (IDCLUtils.isTablet(mAppInstance.getApplicationContext())) {
			mFramePadding = mAppInstance.getHeightInDP(90);
		}

        mFrameWidth = IDCLConstants.WIDTH;
		// The height is two thirds of the width, multiplying before dividing: a width of 1000
		// gives 2000 / 3 = 666.
		mFrameHeight = mFrameWidth * 2 / 3;
		SLIDER_ITEM_HEIGHT = mFramePadding;
        // Items keep a 3:2 shape. A padding of 70 gives items of 105 by 70, and the cast drops any
        // fraction.
        SLIDER_ITEM_WIDTH = (int)(SLIDER_ITEM_HEIGHT * 1.5);
    }

    @Override
    public void sendMessage(Message msg) {
        if (msg.what == 100) {
            int bg_music_idx = msg.arg1;
        }
    }

    public void GoToPreviousScreen() {
        super.GoToPreviousScreen();
        onBackButtonPressed(mAppInstance);
    }

    @Override
    public void goBack() {
        // The screen is popped before clearing, so it is off the stack before its views and sheet
        // bitmap are released.
        mAppInstance.popScreen();
        clearData();

        if (IDCLUtils.isFreeApp()) {
            //show ad
            if (IDCLUtils.getRandom(10) == 0) {
                AdHandler.getInstance().showInterstitialAd(true);
            }
        }
    }

    @Override
    public void clearData() {
        changeColor = null;
        clearPaint = null;
        drawLp = null;
        if(mDrawingSheetLayout != null) {
            // The sheet and the picture are detached from the layout before the references are
            // dropped.
            mDrawingSheetLayout.removeAllViews();
        }
        mDrawingSheetLayout = null;
        mOptionItem = null;

        // Requires InitView to have run, since drawingSheet is used here without a null check.
        // The lock waits for a running check of the sheet.
        synchronized (drawingSheet) {
            drawingSheet.recycleBitmap();
        }
        // The UI-thread callback in onTouchUp checks for this null, so a match that arrives after
        // leaving the screen is ignored.
        drawingSheet = null;

        super.clearData();
    }

    @Override
    public void InitView() {
        // The layout is inflated fresh on each call, so calling InitView again rebuilds the whole
        // tree and a new drawing sheet.
        mMainView = mAppInstance.getLayoutInflater().inflate(mi_resID, null, false);
        mBannerAdViewParent = (RelativeLayout)mMainView.findViewById(R.id.ADLayout);

        mDrawingSheetLayout = (RelativeLayout)mMainView.findViewById(R.id.DrawingSheetLayout);
        drawLp = new RelativeLayout.LayoutParams(mFrameWidth, mFrameHeight);
        if (IDCLUtils.isFreeApp()) {
            drawLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            drawLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        mDrawingSheetLayout.setLayoutParams(drawLp);

        drawingSheet = new DrawingSheet(mAppInstance,
                mFrameWidth,
                mFrameHeight,
                5,
                this,
                false);
        // The new sheet starts with the last color the user picked, which colorChanged saved.
        drawingSheet.colorChanged(Utils.getAlphaPaintDrawingSheetColor());

        RelativeLayout.LayoutParams mScreenImageParams = new RelativeLayout.LayoutParams(mFrameWidth, mFrameHeight);
        mScreenImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        drawingSheet.setLayoutParams(mScreenImageParams);
        // The sheet is added before the picture, so the picture is drawn above it in the shared
        // frame.
        mDrawingSheetLayout.addView(drawingSheet);

        mScreenImage = new ImageView(mContext);
        ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(mFrameWidth, mFrameHeight);
        mScreenImage.setLayoutParams(layout);
        mDrawingSheetLayout.addView(mScreenImage);

        // This needs both drawingSheet and mScreenImage created above, because it clears the first
        // and loads into the second. It shows item mItemIndex, which is 0 for a new view.
        updateScreen();

        clearPaint = (ImageButton) mMainView.findViewById(R.id.clear_paint);
        clearPaint.setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                // Wipes the painting but leaves the current picture and isApplauded as they are.
                drawingSheet.clearPainting();
            }
        });

        changeColor = (ImageButton) mMainView.findViewById(R.id.change_color);
        changeColor.setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the palette preset to the sheet's current color; the pick comes back
                // through colorChanged.
                new ColorPlatterDialog(mAppInstance, mListener, drawingSheet.getColor()).show();
            }
        });

        mOptionItem = (Gallery) mMainView.findViewById(R.id.OptionItem);
        mSliderAdapter = new OptionItemAdapter(mContext);
        mOptionItem.setAdapter(mSliderAdapter);
        mOptionItem.setOnItemClickListener (new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping a gallery item jumps straight to that picture and clears the sheet.
                mItemIndex = position;
                updateScreen();
            }
        });
        mOptionItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int pos,long id) {
                // Rebinds the visible items whenever the selection changes.
                mSliderAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        if (IDCLUtils.isFreeApp()) {
            // The ad handler is created once and reused on later InitView calls, and each of those
            // calls requests a new banner.
            if (mAdHandler == null) {
                mAdHandler = new AdHandler(this, mBannerAdViewParent);
            }
            mAdHandler.requestBannerAd();
        }

        // Content is set before RestoreView, which only refreshes the gallery.
        mAppInstance.setContentView(mMainView);
        RestoreView();
    }

    @Override
    public void RestoreView() {
        if(mSliderAdapter != null) mSliderAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean CanRestoreView() {
        // The view can be restored once a view tree has been inflated.
        return mMainView != null;
    }

    @Override
    public void colorChanged(int color) {
        // The color is saved first, so a rebuilt sheet picks up the same color.
        Utils.setAlphaPaintDrawingSheetColor(color);
        drawingSheet.colorChanged(color);
    }

    ObjectPaintView mListener;
    /**
     * Index into Constants.alphabet_bg_object of the picture shown. goToNext keeps it no higher
     * than the last index.
     */
    int mItemIndex;

	private int SLIDER_ITEM_WIDTH;
	private int SLIDER_ITEM_HEIGHT;

	protected int mFrameWidth;
	protected int mFrameHeight;
	
	int mFramePadding;


	public class OptionItemAdapter extends BaseAdapter {
	    private final Context mContext;
	
	    public OptionItemAdapter(Context c) {
	        mContext = c;
	    }
	
	    public int getCount() {
	        // One gallery item per picture in the shared table.
	        return Constants.alphabet_bg_object.length;
	    }
	
	    public Object getItem(int position) {
	        return position;
	    }
	
	    public long getItemId(int position) {
	        return position;
	    }
	
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ImageView mImageView;
	        // New items get the slider size and FIT_XY, so every thumbnail fills the same 3:2 box.
	        // Recycled items keep those settings.
	        if (convertView == null) {  // if it's not recycled, initialize some attributes
	            mImageView = new RecyclingImageView(mContext);
	            mImageView.setLayoutParams(new Gallery.LayoutParams(SLIDER_ITEM_WIDTH, SLIDER_ITEM_HEIGHT));
	            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
	        } else {
	            mImageView = (ImageView) convertView;
	        }
	
	        mImageView.setId(position);
            // A downsampled bitmap is decoded on each bind, sized for the item rather than the
            // full frame.
            mImageView.setImageBitmap (IDCLUtils.decodeSampledBitmapFromResource
                (mAppInstance.getResources(),
                Constants.alphabet_bg_object[position],
                SLIDER_ITEM_WIDTH,
                SLIDER_ITEM_HEIGHT));

            return mImageView;
        }
    }

    public void goToNext () {
        mItemIndex++;
        // The index stops at the last picture without a refresh. With 10 pictures and index 9, it
        // becomes 10, is set back to 9, and the current picture stays.
        if (mItemIndex >= Constants.alphabet_bg_object.length) {
            mItemIndex = Constants.alphabet_bg_object.length - 1;
        } else {
            updateScreen();
        }
    }

    private void updateScreen () {
        // Resetting the flag lets the newly shown picture be applauded once.
        isApplauded = false;
        drawingSheet.clearPainting();
        // The picture is scaled to the same width and height as the sheet.
        IDCLUtils.setScaledImage(mAppInstance.getResources(), mScreenImage, Constants.alphabet_bg_object[mItemIndex], mFrameWidth, mFrameHeight);
    }

    @Override
    public void onTouchUp() {
        super.onTouchUp();

        // After a match, strokes on the same picture are not checked until updateScreen resets the
        // flag.
        if (isApplauded) return;

        // Compares the sheet bitmap with the picture bitmap off the UI thread, holding the sheet so
        // that leaving the screen cannot recycle it meanwhile. A match is handled back on the UI
        // thread.
        final DrawingSheet sheet = drawingSheet;
        // Read on the UI thread. The cast requires the picture's drawable to be a BitmapDrawable.
        final Bitmap picture = ((BitmapDrawable) mScreenImage.getDrawable()).getBitmap();
        // A new thread starts on each touch-up, so several comparisons can be running at once.
        Thread mValidationThread = new Thread(new Runnable() {
            public void run() {
                boolean completed;
                synchronized (sheet) {
                    // A null sheet bitmap counts as not completed.
                    completed = sheet.getBitmap() != null && Utils.checkPaintCompleted(sheet.getBitmap(), picture);
                }
                if (completed) {
                    mAppInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again here because several validation threads can report
                            // completion, and only the first should show the applause, and none
                            // once the screen is left.
                            if (isApplauded || drawingSheet == null) return;

                            isApplauded = true;

                            //show applause screen
                            Dialog mClapFullScreen = IDCLUtils.showClapScreen();

                            if(mClapFullScreen != null)  {
                                mClapFullScreen.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {

                                        //Stop Sound
                                        MediaPlayerUtil.stopAudio();

                                        // Advances to the next picture, or stays on the last one.
                                        goToNext();

                                        // Keeps the gallery selection on the picture now shown.
                                        mOptionItem.setSelection(mItemIndex);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });

        mValidationThread.start();
    }
}

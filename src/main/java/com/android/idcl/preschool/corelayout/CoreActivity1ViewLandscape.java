/*
 * Runs a landscape picture quiz: a word is shown above four images, and the child taps the image
 * that matches it. InitView inflates the layout, sizes and wires the four answers, then calls
 * loadImage. loadImage puts the current item's picture in a random slot and fills the other three
 * slots with other items. A tap goes through a Handler to showDialog, which marks the choice and
 * opens a smiley dialog. When that dialog closes after a correct answer, the screen either
 * advances to the next item or shows a clap screen and then leaves.
 */
package com.android.idcl.preschool.corelayout;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.idcl.preschool.picasso.AdHandler;
import com.android.idcl.preschool.utils.IDCLConstants;
import com.android.idcl.preschool.utils.IDCLUtils;
import com.android.idcl.preschool.utils.MediaPlayerUtil;
import com.idcl.chalkout.R;
import com.idcl.preschool.PreSchoolActivity;

public class CoreActivity1ViewLandscape extends CoreView {
    /**
     * The four answer slots, numbered 0–3 in mCorrectButton in this order.
     */
    protected ImageView mAnswer1, mAnswer2, mAnswer3, mAnswer4;
    protected Resources mResources;
    protected int width = 0;
    protected int height = 0;

    /**
     * Position in mTestSequence of the item now asked; the counter shows it one-based.
     */
    protected int mItemIndex = 0;
    protected TextView mItemWord, mCounter;
    /**
     * Slot (0–3) holding the correct image, chosen again for each item by loadImage.
     */
    protected int mCorrectButton;
    protected int mWrongColor = Color.RED;
    /**
     * Order in which item indices are asked. It is kept across InitView calls and is rebuilt only
     * after clearData sets it to null.
     */
    protected int [] mTestSequence;
    /**
     * Padding around a selected answer, so that the green or red background shows as a frame
     * around its image.
     */
    final int mSelectionPad = PreSchoolActivity.getInstance().getHeightInDP(3);
    int mFramePadding = 0;
	/*
     * Shows the result dialog for the clicked answer
	 */
    private Handler myShowSmileyHandler = new Handler() {

        public void handleMessage(Message msg) {
            if(!mAppInstance.isFinishing())
                showDialog(msg.arg1);
        }

    };

    public CoreActivity1ViewLandscape() {
        mAppInstance = PreSchoolActivity.getInstance();
        mi_resID = R.layout.core_activity1_landscape_screen;
        // The frame padding is 50dp on phones, 70dp on large tablets and 90dp on other tablets.
        mFramePadding = mAppInstance.getHeightInDP(50);
        if(IDCLUtils.isTablet(mAppInstance.getApplicationContext()))
        {
            if(IDCLUtils.isTabletLarge(mAppInstance.getApplicationContext()))
            {
                mFramePadding = mAppInstance.getHeightInDP(70);
            }
            else
            {
                mFramePadding = mAppInstance.getHeightInDP(90);
            }
        }

        // Each image takes half the screen height minus the padding, at a 3:2 aspect. For example,
        // with a HEIGHT of 800 and a padding of 100, height is 300 and width is 450.
        height = IDCLConstants.HEIGHT / 2 - mFramePadding;
        width = (int) (height * 1.5);
        mResources = PreSchoolActivity.getInstance().getResources();

    }

    public void sendMessage(Message msg) {
        if(msg.what == 100 && msg.arg1 == 1)
        {
            int arg2 = msg.arg2;
        }
    }



    @Override
    public void GoToPreviousScreen() {
        super.GoToPreviousScreen();
        onBackButtonPressed(mAppInstance);
    }

    /**
     * Stops audio, pops this screen and releases its views. In a free app it then shows an
     * interstitial ad, but only when getRandom(10) returns 0.
     */
    protected void goBack()
    {
        MediaPlayerUtil.stopAudio();
        mAppInstance.popScreen();
        clearData();

        // show the interstitial ad
        if(IDCLUtils.isFreeApp()){
            if(IDCLUtils.getRandom(10)==0){
                AdHandler.getInstance().showInterstitialAd(true);
            }
        }
    }

    public void OnPause() {
        super.OnPause();
        MediaPlayerUtil.stopAudio();
    }

    /**
     * Drops the view references and the sequence, so a later InitView builds a fresh random order.
     */
    public void clearData() {
        mAnswer1 = null;
        mAnswer2 = null;
        mAnswer3 = null;
        mAnswer4 = null;
        mItemWord = null;
        mCounter = null;
        mTestSequence = null;
        super.clearData();


    }

    public void InitView() {

        mMainView = mAppInstance.getLayoutInflater().inflate(mi_resID, null, false);

        mBannerAdViewParent = (RelativeLayout) mMainView.findViewById(R.id.ADLayout);


        // Only created when absent, so a view that is rebuilt keeps its place in the quiz.
        if(mTestSequence == null)
            mTestSequence = IDCLUtils.getRandomSequence(mImgItemList.length);
        mAnswer1 = (ImageView) mMainView.findViewById(R.id.answer1);
        // All four answers get the same size from the constructor, and that size also sets the
        // decode size in loadImage.
        ViewGroup.LayoutParams params = mAnswer1.getLayoutParams();

        params.height = height;
        params.width = width;

        mAnswer1.setLayoutParams(params);

        mAnswer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(v);
            }
        });

        mAnswer2 = (ImageView) mMainView.findViewById(R.id.answer2);

        params = mAnswer2.getLayoutParams();

        params.height = height;
        params.width = width;

        mAnswer2.setLayoutParams(params);
        mAnswer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(v);
            }
        });


        mAnswer3 = (ImageView) mMainView.findViewById(R.id.answer3);
        params = mAnswer3.getLayoutParams();

        params.height = height;
        params.width = width;

        mAnswer3.setLayoutParams(params);
        mAnswer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(v);
            }
        });

        mAnswer4 = (ImageView) mMainView.findViewById(R.id.answer4);
        params = mAnswer4.getLayoutParams();

        params.height = height;
        params.width = width;
        mAnswer4.setLayoutParams(params);
        mAnswer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(v);
            }
        });

        mItemWord = (TextView) mMainView.findViewById(R.id.ItemWord);
        mItemWord.setTextColor(0xFF000066);
        mCounter = (TextView) mMainView.findViewById(R.id.Counter);
        loadImage();

        // In a free app, one AdHandler is made on first use, and a banner is requested on every
        // InitView.
        if(IDCLUtils.isFreeApp()) {
            if(mAdHandler == null){
                mAdHandler = new AdHandler(this, mBannerAdViewParent);
            }
            mAdHandler.requestBannerAd();
        }

        mAppInstance.setContentView(mMainView);
    }

    /**
     * The view can be restored once InitView has inflated it and clearData has not yet run.
     */
    public boolean CanRestoreView() {
        return mMainView != null;
    }

    public void RestoreView() {
    }

    protected void unloadImage() {
    }


    private void goToNext() {
        // Guards against a dialog that closes after clearData has nulled the views.
        if(mAnswer1 == null)
            return;
        // Clears the green or red frame from the last answer before the next item loads.
        mAnswer1.setBackgroundColor(Color.TRANSPARENT);
        mAnswer2.setBackgroundColor(Color.TRANSPARENT);
        mAnswer3.setBackgroundColor(Color.TRANSPARENT);
        mAnswer4.setBackgroundColor(Color.TRANSPARENT);
        mAnswer1.setPadding(1, 1, 1, 1);
        mAnswer2.setPadding(1, 1, 1, 1);
        mAnswer3.setPadding(1, 1, 1, 1);
        mAnswer4.setPadding(1, 1, 1, 1);

        // Advances to the next item; loadImage then reads mTestSequence at the new index.
        mItemIndex++;
        unloadImage();

        loadImage();
        if(mAdHandler != null)
            mAdHandler.requestBannerAd();// request a banner ad
    }



    /**
     * Passes the tapped view's id through the handler instead of calling showDialog directly, so
     * the activity-finishing check runs first.
     */
    public void onImageClick(final View v) {
        Message msg = new Message();
        msg.arg1 = v.getId();
        myShowSmileyHandler.sendMessage(msg);
    }

    /**
     * Marks the tapped slot green when it equals mCorrectButton and mWrongColor otherwise, pads it
     * so the colour shows, and opens the matching smiley dialog. Only a correct answer sets
     * showClapScreen.
     */
    public void showDialog(int itemID) {
        boolean showClapScreen = false;
        Dialog dlg = null;
        switch(itemID)
        {
            case R.id.answer1:
                if(mCorrectButton == 0){
                    mAnswer1.setBackgroundColor(Color.GREEN);
                    mAnswer1.setPadding(mSelectionPad, mSelectionPad, mSelectionPad, mSelectionPad);
                    dlg = IDCLUtils.showSmileyScreen(true);
                    showClapScreen = true;
                }
                else
                {
                    mAnswer1.setBackgroundColor(mWrongColor);
                    mAnswer1.setPadding(mSelectionPad, mSelectionPad, mSelectionPad, mSelectionPad);
                    dlg = IDCLUtils.showSmileyScreen(false);

                }
                break;
            case R.id.answer2:
                if(mCorrectButton == 1){
                    mAnswer2.setBackgroundColor(Color.GREEN);
                    mAnswer2.setPadding(mSelectionPad, mSelectionPad, mSelectionPad, mSelectionPad);
                    dlg = IDCLUtils.showSmileyScreen(true);
                    showClapScreen = true;
                }
                else
                {
                    mAnswer2.setBackgroundColor(mWrongColor);
                    mAnswer2.setPadding(mSelectionPad, mSelectionPad, mSelectionPad, mSelectionPad);
                    dlg = IDCLUtils.showSmileyScreen(false);
                }
                break;
            case R.id.answer3:
                if(mCorrectButton == 2){
                    mAnswer3.setBackgroundColor(Color.GREEN);
                    mAnswer3.setPadding(mSelectionPad, mSelectionPad, mSelectionPad, mSelectionPad);
                    dlg = IDCLUtils.showSmileyScreen(true);
                    showClapScreen = true;
                }
                else
                {
                    mAnswer3.setBackgroundColor(mWrongColor);
                    mAnswer3.setPadding(mSelectionPad, mSelectionPad, mSelectionPad, mSelectionPad);
                    dlg = IDCLUtils.showSmileyScreen(false);
                }
                break;
            case R.id.answer4:
                if(mCorrectButton == 3){
                    mAnswer4.setBackgroundColor(Color.GREEN);
                    mAnswer4.setPadding(mSelectionPad, mSelectionPad, mSelectionPad, mSelectionPad);
                    dlg = IDCLUtils.showSmileyScreen(true);
                    showClapScreen = true;
                }
                else
                {
                    mAnswer4.setBackgroundColor(mWrongColor);
                    mAnswer4.setPadding(mSelectionPad, mSelectionPad, mSelectionPad, mSelectionPad);
                    dlg = IDCLUtils.showSmileyScreen(false);
                }
                break;
        }
        final boolean isFinalCorrect = showClapScreen;
        // An unknown id leaves dlg null, so nothing follows the tap.
        if(dlg != null)

        {
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    MediaPlayerUtil.stopAudio();
                    // After a wrong answer the same item stays on screen, so the child can try
                    // again.
                    if(!isFinalCorrect)
                        return;
                    // With 10 items, indices 0–8 advance to the next item. At index 9 (counter
                    // "10/10") the clap screen opens instead, and closing it leaves the screen
                    // through goBack.
                    if (mItemIndex < mImgItemList.length - 1) {
                        goToNext();
                    } else {
                        Dialog dlg = IDCLUtils.showClapScreen();
                        if(dlg != null)
                            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface clapdlg) {
                                    goBack();
                                }
                            });
                    }
                }
            });
        }
    }

    public void loadImage() {

        // The word comes from the item at this step of the shuffled order, wrapped in hairSpace.
        mItemWord.setText(hairSpace + mStrItemList[mTestSequence[mItemIndex]] + hairSpace);
        // When speech is on, tapping the word plays the current item's sound again.
        if(IDCLUtils.getSpeakStatus() == 1)
            mItemWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudio(0, mSpkItemList[mTestSequence[mItemIndex]]);
                }
            });
        // Shows progress as a one-based count out of the total items, for example "3/10" at index
        // 2.
        mCounter.setText((mItemIndex + 1) + "/" + mImgItemList.length);

        // Picks which slot gets the correct picture; the switch below and showDialog handle only
        // slots 0–3.
        mCorrectButton = IDCLUtils.getRandom(4);


        // Three image indices for the other slots, taken from getRandomList with the current
        // item's index passed in.
        int list[] = IDCLUtils.getRandomList(3, mImgItemList.length, mTestSequence[mItemIndex]);
        // Each case puts the current item in slot mCorrectButton and list[0], list[1] and list[2]
        // in the remaining slots in order. Every image is decoded at the slot's width and height.
        switch (mCorrectButton) {
            case 0:
                mAnswer1.setImageBitmap(IDCLUtils.decodeSampledBitmapFromResource(mResources,
                        mImgItemList[mTestSequence[mItemIndex]], width, height));

                mAnswer2.setImageBitmap(IDCLUtils.decodeSampledBitmapFromResource(mResources,
                        mImgItemList[list[0]], width, height));

                mAnswer3.setImageBitmap(IDCLUtils.decodeSampledBitmapFromResource(mResources,
                        mImgItemList[list[1]], width, height));

                mAnswer4.setImageBitmap(IDCLUtils.decodeSampledBitmapFromResource(mResources,
                        mImgItemList[list[2]], width, height));
                break;
            case 1:
                mAnswer1.setImageBitmap(IDCLUtils.decodeSampledBitmapFromResource(mResources,
                        mImgItemList[list[0]], width, height));

                mAnswer2.setImageBitmap(IDCLUtils.decodeSampledBitmapFromResource(mResources,
                        mImgItemList[mTestSequence[mItemIndex]], width, height));

                mAnswer3.setImageBitmap(IDCLUtils.decodeSampledBitmapFromResource(mResources,
                        mImgItemList[list[1]], width, height));

                mAnswer4.setImageBitmap(IDCLUtils.decodeSampledBitmapFromResource(mResources,
                        mImgItemList[list[2]], width, height));
                break;
            case 2:
                mAnswer1.setImageBitmap(IDCLUtils.decodeSampledBitmapFromResource(mResources,
                        mImgItemList[list[0]], width, height));

                mAnswer2.setImageBitmap(IDCLUtils.decodeSampledBitmapFromResource(mResources,
                        mImgItemList[list[1]], width, height));

                mAnswer3.setImageBitmap(IDCLUtils.decodeSampledBitmapFromResource(mResources,
                        mImgItemList[mTestSequence[mItemIndex]], width, height));

                mAnswer4.setImageBitmap(IDCLUtils.decodeSampledBitmapFromResource(mResources,
                        mImgItemList[list[2]], width, height));
                break;
            case 3:
                mAnswer1.setImageBitmap(IDCLUtils.decodeSampledBitmapFromResource(mResources,
                        mImgItemList[list[0]], width, height));

                mAnswer2.setImageBitmap(IDCLUtils.decodeSampledBitmapFromResource(mResources,
                        mImgItemList[list[1]], width, height));

                mAnswer3.setImageBitmap(IDCLUtils.decodeSampledBitmapFromResource(mResources,
                        mImgItemList[list[2]], width, height));

                mAnswer4.setImageBitmap(IDCLUtils.decodeSampledBitmapFromResource(mResources,
                        mImgItemList[mTestSequence[mItemIndex]], width, height));
                break;


        }

        // When speech is on, plays the select prompt and then the current item's sound.
        if(IDCLUtils.getSpeakStatus() == 1)
            MediaPlayerUtil.playAudio(
                    new int[]{R.raw.please_select, mSpkItemList[mTestSequence[mItemIndex]]},
                    new int[]{400, 0}
            );

    }

}

/*
 * Builds the home screen on top of the portrait home layout. After the parent InitView runs, this
 * InitView shows three decoration images, wires the option 3 button and five bouncing ball images,
 * and each tap pushes a new screen onto the app's screen stack. Options 1, 2 and 3 open the same
 * grid screen with modes 0, 1 and 2. The two painting balls set the shared
 * DRAWINGSHEET_SET_BG_COLOR flag to true just before pushing their screen. RestoreView sets that
 * flag back to false and restarts the bounce on every ball that still exists.
 */
package com.android.idcl.preschool.application;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.idcl.preschool.corelayout.CoreHomeViewPortrait;
import com.android.idcl.preschool.utils.IDCLConstants;
import com.android.idcl.preschool.utils.IDCLUtils;
import com.android.idcl.preschool.utils.Utils;
import com.idcl.chalkout.R;

/**
 * Class : create the home screen of application<br>
 * Called from : Splash screen<br>
 */
public class HomeView extends CoreHomeViewPortrait {

	/**
	 * Ball images found in InitView. They are null before InitView and after clearData, which is
	 * why RestoreView checks each one.
	 */
	ImageView mBallAlphaPaint, mBallAlphaObjectPaint, mBallBalloon, mBallBrain, mBallZigZag;

	@Override
	protected void clearData() {
        // The ball references are dropped before the parent clears its own state, so RestoreView's
        // null checks skip their animations afterwards.
        mBallAlphaPaint = null;
        mBallAlphaObjectPaint = null;
        mBallBalloon = null;
        mBallBrain = null;
        mBallZigZag = null;
		super.clearData();
	}

	@Override
	public void InitView() {
		// This must run first: the lookups below read mMainView, which has to be in place once the
		// parent InitView returns.
		super.InitView();

        ImageView mUpImage = (ImageView) mMainView.findViewById(R.id.up_image);
        mUpImage.setVisibility(View.VISIBLE);
        mUpImage.setImageResource(R.drawable.home_up);

        ImageView mBaseLeftImage = (ImageView) mMainView.findViewById(R.id.base_left_image);
        mBaseLeftImage.setVisibility(View.VISIBLE);
        mBaseLeftImage.setImageResource(R.drawable.home_base_left);

        ImageView mBaseRightImage = (ImageView) mMainView.findViewById(R.id.base_right_image);
        mBaseRightImage.setVisibility(View.VISIBLE);
        mBaseRightImage.setImageResource(R.drawable.home_base_right);

		//Get option 3 button by Id
		ImageButton mSetCardSelectionBtn = (ImageButton)mMainView.findViewById(R.id.option3);

		//Set On click listener of the option 3 button
		mSetCardSelectionBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				//Call back when press option 3 button
				GridView mObjectChooseCard = new GridView(2);
				mAppInstance.pushScreen(mObjectChooseCard);
			}
		});

        mBallAlphaPaint = (ImageView) mMainView.findViewById(R.id.ball_alpha_paint);
        mBallAlphaPaint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The flag is set before the constructor call, so the painting screen is built
                // while it is already true.
                IDCLConstants.DRAWINGSHEET_SET_BG_COLOR = true;
                // Starts at item 0, using the type returned by Utils.getAlphaNumType().
                mAppInstance.pushScreen(new AlphaPaintView(0, Utils.getAlphaNumType()));
            }
        });

        mBallAlphaObjectPaint = (ImageView) mMainView.findViewById(R.id.ball_alpha_object_paint);
        mBallAlphaObjectPaint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                IDCLConstants.DRAWINGSHEET_SET_BG_COLOR = true;
                mAppInstance.pushScreen(new ObjectPaintView());
            }
        });

        mBallBalloon = (ImageView) mMainView.findViewById(R.id.ball_balloon);
        mBallBalloon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadBalloonGameView();
            }
        });

        mBallBrain = (ImageView) mMainView.findViewById(R.id.ball_brain);
        mBallBrain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadBrainGameView();
            }
        });

        mBallZigZag = (ImageView) mMainView.findViewById(R.id.ball_zigzag);
        mBallZigZag.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The game mode is read from Utils on each tap, so a changed setting applies to
                // the next game.
                mAppInstance.pushScreen(new ZigZagView(Utils.getZigzagGameMode()));
            }
        });

        // All five balls share the one myBounceAnim object.
        mBallAlphaPaint.startAnimation(myBounceAnim);
        mBallAlphaObjectPaint.startAnimation(myBounceAnim);
        mBallBalloon.startAnimation(myBounceAnim);
        mBallBrain.startAnimation(myBounceAnim);
        mBallZigZag.startAnimation(myBounceAnim);
	}

	@Override
	public void RestoreView() {
		super.RestoreView();
        if(mBallAlphaPaint != null) mBallAlphaPaint.startAnimation(myBounceAnim);
        if(mBallAlphaObjectPaint != null) mBallAlphaObjectPaint.startAnimation(myBounceAnim);
        if(mBallBalloon != null) mBallBalloon.startAnimation(myBounceAnim);
        if(mBallBrain != null) mBallBrain.startAnimation(myBounceAnim);
        if(mBallZigZag != null) mBallZigZag.startAnimation(myBounceAnim);

        // The flag goes back to false whenever this screen is restored, undoing the true value set
        // by the two painting taps.
        IDCLConstants.DRAWINGSHEET_SET_BG_COLOR = false;
	}

	@Override
	protected void setTaskOnStoragePermissionGranted() {
		// When storage permission is granted, the OCR data path is prepared from here.
		IDCLUtils.initTessDataPath(mAppInstance);
	}

	@Override
	protected void loadBrainGameView() {
		mAppInstance.pushScreen(new BrainGameView());
	}

    protected void loadBalloonGameView() {
        mAppInstance.pushScreen(new BalloonGameView(Utils.getBalloonGameMode()));
    }

	@Override
	protected void onOption1Click() {
		//Call back when press option 1 button
	    GridView mOptionScreen = new GridView(0);
	    // Option 1 opens grid mode 0, and option 2 below opens mode 1.
	    mAppInstance.pushScreen(mOptionScreen);
	}

	@Override
	protected void onOption2Click() {
		//Call back when press option 2 button
	    GridView mOptionScreen = new GridView(1);
	    mAppInstance.pushScreen(mOptionScreen);
	}
}

/*
 * Gives subclasses the home layout: the constructor loads the bounce animation once with its
 * interpolator for them to use. InitView wires option1 and option2 to abstract handlers, adds a
 * menu slider with only Settings, rebinds the data path if storage was granted earlier, and sets
 * the content last. Back closes an open menu before sending the app to the background.
 */
package com.android.idcl.preschool.corelayout;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.idcl.preschool.picasso.MyBounceInterpolator;
import com.android.idcl.preschool.utils.IDCLUtils;
import com.idcl.chalkout.R;
import com.idcl.preschool.PreSchoolActivity;

/**
 * The home screen: three option buttons, five game balls and the menu with Settings.
 */
public abstract class CoreHomeViewPortrait extends CoreView {

	protected Animation myBounceAnim;

	public CoreHomeViewPortrait() {
		mAppInstance = PreSchoolActivity.getInstance();
		mContext = mAppInstance;
		mi_resID = R.layout.home_screen;

		myBounceAnim = AnimationUtils.loadAnimation(mAppInstance, R.anim.bounce);
		myBounceAnim.setInterpolator(new MyBounceInterpolator(0.2, 20));
	}

	@Override
	public void InitView() {
		mMainView = mAppInstance.getLayoutInflater().inflate(mi_resID, null, false);

		mMainView.findViewById(R.id.option1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onOption1Click();
			}
		});
		mMainView.findViewById(R.id.option2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onOption2Click();
			}
		});
		// Settings only, closed, with 15 sp text and 11 dp padding; mMainView must already be
		// inflated because the drawer is added to it.
		loadMenuSlider(false, true, false, 15, 11);

		// A grant from an earlier run sets the data path again.
		if (IDCLUtils.getStoragePermission() == 1) {
			setTaskOnStoragePermissionGranted();
		}
		mAppInstance.setContentView(mMainView);
	}

	@Override
	public void RestoreView() {
		// Shows the held view again as it is, so the listeners and menu from InitView stay.
		mAppInstance.setContentView(mMainView);
	}

	@Override
	public void GoToPreviousScreen() {
		if (menuSlidingDrawer != null && menuSlidingDrawer.isOpened()) {
			menuSlidingDrawer.animateClose();
		} else {
			mAppInstance.goToBackground();
		}
	}

	protected abstract void setTaskOnStoragePermissionGranted();

	protected abstract void loadBrainGameView();

	protected abstract void onOption1Click();

	protected abstract void onOption2Click();
}

/*
 * Settings screen. It sets the sound and music toggles from the stored status and writes changes
 * back; the music toggle also starts or stops background music. The mode radio group and the
 * choose-favourite button are hidden, and the worksheet button calls loadWorksheet. Showing the
 * screen also runs the favourite check, which drops the app to basic level when favourite mode
 * lacks enough favourites.
 */
package com.android.idcl.preschool.corelayout;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.SlidingDrawer;
import android.widget.ToggleButton;

import com.android.idcl.preschool.application.GridView;
import com.android.idcl.preschool.utils.BgMusicPlayerUtil;
import com.android.idcl.preschool.utils.IDCLConstants;
import com.android.idcl.preschool.utils.IDCLUtils;
import com.idcl.chalkout.R;
import com.idcl.preschool.PreSchoolActivity;

public class CoreSettingsView extends CoreView {
	RadioButton basicRadioBtn;
	RadioButton favouriteRadioBtn;

	public CoreSettingsView() {
		mi_resID = R.layout.settings;
		mAppInstance = PreSchoolActivity.getInstance();
		mContext = PreSchoolActivity.getInstance();
	}

	@Override
	public void InitView() {
		mMainView = mAppInstance.getLayoutInflater().inflate(mi_resID, null, false);

		RadioButton advanceRadioBtn = (RadioButton) mMainView.findViewById(R.id.radio_advance);
		basicRadioBtn = (RadioButton) mMainView.findViewById(R.id.radio_basic);
		favouriteRadioBtn = (RadioButton) mMainView.findViewById(R.id.radio_favourite);
		ToggleButton toggle_btn_sound = (ToggleButton) mMainView.findViewById(R.id.toggle_btn_sound);
		// The checked state is set before the listener is attached, so restoring it does not
		// trigger the write-back.
		if (IDCLUtils.getSpeakStatus() == 1) {
			toggle_btn_sound.setChecked(true);
		}
		toggle_btn_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					IDCLUtils.setSpeakStatus(1);
				} else {
					IDCLUtils.setSpeakStatus(0);
				}
			}
		});
		ToggleButton toggle_btn_bg_music = (ToggleButton) mMainView.findViewById(R.id.toggle_btn_bg_music);
		if (IDCLUtils.getMusicStatus() == 1) {
			toggle_btn_bg_music.setChecked(true);
		}
		toggle_btn_bg_music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					IDCLUtils.setMusicStatus(1);
					BgMusicPlayerUtil.playMusic();
				} else {
					IDCLUtils.setMusicStatus(0);
					BgMusicPlayerUtil.stopMusic();
				}
			}
		});
      
		mMainView.findViewById(R.id.radio_grp_mode).setVisibility(View.GONE);
		mMainView.findViewById(R.id.radio_grp_mode_header).setVisibility(View.GONE);
		mMainView.findViewById(R.id.radio_grp_mode_seperator).setVisibility(View.GONE);
		mMainView.findViewById(R.id.btn_choose_fav).setVisibility(View.GONE);
		mMainView.findViewById(R.id.btn_worksheet).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadWorksheet();
			}
		});
		loadMenuSlider(true, false, false, 15, 11);
		// RestoreView both shows the view and runs the favourite check.
		RestoreView();
	}
	
	@Override
	public void RestoreView() {
		mAppInstance.setContentView(mMainView);
		checkFavMinimumRequirement();
	}
	
	@Override
	public void GoToPreviousScreen() {
		// Back first closes an open menu drawer; only a second press pops the screen.
		if (menuSlidingDrawer != null && menuSlidingDrawer.isOpened()) {
			menuSlidingDrawer.animateClose();
		} else {
			mAppInstance.popScreen();
		}
	}

	public void checkFavMinimumRequirement() {
		// Only favourite mode is checked; the home gallery is marked dirty before the count is
		// taken.
		if (favouriteRadioBtn.isChecked()) {
			IDCLUtils.setHomeGalleryDirty(true);

			boolean ret = IDCLUtils.loadAndCheckIfAnyFavourite(mContext, IDCLConstants.STR_CHECK_FAV_LIST );
			// No favourites, or fewer than 10, switches to level 0 and checks basic; for example 9
			// favourites falls back, while 10 sets level 2.
			if (!ret) {
				mAppInstance.ShowToastInformation(R.string.no_favourite_change_to_basic_mode);
				IDCLUtils.setAppLevel(0);
				basicRadioBtn.setChecked(true);
			} else {
				int num = IDCLUtils.getFavouriteImage().length;
				if (num < 10) {
					mAppInstance.ShowToastInformation(R.string.favourite_count_less_change_to_basic_mode);
					IDCLUtils.setAppLevel(0);
					basicRadioBtn.setChecked(true);
				} else {
					IDCLUtils.setAppLevel(2);
				}
			}
		}
	}

	public void openChooseFavScreen() {
		// Pushes a GridView built with true onto the screen stack.
		CoreView coreView = new GridView(true);
		mAppInstance.pushScreen(coreView);
	}

	/**
	 * Empty here, so the worksheet button does nothing unless a subclass overrides this.
	 */
	protected void loadWorksheet() {
	}
	
	
}

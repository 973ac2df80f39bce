/*
 * Shows the splash layout for the current orientation, and three seconds after each show a handler
 * message picks the next screen. If the app is free or getAppLicensed() returns 0, the home screen
 * is set as home and pushed. Unless the splash was paused first, it may also start a background
 * rhyme download, background music, and a review or version check. Otherwise music is stopped and
 * the license screen is pushed. Going back removes the pending message, so no screen is pushed
 * after the app goes to the background.
 */
package com.android.idcl.preschool.application;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import com.android.idcl.preschool.picasso.versionmanager.OnReceiveListener;
import com.android.idcl.preschool.picasso.versionmanager.WVersionManager;
import com.android.idcl.preschool.utils.AppRater;
import com.android.idcl.preschool.utils.BgMusicPlayerUtil;
import com.android.idcl.preschool.utils.IDCLUtils;
import com.idcl.chalkout.R;
import com.idcl.preschool.PreSchoolActivity;

/**
 * The Splash View
 *
 */

public class SplashView extends ViewController {

	PreSchoolActivity mAppInstance;
	/**
	 * Set by OnPause. When it is true, the delayed message still pushes home but skips the
	 * download, the music and the prompts.
	 */
	boolean mPaused = false;

	public SplashView() {
		mi_resID = R.layout.splash;
		mAppInstance = PreSchoolActivity.getInstance();

		/** Getting the device screen information */
		int mCurrentOrientation = mAppInstance.getResources()
				.getConfiguration().orientation;

		// Only landscape switches layouts; every other orientation keeps the default splash.
		if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			mi_resID = R.layout.splash_landscape;
		}
	}

	@Override
	public void GoToPreviousScreen() {

		// Cancels the pending switch, so neither home nor license is pushed after going to the
		// background.
		splashHandler.removeMessages(0);
		mAppInstance.goToBackground();
	}

	@Override
	public void InitView() {

		/** Controlling screen properties */
		RestoreView();
	}

	@Override
	public void RestoreView() {
		// Every restore drops a pending message and posts it again, so the 3 second wait starts
		// over.
		mAppInstance.setContentView(mi_resID);
		splashHandler.removeMessages(0);

		/** Sending message to the handler to start the next screen */
		Message msg = new Message();
		msg.what = 0;

		/** Delaying the message */
		splashHandler.sendMessageDelayed(msg, 3000);
	}

	/** Handler for moving to the next screen */
	private Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// The screen size is captured before any next screen is built.
				PreSchoolActivity.getInstance().setCurrentScreenSize();

				if (IDCLUtils.isFreeApp()
						|| IDCLUtils.getAppLicensed() == 0) {
					/** push main view screen to stack */

					HomeView mHomeView = new HomeView();
					// Home is registered before it is pushed.
					mAppInstance.setHome(mHomeView);
					mAppInstance.pushScreen(mHomeView);

					if (!mPaused) {
						// The rhyme download needs storage state 1, and it runs on its own thread
						// so the handler's thread is not blocked.
						if (IDCLUtils.getStoragePermission() == 1) {
							//check and download rhyme files at background
							Thread mInitializeBackgroundThread = new Thread(
									new Runnable() {
										public void run() {
											IDCLUtils.checkForBackgroundRhymesAndDownload(mAppInstance.getApplicationContext());
										}
									});

							mInitializeBackgroundThread.start();
						}

						if (IDCLUtils.getMusicStatus() == 1) {
							BgMusicPlayerUtil.playMusic();
						}

						/** ask to review */
						if (!AppRater.app_launched(mAppInstance)) {
							// Without a connection this returns at once, skipping the version
							// check and the super.handleMessage call at the end.
							if (!IDCLUtils.checkInternetConenction(mAppInstance
									.getApplicationContext()))
								return;

							WVersionManager mVersionManager = new WVersionManager(
									mAppInstance);
							// The name of the version content file is built from the package name.
							mVersionManager
									.setVersionContentUrl("http://www.app-vendor.example/vendor_app/"
											+ mAppInstance.getPackageName()
											+ ".txt");
							mVersionManager
									.setUpdateNowLabel(mAppInstance
											.getResources()
											.getString(
													R.string.checkversion_update_now));
							mVersionManager
									.setRemindMeLaterLabel(mAppInstance
											.getResources()
											.getString(
													R.string.checkversion_remind_later));
							mVersionManager
									.setIgnoreThisVersionLabel(mAppInstance
											.getResources()
											.getString(
													R.string.checkversion_ignore));
							// The update link points to the store page for this package.
							mVersionManager
									.setUpdateUrl("market://details?id="
											+ mAppInstance.getPackageName());
							mVersionManager.setReminderTimer(1000);
							mVersionManager
									.setOnReceiveListener(new OnReceiveListener() {

										@Override
										public boolean onReceive(
												int versionCode,
												String versionName) {
											return true;
										}
									});
							mVersionManager.checkVersion(false);
						}
					}
				} else {
					// Music is stopped first, so it does not continue behind the license screen.
					if (IDCLUtils.getMusicStatus() == 1) {
						BgMusicPlayerUtil.stopMusic();
					}

					mAppInstance.pushScreen(new LicenseView(), false);
				}
				break;
			}
			// Reached for every message, except when the connection check returns early.
			super.handleMessage(msg);
		}
	};

	@Override
	public void OnPause() {
		mPaused = true;
		super.OnPause();
	}

	@Override
	public boolean HandleOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void SaveScreenElements() {
	}

	@Override
	public boolean CreateOptionsMenu(Menu menu) {
		return false;
	}
}

package com.android.idcl.preschool.corelayout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.android.idcl.preschool.application.SettingsView;
import com.android.idcl.preschool.application.ViewController;
import com.android.idcl.preschool.picasso.AdHandler;
import com.android.idcl.preschool.utils.IDCLUtils;
import com.android.idcl.preschool.utils.MediaPlayerUtil;
import com.idcl.chalkout.R;
import com.idcl.preschool.PreSchoolActivity;

/**
 * Base of the app's screens: the shared fields, back handling, the menu slider and the hooks
 * that the drawing parts and dialogs call.
 */
public abstract class CoreView extends ViewController {

	protected PreSchoolActivity mAppInstance;
	protected Context mContext;
	public View mMainView;
	protected RelativeLayout mBannerAdViewParent;
	protected AdHandler mAdHandler;

	protected String[] mStrItemList;
	protected int[] mImgItemList;
	protected int[] mSpkItemList;

	protected final String hairSpace = "\u200A";
	public boolean isSlideshow = false;
	protected SlidingDrawer menuSlidingDrawer;
	protected MediaPlayerHandler mMediaPlayerHandler = new MediaPlayerHandler();

	/** Plays a sound after a delay on the main thread; callable from any thread. */
	public class MediaPlayerHandler extends Handler {

		public MediaPlayerHandler() {
			super(Looper.getMainLooper());
		}

		public void playAudio(int delayMs, final int rawId) {
			postDelayed(new Runnable() {
				public void run() {
					MediaPlayerUtil.playAudio(rawId);
				}
			}, delayMs);
		}
	}

	protected void clearData() {
		mMediaPlayerHandler.removeCallbacksAndMessages(null);
		menuSlidingDrawer = null;
		mMainView = null;
	}

	public void onBackButtonPressed(Activity activity) {
		goBack();
	}

	protected void goBack() {
		mAppInstance.popScreen();
		clearData();
	}

	/** Called by DrawingSheet when a stroke ends. */
	public void onTouchUp() {
	}

	public void startSlideshow() {
	}

	/** Next in the image dialog. */
	public void dismissDrawingScreenAndGoToNext() {
	}

	public void onStoragePermissionsGranted() {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	/** The clap screen; its dismissal stops the sound and, while the screen is shown, runs next. */
	protected void showClapScreenThen(final Runnable next) {
		Dialog dialog = IDCLUtils.showClapScreen();
		if (dialog != null) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface d) {
					MediaPlayerUtil.stopAudio();
					if (mMainView != null) {
						next.run();
					}
				}
			});
		}
	}

	public void playAudio(int delayMs, int rawId) {
		mMediaPlayerHandler.playAudio(delayMs, rawId);
	}

	/**
	 * Adds the sliding menu over the screen: Home and Settings entries when asked for, open at
	 * once when bOpened; the entries get textSizeSp and paddingDp.
	 */
	protected void loadMenuSlider(boolean bHome, boolean bSettings, boolean bOpened, int textSizeSp, int paddingDp) {
		menuSlidingDrawer = (SlidingDrawer) mAppInstance.getLayoutInflater().inflate(R.layout.menu_slider,
				(ViewGroup) mMainView, false);
		LinearLayout content = (LinearLayout) menuSlidingDrawer.findViewById(R.id.menu_content);
		int padding = mAppInstance.getHeightInDP(paddingDp);
		if (bHome) {
			addMenuEntry(content, R.string.menu_home, textSizeSp, padding, new View.OnClickListener() {
				public void onClick(View v) {
					menuSlidingDrawer.close();
					mAppInstance.goHome();
				}
			});
		}
		if (bSettings) {
			addMenuEntry(content, R.string.menu_settings, textSizeSp, padding, new View.OnClickListener() {
				public void onClick(View v) {
					menuSlidingDrawer.close();
					mAppInstance.pushScreen(new SettingsView());
				}
			});
		}
		((ViewGroup) mMainView).addView(menuSlidingDrawer);
		if (bOpened) {
			menuSlidingDrawer.open();
		}
	}

	private void addMenuEntry(LinearLayout content, int textId, int textSizeSp, int padding, View.OnClickListener listener) {
		Button entry = new Button(mAppInstance);
		entry.setText(textId);
		entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		entry.setPadding(padding, padding, padding, padding);
		entry.setOnClickListener(listener);
		content.addView(entry);
	}

	/** A screen whose view is still held comes back through RestoreView. */
	@Override
	public boolean CanRestoreView() {
		return mMainView != null;
	}

	@Override
	public void GoToPreviousScreen() {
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

	@Override
	public void sendMessage(Message msg) {
	}
}

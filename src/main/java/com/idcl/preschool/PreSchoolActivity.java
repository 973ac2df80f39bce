package com.idcl.preschool;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.idcl.preschool.application.HomeView;
import com.android.idcl.preschool.application.SplashView;
import com.android.idcl.preschool.application.ViewController;
import com.android.idcl.preschool.corelayout.CoreView;
import com.android.idcl.preschool.utils.IDCLConstants;
import com.android.idcl.preschool.utils.Utils;

import java.util.Stack;

/**
 * The launcher Activity. It holds a stack of screens; the top one owns the content view.
 */
public class PreSchoolActivity extends Activity {

	static PreSchoolActivity mInstance;

	Stack<ViewController> mScreenStack = new Stack<ViewController>();
	HomeView mHomeView;

	public static PreSchoolActivity getInstance() {
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		pushScreen(new SplashView());
	}

	public void pushScreen(ViewController view) {
		pushScreen(view, true);
	}

	/**
	 * With keepCurrent false the current screen is dropped, so back does not return to it. The
	 * covered screen is not paused.
	 */
	public void pushScreen(ViewController view, boolean keepCurrent) {
		if (!keepCurrent && !mScreenStack.isEmpty()) {
			mScreenStack.pop();
		}
		mScreenStack.push(view);
		view.InitView();
	}

	/**
	 * Drops the top screen and shows the one below; with none left the app closes.
	 */
	public void popScreen() {
		if (!mScreenStack.isEmpty()) {
			mScreenStack.pop();
		}
		if (mScreenStack.isEmpty()) {
			finish();
			return;
		}
		showScreen(mScreenStack.peek());
	}

	/**
	 * The Home menu entry: drops every screen above the home screen and shows it again.
	 */
	public void goHome() {
		if (mHomeView == null || !mScreenStack.contains(mHomeView)) {
			return;
		}
		while (mScreenStack.peek() != mHomeView) {
			mScreenStack.pop();
		}
		showScreen(mHomeView);
	}

	private void showScreen(ViewController view) {
		if (view.CanRestoreView()) {
			if (view instanceof CoreView && ((CoreView) view).mMainView != null) {
				setContentView(((CoreView) view).mMainView);
			}
			view.RestoreView();
		} else {
			view.InitView();
		}
	}

	public ViewController getCurrentScreen() {
		return mScreenStack.isEmpty() ? null : mScreenStack.peek();
	}

	public void setHome(HomeView home) {
		mHomeView = home;
	}

	/** Screen size in pixels, then the item sizes that depend on it. */
	public void setCurrentScreenSize() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		IDCLConstants.WIDTH = metrics.widthPixels;
		IDCLConstants.HEIGHT = metrics.heightPixels;
		Utils.setApplicationItemSize();
	}

	public int getHeightInDP(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public void goToBackground() {
		moveTaskToBack(true);
	}

	public void ShowToastInformation(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void ShowToastInformation(String text, int duration) {
		Toast.makeText(this, text, duration).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (getCurrentScreen() != null) {
			getCurrentScreen().OnPause();
		}
	}

	@Override
	public void onBackPressed() {
		if (getCurrentScreen() != null) {
			getCurrentScreen().GoToPreviousScreen();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (getCurrentScreen() instanceof CoreView) {
			((CoreView) getCurrentScreen()).onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return getCurrentScreen() != null && getCurrentScreen().CreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return getCurrentScreen() != null && getCurrentScreen().HandleOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (getCurrentScreen() != null) {
			getCurrentScreen().SaveScreenElements();
		}
	}
}

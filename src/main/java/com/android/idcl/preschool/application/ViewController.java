/*
 * Abstract screen contract: subclasses build, restore and leave a screen and answer the options
 * menu, while the pause and message hooks default to doing nothing.
 */
package com.android.idcl.preschool.application;

import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

/**
 * A screen of the PreSchoolActivity stack. mi_resID is the screen's layout.
 */
public abstract class ViewController {

	protected int mi_resID;

	public abstract void InitView();

	public abstract void RestoreView();

	public abstract void GoToPreviousScreen();

	public abstract boolean HandleOptionsItemSelected(MenuItem item);

	public abstract void SaveScreenElements();

	public abstract boolean CreateOptionsMenu(Menu menu);

	public void OnPause() {
	}

	public void sendMessage(Message msg) {
	}

	/**
	 * A screen reports by default that it cannot be restored; CoreView answers yes while its view
	 * is held.
	 */
	public boolean CanRestoreView() {
		return false;
	}
}

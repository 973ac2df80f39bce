/*
 * Works through the activity taken at construction: InitView inflates the license layout with no
 * parent, wires the buy button and only then sets it as the activity's content.
 */
package com.android.idcl.preschool.application;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.idcl.preschool.corelayout.CoreView;
import com.idcl.chalkout.R;
import com.idcl.preschool.PreSchoolActivity;

/**
 * Shown by a paid build that is not licensed. Its button opens the store page; back leaves.
 */
public class LicenseView extends CoreView {

	public LicenseView() {
		mAppInstance = PreSchoolActivity.getInstance();
		mi_resID = R.layout.license_screen;
	}

	@Override
	public void InitView() {
		mMainView = mAppInstance.getLayoutInflater().inflate(mi_resID, null, false);
		mMainView.findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The store listing is chosen by the running package name, so each build opens its
				// own page.
				mAppInstance.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + mAppInstance.getPackageName())));
			}
		});
		mAppInstance.setContentView(mMainView);
	}

	@Override
	public void RestoreView() {
	}

	@Override
	public void GoToPreviousScreen() {
		// Ends the whole activity rather than popping back to an earlier screen.
		mAppInstance.finish();
	}
}

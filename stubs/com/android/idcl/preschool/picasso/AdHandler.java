/*
 * Shows a grey "Ad" TextView either as one Constants.AD_HEIGHT banner in the given parent or as a
 * full-screen dialog that a tap dismisses.
 */
package com.android.idcl.preschool.picasso;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.idcl.preschool.corelayout.CoreView;
import com.android.idcl.preschool.utils.Constants;
import com.idcl.chalkout.R;

/**
 * STAND-IN for the ad service, which is not rebuilt here: the banner is a plain "Ad" strip of
 * Constants.AD_HEIGHT and the interstitial a full-screen "Ad" page that a tap closes.
 */
public class AdHandler {

	static AdHandler mInstance;

	CoreView mView;
	RelativeLayout mBannerParent;

	public AdHandler(CoreView view, RelativeLayout bannerParent) {
		mView = view;
		mBannerParent = bannerParent;
		mInstance = this;
	}

	public static AdHandler getInstance() {
		return mInstance;
	}

	public void requestBannerAd() {
		if (mBannerParent == null || mBannerParent.findViewById(R.id.ad_banner) != null) {
			return;
		}
		TextView banner = makeAd();
		banner.setId(R.id.ad_banner);
		mBannerParent.addView(banner, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				Constants.AD_HEIGHT));
	}

	public void showInterstitialAd(boolean show) {
		if (!show) {
			return;
		}
		final Dialog dialog = new Dialog(mBannerParent.getContext(), R.style.full_screen_dialog);
		TextView page = makeAd();
		page.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(page);
		dialog.show();
	}

	TextView makeAd() {
		TextView ad = new TextView(mBannerParent.getContext());
		ad.setText("Ad");
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(0xFF607D8B);
		return ad;
	}
}

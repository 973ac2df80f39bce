/*
 * Each app_launched call counts as one launch in the "apprater" preferences and records the time
 * of the first. The rate dialog appears once the count reaches 7 and 3 days have passed since that
 * time. Rate now and Never set the stop flag, after which calls change nothing; Later only resets
 * the count.
 */
package com.android.idcl.preschool.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.idcl.chalkout.R;

/**
 * Counts launches and days since the first; past both thresholds it asks for a rating.
 */
public class AppRater {

	static final int DAYS_UNTIL_PROMPT = 3;
	static final int LAUNCHES_UNTIL_PROMPT = 7;

	static final String PREF_NAME = "apprater";
	static final String PREF_DONT_SHOW_AGAIN = "dontshowagain";
	static final String PREF_LAUNCH_COUNT = "launch_count";
	static final String PREF_FIRST_LAUNCH = "date_firstlaunch";

	/** Returns true when the rate dialog was shown. */
	public static boolean app_launched(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences(PREF_NAME, 0);
		if (prefs.getBoolean(PREF_DONT_SHOW_AGAIN, false)) {
			return false;
		}
		SharedPreferences.Editor editor = prefs.edit();
		// Stored before the threshold test, so the launch that shows the dialog is itself counted.
		long launchCount = prefs.getLong(PREF_LAUNCH_COUNT, 0) + 1;
		editor.putLong(PREF_LAUNCH_COUNT, launchCount);

		long firstLaunch = prefs.getLong(PREF_FIRST_LAUNCH, 0);
		// 0 marks that no first launch has been recorded yet.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong(PREF_FIRST_LAUNCH, firstLaunch);
		}
		editor.commit();

		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(activity, prefs);
			return true;
		}
		return false;
	}

	static void showRateDialog(final Activity activity, final SharedPreferences prefs) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.rate_title)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(PREF_DONT_SHOW_AGAIN, true).commit();
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + activity.getPackageName())));
					}
				})
				.setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The first-launch time stays, so the days rule is already met and the
						// dialog returns after 7 more launches.
						prefs.edit().putLong(PREF_LAUNCH_COUNT, 0).commit();
					}
				})
				.setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(PREF_DONT_SHOW_AGAIN, true).commit();
					}
				})
				.show();
	}
}

/*
 * The fetch runs on a new thread, reads the whole response, parses it as JSON and posts the result
 * to the main looper. There onVersionReceived applies its filters in order: finishing activity,
 * listener veto, not newer than the installed code, then the stored ignored version and reminder
 * time. The dialog's buttons open mUpdateUrl or write the reminder time or ignored version into
 * the "wversionmanager" preferences, which later checks read. The setters must run before
 * checkVersion, because the worker and the dialog read the fields when they run.
 */
package com.android.idcl.preschool.picasso.versionmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a version text such as {"version_code":5,"version_name":"1.4"} off the UI thread and,
 * when it names a newer version that is neither ignored nor within the reminder time, offers the
 * update. A failed fetch is quiet.
 */
public class WVersionManager {

	static final String PREF_NAME = "wversionmanager";
	static final String PREF_IGNORED_VERSION = "ignored_version";
	static final String PREF_REMINDER_TIME = "reminder_time";

	Activity mActivity;
	String mVersionContentUrl;
	String mUpdateNowLabel = "Update now";
	String mRemindMeLaterLabel = "Remind me later";
	String mIgnoreThisVersionLabel = "Ignore this version";
	String mUpdateUrl;
	int mReminderTimerMinutes = 60;
	OnReceiveListener mOnReceiveListener;
	/**
	 * Bound to the main looper so the result is handled on the UI thread, whatever thread built
	 * this object.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());

	public WVersionManager(Activity activity) {
		mActivity = activity;
	}

	public void setVersionContentUrl(String url) {
		mVersionContentUrl = url;
	}

	public void setUpdateNowLabel(String label) {
		mUpdateNowLabel = label;
	}

	public void setRemindMeLaterLabel(String label) {
		mRemindMeLaterLabel = label;
	}

	public void setIgnoreThisVersionLabel(String label) {
		mIgnoreThisVersionLabel = label;
	}

	public void setUpdateUrl(String url) {
		mUpdateUrl = url;
	}

	/** Minutes that Remind me later keeps the dialog away. */
	public void setReminderTimer(int minutes) {
		mReminderTimerMinutes = minutes;
	}

	public void setOnReceiveListener(OnReceiveListener listener) {
		mOnReceiveListener = listener;
	}

	/** With bForce the ignored version and the reminder time do not hold the dialog back. */
	public void checkVersion(final boolean bForce) {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(mVersionContentUrl).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
					StringBuilder text = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						text.append(line);
					}
					reader.close();
					connection.disconnect();
					JSONObject json = new JSONObject(text.toString());
					// A missing or non-integer version_code throws and ends the check with no
					// dialog; version_name is optional.
					final int versionCode = json.getInt("version_code");
					final String versionName = json.optString("version_name", "");
					mHandler.post(new Runnable() {
						public void run() {
							onVersionReceived(versionCode, versionName, bForce);
						}
					});
				} catch (Exception e) {
					// quiet: no dialog without a version
				}
			}
		}).start();
	}

	void onVersionReceived(int versionCode, String versionName, boolean bForce) {
		if (mActivity.isFinishing()) {
			return;
		}
		// The listener is asked before the version comparison, so it hears every fetched version,
		// older ones included.
		if (mOnReceiveListener != null && !mOnReceiveListener.onReceive(versionCode, versionName)) {
			return;
		}
		final SharedPreferences prefs = mActivity.getSharedPreferences(PREF_NAME, 0);
		// An equal code counts as up to date.
		if (versionCode <= getCurrentVersionCode()) {
			return;
		}
		// A stored reminder time of 0, the default, has always passed, so it holds nothing back.
		if (!bForce && (prefs.getInt(PREF_IGNORED_VERSION, 0) == versionCode
				|| System.currentTimeMillis() < prefs.getLong(PREF_REMINDER_TIME, 0))) {
			return;
		}
		final int newVersion = versionCode;
		new AlertDialog.Builder(mActivity)
				.setTitle(versionName)
				.setPositiveButton(mUpdateNowLabel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUpdateUrl)));
					}
				})
				.setNeutralButton(mRemindMeLaterLabel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putLong(PREF_REMINDER_TIME,
								System.currentTimeMillis() + mReminderTimerMinutes * 60L * 1000).commit();
					}
				})
				.setNegativeButton(mIgnoreThisVersionLabel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only this exact code is ignored; a later, higher code fails the equality
						// test and shows the dialog again.
						prefs.edit().putInt(PREF_IGNORED_VERSION, newVersion).commit();
					}
				})
				.show();
	}

	int getCurrentVersionCode() {
		try {
			return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns 0 when the package is not found, so any positive fetched code counts as
			// newer.
			return 0;
		}
	}
}

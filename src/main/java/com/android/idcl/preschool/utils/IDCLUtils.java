/*
 * Settings live in the app's default SharedPreferences, reached through the context of
 * PreSchoolActivity.getInstance(), so those getters and setters need that instance to exist. Each
 * setter writes synchronously with commit. DATA_PATH is shared state: initTessDataPath fills it,
 * and the worksheet folder, the rhymes folder and BgMusicPlayerUtil's rhyme lookup are built from
 * it, so it must run before saving or downloading. One shared Random serves every random pick, and
 * mFavouriteImage holds the last favourites list loaded. The dialog helpers build full-screen
 * dialogs on the given or current activity and return them so callers can dismiss them.
 */
package com.android.idcl.preschool.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.android.idcl.preschool.corelayout.CoreView;
import com.idcl.chalkout.R;
import com.idcl.preschool.PreSchoolActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * Static helpers of every screen: stored settings, random picks, bitmaps, dialogs, storage and
 * network.
 */
public class IDCLUtils {

	/** The app's storage folder; "" until initTessDataPath sets it. */
	public static String DATA_PATH = "";

	/**
	 * Preference keys. The getters fall back to 1 for speak and music and to 0 for storage
	 * permission when nothing is stored.
	 */
	static String PREF_SPEAK_STATUS = "speak_status";
	static String PREF_MUSIC_STATUS = "music_status";
	static String PREF_STORAGE_PERMISSION = "storage_permission";
	static String PREF_APP_LICENSED = "app_licensed";
	static String PREF_APP_LEVEL = "app_level";
	static String PREF_HOME_GALLERY_DIRTY = "home_gallery_dirty";

	static final String WORKSHEET_FOLDER = "Worksheets";
	static final String RHYMES_FOLDER = "Rhymes";

	static Random mRandom = new Random();
	/**
	 * Replaced by each loadAndCheckIfAnyFavourite call; getFavouriteImage returns this array
	 * itself, not a copy.
	 */
	static int[] mFavouriteImage = new int[0];

	static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(PreSchoolActivity.getInstance().getApplicationContext());
	}

	static void putInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	public static boolean isFreeApp() {
		return IDCLConstants.IS_FREE_APP;
	}

	/** 0 is licensed. No licence server is reachable from this program, so nothing stores 0. */
	public static int getAppLicensed() {
		return getPreferences().getInt(PREF_APP_LICENSED, 1);
	}

	public static int getSpeakStatus() {
		return getPreferences().getInt(PREF_SPEAK_STATUS, 1);
	}

	public static void setSpeakStatus(int status) {
		putInt(PREF_SPEAK_STATUS, status);
	}

	public static int getMusicStatus() {
		return getPreferences().getInt(PREF_MUSIC_STATUS, 1);
	}

	public static void setMusicStatus(int status) {
		putInt(PREF_MUSIC_STATUS, status);
	}

	/** 0 not asked, 1 granted, 2 denied for good. */
	public static int getStoragePermission() {
		return getPreferences().getInt(PREF_STORAGE_PERMISSION, 0);
	}

	public static void setStoragePermission(int state) {
		putInt(PREF_STORAGE_PERMISSION, state);
	}

	public static void setAppLevel(int level) {
		putInt(PREF_APP_LEVEL, level);
	}

	public static void setHomeGalleryDirty(boolean dirty) {
		getPreferences().edit().putBoolean(PREF_HOME_GALLERY_DIRTY, dirty).commit();
	}

	/** Loads the favourites stored under key as a comma list of image ids; true if any. */
	public static boolean loadAndCheckIfAnyFavourite(Context ctx, String key) {
		String list = PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, "");
		// The empty string is handled apart because split would yield one empty item and parseInt
		// would throw. "12, 7" gives [12, 7], and any non-number item throws
		// NumberFormatException.
		String[] items = list.length() == 0 ? new String[0] : list.split(",");
		mFavouriteImage = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			mFavouriteImage[i] = Integer.parseInt(items[i].trim());
		}
		return mFavouriteImage.length > 0;
	}

	public static int[] getFavouriteImage() {
		return mFavouriteImage;
	}

	public static boolean isTablet(Context ctx) {
		// The masked size is an ordered code, so isTablet accepts large and extra-large screens,
		// while isTabletLarge accepts large only.
		int size = ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isTabletLarge(Context ctx) {
		int size = ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size == Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean hasMarshMallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/** A number in [0, n). */
	public static int getRandom(int n) {
		// n must be positive; Random.nextInt throws IllegalArgumentException otherwise.
		return mRandom.nextInt(n);
	}

	/** 0..n-1 in a random order. */
	public static int[] getRandomSequence(int n) {
		int[] sequence = new int[n];
		for (int i = 0; i < n; i++) {
			sequence[i] = i;
		}
		// Fisher-Yates shuffle: each position, from the end down, swaps with a random one at or
		// before it, so all n! orders are equally likely (n = 3 gives 6).
		for (int i = n - 1; i > 0; i--) {
			int j = mRandom.nextInt(i + 1);
			int t = sequence[i];
			sequence[i] = sequence[j];
			sequence[j] = t;
		}
		return sequence;
	}

	/** count distinct indices of 0..n-1, none equal to exclude. */
	public static int[] getRandomList(int count, int n, int exclude) {
		int[] sequence = getRandomSequence(n);
		int[] list = new int[count];
		int found = 0;
		// Walks the shuffled order, skipping exclude. With count 3, n 5, exclude 2 and order [4,
		// 2, 0, 3, 1], the result is [4, 0, 3]. If fewer than count values qualify, the remaining
		// slots keep 0.
		for (int i = 0; i < n && found < count; i++) {
			if (sequence[i] != exclude) {
				list[found++] = sequence[i];
			}
		}
		return list;
	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without decoding pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		int inSampleSize = 1;
		// Doubles the power-of-two factor while the next halving still meets both requested sizes.
		// 1000 x 800 asked at 200 x 200 stops at 4 (250 x 200), since 8 would give 125 x 100.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	public static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** Shows the resource at exactly width x height. */
	public static void setScaledImage(Resources res, ImageView imageView, int resId, int width, int height) {
		// The sampled bitmap is then scaled to the exact size, which may change its aspect ratio.
		imageView.setImageBitmap(getScaledBitmap(decodeSampledBitmapFromResource(res, resId, width, height), width, height));
	}

	/**
	 * Full-screen applause with the clap sound; a tap or the end of the sound dismisses it.
	 */
	public static Dialog showClapScreen() {
		Activity activity = PreSchoolActivity.getInstance();
		// Returns null when there is no live activity; callers must check.
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		final Dialog dialog = showFullScreenImage(activity, R.drawable.clap);
		MediaPlayerUtil.playAudio(R.raw.clap);
		// The completion listener goes on whatever player MediaPlayerUtil holds after playAudio,
		// so the dialog closes when that sound ends.
		if (MediaPlayerUtil.mPlayer != null) {
			MediaPlayerUtil.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					dialog.dismiss();
				}
			});
		}
		return dialog;
	}

	/** A happy or sad face that a tap, or a second and a half, dismisses. */
	public static Dialog showSmileyScreen(boolean correct) {
		Activity activity = PreSchoolActivity.getInstance();
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		final Dialog dialog = showFullScreenImage(activity, correct ? R.drawable.smiley_happy : R.drawable.smiley_sad);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				// A tap may have closed it within the 1500 ms.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}, 1500);
		return dialog;
	}

	static Dialog showFullScreenImage(Activity activity, int drawableId) {
		final Dialog dialog = new Dialog(activity, R.style.full_screen_dialog);
		ImageView image = new ImageView(activity);
		image.setImageResource(drawableId);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(image);
		dialog.show();
		return dialog;
	}

	/**
	 * Shows the child's writing; with save it is stored as a worksheet entry. Next, when there is
	 * a next item, moves the view on.
	 */
	public static Dialog showImageDialog(Bitmap bitmap, Activity activity, final CoreView view, boolean hasNext,
			boolean save, String text, int type) {
		// The entry is written before the dialog is built, so it is kept even if the child closes
		// the dialog.
		if (save) {
			saveWorksheetEntry(bitmap, text, type);
		}
		final Dialog dialog = new Dialog(activity, R.style.full_screen_dialog);
		View content = activity.getLayoutInflater().inflate(R.layout.image_dialog, null, false);
		((ImageView) content.findViewById(R.id.image)).setImageBitmap(bitmap);
		((TextView) content.findViewById(R.id.text)).setText(text);
		content.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		View next = content.findViewById(R.id.btn_next);
		next.setVisibility(hasNext ? View.VISIBLE : View.GONE);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// Dismissed first, then the view moves on to the next item.
				view.dismissDrawingScreenAndGoToNext();
			}
		});
		dialog.setContentView(content);
		dialog.show();
		return dialog;
	}

	/** Worksheet entries are PNG files named type_text.png; a newer one replaces the old. */
	static void saveWorksheetEntry(Bitmap bitmap, String text, int type) {
		File folder = getWorksheetFolder();
		// mkdirs does nothing when the folder already exists.
		folder.mkdirs();
		try {
			// Example: type 2 and text "d" write 2_d.png; a failure is only printed.
			OutputStream out = new FileOutputStream(new File(folder, type + "_" + text + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static File getWorksheetFolder() {
		return new File(DATA_PATH, WORKSHEET_FOLDER);
	}

	/** The app's storage folder, with Common/ for the OCR engine. */
	public static void initTessDataPath(Context ctx) {
		// getExternalFilesDir returns null when shared storage is unavailable, and the internal
		// files folder is used then.
		File folder = ctx.getExternalFilesDir(null);
		if (folder == null) {
			folder = ctx.getFilesDir();
		}
		DATA_PATH = folder.getAbsolutePath();
		new File(DATA_PATH, "Common").mkdirs();
	}

	public static void requestStoragePermission(Activity activity) {
		// Request code 1 comes back in the activity's permission result callback.
		ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
	}

	public static void showEnableStoragePermissionFromAppInfo() {
		Activity activity = PreSchoolActivity.getInstance();
		// A package: URI opens this app's own details page in system settings.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivity(intent);
	}

	public static boolean checkInternetConenction(Context ctx) {
		ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No service or no active network both give false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Downloaded rhymes, or none. */
	public static File getRhymesFolder() {
		return new File(DATA_PATH, RHYMES_FOLDER);
	}

	/**
	 * Fetches each background rhyme that is not yet in the rhymes folder. Runs on a worker
	 * thread; a failed fetch leaves no file behind.
	 */
	public static void checkForBackgroundRhymesAndDownload(Context ctx) {
		File folder = getRhymesFolder();
		folder.mkdirs();
		for (String name : IDCLConstants.BG_RHYMES) {
			File target = new File(folder, name);
			// Files already present are skipped, so each rhyme is fetched only once.
			if (target.exists()) {
				continue;
			}
			// Data goes to name.part and is renamed only after a complete copy, so the final name,
			// which playback looks for, never points at a partial file.
			File part = new File(folder, name + ".part");
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(IDCLConstants.BG_RHYMES_BASE_URL + name).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(20000);
				// A non-200 reply skips this rhyme and moves on to the next.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					connection.disconnect();
					continue;
				}
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(part);
				byte[] buffer = new byte[8192];
				int read;
				// read returns -1 at the end of the stream, which stops the loop.
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
				out.close();
				in.close();
				connection.disconnect();
				part.renameTo(target);
			} catch (IOException e) {
				// Removes the partial file; the rhyme is tried again on the next call because the
				// target still does not exist.
				part.delete();
			}
		}
	}
}

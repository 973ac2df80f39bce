/*
 * Plays raw sound resources through one shared MediaPlayer, either as a single clip or as a chain
 * where each clip's end schedules the next on the main-thread handler after a per-clip delay. The
 * start method creates and starts a player and records it in mPlayer. The release method frees a
 * finished player and clears mPlayer only while it is still the current one. The stopAudio method
 * cancels every pending chain step and stops and frees whatever mPlayer holds. Both public play
 * calls run stopAudio first, so new audio cuts off any clip or queued chain.
 */
package com.android.idcl.preschool.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.idcl.preschool.PreSchoolActivity;

/**
 * Plays the app's sound clips, one at a time: a new clip stops the one playing.
 */
public class MediaPlayerUtil {

	/**
	 * Latest player made by start, or null once released or stopped; stopAudio can only reach this
	 * one, not older players.
	 */
	static MediaPlayer mPlayer;
	/**
	 * Chain steps are posted here, so stopAudio's removeCallbacksAndMessages(null) drops every
	 * pending one.
	 */
	static Handler mHandler = new Handler(Looper.getMainLooper());

	public static void playAudio(int rawId) {
		stopAudio();
		start(rawId);
	}

	/** Plays the clips in turn, each delay after its clip has ended. */
	public static void playAudio(final int[] rawIds, final int[] delaysMs) {
		stopAudio();
		playFrom(0, rawIds, delaysMs);
	}

	/**
	 * Starts clip index, then, unless it failed to load or is the last, replaces start's listener
	 * with one that releases it and posts the next after delaysMs[index]. Example: three clips and
	 * delays {500, 200}: clip 0 ends, clip 1 starts 500 ms later, then clip 2 starts 200 ms after
	 * that and keeps start's plain release listener. delaysMs needs at least rawIds.length - 1
	 * entries, and an empty rawIds throws at rawIds[0].
	 */
	static void playFrom(final int index, final int[] rawIds, final int[] delaysMs) {
		MediaPlayer player = start(rawIds[index]);
		// A clip that fails to load ends the chain, so later clips never play.
		if (player == null || index + 1 >= rawIds.length) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				release(mp);
				mHandler.postDelayed(new Runnable() {
					public void run() {
						playFrom(index + 1, rawIds, delaysMs);
					}
				}, delaysMs[index]);
			}
		});
	}

	/**
	 * MediaPlayer.create returns null when the clip cannot be prepared, which also leaves mPlayer
	 * null; it needs the instance set in PreSchoolActivity.onCreate.
	 */
	static MediaPlayer start(int rawId) {
		mPlayer = MediaPlayer.create(PreSchoolActivity.getInstance().getApplicationContext(), rawId);
		if (mPlayer == null) {
			return null;
		}
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				release(mp);
			}
		});
		mPlayer.start();
		return mPlayer;
	}

	static void release(MediaPlayer mp) {
		mp.release();
		// Clears the field only for the current player, so releasing an older one leaves a newer
		// clip reachable by stopAudio.
		if (mPlayer == mp) {
			mPlayer = null;
		}
	}

	public static void stopAudio() {
		// Pending steps go first, so a queued postDelayed cannot start a clip after the stop.
		mHandler.removeCallbacksAndMessages(null);
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}
}

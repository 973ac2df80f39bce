/*
 * Keeps one static player at a time: playMusic does nothing while mPlayer exists, and stopMusic
 * releases and clears it so the next call starts over. The first BG_RHYMES file found in the
 * rhymes folder is played. If none is found or preparing it fails, the bundled track plays
 * instead.
 */
package com.android.idcl.preschool.utils;

import android.media.MediaPlayer;

import com.idcl.chalkout.R;
import com.idcl.preschool.PreSchoolActivity;

import java.io.File;
import java.io.IOException;

/**
 * Looping background music: a downloaded rhyme when there is one, else the bundled track.
 */
public class BgMusicPlayerUtil {

	static MediaPlayer mPlayer;

	public static void playMusic() {
		if (mPlayer != null) {
			return;
		}
		File rhyme = null;
		for (String name : IDCLConstants.BG_RHYMES) {
			File file = new File(IDCLUtils.getRhymesFolder(), name);
			// Downloaded rhymes count only once DATA_PATH is set.
			if (IDCLUtils.DATA_PATH.length() > 0 && file.exists()) {
				rhyme = file;
				break;
			}
		}
		if (rhyme != null) {
			mPlayer = new MediaPlayer();
			try {
				mPlayer.setDataSource(rhyme.getAbsolutePath());
				mPlayer.prepare();
			} catch (IOException e) {
				mPlayer.release();
				mPlayer = null;
			}
		}
		if (mPlayer == null) {
			mPlayer = MediaPlayer.create(PreSchoolActivity.getInstance().getApplicationContext(), R.raw.bg_music);
		}
		if (mPlayer != null) {
			mPlayer.setLooping(true);
			mPlayer.start();
		}
	}

	public static void stopMusic() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}
}

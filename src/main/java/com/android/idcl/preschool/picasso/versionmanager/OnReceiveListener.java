package com.android.idcl.preschool.picasso.versionmanager;

/**
 * Hears the fetched version; returning true lets WVersionManager offer the update.
 */
public interface OnReceiveListener {
	boolean onReceive(int versionCode, String versionName);
}

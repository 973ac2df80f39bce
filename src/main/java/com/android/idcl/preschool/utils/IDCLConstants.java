package com.android.idcl.preschool.utils;

/**
 * Sizes, screen facts and settings shared by the screens.
 */
public class IDCLConstants {

	/** The free build shows ads and has no licence check. */
	public static boolean IS_FREE_APP = true;

	/** Where the background rhymes are fetched from: BG_RHYMES_BASE_URL + name. */
	public static String BG_RHYMES_BASE_URL = "http://www.app-vendor.example/vendor_app/rhymes/";
	public static String[] BG_RHYMES = { "rhyme_1.ogg", "rhyme_2.ogg" };

	public static int WIDTH = 0;
	public static int HEIGHT = 0;

	/** Painting screens set it: new drawing sheets are opaque white instead of transparent. */
	public static boolean DRAWINGSHEET_SET_BG_COLOR = false;
	public static boolean USE_VECTOR_IMAGE = false;
	public static String STR_CHECK_FAV_LIST = "check_fav_list";

	public static final int CHAR_SMALL_WIDTH_120 = 120;
	public static final int CHAR_SMALL_HEIGHT_140 = 140;
	public static final int CHAR_NORMAL_WIDTH_200 = 200;
	public static final int CHAR_NORMAL_HEIGHT_240 = 240;
	public static final int CHAR_MEDIUM_WIDTH_300 = 300;
	public static final int CHAR_MEDIUM_HEIGHT_360 = 360;
	public static final int CHAR_BIG_WIDTH_400 = 400;
	public static final int CHAR_BIG_HEIGHT_480 = 480;
	public static final int CHAR_LARGE_WIDTH_600 = 600;
	public static final int CHAR_LARGE_HEIGHT_720 = 720;
	public static final int CHAR_XLARGE_WIDTH_800 = 800;
	public static final int CHAR_XLARGE_HEIGHT_960 = 960;
	public static final int CHAR_XXLARGE_WIDTH_1200 = 1200;
	public static final int CHAR_XXLARGE_HEIGHT_1440 = 1440;

	public static final int DEVICE_SCREEN_HEIGHT_320 = 320;
	public static final int DEVICE_SCREEN_HEIGHT_480 = 480;
	public static final int DEVICE_SCREEN_HEIGHT_600 = 600;
	public static final int DEVICE_SCREEN_HEIGHT_800 = 800;
	public static final int DEVICE_SCREEN_HEIGHT_960 = 960;
	public static final int DEVICE_SCREEN_HEIGHT_1440 = 1440;
	public static final int DEVICE_SCREEN_HEIGHT_1920 = 1920;
	public static final int DEVICE_SCREEN_HEIGHT_2880 = 2880;
	public static final int DEVICE_SCREEN_HEIGHT_3640 = 3640;
}

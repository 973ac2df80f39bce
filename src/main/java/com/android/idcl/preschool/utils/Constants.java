/*
 * The 2-D tables are parallel. The first index is a grid type (0 capitals, 1 numbers, 2 small
 * letters) and the second an item, so entry [t][i] of the text, image and sound tables describes
 * the same item. Rows keep the lengths 26, 10 and 26 and the same order in every table, so adding
 * or moving an item means changing every table alike. The size fields are mutable statics read and
 * written by all screens.
 */
package com.android.idcl.preschool.utils;

import com.idcl.chalkout.R;

/**
 * Item lists of the three grid types (capitals, numbers 1-10, small letters) and the item sizes
 * that setApplicationItemSize works out.
 */
public class Constants {

	/**
	 * Used as row indices: GRID_TYPE_NUM_123 = 1 selects "1".."10", card_num_1..card_num_10 and
	 * say_1..say_10.
	 */
	public static final int GRID_TYPE_ALPHA_ABC = 0;
	public static final int GRID_TYPE_NUM_123 = 1;
	public static final int GRID_TYPE_ALPHA_abc = 2;

	/**
	 * Starts at the normal 200 x 240 size; the other sizes start at 0.
	 */
	public static int CHAR_WIDTH = IDCLConstants.CHAR_NORMAL_WIDTH_200;
	public static int CHAR_HEIGHT = IDCLConstants.CHAR_NORMAL_HEIGHT_240;
	public static int ANIMATOR_WIDTH = 0;
	public static int ANIMATOR_HEIGHT = 0;
	public static int AD_HEIGHT = 0;
	public static int DRAWING_WIDTH = 0;
	public static int DRAWING_HEIGHT = 0;

	/**
	 * Example: [2][3] is "d", matching card_small_d in GRID_ITEM_IMG_LIST[2][3] and say_d in
	 * GRID_ITEM_SPEAK_LIST[2][3].
	 */
	public static final String[][] ALPHAPAINT_ALPHANUMERIC_LIST = {
		new String[] {
			"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" },
		new String[] {
			"1", "2", "3", "4", "5", "6", "7", "8", "9", "10" },
		new String[] {
			"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m",
			"n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z" } };

	/**
	 * Same array object, not a copy, so a change to an element shows under both names.
	 */
	public static final String[][] WORKSHEET_CHECK_LIST = ALPHAPAINT_ALPHANUMERIC_LIST;

	/**
	 * Resource ids; each row must keep the length and order of the matching text row.
	 */
	public static final int[][] GRID_ITEM_IMG_LIST = {
		new int[] {
			R.drawable.card_cap_a, R.drawable.card_cap_b, R.drawable.card_cap_c, R.drawable.card_cap_d,
			R.drawable.card_cap_e, R.drawable.card_cap_f, R.drawable.card_cap_g, R.drawable.card_cap_h,
			R.drawable.card_cap_i, R.drawable.card_cap_j, R.drawable.card_cap_k, R.drawable.card_cap_l,
			R.drawable.card_cap_m, R.drawable.card_cap_n, R.drawable.card_cap_o, R.drawable.card_cap_p,
			R.drawable.card_cap_q, R.drawable.card_cap_r, R.drawable.card_cap_s, R.drawable.card_cap_t,
			R.drawable.card_cap_u, R.drawable.card_cap_v, R.drawable.card_cap_w, R.drawable.card_cap_x,
			R.drawable.card_cap_y, R.drawable.card_cap_z },
		new int[] {
			R.drawable.card_num_1, R.drawable.card_num_2, R.drawable.card_num_3, R.drawable.card_num_4,
			R.drawable.card_num_5, R.drawable.card_num_6, R.drawable.card_num_7, R.drawable.card_num_8,
			R.drawable.card_num_9, R.drawable.card_num_10 },
		new int[] {
			R.drawable.card_small_a, R.drawable.card_small_b, R.drawable.card_small_c, R.drawable.card_small_d,
			R.drawable.card_small_e, R.drawable.card_small_f, R.drawable.card_small_g, R.drawable.card_small_h,
			R.drawable.card_small_i, R.drawable.card_small_j, R.drawable.card_small_k, R.drawable.card_small_l,
			R.drawable.card_small_m, R.drawable.card_small_n, R.drawable.card_small_o, R.drawable.card_small_p,
			R.drawable.card_small_q, R.drawable.card_small_r, R.drawable.card_small_s, R.drawable.card_small_t,
			R.drawable.card_small_u, R.drawable.card_small_v, R.drawable.card_small_w, R.drawable.card_small_x,
			R.drawable.card_small_y, R.drawable.card_small_z } };

	/** Capitals and small letters say the same name. */
	public static final int[][] GRID_ITEM_SPEAK_LIST = {
		new int[] {
			R.raw.say_a, R.raw.say_b, R.raw.say_c, R.raw.say_d, R.raw.say_e, R.raw.say_f,
			R.raw.say_g, R.raw.say_h, R.raw.say_i, R.raw.say_j, R.raw.say_k, R.raw.say_l,
			R.raw.say_m, R.raw.say_n, R.raw.say_o, R.raw.say_p, R.raw.say_q, R.raw.say_r,
			R.raw.say_s, R.raw.say_t, R.raw.say_u, R.raw.say_v, R.raw.say_w, R.raw.say_x,
			R.raw.say_y, R.raw.say_z },
		new int[] {
			R.raw.say_1, R.raw.say_2, R.raw.say_3, R.raw.say_4, R.raw.say_5, R.raw.say_6,
			R.raw.say_7, R.raw.say_8, R.raw.say_9, R.raw.say_10 },
		new int[] {
			R.raw.say_a, R.raw.say_b, R.raw.say_c, R.raw.say_d, R.raw.say_e, R.raw.say_f,
			R.raw.say_g, R.raw.say_h, R.raw.say_i, R.raw.say_j, R.raw.say_k, R.raw.say_l,
			R.raw.say_m, R.raw.say_n, R.raw.say_o, R.raw.say_p, R.raw.say_q, R.raw.say_r,
			R.raw.say_s, R.raw.say_t, R.raw.say_u, R.raw.say_v, R.raw.say_w, R.raw.say_x,
			R.raw.say_y, R.raw.say_z } };

	/**
	 * Another name for the same array, so paint and grid screens play identical sounds.
	 */
	public static final int[][] ALPHAPAINT_SPEAK_LIST = GRID_ITEM_SPEAK_LIST;

	/** Pictures to paint in ObjectPaintView. */
	public static final int[] alphabet_bg_object = {
		R.drawable.object_circle, R.drawable.object_square, R.drawable.object_triangle };
}

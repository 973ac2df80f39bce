/*
 * Draws one character from ALPHAPAINT_ALPHANUMERIC_LIST[mType][mIndex] into an offscreen bitmap
 * the size of the view, scaled so its bounds fit 90% of the width and height, and centred. onDraw
 * shows that bitmap clipped to a left strip whose width grows with mStep, from 0 to STEPS; once
 * repaint posts mRepaintStep, it advances mStep every STEP_MS. In mask mode the bitmap is a cover
 * colour with an outline and a cleared character shape, and the part not yet revealed is painted
 * over with the cover colour. buildBitmap reuses one bitmap and runs again on each character or
 * colour change.
 */
package com.android.idcl.preschool.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.android.idcl.preschool.utils.Constants;
import com.android.idcl.preschool.utils.IDCLUtils;
import com.android.idcl.preschool.utils.MediaPlayerUtil;

/**
 * One item of ALPHAPAINT_ALPHANUMERIC_LIST fitted to the view, written from left to right by
 * startPaintChar() and repaint(). In mask mode it is a cover with a transparent hole in the shape
 * of the character, for painting under it.
 */
public class CharAnimator extends View {

	static final int STEPS = 20;
	static final int STEP_MS = 40;
	static final int COVER_COLOR = 0xFFFFF3C4;
	static final int OUTLINE_COLOR = 0xFF5D4037;
	static final int[] CHAR_COLORS = { 0xFF1E88E5, 0xFFE53935, 0xFF43A047, 0xFF8E24AA, 0xFFFB8C00 };

	int mWidth, mHeight, mIndex, mType;
	boolean bMask, bAnimate, bSpeak;
	int[][] mSpeakList;
	int mColor = CHAR_COLORS[0];
	/**
	 * Starts at STEPS, fully shown, so a new view draws its whole character until startPaintChar
	 * resets it.
	 */
	int mStep = STEPS;
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Bitmap mBitmap;

	Runnable mRepaintStep = new Runnable() {
		public void run() {
			// Stops itself at STEPS: 20 steps of 40 ms write the character in about 800 ms.
			if (mStep < STEPS) {
				mStep++;
				invalidate();
				postDelayed(this, STEP_MS);
			}
		}
	};

	public CharAnimator(Context context, int width, int height, int index, int type, boolean bMask,
			boolean bAnimate, int[][] speakList) {
		this(context, width, height, index, type, bMask, bAnimate, speakList, false);
	}

	/**
	 * bMask: a cover with a character-shaped hole; bAnimate: the character is written on
	 * repaint(); bSpeak: each new character says its name from speakList, when speak is on.
	 */
	public CharAnimator(Context context, int width, int height, int index, int type, boolean bMask,
			boolean bAnimate, int[][] speakList, boolean bSpeak) {
		super(context);
		mWidth = width;
		mHeight = height;
		mIndex = index;
		mType = type;
		this.bMask = bMask;
		this.bAnimate = bAnimate;
		this.bSpeak = bSpeak;
		mSpeakList = speakList;
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		buildBitmap();
	}

	protected void buildBitmap() {
		if (mBitmap == null) {
			mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		}
		String text = Constants.ALPHAPAINT_ALPHANUMERIC_LIST[mType][mIndex];
		// Measures at height-sized text, then rescales: a 200x200 view whose text bounds measure
		// 100x160 gets scale min(1.8, 1.125) = 1.125, so a text size of 225; the max(…, 1) guards
		// empty bounds.
		mPaint.setTextSize(mHeight);
		Rect bounds = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), bounds);
		float scale = Math.min(mWidth * 0.9f / Math.max(bounds.width(), 1), mHeight * 0.9f / Math.max(bounds.height(), 1));
		mPaint.setTextSize(mHeight * scale);
		mPaint.getTextBounds(text, 0, text.length(), bounds);
		// Subtracting bounds.left and bounds.top centres the measured glyph box rather than the
		// baseline origin.
		float x = (mWidth - bounds.width()) / 2f - bounds.left;
		float y = (mHeight - bounds.height()) / 2f - bounds.top;

		Canvas canvas = new Canvas(mBitmap);
		if (bMask) {
			mBitmap.eraseColor(COVER_COLOR);
			Paint.Style style = mPaint.getStyle();
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(mHeight / 40f);
			mPaint.setColor(OUTLINE_COLOR);
			// The outline is stroked first and the fill is then cleared in CLEAR mode, so the
			// outer part of the stroke stays as a rim around the transparent hole.
			canvas.drawText(text, x, y, mPaint);
			// The clear pass uses the paint's own style, not the outline's.
			mPaint.setStyle(style);
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawText(text, x, y, mPaint);
			mPaint.setXfermode(null);
		} else {
			mBitmap.eraseColor(Color.TRANSPARENT);
			mPaint.setColor(mColor);
			canvas.drawText(text, x, y, mPaint);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		// With width 300 and mStep 5 of 20, only the left 75 px are drawn.
		int revealed = mWidth * mStep / STEPS;
		canvas.save();
		canvas.clipRect(0, 0, revealed, mHeight);
		canvas.drawBitmap(mBitmap, 0, 0, null);
		canvas.restore();
		// In mask mode the unwritten part shows as plain cover, with no hole, until it is
		// revealed.
		if (bMask && revealed < mWidth) {
			mPaint.setColor(COVER_COLOR);
			canvas.drawRect(revealed, 0, mWidth, mHeight, mPaint);
		}
	}

	/** Starts the writing over, from an empty view. */
	public void startPaintChar() {
		// Does nothing without bAnimate, so such a view always stays fully drawn.
		if (bAnimate) {
			mStep = 0;
			invalidate();
		}
	}

	public void repaint() {
		// Removing first keeps a single stepping chain if repaint is called again.
		removeCallbacks(mRepaintStep);
		post(mRepaintStep);
	}

	public void cancelAnyRepaint() {
		removeCallbacks(mRepaintStep);
		mStep = STEPS;
		invalidate();
	}

	/** direction is -1, 0 or 1: the move that led here. */
	public void updateChar(int index, int direction) {
		mIndex = index;
		buildBitmap();
		if (bSpeak && mSpeakList != null && IDCLUtils.getSpeakStatus() == 1) {
			MediaPlayerUtil.playAudio(mSpeakList[mType][mIndex]);
		}
	}

	public void setCharType(int type) {
		mType = type;
	}

	/** The character in the next colour. */
	public void showColor() {
		// Cycles through CHAR_COLORS; a colour that is not in the list is left as it is.
		for (int i = 0; i < CHAR_COLORS.length; i++) {
			if (CHAR_COLORS[i] == mColor) {
				mColor = CHAR_COLORS[(i + 1) % CHAR_COLORS.length];
				break;
			}
		}
		buildBitmap();
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void recycleBitmap() {
		// After recycling, onDraw draws nothing because mBitmap is null.
		removeCallbacks(mRepaintStep);
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}

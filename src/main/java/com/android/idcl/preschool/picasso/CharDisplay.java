/*
 * Sets the paint to grey, round-capped, dashed strokes before every bitmap build, so CharAnimator
 * draws the character as a dotted outline.
 */
package com.android.idcl.preschool.picasso;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

/**
 * The dotted character under the tracing sheet.
 */
public class CharDisplay extends CharAnimator {

	public CharDisplay(Context context, int width, int height, int index, int type, boolean bMask, boolean bAnimate) {
		super(context, width, height, index, type, bMask, bAnimate, null);
	}

	@Override
	protected void buildBitmap() {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(Math.max(mHeight / 40f, 2));
		// A dash of length 1 with round caps gives dots; the gap grows with height, so 300 px high
		// gives gaps of 14.
		mPaint.setPathEffect(new DashPathEffect(new float[] { 1, mHeight / 30f + 4 }, 0));
		mColor = 0xFF9E9E9E;
		super.buildBitmap();
	}
}

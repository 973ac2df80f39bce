/*
 * Keeps the finger drawing in an off-screen bitmap. Touch events draw into it through mCanvas and
 * mPaint, and onDraw copies it to the screen at the origin. A stroke starts as a point on down. On
 * move and up it continues as line segments from the last position (mX, mY), through every
 * historical sample, to the current one. Write and erase differ only in the paint's transfer mode
 * and colour, and mColor keeps the write colour while erasing. After recycleBitmap, touches are
 * refused and nothing is drawn.
 */
package com.android.idcl.preschool.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.android.idcl.preschool.corelayout.CoreView;
import com.android.idcl.preschool.utils.IDCLConstants;
import com.idcl.chalkout.R;

/**
 * Finger strokes into a width x height bitmap. Opaque white when
 * IDCLConstants.DRAWINGSHEET_SET_BG_COLOR is set (painting), else transparent (tracing).
 */
public class DrawingSheet extends View {

	static final int DEFAULT_BRUSH = 3;

	Bitmap mBitmap;
	Canvas mCanvas;
	Paint mPaint;
	int mColor;
	int mBgColor;
	float mX, mY;
	CoreView mListener;

	public DrawingSheet(Context context, int width, int height) {
		this(context, width, height, DEFAULT_BRUSH, null, false);
	}

	public DrawingSheet(Context context, int width, int height, boolean bEraseMode) {
		this(context, width, height, DEFAULT_BRUSH, null, bEraseMode);
	}

	public DrawingSheet(Context context, int width, int height, int brush) {
		this(context, width, height, brush, null, false);
	}

	/**
	 * brush is the stroke size: 4 dp a step. The listener hears onTouchUp when a stroke ends; with
	 * bEraseMode the sheet starts erasing.
	 */
	public DrawingSheet(Context context, int width, int height, int brush, CoreView listener, boolean bEraseMode) {
		super(context);
		mListener = listener;
		mBgColor = IDCLConstants.DRAWINGSHEET_SET_BG_COLOR ? Color.WHITE : Color.TRANSPARENT;
		// A zero or negative size is raised to 1 because createBitmap rejects sizes that are not
		// positive.
		mBitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		mBitmap.eraseColor(mBgColor);
		mCanvas = new Canvas(mBitmap);

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// Example: brush 3 on a density 2.0 screen gives 3 * 4 * 2 = 24 px.
		mPaint.setStrokeWidth(brush * 4 * context.getResources().getDisplayMetrics().density);
		mColor = context.getResources().getColor(R.color.drawingsheet_write_color);
		if (bEraseMode) {
			enableEraseMode();
		} else {
			enableWriteMode();
		}
	}

	public void colorChanged(int color) {
		mColor = color;
		// A null transfer mode means write mode. While erasing, only mColor changes, and
		// enableWriteMode applies it later.
		if (mPaint.getXfermode() == null) {
			mPaint.setColor(color);
		}
	}

	public int getColor() {
		return mColor;
	}

	public void enableWriteMode() {
		mPaint.setXfermode(null);
		mPaint.setColor(mColor);
	}

	/** Strokes put the sheet's own background back. */
	public void enableEraseMode() {
		// SRC replaces destination pixels, alpha included, so on a transparent sheet erasing makes
		// pixels transparent again rather than painting over them.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		mPaint.setColor(mBgColor);
	}

	public void clearPainting() {
		if (mBitmap != null) {
			mBitmap.eraseColor(mBgColor);
			invalidate();
		}
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void recycleBitmap() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On a recycled sheet, returning false declines the gesture.
		if (mBitmap == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mCanvas.drawPoint(x, y, mPaint);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Samples batched since the last event are joined in order, so fast strokes follow the
			// finger's path instead of one straight jump.
			for (int i = 0; i < event.getHistorySize(); i++) {
				float hx = event.getHistoricalX(i);
				float hy = event.getHistoricalY(i);
				mCanvas.drawLine(mX, mY, hx, hy, mPaint);
				mX = hx;
				mY = hy;
			}
			mCanvas.drawLine(mX, mY, x, y, mPaint);
			break;
		default:
			// Other actions, such as cancel, are consumed but draw nothing and leave mX, mY
			// unchanged.
			return true;
		}
		mX = x;
		mY = y;
		invalidate();
		if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
			mListener.onTouchUp();
		}
		return true;
	}
}

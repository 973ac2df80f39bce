/*
 * Lays out COLORS as square swatches, four per row, in a vertical stack set as the dialog's
 * content; a click on a swatch reports its colour through the listener and then dismisses the
 * dialog.
 */
package com.android.idcl.preschool.picasso;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A palette of colour swatches; a tap reports the colour and closes. The current colour has a
 * frame.
 */
public class ColorPlatterDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	public static final int[] COLORS = { 0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5,
			0xFF3949AB, 0xFF8E24AA, 0xFFD81B60, 0xFF6D4C41, 0xFF000000, 0xFF00ACC1, 0xFF7CB342 };

	public ColorPlatterDialog(Context context, final OnColorChangedListener listener, int initialColor) {
		super(context);
		// 56 dp converted to pixels by the display density.
		int size = (int) (56 * context.getResources().getDisplayMetrics().density);
		LinearLayout palette = new LinearLayout(context);
		palette.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i < COLORS.length; i++) {
			// Starts a new row every fourth swatch, so twelve colours make three rows.
			if (i % 4 == 0) {
				row = new LinearLayout(context);
				palette.addView(row);
			}
			final int color = COLORS[i];
			View swatch = new View(context);
			GradientDrawable shape = new GradientDrawable();
			shape.setColor(color);
			// Only the swatch equal to initialColor gets a thick white border of one eighth of the
			// size; the rest get 1 px.
			shape.setStroke(color == initialColor ? size / 8 : 1, Color.WHITE);
			swatch.setBackground(shape);
			swatch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.colorChanged(color);
					dismiss();
				}
			});
			row.addView(swatch, new LinearLayout.LayoutParams(size, size));
		}
		setContentView(palette);
	}
}

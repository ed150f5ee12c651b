/*
 * Draws a filled circle in the app's primary colour with one upper-cased letter centred on it in
 * white. The constructor sets the colours, a default text size of 15sp and the letter's width.
 * sizeRes must be called to give the icon a non-zero size. textSizeRes or textSizePx may then
 * change the text size, and each returns the drawable so calls can be chained.
 */
package fr.zenberel.modules.dynamic.ui.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import fr.zenberel.modules.dynamic.R;

public class CategoryIconDrawable extends Drawable {
	private final Context context;

	private int backgroundColor;
	private int textColor;

	private int size;

	private final String letter;
	private final Paint paint = new Paint();
	/**
	 * One-slot array that getTextWidths fills with the advance width of the single letter, used to
	 * centre it horizontally.
	 */
	private final float[] bounds = new float[1];
	private Paint.FontMetricsInt fontMetrics;

	public CategoryIconDrawable(Context context, char letter) {
		this.context = context;
		this.letter = String.valueOf(Character.toUpperCase(letter));

		Resources res = context.getResources();
		backgroundColor = res.getColor(R.color.color_primary);
		textColor = Color.WHITE;

		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, res.getDisplayMetrics()));
		paint.getTextWidths(this.letter, this.bounds);
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawing uses the intrinsic size, not getBounds, and always starts at the canvas origin;
		// while size is still 0 the radius is 0 and no circle appears.
		int radius = Math.max(getIntrinsicWidth(), getIntrinsicHeight()) / 2;

		paint.setColor(backgroundColor);
		canvas.drawCircle(radius, radius, radius, paint);

		paint.setColor(textColor);
		// The baseline y = (size - ascent - descent) / 2 centres the glyph box because ascent is
		// negative: size 40, ascent -14 and descent 4 give 25, so the glyph spans 11 to 29 around
		// the middle, 20.
		canvas.drawText(letter, (getIntrinsicWidth() - bounds[0]) / 2, (getIntrinsicHeight() - getFontMetrics().ascent - getFontMetrics().descent) / 2, paint);
	}


	@Override
	public int getIntrinsicWidth() {
		return size;
	}

	@Override
	public int getIntrinsicHeight() {
		return size;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}


	public CategoryIconDrawable sizeRes(int res) {
		size = context.getResources().getDimensionPixelSize(res);
		return this;
	}

	public CategoryIconDrawable textSizeRes(int res) {
		return textSizePx(context.getResources().getDimensionPixelSize(res));
	}

	public CategoryIconDrawable textSizePx(float sizePx) {
		paint.setTextSize(sizePx);
		paint.getTextWidths(letter, bounds);
		invalidateSelf();
		return this;
	}


	private Paint.FontMetricsInt getFontMetrics() {
		if (fontMetrics == null) {
			fontMetrics = paint.getFontMetricsInt();
		}
		return fontMetrics;
	}
}

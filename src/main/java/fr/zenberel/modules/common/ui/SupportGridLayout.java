/*
 * Builds vertically stacked horizontal rows of fixed-size icons from a list of drawable resource
 * ids, starting a new row when the screen width is nearly used up.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class SupportGridLayout extends LinearLayout{
	private Context context;

	public SupportGridLayout(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
	}

	public SupportGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
	}
	public void drawIcons(DisplayMetrics metrics, List<Integer> drawables ){
		// Each icon occupies 30 dip plus a 5 dip left margin, so 35 dip is subtracted per icon. At
		// a density of 2.0 that is 70 px; on a 1080 px wide screen the row wraps after 15 icons,
		// when 1080 - 15*70 = 30 <= 70.
		int availableSpace = getDimensInDip(metrics, 35);
		if (drawables != null && !drawables.isEmpty() ){
			int spaceLeft = metrics.widthPixels;
			LinearLayout row = getNewRow();
			for (Integer resId: drawables){
				// Null ids are skipped and use no row space.
				if (resId!= null){
					ImageView image = getNewImage(metrics);
					image.setImageResource(resId);
					row.addView(image);
					spaceLeft -= availableSpace;
					if (spaceLeft <= availableSpace){
                        row = getNewRow();
						spaceLeft = metrics.widthPixels;
					}
				}
			}
		}
	}
	private LinearLayout getNewRow(){
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row);
		return row;
	}
	private ImageView getNewImage(DisplayMetrics metrics){
		ImageView image = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getDimensInDip(metrics, 30),getDimensInDip(metrics, 30));
		layoutParams.setMargins(getDimensInDip(metrics, 5), 0, 0, getDimensInDip(metrics, 6));
		image.setLayoutParams(layoutParams);
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return image;
	}
	private int getDimensInDip(DisplayMetrics metrics, int nbdip){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, nbdip,
				metrics);
	}
}

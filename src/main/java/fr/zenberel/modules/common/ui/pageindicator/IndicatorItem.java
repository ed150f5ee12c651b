/*
 * ImageView showing one of two drawable resources by checked state, tinted with a colour through
 * ThemeHelper. Setters store their value and call update, but update draws nothing until
 * afterViews sets isInit. A setter used before then only takes effect at that first update.
 */
package fr.zenberel.modules.common.ui.pageindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.ThemeHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EView;

@EView
public class IndicatorItem extends ImageView {

	private boolean isChecked = false;
	private int color = Color.WHITE;

	private int selectedDrawableResId = R.drawable.selected_custom;
	private int unselectedDrawableResId = R.drawable.unselected_custom;

	/**
	 * Stays false until afterViews, keeping update from touching themeHelper before it is
	 * available.
	 */
	private boolean isInit;

	@Bean
	ThemeHelper themeHelper;

	public IndicatorItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IndicatorItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndicatorItem(Context context) {
		super(context);
	}

	@AfterViews
	protected void afterViews() {
		// Since color starts as white, this branch is only taken if setColor was not called before
		// afterViews ran with a colour other than white; the theme's primary colour then replaces
		// it.
		if (color==Color.WHITE){
			color = themeHelper.getPrimaryColor();
		}
		// Set before update so this first call actually draws.
		isInit = true;
		update();
	}

	public void setColor(int color) {
		this.color = color;
		update();
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setSelectedDrawableResId(int selectedDrawableResId) {
		this.selectedDrawableResId = selectedDrawableResId;
		update();
	}

	public void setUnselectedDrawableResId(int unselectedDrawableResId) {
		this.unselectedDrawableResId = unselectedDrawableResId;
		update();
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
		update();
	}

	/**
	 * Loads the drawable for the current state each time and tints it; for example, checked loads
	 * selectedDrawableResId and applies color to it.
	 */
	private void update(){
		if(isInit){
			Drawable drawable = getResources().getDrawable(isChecked ? selectedDrawableResId : unselectedDrawableResId);
            themeHelper.applyColorToDrawable(color, drawable);
			setImageDrawable(drawable);
		}
	}
}

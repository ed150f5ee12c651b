/*
 * Keeps a static map from the two font slots to typefaces loaded from assets under "fonts/", and
 * applies them to text views. setFont must run for a slot before any apply call, otherwise the
 * lookup yields null.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontUtils {

	public enum FontType {
		FONT_1,
		FONT_2
	}

	/**
	 * Shared across the whole process; a later setFont for the same slot replaces the earlier
	 * typeface.
	 */
	private static final Map<FontType, Typeface> FONTS = new HashMap<>();


	public static void setFont(Context context, FontType fontType, String font) {
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
		FONTS.put(fontType, typeface);
	}
	
	public static void applyFont(FontType fontType, TextView... textViews) {
		applyFonts(fontType, Typeface.NORMAL, textViews);
	}
	
	public static void applyFonts(FontType fontType, int style, TextView... textViews) {
		Typeface typeface = FONTS.get(fontType);
		for(TextView textView : textViews) {
			if(textView!=null)
				textView.setTypeface(typeface, style);
		}
	}
	
	public static void applyFont(FontType fontType, Button... buttons) {
		applyFonts(fontType, Typeface.NORMAL, buttons);
	}

	public static void applyFonts(FontType fontType, int style, Button... buttons) {
		Typeface typeface = FONTS.get(fontType);
		for(Button button : buttons) {
			if(button!=null)
				button.setTypeface(typeface, style);
		}
	}
	
	
	/**
	 * Recurses through ViewGroups. Buttons are TextViews, so they change too, but no style
	 * argument is passed on this path.
	 */
	public static void applyFonts(FontType fontType, View view) {
		Typeface font = FONTS.get(fontType);
		if(view instanceof ViewGroup){
			ViewGroup group = (ViewGroup)view;
			for(int i=0;i<group.getChildCount();i++){
				applyFonts(fontType, group.getChildAt(i));
			}
		}
		else if(view instanceof TextView){
			TextView textView = (TextView)view;
			textView.setTypeface(font);
		}	
	}
	
	
	/**
	 * Unlike the style overloads, this one sets the typeface without a style and does not skip
	 * null entries.
	 */
	public static void applyFonts(FontType fontType, TextView... textViews) {
		Typeface typeface = FONTS.get(fontType);
		for(TextView textView : textViews) {
			textView.setTypeface(typeface);
		}
	}
}

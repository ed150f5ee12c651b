/*
 * Header of the sliding menu. Once its child views are bound, it reads the app Config to fill up
 * to two shortcut buttons and to show or hide a search field, then shows the logo only when all
 * three are hidden. Both callbacks are static fields, so one listener serves every header instance
 * and must be set through the static setters. Shortcuts and search must be configured before
 * configureLogo, because it decides from their visibility.
 */
package fr.zenberel.app.menu;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import fr.zenberel.app.R;
import fr.zenberel.app.config.Config;
import fr.zenberel.modules.common.menu.MenuHolder;
import fr.zenberel.modules.common.menu.MenuModuleHolder;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.modules.common.utils.ThemeHelper;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(resName = "component_slidingmenu_header")
public class MenuHeaderView extends RelativeLayout {

	@Bean
	ThemeHelper themeHelper;

	@ViewById
	ImageView logoImage;

	@ViewById
	EditText searchEditText;

	@ViewById
	Button button1;

	@ViewById
	Button button2;

	/**
	 * Shared by every instance, and called with no null check when a search is submitted, so it
	 * must be set before the search field is used.
	 */
	static OnQuerySubmitListener mListener;
	private Context context;

	public static void setOnQuerySubmitListener(OnQuerySubmitListener mListener) {
		MenuHeaderView.mListener = mListener;
	}

	public interface OnQuerySubmitListener {
		public void onQuerySubmit(String query);
	}

	public MenuHeaderView(Context context) {
		super(context);
		this.context = context;
	}

	public MenuHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static void setOnShortcutItemClickedListener(OnShortcutItemClickedListener onShortcutItemClickedListener) {
		MenuHeaderView.onShortcutItemClickedListener = onShortcutItemClickedListener;
	}

	/**
	 * Shared by every instance; a shortcut click is ignored while it is null.
	 */
	static OnShortcutItemClickedListener onShortcutItemClickedListener;

	public interface OnShortcutItemClickedListener {
		public void onShortcutItemClicked(MenuHolder shortcutHolder);
	}

	@AfterViews
	void initViews() {

		Config config = Config.getInstance();

		setShortcuts(config.getMenuShortcutHolders());
		setSearchVisible(config.isMenuSearchVisible());
		configureLogo();

		// Apply font
		themeHelper.applyPrimaryFont(searchEditText, button1, button2);
	}

	private void setShortcuts(List<MenuHolder> shortcutHolders) {
		for (MenuHolder shortcutHolder : shortcutHolders) {
			setShortcut(shortcutHolder);
		}
	}

	private void setShortcut(final MenuHolder shortcutHolder) {
		// A button counts as free while it is GONE, so the first holder goes to button1, the
		// second to button2, and any further holders are dropped.
		if (button1.getVisibility() == View.GONE) {
			configureButton(button1, shortcutHolder);
		} else if (button2.getVisibility() == View.GONE) {
			configureButton(button2, shortcutHolder);
		}
	}

	private void configureButton(Button button, final MenuHolder shortcutHolder) {

		// Casts without a check, so every shortcut holder must be a MenuModuleHolder or a
		// ClassCastException is thrown.
		MenuModuleHolder holder = (MenuModuleHolder) shortcutHolder;
		// Show the button
		button.setVisibility(View.VISIBLE);

		// Apply text and text color
		button.setText(holder.getTitleRes());
		button.setTextColor(holder.getColorDefault());

		if (holder.getIconRes() != 0) {
			// The module keyed "help" keeps its icon untinted; every other icon is tinted with the
			// default colour.
			if ("help".equals(shortcutHolder.getModuleFactory().getKey())) {
				// This is the "help" module
				button.setCompoundDrawablesWithIntrinsicBounds(holder.getIconRes(), 0, 0, 0);
			} else {
				Drawable drawable = getResources().getDrawable(((MenuModuleHolder) shortcutHolder).getIconRes());
				drawable.setColorFilter(shortcutHolder.getColorDefault(), PorterDuff.Mode.SRC_ATOP);
				button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
			// A fixed 15-pixel left padding, not a density-scaled dimension, and it also sets the
			// top, right and bottom padding to 0.
			button.setPadding(15, 0, 0, 0);
		}

		// Add listener
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onShortcutItemClickedListener != null) {
					onShortcutItemClickedListener.onShortcutItemClicked(shortcutHolder);
				}
			}
		});

		// Apply correct font
		FontUtils.applyFont(FontUtils.FontType.FONT_1, button);
	}

	private void setSearchVisible(boolean visible) {

		if (visible) {
			FontUtils.applyFont(FontUtils.FontType.FONT_1, searchEditText);
			int color = getResources().getColor(R.color.style_menu_entry_color);

			searchEditText.setVisibility(View.VISIBLE);
			searchEditText.setTextColor(color);
			searchEditText.setHintTextColor(color);
			searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Only the Done action submits; other actions return false and are left to the
					// default handling.
					if (actionId == EditorInfo.IME_ACTION_DONE) {

						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

						// Passes the raw field text, which may be empty.
						mListener.onQuerySubmit(v.getText().toString());
						return true;
					}
					return false;
				}
			});

			IconDrawable iconDrawable = new IconDrawable(getContext(), Iconify.IconValue.fa_search);
			// The search icon is sized in pixels to match the text size of the field.
			iconDrawable.sizePx((int) searchEditText.getTextSize());
			iconDrawable.color(color);
			// Set icons
			searchEditText.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);

		} else {
			searchEditText.setVisibility(View.GONE);
		}
	}

	private void configureLogo() {
		// The logo appears only when both buttons and the search field are all GONE.
		if (button1.getVisibility() == View.GONE && button2.getVisibility() == View.GONE && searchEditText.getVisibility() == View.GONE) {
			logoImage.setVisibility(View.VISIBLE);
		} else {
			logoImage.setVisibility(View.GONE);
		}
	}
}

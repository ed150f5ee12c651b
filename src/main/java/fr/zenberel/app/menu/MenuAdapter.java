/*
 * Binds the sliding-menu entries to rows of the component_slidingmenu_item layout. Each bind sets
 * the title text and a background that depends on whether the row is the selected position. It
 * then styles the row either as a section header, with a transparent divider and no icon, or as a
 * module entry, with a divider, a tinted icon and a text colour that follows the selection.
 * Setting the selection rebinds every row.
 */
package fr.zenberel.app.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;

import fr.zenberel.app.R;
import fr.zenberel.modules.common.list.ThemedBaseAdapterHelper;
import fr.zenberel.modules.common.list.ThemedBaseQuickAdapter;
import fr.zenberel.modules.common.menu.MenuHolder;
import fr.zenberel.modules.common.menu.MenuModuleHolder;
import fr.zenberel.modules.common.menu.MenuSectionHolder;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.modules.common.utils.ThemeHelper;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class MenuAdapter extends ThemedBaseQuickAdapter<MenuHolder> {

	@Bean
	ThemeHelper themeHelper;

	private Resources resources;

	/**
	 * Position of the highlighted row; -1, the starting value, means no row is highlighted.
	 */
	private int selectedItem = -1;

	public MenuAdapter(Context context) {
		super(context, R.layout.component_slidingmenu_item);
		this.resources = context.getResources();
	}

	@Override
	public boolean isEnabled(int position) {
		MenuHolder holder = getItem(position);
		// Section rows and module rows with no module factory cannot be clicked.
		return !holder.isSection() && holder.getModuleFactory() != null;
	}

	@Override
	protected void convert(ThemedBaseAdapterHelper helper, MenuHolder item) {
		// Selection is matched by list position, so it follows the position and not the item if
		// the list changes.
		boolean selected = (selectedItem == helper.getPosition());

		TextView titleTextView = helper.getView(R.id.title);
		titleTextView.setText(resources.getString(item.getTitleRes()));

		if (selected) {
			titleTextView.setBackgroundResource(R.color.slidingmenu_item_background_pressed);
		} else {
			titleTextView.setBackgroundResource(R.drawable.slidingmenu_item_background);
		}

		// A holder that is neither a section nor a module gets only the title and background set
		// above.
		if (item instanceof MenuSectionHolder) {
			configureItem(helper, (MenuSectionHolder) item);
		} else if (item instanceof MenuModuleHolder) {
			configureItem(helper, (MenuModuleHolder) item, selected);
		}
	}

	@Override
	protected void onViewInflated(ThemedBaseAdapterHelper helper, Context context, ViewGroup parent, int viewType) {
		TextView titleTextView = helper.getView(R.id.title);
		FontUtils.applyFont(FontUtils.FontType.FONT_1, titleTextView);
	}

	private void configureItem(BaseAdapterHelper helper, MenuSectionHolder sectionHolder) {

		View divider = helper.getView(R.id.divider);
		TextView titleTextView = helper.getView(R.id.title);

		divider.setBackgroundResource(android.R.color.transparent);
		// Zero resource ids remove every compound drawable, so a section title shows no icon.
		titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		themeHelper.applyMenuSectionStyle(titleTextView);

		setPaddingTop(titleTextView, R.dimen.slidingmenu_section_padding_top);
	}

	private void configureItem(BaseAdapterHelper helper, MenuModuleHolder moduleHolder, boolean selected) {

		View divider = helper.getView(R.id.divider);
		TextView titleTextView = helper.getView(R.id.title);

		divider.setBackgroundResource(R.drawable.slidingmenu_module_divider_background);

		// Now use icon if needed
		titleTextView.setCompoundDrawablesWithIntrinsicBounds(getIcon(moduleHolder, selected), null, null, null);
		// getDimensionPixelSize rounds to whole pixels, unlike the getDimensionPixelOffset calls
		// in setPaddingTop.
		titleTextView.setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.slidingmenu_item_icon_padding));

		// Apply correct top padding
		setPaddingTop(titleTextView, R.dimen.slidingmenu_item_padding_vertical);

		themeHelper.applyMenuEntryStyle(titleTextView);

		if (selected) {
			// Text and icon tint use the same colour, chosen by the selection state.
			titleTextView.setTextColor(moduleHolder.getColorSelected());
		} else {
			titleTextView.setTextColor(moduleHolder.getColorDefault());
		}
	}

	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
		notifyDataSetChanged();
	}

	/**
	 * Only the top padding varies by caller; left and right always use the horizontal item padding
	 * and bottom the vertical one.
	 */
	private void setPaddingTop(View view, int paddingTopDimeRes) {
		view.setPadding(resources.getDimensionPixelOffset(R.dimen.slidingmenu_item_padding_horizontal),
				resources.getDimensionPixelOffset(paddingTopDimeRes),
				resources.getDimensionPixelOffset(R.dimen.slidingmenu_item_padding_horizontal),
				resources.getDimensionPixelOffset(R.dimen.slidingmenu_item_padding_vertical));
	}

	private Drawable getIcon(MenuModuleHolder moduleHolder, boolean isPressed) {
		int iconRes = moduleHolder.getIconRes();
		Drawable icon = null;
		// An icon id of 0 means no icon, and the null result leaves the title without one.
		if (iconRes != 0) {
			icon = resources.getDrawable(iconRes);
			// SRC_ATOP paints the colour only where the icon has pixels, so its shape and
			// transparency stay as they are.
			icon.setColorFilter(isPressed ? moduleHolder.getColorSelected() : moduleHolder.getColorDefault(), PorterDuff.Mode.SRC_ATOP);
		}
		return icon;
	}
}

/*
 * Draws settings rows in a list using one of three row layouts chosen from each item's type: plain
 * text, a title with a compound button, or a section header. getView asks getItemViewType for the
 * row kind, then a helper inflates that layout on first use, caches its views in a TextHolder tag
 * and fills the title on every bind. Choice rows also pass each toggle to the single listener set
 * through setOnCompoundButtonChangedListener.
 */
package fr.zenberel.skiplus.modules.settings.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import fr.zenberel.modules.common.adapter.AbstractAdapter;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.skiplus.modules.settings.R;
import fr.zenberel.skiplus.modules.settings.model.Setting;

import org.androidannotations.annotations.EBean;

@EBean
public class SettingsListAdapter extends AbstractAdapter<Setting> {

	/**
	 * The three row kinds also serve as view-type ids, so they must stay in the range 0 to
	 * VIEW_TYPE_COUNT - 1, as the list's view recycling requires.
	 */
	private final static int TEXT = 0;
	private final static int CHOICE = 1;
	private final static int SECTION = 2;
	private static final int VIEW_TYPE_COUNT = 3;
	/**
	 * Stays null until set, and a toggle then reaches no listener.
	 */
	private OnCompoundButtonChangedListener onCompoundButtonChangedListener;

	public SettingsListAdapter(Context context) {
		super(context);
	}

	public void setOnCompoundButtonChangedListener(OnCompoundButtonChangedListener onCompoundButtonChangedListener) {
		this.onCompoundButtonChangedListener = onCompoundButtonChangedListener;
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Any type other than CHOICE or SECTION falls through to TEXT.
		int viewType = TEXT;
		switch (getItem(position).getType()) {
		case CHOICE:
			viewType = CHOICE;
			break;
		case SECTION:
			viewType = SECTION;
			break;
		}

		return viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		switch (getItemViewType(position)) {
		case CHOICE:
			convertView = getChoiceView(position, convertView);
			break;
		case TEXT:
			convertView = getTextView(position, convertView);
			break;
		case SECTION:
			convertView = getSectionView(position, convertView);
			break;
		}

		return convertView;
	}

	private View getChoiceView(int position, View convertView) {
		return getChoiceView(position, convertView,
				R.layout.list_item_settings_choice);
	}

	private View getTextView(int position, View convertView) {
		return getView(position, convertView, R.layout.list_item_settings_text);
	}

	private View getSectionView(int position, View convertView) {
		return getView(position, convertView,
				R.layout.list_item_settings_section);
	}

	/**
	 * Shared by text and section rows. Both layouts need only the sp_setting_title view, so one
	 * holder, with check left null, serves both.
	 */
	private View getView(int position, View convertView, int resource) {
		if (convertView == null) {
			// Inflating with a null parent means the row gets default list layout parameters
			// instead of those declared on the layout root.
			convertView = inflater.inflate(resource, null);

			TextHolder textHolder = new TextHolder();
			textHolder.title = (TextView) convertView
					.findViewById(R.id.sp_setting_title);

			FontUtils.applyFont(FontUtils.FontType.FONT_1, textHolder.title);

			convertView.setTag(textHolder);
		}

		// A recycled view reaches here only for the same view type, so its tag is the holder built
		// for this layout.
		TextHolder textHolder = (TextHolder) convertView.getTag();

		Setting setting = getItem(position);

		textHolder.title.setText(setting.getResString());

		return convertView;
	}

	private View getChoiceView(int position, View convertView, int resource) {
		if (convertView == null) {
			convertView = inflater.inflate(resource, null);

			TextHolder textHolder = new TextHolder();
			textHolder.title = (TextView) convertView
					.findViewById(R.id.sp_setting_title);
			textHolder.check = (CompoundButton) convertView
					.findViewById(R.id.sp_setting_check);

			FontUtils.applyFont(FontUtils.FontType.FONT_1, textHolder.title);

			convertView.setTag(textHolder);
		}

		TextHolder textHolder = (TextHolder) convertView.getTag();

		Setting setting = getItem(position);

		textHolder.title.setText(setting.getResString());
		// Set again on every bind because a recycled row may have shown another position. The
		// callback passes on only the checked state, not the position or the setting.
		textHolder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Logger.info("test");
				if (onCompoundButtonChangedListener != null) {
					onCompoundButtonChangedListener.onClick(isChecked);
				}
			}
		});
		return convertView;
	}

	public interface OnCompoundButtonChangedListener {
		void onClick(boolean isChecked);
	}

	private class TextHolder {
		public TextView title;
		public CompoundButton check;
	}
}

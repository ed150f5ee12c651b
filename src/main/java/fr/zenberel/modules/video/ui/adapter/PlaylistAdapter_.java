/*
 * Fills PlaylistAdapter's injected fields: the constructor and rebind both run init_, which sets
 * themeHelper and dateHelper from their getInstance_ factories using the given context.
 */
package fr.zenberel.modules.video.ui.adapter;

import android.content.Context;

import fr.zenberel.modules.common.utils.DateHelper_;
import fr.zenberel.modules.common.utils.ThemeHelper_;

public final class PlaylistAdapter_
		extends PlaylistAdapter {
	private Context context_;

	private PlaylistAdapter_(Context context) {
		super(context);
		context_ = context;
		init_();
	}

	public static PlaylistAdapter_ getInstance_(Context context) {
		return new PlaylistAdapter_(context);
	}

	private void init_() {
		themeHelper = ThemeHelper_.getInstance_(context_);
		dateHelper = DateHelper_.getInstance_(context_);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}

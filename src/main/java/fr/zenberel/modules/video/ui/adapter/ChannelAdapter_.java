/*
 * Fills ChannelAdapter's injected fields: the constructor and rebind both run init_, which takes
 * themeHelper from ThemeHelper_.getInstance_ and sets the context field to the given context.
 */
package fr.zenberel.modules.video.ui.adapter;

import android.content.Context;

import fr.zenberel.modules.common.utils.ThemeHelper_;

public final class ChannelAdapter_
		extends ChannelAdapter {
	private Context context_;

	private ChannelAdapter_(Context context) {
		super(context);
		context_ = context;
		init_();
	}

	public static ChannelAdapter_ getInstance_(Context context) {
		return new ChannelAdapter_(context);
	}

	private void init_() {
		themeHelper = ThemeHelper_.getInstance_(context_);
		context = context_;
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}

/*
 * Built only through getInstance_, it fills the ThemeHelper field from the given context; rebind
 * replaces the context and fetches the helper again.
 */
package fr.zenberel.app.menu;

import android.content.Context;

import fr.zenberel.modules.common.utils.ThemeHelper_;

	public final class MenuAdapter_ extends MenuAdapter {

		private Context context_;

		private MenuAdapter_(Context context) {
			super(context);
			context_ = context;
			init_();
		}

		public static MenuAdapter_ getInstance_(Context context) {
			return new MenuAdapter_(context);
		}

		private void init_() {
			themeHelper = ThemeHelper_.getInstance_(context_);
		}

		public void rebind(Context context) {
			context_ = context;
			init_();
		}

	}

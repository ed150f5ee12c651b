/*
 * Supplies PhotosManager instances tied to a Context. Each getInstance_ call builds a new one and
 * fills the inherited languageHelper, and rebind swaps the Context and fills it again.
 */
package fr.zenberel.modules.photos.core;

import android.content.Context;

import fr.zenberel.modules.common.language.LanguageHelper_;

public final class PhotosManager_ extends PhotosManager {

	private Context context_;

	private PhotosManager_(Context context) {

		context_ = context;
		init_();
	}

	public static PhotosManager_ getInstance_(Context context) {
		return new PhotosManager_(context);
	}

	private void init_() {

		languageHelper = LanguageHelper_.getInstance_(context_);

	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}

package fr.zenberel.modules.common.article.core;

import android.content.Context;
import android.content.Intent;

import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.article.ComplexArticleActivity_;
import fr.zenberel.modules.common.article.PDFActivity_;
import fr.zenberel.modules.common.article.SimpleArticleActivity_;
import fr.zenberel.modules.common.utils.Logger;

/**
 * Factory to create the right activity when tap on an article
 */
public class ArticleFactory {

	/**
	 * Article type enum
	 */
	public enum ArticleType {
		SIMPLE, COMPLEX, PDF, UNKNOWN;
	}

	/**
	 * Helper to create an activity based on an article type
	 * @param context context
	 * @param type article type (SIMPLE, COMPLEX, PDF or UNKNOWN)
	 * @param idValue ID as a string
	 * @return the corresponding intent, or null if the ID can't be parsed
	 */
	public static Intent getActivity(final Context context, final ArticleType type, final String idValue) {
		// Stays null when the ID is not a valid long, so callers must handle a null intent.
		Intent intent = null;
		try {
			// Long.parseLong rejects null, empty, non-numeric and out-of-range input with
			// NumberFormatException, which is logged rather than thrown; for example "42" gives 42
			// and "abc" gives null.
			intent = getActivity(context, type, Long.parseLong(idValue));
		} catch (NumberFormatException nfe) {
			Logger.warn("Couldn't parse id %s as Long", idValue);
		}
		return intent;
	}

	/**
	 * Helper to create an activity based on an article type
	 * @param context context
	 * @param type article type (SIMPLE, COMPLEX, PDF or UNKNOWN)
	 * @param id ID
	 * @return the corresponding intent
	 */
	public static Intent getActivity(final Context context, final ArticleType type, final Long id) {
		Intent intent = null;
		// Switching on a null type throws NullPointerException; every enum constant is handled, so
		// a non-null type always yields an intent.
		switch (type) {
		case SIMPLE:
			intent = SimpleArticleActivity_.intent(context).id(id).get();
			break;
		case COMPLEX:
			intent = ComplexArticleActivity_.intent(context).id(id).get();
			break;
		case PDF:
			intent = PDFActivity_.intent(context).id(id).get();
			break;
		// Unknown articles fall back to the simple article screen.
		case UNKNOWN:
			intent = SimpleArticleActivity_.intent(context).id(id).get();
			break;
		}
		return intent;
	}
	
	/**
	 * Maps a dynamic type string to an article type; null or unmatched strings give UNKNOWN, and
	 * the equals calls are made on the constants so a null argument is tolerated.
	 */
	public static ArticleType getArticleType(final String type) {
		if (DynamicType.ARTICLE_PDF.getType().equals(type)) {
			return ArticleType.PDF;
		} else if (DynamicType.ARTICLE_SIMPLE.getType().equals(type)) {
			return ArticleType.SIMPLE;
		} else if (DynamicType.ARTICLE_COMPLEXE.getType().equals(type)) {
			return ArticleType.COMPLEX;
		}
		return ArticleType.UNKNOWN;
	}
}

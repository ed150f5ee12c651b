package fr.zenberel.modules.common.article.core;

import fr.zenberel.modules.common.article.core.model.BaseArticle;
import fr.zenberel.modules.common.cache.CacheableEvent;

/**
 * Event triggered when an article is fetched.
 */
public class ArticleFetchedEvent extends CacheableEvent {
	
	/** Associated article. */
	private BaseArticle article;
	
	/**
	 * Constructor.
	 */
	public ArticleFetchedEvent() {
		// Empty event whose article is left null until it is set.
		super();
	}
	
	/**
	 * Constructor.
	 * @param article article
	 */
	public ArticleFetchedEvent(final BaseArticle article) {
		// Wraps an article so it can be handed to and stored by the cache layer.
		super();
		this.article = article;
	}

	/**
	 * Getter for <code>article</code>.
	 * @return the article
	 */
	public BaseArticle getArticle() {
		return article;
	}

	/**
	 * Setter for <code>article</code>.
	 * @param article the article to set
	 */
	public void setArticle(BaseArticle article) {
		this.article = article;
	}

}

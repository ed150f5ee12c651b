/*
 * Loads one article by ID from the web service and converts it into the app model. retrieveArticle
 * sends that load through the cache manager under a key built from the ID. loadArticle does the
 * actual fetch and can also be called directly.
 */
package fr.zenberel.modules.common.article.core;

import fr.zenberel.modules.common.article.core.model.BaseArticle;
import fr.zenberel.modules.common.article.core.rest.RestClientProxy;
import fr.zenberel.modules.common.article.core.rest.converter.Converter;
import fr.zenberel.modules.common.article.core.rest.dto.ArticleDTO;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.Logger;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class ArticleManager {

	public static final String SIMPLE_MODEL = "SIMPLE";
	/**
	 * The value is "COMPLEXE", not "COMPLEX".
	 */
	public static final String COMPLEX_MODEL = "COMPLEXE";
	public static final String PDF_MODEL = "PDF";
	
	/** Cache key format for articles. */
	private static final String CACHE_KEY_ARTICLES = "Article_%d";
	
	@Bean
	Converter converter;
	
	@Bean
	RestClientProxy restClientProxy;

	@Bean
	CacheManager cacheManager;
	
	/**
	 * Retrieve article.
	 * @param callback callback
	 * @param id id
	 */
	public void retrieveArticle(final CacheManager.CacheCallback<ArticleFetchedEvent> callback, final Long id) {
		// Id 42 gives the key "Article_42", and a null id formats as "Article_null", so each ID
		// has its own cache entry.
		final String cacheKey = String.format(CACHE_KEY_ARTICLES, id);
		cacheManager.execute(cacheKey, CacheStrategy.ASYNC_IF_NEEDED,
				ArticleFetchedEvent.class, new CacheManager.AsyncExecutor<ArticleFetchedEvent>() {

			@Override
			public ArticleFetchedEvent execute() throws Exception {
				// The load runs inside the executor, so a RestException leaves execute and goes to
				// cacheManager rather than to the caller.
				final ArticleFetchedEvent event = new ArticleFetchedEvent(loadArticle(id));
				return event;
			}

		}, callback);
	}
	
	/**
	 * Fetches on the calling thread without consulting the cache, and lets proxy exceptions
	 * propagate.
	 */
	public BaseArticle loadArticle(final Long id) throws RestException{
		Logger.info("Loading article %d from WS", id);

		// Get the article from the WS
		final ArticleDTO dto = restClientProxy.getArticle(id);
		final BaseArticle item = converter.fromArticleDTO(dto);

		return item;
	}
	
}

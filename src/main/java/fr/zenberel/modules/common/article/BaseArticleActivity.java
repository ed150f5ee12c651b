package fr.zenberel.modules.common.article;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.article.core.ArticleFetchedEvent;
import fr.zenberel.modules.common.article.core.ArticleHelper;
import fr.zenberel.modules.common.article.core.ArticleManager;
import fr.zenberel.modules.common.article.core.model.BaseArticle;
import fr.zenberel.modules.common.cache.CacheManager;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

/**
 * Base screen for one article of type E, loaded by id from the article manager; subclasses render
 * it once it arrives through the cache callback.
 */
@EActivity
public abstract class BaseArticleActivity<E extends BaseArticle> extends AbstractActivity implements CacheManager.CacheCallback<ArticleFetchedEvent> {

    /**
     * Null until the article has been fetched; subclasses should check it before use in click
     * handlers.
     */
    protected E article;

    @Extra
    Long id;

    @Bean
    ArticleManager articleManager;

    @Bean
    ArticleHelper articleHelper;

    /**
     * Runs off the UI thread, so the fetch does not block the screen; results come back through
     * the CacheCallback methods.
     */
    @Background
    void loadArticle(Long id) {
        setLoadingState(true);
        articleManager.retrieveArticle(this, id);
    }

    /**
     * Stores the article first because setViews reads it from the field.
     */
    public void setArticle(E article) {
        this.article = article;
        setViews();
    }

    @UiThread
    public abstract void setViews();
}

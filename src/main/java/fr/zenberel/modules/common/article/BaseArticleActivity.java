/*
 * Loads one article by id and fills views from it. loadArticle runs in the background, sets the
 * loading state and asks ArticleManager for the article, with this activity as the cache callback.
 * Subclasses handle that callback and pass the article to setArticle, which stores it and calls
 * setViews. setViewsVisibilityFromData shows or hides a group of views based on one string.
 */
package fr.zenberel.modules.common.article;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.article.core.ArticleFetchedEvent;
import fr.zenberel.modules.common.article.core.ArticleHelper;
import fr.zenberel.modules.common.article.core.ArticleManager;
import fr.zenberel.modules.common.article.core.model.BaseArticle;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.utils.StringUtils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

@EActivity
public abstract class BaseArticleActivity<E extends BaseArticle> extends AbstractActivity implements CacheManager.CacheCallback<ArticleFetchedEvent> {

    protected E article;

    @Extra
    Long id;

    @Bean
    ArticleManager articleManager;

    @Bean
    ArticleHelper articleHelper;

    @Background
    void loadArticle(Long id) {
        setLoadingState(true);
        articleManager.retrieveArticle(this, id);
    }

    public void setArticle(E article) {
        this.article = article;
        setViews();
    }

    @UiThread
    public abstract void setViews();

    /**
     * Missing or empty data hides every given view. Otherwise the views are shown and the text is
     * set. Null entries in views are skipped, and textView is used only when data has text.
     */
    protected void setViewsVisibilityFromData(String data, TextView textView, View... views) {
        if (!StringUtils.hasLength(data)) {
            for (View view : views) {
                if (view != null)
                    view.setVisibility(View.GONE);
            }
        } else {
            for (View view : views) {
                if (view != null)
                    view.setVisibility(View.VISIBLE);
            }
            // CRLF is replaced before LF, so "a\r\nb" becomes "a<br />b" with one break rather
            // than two. The result is then parsed as HTML.
            textView.setText(Html.fromHtml(data.replace("\r\n", "<br />").replace("\n", "<br />").trim()));
        }
    }
}

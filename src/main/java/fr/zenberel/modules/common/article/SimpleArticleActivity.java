/*
 * Detail screen for a SimpleArticle. afterViews styles the action bar and text views through
 * ThemeHelper, then asks the base class to load the article with id. A fetched SimpleArticle goes
 * to setArticle, and setViews fills the title, dates, address, description and picture, hiding the
 * progress bar and showing the scroll view. A failed load swaps both for the noData group, and an
 * article of another type is only logged, leaving the screen as it was.
 */
package fr.zenberel.modules.common.article;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.article.core.ArticleFetchedEvent;
import fr.zenberel.modules.common.article.core.model.SimpleArticle;
import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThemeHelper;
import fr.zenberel.modules.common.utils.ThreadUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Screen of a simple article (and of an article of unknown model): its picture, name, event dates,
 * address and description.
 */
@EActivity(resName = "simple_article_layout")
public class SimpleArticleActivity extends BaseArticleActivity<SimpleArticle> {

    @ViewById
    ImageView image;

    @ViewById
    TextView titleText;

    @ViewById
    TextView calendarText;

    @ViewById
    TextView addressText;

    @ViewById
    TextView descriptionText;

    @ViewById
    View scrollView;

    @ViewById
    ProgressBar progress;

    @ViewById
    ViewGroup noData;

    @Bean
    ThemeHelper themeHelper;

    @Bean
    DateHelper dateHelper;

    @AfterViews
    void afterViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        themeHelper.applyActionBarTheme(this, getSupportActionBar());
        themeHelper.applyArticleTitleStyle(titleText);
        themeHelper.applyArticleSubTitleStyle(calendarText, addressText);
        themeHelper.applyContentStyle(descriptionText);
        loadArticle(id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRetrieveData(ArticleFetchedEvent data, boolean fromCache) {
        setLoadingState(false);
        if (data.getArticle() instanceof SimpleArticle) {
            setArticle((SimpleArticle) data.getArticle());
        } else {
            Logger.warn("The fetched article was expected to be SIMPLE, but it's a %s", data.getArticle().getClass());
        }
    }

    @Override
    public void onDataNotRetrieved(Exception e) {
        setLoadingState(false);
        // The visibility changes are posted through ThreadUtils.executeOnUi, so they do not depend
        // on which thread reports the failure.
        ThreadUtils.executeOnUi(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void setViews() {
        progress.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle(article.getName());
        setViewsVisibilityFromData(article.getName(), titleText, titleText);

        // dates stays null when there is no start date, even if an end date exists, so the
        // calendar line gets no text in that case.
        String dates = null;
        if (article.getStartEventDate() != null) {
            dates = dateHelper.formatDate(article.getStartEventDate());
            // The end date is appended only when it is a different instant. Comparing millis
            // instead of calling equals treats the same moment in two time zones as one date.
            // Start and end at the same instant give "d1", while different instants give "d1 -
            // d2".
            if (article.getEndEventDate() != null
                    && article.getEndEventDate().getMillis() != article.getStartEventDate().getMillis()) {
                dates += " - " + dateHelper.formatDate(article.getEndEventDate());
            }
        }
        setViewsVisibilityFromData(dates, calendarText, calendarText);
        // A missing address becomes null here instead of calling toFormattedString on a null
        // object.
        setViewsVisibilityFromData(article.getAddress() != null ? article.getAddress().toFormattedString() : null, addressText, addressText);
        setViewsVisibilityFromData(article.getDescription(), descriptionText, descriptionText);

        // A missing picture and a picture with a null or empty URL both end up hiding the image
        // view.
        String pictureUrl = article.getPicture() != null ? article.getPicture().getUrl() : null;
        if (StringUtils.hasLength(pictureUrl)) {
            image.setVisibility(View.VISIBLE);
            // The placeholder shows while Picasso loads and also replaces the picture when the
            // download fails, so the view is never blank once it is made visible.
            Picasso.with(this)
                    .load(pictureUrl)
                    .placeholder(R.drawable.news_detail_placeholder)
                    .error(R.drawable.news_detail_placeholder)
                    .into(image);
        } else {
            image.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows a PDF inside a PdfFragment_ placed in R.id.container. With a non-empty pdfUrl extra, the
 * fragment is created at once with no title. Otherwise the base class loads the article with id,
 * onRetrieveData hands a PDFArticle to setArticle, and setViews shows its link with the article
 * name as the title.
 */
package fr.zenberel.modules.common.article;

import android.view.MenuItem;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.article.core.ArticleFetchedEvent;
import fr.zenberel.modules.common.article.core.model.PDFArticle;
import fr.zenberel.modules.common.ui.PdfFragment_;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

/**
 * Shows a PDF: the one at pdfUrl, or the document of the PDF article with the given id.
 */
@EActivity(resName = "pdf_activity")
public class PDFActivity extends BaseArticleActivity<PDFArticle> {

    @Extra
    String pdfUrl;

    @AfterViews
    void afterViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (StringUtils.hasLength(pdfUrl)) {
            showPdf(pdfUrl, null);
        } else {
            loadArticle(id);
        }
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
        // Any other article type is only logged: loading stops but no PDF is shown.
        if (data.getArticle() instanceof PDFArticle) {
            setArticle((PDFArticle) data.getArticle());
        } else {
            Logger.warn("The fetched article was expected to be PDF, but it's a %s", data.getArticle().getClass());
        }
    }

    @Override
    public void onDataNotRetrieved(Exception e) {
        setLoadingState(false);
        Logger.warn("Couldn't load PDF article %d", e, id);
    }

    @Override
    public void setViews() {
        showPdf(article.getLink(), article.getName());
    }

    /**
     * REUSE runs the body directly when the caller is already on the UI thread and posts it
     * otherwise. Both the direct call from afterViews and calls from the data callbacks therefore
     * land on the UI thread.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void showPdf(String url, String title) {
        // commitAllowingStateLoss lets the replace go through even after the activity's state was
        // saved, at the cost of the transaction not being restored if the activity is recreated.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, PdfFragment_.builder().url(url).titleActionBar(title).build())
                .commitAllowingStateLoss();
    }
}

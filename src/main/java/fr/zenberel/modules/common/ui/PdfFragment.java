/*
 * Shows a PDF named by a URL argument, downloading it first unless a file with the same derived
 * name is already stored. afterViews creates the DownloadManager, registers this fragment as its
 * listener and derives fileName. The progress, failure and end callbacks, and the refresh button,
 * all reuse that manager and name, so they assume afterViews has already run.
 */
package fr.zenberel.modules.common.ui;

import android.view.View;
import android.widget.IconButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.joanzapata.pdfview.PDFView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.download.DownloadManager;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.io.FilenameUtils;

@EFragment(resName = "pdf_fragment")
public class PdfFragment extends AbstractModuleFragment implements DownloadManager.DownloadListener {

    @FragmentArg
    String url;

    @FragmentArg
    String titleActionBar;

    @ViewById
    PDFView pdfView;

    @ViewById
    ProgressBar progressBarPdf;

    @ViewById
    IconButton refreshButton;

    DownloadManager downloadManager;

    String fileName;

    @Override
    protected String getTitle() {
        // Falls back to the fixed label "Pdf" when titleActionBar fails hasLength.
        return StringUtils.hasLength(titleActionBar) ? titleActionBar : "Pdf";
    }

    @AfterViews
    public void afterViews() {
        downloadManager = new DownloadManager(getActivity());
        downloadManager.setListener(this);

        // When url fails hasLength, nothing is loaded or downloaded.
        if (StringUtils.hasLength(url)) {
            fileName = getNameFileFromUrl(url);
            if (downloadManager.fileIsDownloaded(fileName)) {
                displayPdf(downloadManager.getFile(fileName));
            } else {
                // set le progressBar en visible
                try {
                    progressBarPdf.setVisibility(View.VISIBLE);
                    downloadManager.startDownloading(url, fileName);
                } catch (IOException e) {
                    // A failed start logs the error and is handled as a failed download.
                    e.printStackTrace();
                    downloadFailed();
                }
            }
        }
    }

    public String getNameFileFromUrl(String url) {
        // Example: ".../docs/guide.pdf" gives base "guide" and extension "pdf", so "guide.pdf". A
        // URL with no extension yields the base name followed by a trailing dot.
        String baseName = FilenameUtils.getBaseName(url);
        String extension = FilenameUtils.getExtension(url);
        return baseName + "." + extension;
    }

    @UiThread
    @Override
    public void downloadProgressPercent(int progress) {
        progressBarPdf.setProgress(progress);
    }

    @UiThread
    @Override
    public void downloadFailed() {
        progressBarPdf.setVisibility(View.GONE);
        refreshButton.setVisibility(View.VISIBLE);
        Toast.makeText(getActivity(), getString(R.string.download_pdf_error), Toast.LENGTH_LONG).show();
    }

    @UiThread
    public void displayPdf(String pdfPath) {
        File f = new File(pdfPath);
        pdfView.fromFile(f).defaultPage(0).showMinimap(true).enableSwipe(true).load();
    }

    @UiThread
    @Override
    public void downloadEnded() {
        progressBarPdf.setVisibility(View.GONE);

        // The end of a download is checked again, so an end without the stored file is handled as
        // a failure.
        if (downloadManager.fileIsDownloaded(fileName)) {
            displayPdf(downloadManager.getFile(fileName));
        } else {
            downloadFailed();
        }
    }

    @Click
    public void refreshButton() {
        // Hides the button and shows the progress bar before retrying. A failure brings the button
        // back through downloadFailed.
        refreshButton.setVisibility(View.GONE);
        progressBarPdf.setVisibility(View.VISIBLE);
        try {
            downloadManager.startDownloading(url, fileName);
        } catch (IOException e) {
            e.printStackTrace();
            downloadFailed();
        }
    }


}

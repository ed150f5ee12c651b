/*
 * Base screen for media lists tied to the current ski pass, with subclasses supplying the adapter,
 * media type and empty-state image and text. afterViews chooses one of two layouts once: without a
 * saved pass it shows a placeholder whose button opens ForfaitFragment_ to enter one; with a pass
 * it shows a pull-to-refresh list. A refresh re-fetches media of the subclass's type through
 * SkiPassManager on a worker thread, then returns to the UI thread to stop the spinner and, on
 * success, rebuild the adapter.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tonicartos.superslim.LayoutManager;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.skiplus.modules.activity.media.CallbackMedia;
import fr.zenberel.skiplus.modules.activity.media.MediaObject;
import fr.zenberel.skiplus.modules.activity.media.MediaType;
import fr.zenberel.skiplus.modules.activity.rfid.SkiPassManager;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_media_layout")
public abstract class MediaFragment extends AbstractModuleFragment {

    @ViewById
    View noSkiPassLayout;

    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    Button noSkiPassButton;

    @ViewById
    ImageView noSkiPassImageView;

    @ViewById
    TextView noSkiPassTextView;

    @AfterViews
    protected void afterViews() {
        // The choice is made once when the views are bound; saving a pass later does not switch
        // layouts until the view is created again.
        if (SkiPassManager.getInstance(getActivity()).getCurrentSkyPass() == null)
        {
            noSkiPassLayout.setVisibility(View.VISIBLE);

            noSkiPassImageView.setImageDrawable(getEmptyDrawable());
            noSkiPassTextView.setText(getEmptyDescription());

            noSkiPassButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForfaitFragment_.FragmentBuilder_ fragment = ForfaitFragment_.builder();
                    startFragment(fragment);
                }
            });
        }
        else
        {
            swipeRefreshLayout.setVisibility(View.VISIBLE);

            // The RecyclerView gets the superslim LayoutManager here, before the adapter is
            // attached.
            recyclerView.setLayoutManager(new LayoutManager(getActivity()));
            recyclerView.setAdapter(getAdapter());

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The media request runs on the shared AsyncTask executor so the refresh
                    // listener returns at once to the UI thread.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            SkiPassManager.getInstance(getActivity()).getCurrentSkiPassMedia(getMediaType(), true, new CallbackMedia() {
                                @Override
                                public void done(Boolean fromLocalCache, ArrayList<MediaObject> medias, final Exception e) {
                                    // The result can arrive after the fragment has been detached,
                                    // in which case there is no activity to update.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The spinner is stopped whatever the outcome; the
                                                // adapter is rebuilt only when no exception was
                                                // reported, so the old list stays on failure.
                                                swipeRefreshLayout.setRefreshing(false);

                                                if (e == null)
                                                {
                                                    recyclerView.setAdapter(getAdapter());
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Called again after each successful refresh, so it should build an adapter over the current
     * pass's media rather than return a stale one.
     */
    protected abstract RecyclerView.Adapter getAdapter();

    protected abstract int getNumColumns();

    /**
     * Media type requested from SkiPassManager on refresh.
     */
    protected abstract MediaType getMediaType();

    protected abstract Drawable getEmptyDrawable();

    protected abstract String getEmptyDescription();
}

/*
 * Full-screen pager over a list of picture URLs. The urls and clickedPosition extras are injected
 * before afterViews runs. afterViews then builds an adapter that makes one
 * FullScreenImageFragment_ per URL and jumps to the tapped page. The action bar's up arrow closes
 * the activity.
 */
package fr.zenberel.modules.common.article;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.ui.FullScreenImageFragment_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The pictures at urls, full screen and zoomable, one page each, opened on the one tapped.
 */
@EActivity(resName = "images_pager_activity")
public class ImagesPagerActivity extends AbstractActivity {

    @Extra
    ArrayList<String> urls;

    @Extra
    int clickedPosition;

    @ViewById
    ViewPager viewPager;

    @AfterViews
    void afterViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // FragmentStatePagerAdapter drops fragments that leave the screen and keeps only their
        // saved state, so a long list of pictures does not keep every image fragment alive.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return FullScreenImageFragment_.builder().url(urls.get(position)).build();
            }

            @Override
            public int getCount() {
                // A missing urls extra gives zero pages, so getItem is never asked for a position.
                return urls != null ? urls.size() : 0;
            }
        });
        // ViewPager clamps the position to the pages that exist: with 3 URLs, position 7 lands on
        // the last page.
        viewPager.setCurrentItem(clickedPosition);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Wraps a ChallengeListAdapter in a PagerAdapter, so each challenge row becomes one ViewPager
 * page. mNextPage moves forward one page and posts itself again on mHandler. Once startHandler
 * runs, the pages keep turning until stopHandler removes the pending step.
 */
package fr.zenberel.skiplus.modules.activity.ui.viewHolder;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.ui.adapter.ChallengeListAdapter;
import fr.zenberel.skiplus.modules.activity.ui.fragment.ActivityFragment;
import fr.zenberel.skiplus.modules.tracking.core.model.Challenge;

import java.util.List;

/**
 * The challenges at the top of the activity screen, one page each, turning to the next one every
 * few seconds while the screen is shown (startHandler / stopHandler); a tap opens the challenge.
 */
public class ChallengeViewHolder extends RecyclerView.ViewHolder {

    /** Time a challenge stays before the next one comes. */
    private static final long PAGE_DELAY = 4000;

    private final ViewPager mPager;
    /**
     * Uses the looper of the thread that builds the holder; mNextPage runs on that thread.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            // Wraps around at the end: with 3 pages, page 2 moves to page 0.
            int count = mPager.getAdapter().getCount();
            mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count, true);
            // Posts itself again, so one start keeps the cycle going.
            mHandler.postDelayed(this, PAGE_DELAY);
        }
    };

    public ChallengeViewHolder(View v, Context context, ActivityFragment fragment, List<Challenge> challenges) {
        super(v);
        // the rows of the challenge lists, with their tap
        final ChallengeListAdapter rows = new ChallengeListAdapter(context, R.layout.challenge_item, challenges, fragment);
        mPager = (ViewPager) v.findViewById(R.id.challengesPager);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return rows.getCount();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A null convertView makes the adapter build a new row view for every page.
                View page = rows.getView(position, null, container);
                // PagerAdapter requires the page to be added to the container here. Returning the
                // view itself makes it the page's key, which isViewFromObject compares by
                // identity.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
    }

    public void startHandler() {
        // Removes any pending step first, so two calls to startHandler never run two cycles at
        // once.
        stopHandler();
        mHandler.postDelayed(mNextPage, PAGE_DELAY);
    }

    public void stopHandler() {
        mHandler.removeCallbacks(mNextPage);
    }
}

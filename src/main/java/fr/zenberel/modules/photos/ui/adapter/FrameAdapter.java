/*
 * Minimal pager adapter over a fixed list of fragments: position i is fragments[i], and the page
 * count is the list's size.
 */
package fr.zenberel.modules.photos.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the frames screen: the fragments given, in their order.
 */
public class FrameAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public FrameAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Kept by reference; the list is not copied.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

/*
 * Pager adapter that takes its pages and their titles from two parallel lists: position i uses
 * fragments[i] for the page and filters[i] for its title.
 */
package fr.zenberel.modules.lifts.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fr.zenberel.modules.lifts.core.Filter;

import java.util.List;

/**
 * One page per filter, titled after it: the fragments and the filters go in the same order.
 */
public class LiftsPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final List<Fragment> fragments;
    /**
     * Indexed by the same position as fragments in getPageTitle, so it needs an entry for every
     * page.
     */
    private final List<Filter> filters;

    public LiftsPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<Filter> filters) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.filters = filters;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows the fragments list alone.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Resolves the filter's title resource through the context on each call.
        return context.getString(filters.get(position).getTitleRes());
    }
}

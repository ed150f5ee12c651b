/*
 * Pager adapter that pairs each fragment with the category at the same index: the fragments give
 * the pages and their count, and the categories give the titles.
 */
package fr.zenberel.modules.mountainweather.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fr.zenberel.modules.mountainweather.core.model.Category;

import java.util.List;

/**
 * The weather tabs: fragments and categories go in pairs, in the same order.
 */
public class ModuleMountainWeatherPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    /**
     * Read by the same position as fragments, so it must hold an entry for every page.
     */
    private final List<Category> categories;

    public ModuleMountainWeatherPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<Category> categories) {
        super(fm);
        this.fragments = fragments;
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the category's name as it stands, with no resource lookup.
        return categories.get(position).getName();
    }
}

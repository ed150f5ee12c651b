/*
 * Shows a two-tab screen whose tabs hold a proximity list and a favorites list of stations as
 * child fragments, and adds a search action that passes each change of query text to the fragment
 * behind the current tab. onCreateView builds the tab host and its tabs and returns the host as
 * the whole view. onPrepareOptionsMenu later reads that host to look up the current tab's fragment
 * by tag, so search only reaches a list while the view exists. onDestroyView drops the host
 * reference, and clearFocus lets callers drop search focus once the search view exists.
 */
package fr.zenberel.skiplus.modules.stations.ui.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.stations.R;

import org.androidannotations.annotations.EFragment;

@EFragment
public class StationsListTabFragment extends AbstractModuleFragment {

    /**
     * Built in onCreateView and set to null in onDestroyView, so the query listener reads it only
     * while the view is alive.
     */
    private FragmentTabHost fragmentTabHost;
    /**
     * Stays null until the menu is first prepared on API 11 or later; clearFocus checks for that.
     */
    private SearchView searchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentTabHost = new FragmentTabHost(getActivity());
        // Tabs are hosted by the child fragment manager, which is why the query listener looks tab
        // fragments up through getChildFragmentManager.
        fragmentTabHost.setup(getActivity(), getChildFragmentManager(), R.layout.fragment_stations_list_tab);
        fragmentTabHost.getTabWidget().setDividerDrawable(null);
        fragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
            }
        });


        // The tab tag and its label are the same localized string; FragmentTabHost uses the tab
        // tag as the fragment tag, so this string is what findFragmentByTag later matches.
        fragmentTabHost.addTab(fragmentTabHost.newTabSpec(getString(R.string.proximity))
                .setIndicator(getString(R.string.proximity))
                .setContent(new TabHost.TabContentFactory() {
                    @Override
                    public View createTabContent(String tag) {
                        return createTabView(getString(R.string.proximity));
                    }
                }), StationsListProximityFragment_.class, null);

        fragmentTabHost.addTab(fragmentTabHost.newTabSpec(getString(R.string.favorites))
                .setIndicator(getString(R.string.favorites))
                .setContent(new TabHost.TabContentFactory() {
                    @Override
                    public View createTabContent(String tag) {
                        return createTabView(getString(R.string.favorites));
                    }
                }), StationsListFavoritesFragment_.class, null);

        // Styles each tab indicator created by addTab, two here; the indicator layout must contain
        // android.R.id.title, or textView is null and setTextColor throws.
        for (int i = 0; i < fragmentTabHost.getTabWidget().getChildCount(); i++) {
            View view = fragmentTabHost.getTabWidget().getChildAt(i);
            view.setBackgroundResource(R.drawable.tab_bg_selector);
            view.setVerticalFadingEdgeEnabled(false);
            TextView textView = (TextView) view.findViewById(android.R.id.title);
            textView.setTextColor(Color.WHITE);
        }

        return fragmentTabHost;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs on every menu preparation, but the search menu is only inflated when the menu does
        // not hold the search item yet, so searchView keeps the action view already set up. Below
        // API 11 no search item is added at all.
        if (Build.VERSION.SDK_INT >= 11 && menu.findItem(R.id.action_search) == null) {
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.search_station_menu, menu);
            MenuItem item = menu.findItem(R.id.action_search);
            searchView = (SearchView) item.getActionView();
            searchView.setQueryHint(getString(R.string.find_a_resort));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                                                  @Override
                                                  public boolean onQueryTextSubmit(String query) {
                                                      // Filtering already happens on every text change, so
                                                      // submitting only clears focus.
                                                      searchView.clearFocus();
                                                      return true;
                                                  }

                                                  @Override
                                                  public boolean onQueryTextChange(String newText) {
                                                      // The current tab tag is also the child fragment's
                                                      // tag; text is forwarded only when that fragment is
                                                      // a StationsListFragment, otherwise it is ignored,
                                                      // and true is returned in both cases.
                                                      Fragment fragment = getChildFragmentManager().findFragmentByTag(fragmentTabHost.getCurrentTabTag());
                                                      if (fragment instanceof StationsListFragment) {
                                                          StationsListFragment stationsListFragment = (StationsListFragment) fragment;
                                                          stationsListFragment.searchForStations(newText);

                                                      }
                                                      return true;
                                                  }
                                              }
            );
            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus also calls clearFocus on the whole search view.
                    if (!hasFocus) {
                        searchView.clearFocus();
                    }
                }
            });
        }
    }

    /**
     * Does nothing until the search menu has been prepared.
     */
    public void clearFocus() {
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    /**
     * Inflates tab_container with no parent, sets the label and applies FONT_1 to it.
     */
    private View createTabView(final String text) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_container, null);
        TextView textView = (TextView) view.findViewById(R.id.tabText);
        textView.setText(text);
        FontUtils.applyFonts(FontUtils.FontType.FONT_1, textView);
        return view;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.resort);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released after super.onDestroyView so the host view is not held past the view's life.
        fragmentTabHost = null;
    }
}

/*
 * Hosts the mountain weather pages in a ViewPager and fills it from weather data fetched through
 * the manager. After views are bound, afterViews shows the loading state, sets the manager's
 * source id and requests data with this fragment as callback. Each delivery to onRetrieveData
 * picks the pages to show from WeatherUtils flags, builds matching fragment and title lists, and
 * installs a new pager adapter. It also records each page's position in the index fields.
 * sendAnalytics reads those indices to turn a pager position into an analytics event, and action
 * bar tab selection moves the pager to the tab's position.
 */
package fr.zenberel.modules.mountainweather.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.ui.WebViewFragment_;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.mountainweather.R;
import fr.zenberel.modules.mountainweather.core.MountainWeatherFetchedEvent;
import fr.zenberel.modules.mountainweather.core.MountainWeatherManager;
import fr.zenberel.modules.mountainweather.core.model.Category;
import fr.zenberel.modules.mountainweather.ui.adapter.ModuleMountainWeatherPagerAdapter;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "module_weather_pager_fragment")
public class ModuleMountainWeatherPagerFragment extends AbstractModuleFragment implements ActionBar.TabListener, CacheManager.CacheCallback<MountainWeatherFetchedEvent>, SwipeRefreshLayout.OnRefreshListener {

    @ViewById
    ViewPager pager;

    @Bean
    MountainWeatherManager moutainWeatherManager;

    /**
     * Pager positions of each category page, assigned in onRetrieveData in the order pages are
     * added; a category that is not shown keeps its previous value, 0 until first assigned.
     */
    private int todayIndex;
    private int forecastIndex;
    private int bulletinIndex;
    private int roadsIndex;

    @AfterViews
    void afterViews() {
        // The loading indicator stays on until onRetrieveData or onDataNotRetrieved turns it off.
        setLoadingState(true);

        // The source id must be set before the request below so that the fetch targets this
        // module's source.
        moutainWeatherManager.setSourceId(sourceId);

        // Results come back through onRetrieveData, whose isFromCache flag tells cached data apart
        // from freshly fetched data.
        moutainWeatherManager.retrieveMoutainWeather(CacheStrategy.CACHE_THEN_ASYNC, this);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Every page change reports the newly selected position.
                sendAnalytics(i);

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The starting page is reported here because selecting a page listener does not fire for
        // the initial position.
        sendAnalytics(0);
    }

    /**
     * The else-if chain stops at the first index equal to i, so if two indices hold the same value
     * the earlier category wins. Example: today and forecast shown gives todayIndex 0 and
     * forecastIndex 1, so i = 1 sends the forecast event. pageViewed is sent on every call, even
     * when no index matches.
     */
    private void sendAnalytics(int i) {
        if (i == todayIndex) {
            analyticsHelper.event("Météo du jour", "view");
        } else if (i == forecastIndex) {
            analyticsHelper.event("Météo prévisions", "view");
        } else if (i == bulletinIndex) {
            analyticsHelper.event("Météo bulletin", "view");
        } else if (i == roadsIndex) {
            analyticsHelper.event("Météo routes", "view");
        }
        analyticsHelper.pageViewed("Météo");
    }

    @Override
    protected String getTitle() {
        // A non-empty title passed as a fragment argument takes precedence over the WeatherUtils
        // title.
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : WeatherUtils.getTitle(getActivity());
    }

    @Override
    public boolean addNotificationMenuItem() {
        return false;
    }

    /**
     * Runs on the main thread because it replaces the pager adapter.
     */
    @UiThread
    @Override
    public void onRetrieveData(MountainWeatherFetchedEvent result, boolean isFromCache) {
        setLoadingState(false);

        // Without an attached activity the page list is not built, since addFragment needs the
        // activity to resolve title strings.
        if (getActivity() != null) {
            List<Fragment> fragments = new LinkedList<>();
            List<Category> categories = new LinkedList<>();


            if (isFromCache) {
                // Cached weather is pushed into the manager so that the road page below, which
                // reads MountainWeatherManager.getWeathers(), sees the same data.
                moutainWeatherManager.setWeathers(result.getWeather());
            }

            // i counts pages added so far; each shown category takes the current i and then
            // increments it, so positions stay contiguous. Example: today hidden, forecast and
            // road shown gives forecastIndex 0 and roadsIndex 1.
            int i = 0;

            if (WeatherUtils.hasToShowToday()) {
                addFragment(fragments, categories, ModuleMountainWeatherFragment_.builder().build(), R.string.mountain_weather_category_today);
                todayIndex = i++;
            }

            if (WeatherUtils.hasToShowForecasts()) {
                addFragment(fragments, categories, ModuleMountianWeatherBulletinFragment_.builder().build(), R.string.mountain_weather_category_forecast);
                forecastIndex = i++;
            }

            if (WeatherUtils.hasToShowBulletin()) {
                // The bulletin is either a web page at WeatherUtils.bulletinUrl or the native
                // bulletin fragment, under the same title either way.
                if (!WeatherUtils.bulletinIsNative())
                    addFragment(fragments, categories, WebViewFragment_.builder().url(WeatherUtils.bulletinUrl).notificationItem(true).build(), R.string.mountain_weather_category_next_days);
                else
                    addFragment(fragments, categories, ModuleMountainWeatherBulletinFragment_.builder().build(), R.string.mountain_weather_category_next_days);
                bulletinIndex = i++;
            }

            if (WeatherUtils.hasToShowRoad()) {
                if (!WeatherUtils.roadInfoIsNative())
                    addFragment(fragments, categories, WebViewFragment_.builder().url(WeatherUtils.roadUrl).notificationItem(true).build(), R.string.mountain_weather_category_road);
                else {
                    // Road quality and pavement state are read from the manager's current weather
                    // when the page is built and passed as fragment arguments.
                    addFragment(fragments, categories, ModuleMountainWeatherRoadInfoFragment_.builder().roadQuality(MountainWeatherManager.getWeathers().getEtat_route()).pavementState(MountainWeatherManager.getWeathers().getPavementState()).build(), R.string.mountain_weather_category_road);
                }
                roadsIndex = i++;
            }
            // A fresh adapter on every delivery replaces all pages with the newly built list.
            pager.setAdapter(new ModuleMountainWeatherPagerAdapter(getChildFragmentManager(), fragments, categories));

        }


    }

    @Override
    public void onDataNotRetrieved(Exception e) {
        // On failure only the loading state is cleared, and the pager keeps whatever adapter it
        // already had.
        setLoadingState(false);
    }

    /**
     * Keeps the two lists parallel, so the page at position n has its title at position n. This
     * needs an attached activity to resolve the string resource.
     */
    private void addFragment(List<Fragment> fragments, List<Category> categories, Fragment fragment, int categoryName) {
        fragments.add(fragment);
        categories.add(new Category(getActivity().getString(categoryName)));
    }


    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Tab positions map one-to-one to pager positions.
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onRefresh() {
    }
}

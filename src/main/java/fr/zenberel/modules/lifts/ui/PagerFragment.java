/*
 * Shows the domain state in a ViewPager with four list tabs: all, lifts, open and groomed.
 * afterViews configures the manager, sets the distance unit and tab colour, and asks for the
 * domain using a cache-then-async strategy with this fragment as callback. onRetrieveData stops
 * the loading state, builds the four list fragments and installs them in the pager, or shows an
 * error toast when the manager holds no domain. Page selections and resumes are reported to
 * analytics.
 */
package fr.zenberel.modules.lifts.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.pojo.MapData;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.lifts.core.DomainFetchedEvent;
import fr.zenberel.modules.lifts.core.Filter;
import fr.zenberel.modules.lifts.core.LiftsManager;
import fr.zenberel.modules.lifts.core.LiftsUtils;
import fr.zenberel.modules.lifts.ui.adapter.LiftsPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "lifts_pager")
public class PagerFragment extends AbstractModuleFragment implements CacheManager.CacheCallback<DomainFetchedEvent>{

    @ViewById
    ViewPager pager;
    
    @ViewById
    PagerTabStrip tab;
    
    @Bean
    LiftsManager manager;
    
    @AfterViews
    void afterViews(){
        // The source id must be set before retrieveDomain.
        manager.setSourceId(sourceId);
        boolean metric = settingsManager.isDistanceUnitMetric(); 
        // Sets the distance unit globally before any list formats distances.
        LiftsUtils.setUnitDistance(metric);
        setLoadingState(true);
        tab.setBackgroundColor(themeHelper.getActionbarBackgroundColor());
        // This fragment receives the result through onRetrieveData or onDataNotRetrieved.
        manager.retrieveDomain(CacheStrategy.CACHE_THEN_ASYNC, this);
        
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // Positions follow the fragment order built in onRetrieveData: 0 all, 1 lifts, 2
                // open, 3 groomed.
                if(position == 0) analyticsHelper.event("Etat du domaine", "Tous : view");
                if(position == 1) analyticsHelper.event("Etat du domaine", "Remontées : view");
                if(position == 2) analyticsHelper.event("Etat du domaine", "Ouvertes : view");
                if(position == 3) analyticsHelper.event("Etat du domaine", "Damées : view");
                
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
            
            }
        });
        
    }

    /**
     * Passed unchanged to each list fragment.
     */
    @FragmentArg("tiledMapArgs")
    MapData mapData;
    
    @Override
    public void onRetrieveData(DomainFetchedEvent data, boolean isFromCache) {
        setLoadingState(false);
       
        // Only cached results are stored in the manager here; the null check below reads whatever
        // domain the manager holds.
        if(isFromCache){
            manager.setDomain(data.getDomain());
        }
        
        // New fragments are built on every callback, so a later callback installs a fresh adapter.
        List<Fragment> fragments = new ArrayList<Fragment>();
        
        fragments.add(WayLiftListFragment_.builder().filter(Filter.ALL).mapData(mapData).build());
        fragments.add(WayLiftListFragment_.builder().filter(Filter.LIFTS).mapData(mapData).build());
        fragments.add(WayLiftListFragment_.builder().filter(Filter.OPEN).mapData(mapData).build());
        fragments.add(WayLiftListFragment_.builder().filter(Filter.GROOMED).mapData(mapData).build());
        
        if(manager.getDomain() == null){
            error();
        }else{
            initPager(fragments);
        }
        
        
        
    }
 
    /**
     * Builds the adapter, but sets it only while the fragment is attached to an activity. The
     * first page view is logged here because setting an adapter does not fire onPageSelected.
     */
    @UiThread
    void initPager(List<Fragment> fragments){
        LiftsPagerAdapter adapter = new LiftsPagerAdapter(getActivity(), getChildFragmentManager(), fragments, manager.getFilters());
        if(getActivity() != null){
            pager.setAdapter(adapter);
            analyticsHelper.event("Etat du domaine", "Tous : view");
        }
    }
    
    /**
     * Only clears the loading indicator; no message is shown.
     */
    @Override
    @UiThread
    public void onDataNotRetrieved(Exception e) {
        setLoadingState(false);
    }
    
    @UiThread
    void error(){
        Toast.makeText(getActivity(), getString(fr.zenberel.modules.lifts.R.string.module_lifts_error), Toast.LENGTH_LONG).show();
    }

    
    @Override
    protected String getTitle() {
    	// Falls back to the module's own title string when no override is given.
    	return StringUtils.hasLength(overidedTitle) ? overidedTitle : getString(fr.zenberel.modules.lifts.R.string.module_lifts_action_bar_title);
    }
    
    @Override
	public boolean addNotificationMenuItem() {
		// Returns false for the notification menu item query.
		return false;
	}
    
    @Override
    public void onResume(){
        super.onResume();
        analyticsHelper.pageViewed("Etat du domaine");
    }
   
}

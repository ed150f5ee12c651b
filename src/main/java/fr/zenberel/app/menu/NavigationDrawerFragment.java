package fr.zenberel.app.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import fr.zenberel.app.R;
import fr.zenberel.app.config.Config;
import fr.zenberel.app.dashboard.DashboardFragment;
import fr.zenberel.app.dashboard.DashboardModuleFactory;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.menu.MenuHolder;
import fr.zenberel.modules.common.menu.MenuModuleHolder;
import fr.zenberel.modules.common.utils.AnalyticsHelper;
import fr.zenberel.modules.common.utils.ShowcaseUtils;
import fr.zenberel.modules.common.utils.ThemeHelper;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
@EFragment(resName = "fragment_navigation_drawer")
public class NavigationDrawerFragment extends Fragment implements DashboardFragment.OnDashboardResumeListener, MenuWatcher.CloseMenuRequestSender {

    /**
     * Remember the position of the selected item.
     */
    @InstanceState 
    int mCurrentSelectedPosition = -1;
    
    /**
     * Injected after views are bound; null before initViews runs.
     */
    @ViewById
    ListView drawerListView;
    
    @ViewById
    RelativeLayout container;

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Null until setUp is called, so methods that use it directly (close, sendCloseMenuRequest)
     * fail if called earlier.
     */
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    
    @Bean
    MenuAdapter menuAdapter;
    
    @Bean
    MenuWatcher menuWatcher;
    
    @Bean
	AnalyticsHelper analyticsHelper;
    
    @Bean
    ShowcaseUtils showcaseUtils;
    
    @Bean
    ThemeHelper themeHelper;

    // --------------------------------------------------------------------------------
    // ------------------------------------[ AFTER-VIEWS ]-----------------------------
	// --------------------------------------------------------------------------------

    @SuppressLint("RtlHardcoded")
	@AfterViews
    void initViews(){
		// getMenuHolders() returns only visible holders, so list indexes are adapter positions.
		List<MenuHolder> menuHolders = Config.getInstance().getMenuHolders();
		for (MenuHolder holder : menuHolders) {
			// Add the element to the adapter if it has to be visible
			if (holder.isVisible()) {
				menuAdapter.add(holder);
			}
		}
		
		// Defined the default selected item
		// Check if the current selected position has already been retrieved
        if (mCurrentSelectedPosition == -1){
	        // Yields -1 when no holder wraps a DashboardModuleFactory, which leaves nothing
	        // highlighted.
	        int defaultSelectedItem = getDefaultSelectedItem(menuHolders);
			setSelectedItem(defaultSelectedItem);
        }
		
		// Registers this fragment so other screens can close the drawer through the shared
		// MenuWatcher.
		menuWatcher.setCloseMenuRequestSender(this);
		
		MenuHeaderView headerView = MenuHeaderView_.build(getActivity());
		// The header takes list position 0, which is why click positions are shifted down by one.
		drawerListView.addHeaderView(headerView);
		drawerListView.setAdapter(menuAdapter);	
		
		MenuImagePosition position = MenuImagePosition.fromKey(themeHelper.getFiligranePosition());
		if(position == null){
			// Unknown or missing filigree positions fall back to the top.
			position = MenuImagePosition.TOP_LEFT;
		}
		// Left and right variants only differ horizontally, so each pair shares one vertical
		// gravity.
		switch(position){
		case TOP_LEFT:
		case TOP_RIGHT:
			container.setGravity(Gravity.TOP);
			break;
		case BOTTOM_LEFT:
		case BOTTOM_RIGHT:
			container.setGravity(Gravity.BOTTOM);
			break;
		case CENTER:
			container.setGravity(Gravity.CENTER);
			break;
		}
	}
    
    // --------------------------------------------------------------------------------
	// --------------------------------[ MENU WATCHER ]--------------------------------
	// --------------------------------------------------------------------------------
	
    @Override
	public void sendCloseMenuRequest() {
		mDrawerLayout.closeDrawers();
	}
    
    // --------------------------------------------------------------------------------
	// ------------------------------------[ CLICK ]-----------------------------------
	// --------------------------------------------------------------------------------
	
    /**
     * Callback on listView row click. 
     * Update the selected item and send a request to notify the activity.
     * @param position
     */
    @ItemClick
    void drawerListViewItemClicked(int position){
		
    	// Compute the item final position
    	int drawerIndex = position-1;
    	
    	// If the user click on the selected item, just close the drawer
    	if(mCurrentSelectedPosition == drawerIndex){
    		if(mDrawerLayout != null){
		   		mDrawerLayout.closeDrawer(mFragmentContainerView);
    		}
    	}
    	else if (drawerIndex >= 0) {
	   		// Reached only for real rows; a header click gives drawerIndex -1 and is ignored.
	   		setSelectedItem(drawerIndex);
	   		if (mCallbacks != null) {
	   			mCallbacks.onNavigationDrawerItemSelected(drawerIndex);
	   		}
    	}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    public boolean isDrawerOpen() {
    	// Returns false before setUp rather than failing.
    	return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		
		
		// The fragment id must be present in the activity's current layout, otherwise the drawer
		// calls here get a null view.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.drawable.custom_toggle, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				menuWatcher.setMenuIsOpen(false);
				// The drawer may close after the fragment is detached, when getActivity would be
				// null.
				if (isAdded()) {
					getActivity().supportInvalidateOptionsMenu();
				}
			}
			
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				menuWatcher.setMenuIsOpen(true);
				analyticsHelper.event("Sliding", "view");

				Config config = Config.getInstance();
				// Show search tutorial
				if(config.isMenuSearchVisible()){
					
					// Retrieve the header and the search box
					RelativeLayout header = (RelativeLayout) drawerListView.getChildAt(0);
					if(header != null){
						View headerContent = header.getChildAt(0);
						if(headerContent != null){
							View searchBar = headerContent.findViewById(R.id.searchEditText);
							if(searchBar != null){
								showcaseUtils.showBaseTutorial(getActivity(), searchBar, 
										getString(R.string.tuto_search_title), 
										getString(R.string.tuto_search_text), 
										ShowcaseUtils.TUTO_SEARCH_BAR);
							}
						}
					}
				}

				
				if (isAdded()) {
					getActivity().supportInvalidateOptionsMenu();
				}
			}
		};
		
		// Defer code dependent on restoration of previous instance state.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});
		mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    public void setSelectedItem(int position){
    	mCurrentSelectedPosition = position;
        // Stores negative positions too, so -1 clears the remembered selection without touching
        // the adapter.
        if (position >= 0 && menuAdapter != null) {
            menuAdapter.setSelectedItem(position);
        }
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast at attach time if the hosting activity lacks the callbacks interface.
            setCallbacks((NavigationDrawerCallbacks) activity);
        } catch (ClassCastException e) {
            // Rethrown with a readable message naming the required interface.
            throw new ClassCastException("Activity must implement " + NavigationDrawerCallbacks.class.getName());
        }
    }

    @Override
    public void onDetach() {
        setCallbacks(null);
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Throws if setUp was never called, since the toggle is created there.
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, show the global app actions in the action bar. See also
        // showGlobalContextActionBar, which controls the top-left area of the action bar.
        if (mDrawerLayout != null && isDrawerOpen()) {
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Per the navigation drawer design guidelines, updates the action bar to show the global app
     * 'context', rather than just what's in the current screen.
     */
    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    private ActionBar getActionBar() {
        // Assumes the host is an ActionBarActivity; any other activity throws ClassCastException.
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);

		void onNavigationDrawerItemSelected(MenuHolder selectMenuHolder);
    }

	/**
	 * Find the default selected item by looking at the Dashboard MenuHolder.
	 * 
	 * @param menuHolders
	 * @return the index of the Dashboard MenuHolder, or -1 if none
	 */
	private int getDefaultSelectedItem(List<MenuHolder> menuHolders) {
		// Compute the default item by retrieving the Dashboard moduleHolder
		int defaultItemIndex = -1;
		// Returns the first match only; later dashboard holders are ignored.
		for(int i=0; i<menuHolders.size(); i++){
			MenuHolder menuHolder = menuHolders.get(i);
			if(menuHolder instanceof MenuModuleHolder){
				// If it's a moduleHandler, retrieve the associated module
				BaseModuleFactory moduleFactory = menuHolder.getModuleFactory();
				if(moduleFactory instanceof DashboardModuleFactory){
					defaultItemIndex = i;
					break;
				}
			}
		}
		return defaultItemIndex;
	}

	// --------------------------------------------------------------------------------
	// ---------------------------------[ DASHBOARD ]----------------------------------
	// --------------------------------------------------------------------------------
	
	@Override
	public void onDashboardResume() {
		// Reset the selected menu item
		if (this.menuAdapter != null) {
			// -1 tells the adapter to highlight no row; the position is also cleared so the next
			// dashboard click is not treated as a reselect.
			menuAdapter.setSelectedItem(-1);
		}
		
		mCurrentSelectedPosition = -1;
	}
	
	// --------------------------------------------------------------------------------
	// ---------------------------------[ RESTART ]------------------------------------
	// --------------------------------------------------------------------------------
	
	public void resetCurrentSelectedPosition(){
		mCurrentSelectedPosition = -1;
	}
	
	

	// --------------------------------------------------------------------------------
	// -----------------------------------[ CLOSE ]------------------------------------
	// --------------------------------------------------------------------------------

	/**
	 * Close the navigation drawer
	 */
	public void close() {
		mDrawerLayout.closeDrawers();
	}
	
	// --------------------------------------------------------------------------------
	// ----------------------------------[ ACCESSORS ]---------------------------------
	// --------------------------------------------------------------------------------
	
	public void setCallbacks(NavigationDrawerCallbacks mCallbacks) {
		this.mCallbacks = mCallbacks;
	}
}

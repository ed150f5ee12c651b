/*
 * Fills the drawer's list with the visible menu entries from SkiPlusConfig, behind a header row
 * that cannot be selected, once the fragment's views are injected. NavigationDrawerFragment_
 * injects the views and beans, then calls initViews each time the view is created. Between
 * onAttach and onDetach the host activity is held as a MainActivity in mCallbacks. getActionBar
 * reads the support action bar from the host, so the host must also be an ActionBarActivity.
 */
package fr.zenberel.skiplus.modules.core.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import fr.zenberel.app.menu.MenuAdapter;
import fr.zenberel.app.menu.MenuHeaderView_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.menu.MenuHolder;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ShowcaseUtils;
import fr.zenberel.skiplus.modules.core.config.SkiPlusConfig;
import fr.zenberel.skiplus.modules.core.ui.activity.MainActivity;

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
@EFragment(resName = "skiplus_fragment_navigation_drawer")
public class NavigationDrawerFragment extends AbstractModuleFragment {

	/**
	 * -1 until a value is restored; NavigationDrawerFragment_ saves and restores it under its own
	 * name when the fragment is recreated.
	 */
	@InstanceState
	int mCurrentSelectedPosition = -1;

	@ViewById ListView drawerListView;

	@Bean ShowcaseUtils showcaseUtils;
	@Bean MenuAdapter menuAdapter;

	SkiPlusConfig skiPlusConfig;

	/**
	 * Callbacks interface that all activities using this fragment must implement.
	 */
	public interface NavigationDrawerCallbacks {

		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationDrawerItemSelected(int position);
	}

	private MainActivity mCallbacks;

	@SuppressLint("RtlHardcoded")
	@AfterViews
	void initViews() {
		skiPlusConfig = SkiPlusConfig.getInstance();

		List<MenuHolder> menuHolders = SkiPlusConfig.getInstance().getMenuHolders();

		// The list is filled only while the adapter is empty. If initViews runs again for a
		// rebuilt view with an adapter that already holds entries, nothing is added twice.
		if (menuAdapter.getCount() == 0) {
			for (MenuHolder holder:
				 menuHolders) {
				// Hidden holders are skipped, and the rest keep the config's order.
				if(holder.isVisible())
					menuAdapter.add(holder);
			}
		}

		// A new header is built on each call. Passing false as isSelectable makes it unclickable,
		// but it still takes list position 0, so adapter entries start at position 1 in click
		// callbacks.
		View header = MenuHeaderView_.build(getActivity());
		drawerListView.addHeaderView(header, "HEADER", false);

		// The header is added before setAdapter, which older platform versions require for
		// ListView headers.
		drawerListView.setAdapter(menuAdapter);
	}

	@ItemClick
	void drawerListViewItemClicked(int position) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Indicate that this fragment would like to influence the set of actions in the action bar.
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Activity activity) {
		Logger.debug("acivity " + activity);
		super.onAttach(activity);
		// A host that is not a MainActivity fails here at attach time, with the cast error
		// rethrown with a message.
		try {
			mCallbacks = (MainActivity) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement " + NavigationDrawerCallbacks.class.getName());
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The reference is dropped so the detached activity is no longer held.
		mCallbacks = null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	private void showGlobalContextActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}

	@Override
	protected String getTitle() {
		return getString(fr.zenberel.skiplus.modules.core.R.string.options_menu);
	}

	@Override
	public ActionBar getActionBar() {
		// Throws ClassCastException if the host is not an ActionBarActivity.
		return ((ActionBarActivity) getActivity()).getSupportActionBar();
	}

}

/*
 * A bare ActionBarActivity whose only view is a FrameLayout with the id android.R.id.custom. show
 * puts one fragment at a time in it and pushes each onto the back stack. It answers a fragment's
 * navigation calls by building the requested fragment and showing it, so a fragment under test can
 * open the next one. shown returns whatever fragment is in the container.
 */
package fr.zenberel.skiplus.modules.stations;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.widget.FrameLayout;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.NavigationActivityListener;

import org.androidannotations.api.builder.FragmentBuilder;

/** A screen that shows module fragments the way the app's screens do, one over the other. */
public class HostActivity extends ActionBarActivity implements NavigationActivityListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate because ActionBarActivity needs an AppCompat
        // theme from the start.
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.custom);
        setContentView(container);
    }

    public void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.custom, fragment).addToBackStack(null).commit();
        // Runs the transaction at once, so the fragment and its views exist when show returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    public Fragment shown() {
        return getSupportFragmentManager().findFragmentById(android.R.id.custom);
    }

    @Override
    public void startFragment(FragmentBuilder<?, ? extends AbstractModuleFragment> builder, boolean addToBackStack, boolean isGrandchild) {
        // The back-stack and grandchild flags are ignored: every fragment replaces the one shown
        // and goes onto the back stack.
        show((Fragment) builder.build());
    }

    @Override
    public void closeNavigationDrawer() {
    }

    @Override
    public void deleteFragments(int level) {
    }
}

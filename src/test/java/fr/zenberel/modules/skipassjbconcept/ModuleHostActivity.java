/*
 * Implements NavigationActivityListener for tests. startFragment builds the fragment, puts it in
 * android.R.id.content and runs the transaction at once, while deleteFragments pops the back
 * stack. Because pending transactions run before startFragment returns, a test can find the new
 * screen's views straight after the call.
 */
package fr.zenberel.modules.skipassjbconcept;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.NavigationActivityListener;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Shows a module's screens the way the content app's main activity does (one at a time, each new
 * one on the back stack), and keeps the ones it was asked for.
 */
public class ModuleHostActivity extends ActionBarActivity implements NavigationActivityListener {

    /**
     * Every builder passed to startFragment, in order, including those not put on the back stack;
     * tests read its size and its last entry.
     */
    public final List<FragmentBuilder<?, ? extends AbstractModuleFragment>> started = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, since an AppCompat activity needs an AppCompat theme when it
        // is created.
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startFragment(FragmentBuilder<?, ? extends AbstractModuleFragment> builder, boolean addToBackStack, boolean isGrandchild) {
        started.add(builder);
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, builder.build());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        // Without this the commit would only be queued, and findViewById right after startFragment
        // would not see the new screen.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void deleteFragments(int level) {
        // Pops one back stack entry per level. popBackStackImmediate returns false on an empty
        // stack, so asking for more levels than there are does nothing further.
        for (int i = 0; i < level; i++) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void closeNavigationDrawer() {
    }
}

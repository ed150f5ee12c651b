/*
 * Hosts a WebViewFragment that fills the whole content area, built from the url and
 * notificationItem intent extras, and closes itself from the themed action bar's up arrow.
 */
package fr.zenberel.modules.common.settings.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.ui.WebViewFragment;
import fr.zenberel.modules.common.ui.WebViewFragment_;
import fr.zenberel.modules.common.utils.ThemeHelper;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity
public class WebActivity extends AbstractActivity {

    @Extra
    String url;

    @Extra
    boolean notificationItem = false;

    @Bean
    ThemeHelper themeHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            themeHelper.applyActionBarTheme(this, actionBar);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Add webViewFragment (either with notificationMenuItem or not
        // depending on notificationItem extra)
        WebViewFragment webViewFragment = WebViewFragment_.builder().url(url).notificationItem(notificationItem).build();

        // Replace rather than add, so a recreated activity swaps out any fragment already in
        // android.R.id.content instead of stacking a second one.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, webViewFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;

        // The up arrow finishes this activity rather than navigating to a parent; all other menu
        // items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }
}

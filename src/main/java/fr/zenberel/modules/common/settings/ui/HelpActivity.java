/*
 * Shows the help screen. Once the views are bound, it fills the header, legal and footer texts
 * with the running application's name, and it closes when the action bar's up button is pressed.
 */
package fr.zenberel.modules.common.settings.ui;

import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.ThemeHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Affiche l'aide de l'application
 */
@EActivity(resName = "help")
public class HelpActivity extends AbstractActivity {

    /**
     * Bound by the generated subclass to the view with the same id name in the help layout, before
     * afterViews runs.
     */
    @ViewById
    TextView header;

    @ViewById
    TextView law;

    @ViewById
    TextView footer;

    @Bean
    ThemeHelper themeHelper;

    /**
     * Initialise la page lorsque les vues ont été initialisées <br/>
     * Ajoute l'application courante (toutes les références à l'application seront remplacées par le nommage réel)
     */
    @AfterViews
    void afterViews() {
        setTitle(R.string.help_label);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            themeHelper.applyActionBarTheme(this, actionBar);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The name is looked up by resource name in the running package, so the application that
        // includes this screen supplies its own app_name.
        String appName = getString(getResources().getIdentifier("app_name", "string", getPackageName()));

        header.setText(getResources().getString(R.string.help_label_header, appName));
        footer.setText(getResources().getString(R.string.help_label_footer, appName));
        // The legal text's format takes the name twice.
        law.setText(getResources().getString(R.string.help_label_law, appName, appName));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow closes the screen rather than starting a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}

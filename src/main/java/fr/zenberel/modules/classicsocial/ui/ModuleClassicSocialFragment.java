/*
 * Shows a page in the inherited web view: once the views exist, the url fragment argument is
 * loaded, or the error view is shown when it is null or empty. A refresh menu item, tinted with
 * the navbar colour, reloads whatever page the web view currently shows.
 */
package fr.zenberel.modules.classicsocial.ui;

import android.view.Menu;
import android.view.MenuItem;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import fr.zenberel.modules.classicsocial.R;
import fr.zenberel.modules.common.ui.BaseWebViewFragment;
import fr.zenberel.modules.common.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;

@EFragment
@OptionsMenu(resName = "menu_classic_social")
public class ModuleClassicSocialFragment extends BaseWebViewFragment {

    /**
     * Filled from the "url" key of the fragment arguments during onCreate, before afterViews reads
     * it.
     */
    @FragmentArg
    String url;

    @AfterViews
    void afterViews() {
        if (StringUtils.isEmpty(url)) {
            displayError();
        } else {
            load(url);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        IconDrawable drw = new IconDrawable(getActivity(), Iconify.IconValue.fa_refresh);
        drw.actionBarSize().color(getResources().getColor(R.color.style_navbar_color));
        MenuItem menuItem = menu.findItem(R.id.refresh);
        menuItem.setIcon(drw);
    }

    @OptionsItem
    void refresh() {
        load(webView.getUrl());
    }

}

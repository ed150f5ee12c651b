/*
 * Module factory for the "settings" entry: it supplies no fragment and no dynamic widget, and
 * instead opens SettingsActivity when its widget is clicked or its navigation item is selected.
 * launchSettings passes the module title and copies up to five optional string arguments from the
 * holder's config into the activity's intent.
 */
package fr.zenberel.modules.common.settings;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.ConfigHolder;
import fr.zenberel.modules.common.settings.ui.SettingsActivity_;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;

import org.androidannotations.api.builder.FragmentBuilder;

public class SettingFactory extends BaseModuleFactory {

    @Override
    public String getKey() {
        return "settings";
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, ConfigArgs args) {
        // No fragment is built; this module's screen is the separate settings activity started by
        // launchSettings.
        return null;
    }

    @Override
    public BaseWidgetAdapter buildDynamicWidgetAdapter(Context context, ConfigArgs args) {
        return null;
    }

    @Override
    public void onWidgetClicked(ConfigHolder widgetHolder, AbstractModuleFragment parentFragment) {
        // Uses the parent fragment's activity as the context, so the fragment must still be
        // attached when the click arrives.
        launchSettings(widgetHolder, parentFragment.getActivity());
    }

    @Override
    public String onNavigationItemSelected(ConfigHolder menuHolder, Context context) {
        launchSettings(menuHolder, context);
        // The activity is started as a side effect; no string result is given back.
        return null;
    }

    public void launchSettings(ConfigHolder menuHolder, Context context) {
        SettingsActivity_.IntentBuilder_ intentBuilder = SettingsActivity_.intent(context);
        String title = menuHolder.moduleTitle(context);
        intentBuilder.extra("moduleTitleArg", title);

        ConfigArgs args = menuHolder.getArgs();
        // Each argument is copied only when present, so a missing key leaves that intent field
        // unset rather than set to null.
        if (args != null) {
            if (args.getString("cgu_url") != null) {
                intentBuilder.cguUrl(args.getString("cgu_url"));
            }
            if (args.getString("contact_mail") != null) {
                intentBuilder.contactMail(args.getString("contact_mail"));
            }
            if (args.getString("contact_phone") != null) {
                intentBuilder.contactPhone(args.getString("contact_phone"));
            }
            if (args.getString("mail_issue") != null) {
                intentBuilder.mailIssue(args.getString("mail_issue"));
            }
            if (args.getString("editor_info") != null) {
                intentBuilder.editorInfo(args.getString("editor_info"));
            }
        }

        intentBuilder.start();
    }

}

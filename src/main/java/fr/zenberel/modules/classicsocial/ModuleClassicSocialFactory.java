/*
 * Turns a module's config arguments into a builder for the web-view social fragment, registered
 * under the key returned by getKey. The optional "url" entry is a localized string that
 * LanguageHelper_ resolves to a single value, and that value is passed to the fragment builder.
 */
package fr.zenberel.modules.classicsocial;

import android.content.Context;

import fr.zenberel.modules.classicsocial.ui.ModuleClassicSocialFragment_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleClassicSocialFactory extends BaseModuleFactory {
    public static final String MODULE_KEY = "web";

    @Override
    public String getKey() {
        return MODULE_KEY;
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, ConfigArgs args) {
        LocalizedString l = null;
        String url = null;
        // When the config has no "url" entry, l and url stay null and the builder receives a null
        // url, which the fragment treats as empty and answers with its error view.
        if (args.contains("url")) {
            l = args.getLocalizedString("url");
        }
        if (l != null) {
            LanguageHelper_ languageHelper_ = LanguageHelper_.getInstance_(context);
            url = languageHelper_.getValue(l);
        }
        return ModuleClassicSocialFragment_.builder().url(url);
    }

    @Override
    public BaseWidgetAdapter buildDynamicWidgetAdapter(Context context, ConfigArgs args) {
        // No widget
        return null;
    }
}

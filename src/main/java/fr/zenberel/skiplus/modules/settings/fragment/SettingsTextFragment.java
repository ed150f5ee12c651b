/*
 * Shows one text setting: afterViews applies FONT_1 to sp_settings_text and fills it from the
 * setting's text resource, and getTitle resolves the setting's string resource. setting is a
 * fragment argument and must be present before views are bound, or both methods throw on the null
 * reference.
 */
package fr.zenberel.skiplus.modules.settings.fragment;

import android.widget.TextView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.settings.model.SettingText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "sp_settings_text_fragment")
public class SettingsTextFragment extends AbstractModuleFragment {

    @FragmentArg
    SettingText setting;

    /** ui fields */

    @ViewById
    TextView sp_settings_text;

    @AfterViews
    void afterViews(){
        FontUtils.applyFont(FontUtils.FontType.FONT_1, sp_settings_text);
        sp_settings_text.setText(setting.getResText());
    }

    @Override
    protected String getTitle() {
        return getString(setting.getResString());
    }
}

package fr.zenberel.modules.skiplus;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.ConfigHolder;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.skiplus.modules.core.SkiPlusManager;
import fr.zenberel.skiplus.modules.core.ui.activity.MainActivity_;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Registers a module under the key "skiplus" whose fragment builder and both widget adapters are
 * null. Both a widget click and a navigation-menu selection lead to startSkiPlus, which first puts
 * SkiPlusManager into module mode and then opens it with the same Context.
 */
public class ModuleSkiPlusFactory extends BaseModuleFactory {

    private static final String PACKAGE_SKI_PLUS_APP = "com.zenberel.skiplus";

    @Override
    public String getKey() {
        return "skiplus";
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context activity, ConfigArgs moduleHolder) {
        return null;
    }

    @Override
    public BaseWidgetAdapter buildWidgetAdapter(Context activity, ConfigArgs moduleHolder) {
        return null;
    }

    @Override
    public BaseWidgetAdapter buildDynamicWidgetAdapter(Context activity, ConfigArgs moduleHolder) {
        return null;
    }

    @Override
    public void onWidgetClicked(ConfigHolder widgetHolder, AbstractModuleFragment parentFragment) {
        // getActivity() returns null when the fragment is not attached, so this must only be
        // called while parentFragment is attached.
        Context activity = parentFragment.getActivity();

        startSkiPlus(activity);
    }

    @Override
    public String onNavigationItemSelected(ConfigHolder menuHolder, Context activity) {
        startSkiPlus(activity);

        // The navigation callback returns null here; the hand-off to startSkiPlus is its only
        // effect.
        return null;
    }

    private void startSkiPlus(Context activity) {
        // initModuleMode is called before openSkiPlus, and both receive the same Context.
        SkiPlusManager.initModuleMode(activity);
        SkiPlusManager.openSkiPlus(activity);
    }

    private boolean hasSkiPlus(Context activity) {
        try {
            activity.getPackageManager().getPackageInfo(PACKAGE_SKI_PLUS_APP, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void getSkiPlus(Context activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_SKI_PLUS_APP)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + PACKAGE_SKI_PLUS_APP)));
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void launchSkiPlus(Context activity) {
        activity.startActivity(MainActivity_.intent(activity).get());
    }
}

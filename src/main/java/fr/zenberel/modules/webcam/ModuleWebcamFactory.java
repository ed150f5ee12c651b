/*
 * Plugs the webcam module into the shared module framework by returning its key, its settings
 * label, the builder for the webcam list screen and the adapter for its widget. The context and
 * configuration arguments are passed in by the caller; each builder method returns a fresh builder
 * or adapter instance.
 */
package fr.zenberel.modules.webcam;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.webcam.ui.WebcamListFragment_;
import fr.zenberel.modules.webcam.ui.widget.WebcamWidgetAdapter_;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Factory for the webcam module.
 *
 */
public class ModuleWebcamFactory extends BaseModuleFactory {

    @Override
    public String getKey() {
        return "webcam";
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, ConfigArgs configArgs) {
        // Returns a builder, not a fragment, so the caller can add arguments before building.
        return WebcamListFragment_.builder();
    }

    @Override
    public BaseWidgetAdapter buildDynamicWidgetAdapter(Context context, ConfigArgs configArgs) {
        return WebcamWidgetAdapter_.getInstance_(context);
    }

    @Override
    public String settingsName() {
        return "Webcams";
    }
}

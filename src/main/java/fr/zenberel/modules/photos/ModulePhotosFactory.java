/*
 * Registers the photos module: its key, its settings name and the gallery fragment builder, which
 * receives the frame drawable names read from the source configuration. The module offers no
 * dashboard widget.
 */
package fr.zenberel.modules.photos;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.ModuleKeys;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.photos.ui.PhotosListFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Factory for the photos module: the gallery, whose new photos can be framed with the drawables
 * the source names, e.g. {@code <array name="framesName"><string name="name" value="frame_snow"/></array>}.
 */
public class ModulePhotosFactory extends BaseModuleFactory {

    @Override
    public String getKey() {
        return ModuleKeys.Photos;
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, ConfigArgs args) {
        // The frame names are read again on every build, so each fragment gets its own list.
        return PhotosListFragment_.builder().framesName(buildFramesNameFromArgs(args));
    }

    @Override
    public BaseWidgetAdapter buildDynamicWidgetAdapter(Context context, ConfigArgs args) {
        //No dynamic widget for photos module
        return null;
    }

    @Override
    public String settingsName() {
        return "Photos";
    }

    /**
     * Reads the "framesName" array and keeps each entry's "name" string in order; null args or a
     * missing array give an empty list, never null.
     */
    private ArrayList<String> buildFramesNameFromArgs(ConfigArgs args) {
        ArrayList<String> framesName = new ArrayList<>();
        List<ConfigArgs> framesArgs = args != null ? args.getArray("framesName") : null;
        if (framesArgs != null) {
            for (ConfigArgs frameArgs : framesArgs) {
                framesName.add(frameArgs.getString("name"));
            }
        }
        return framesName;
    }
}

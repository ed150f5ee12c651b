/*
 * Video module factory: it builds either a channel screen or a playlist screen, and the matching
 * home widget adapter. The same rule chooses both times: a channelId in the config args selects
 * the channel variant, and anything else selects the playlist variant. Either variant gets the
 * platform name from the "plateform" arg.
 */
package fr.zenberel.modules.video;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.video.ui.ChannelFragment_;
import fr.zenberel.modules.video.ui.PlaylistFragment_;
import fr.zenberel.modules.video.ui.widget.VideoWidgetChannelAdapter_;
import fr.zenberel.modules.video.ui.widget.VideoWidgetPlaylistsAdapter_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleVideoFactory extends BaseModuleFactory {
    /**
     * Argument keys read from ConfigArgs; the platform key is the string "plateform".
     */
    public static final String CHANNEL_ID = "channelId", PALTEFORME_NAME = "plateform", PLAYLIST_ID = "playlistId";

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context c, ConfigArgs args) {
        Logger.debug("buildFragment");
        // Only the presence of channelId decides; without it the playlist variant is built with
        // whatever playlistId holds.
        return args.contains(CHANNEL_ID) ? ChannelFragment_.builder()
                .plateforme(args.getString(PALTEFORME_NAME))
                .channelId(args.getString(CHANNEL_ID))
                : PlaylistFragment_.builder()
                .plateforme(args.getString(PALTEFORME_NAME))
                .playlistId(args.getString(PLAYLIST_ID));
    }


    @Override
    public String getKey() {
        // Key under which this factory identifies the video module.
        return "video";
    }

    @Override
    public BaseWidgetAdapter buildDynamicWidgetAdapter(Context context, ConfigArgs args) {
        // Same choice as buildFragmentBuilder; each call creates a new adapter through
        // getInstance_.
        return args.contains(CHANNEL_ID) ? VideoWidgetChannelAdapter_.getInstance_(context)
                .plateforme(args.getString(PALTEFORME_NAME))
                .id(args.getString(CHANNEL_ID))
                : VideoWidgetPlaylistsAdapter_.getInstance_(context).plateforme(args.getString(PALTEFORME_NAME)).id(args.getString(PLAYLIST_ID));
    }

    @Override
    public String settingsName() {
        return "Videos";
    }
}

/*
 * Completion callback that delivers media metadata, a flag telling whether it was served from
 * memory, and any error.
 */
package fr.zenberel.skiplus.modules.activity.media;

import java.util.ArrayList;

public interface CallbackMedia {
    void done(Boolean fromLocalCache, ArrayList<MediaObject> medias, Exception exception);
}

/*
 * Creates YoutubeConverter objects for a Context; YoutubeConverter has no injected fields, so
 * init_ is empty and rebind only swaps the stored context.
 */
package fr.zenberel.modules.video.core.rest.converter;

import android.content.Context;

public final class YoutubeConverter_
        extends YoutubeConverter {

    private Context context_;

    private YoutubeConverter_(Context context) {
        context_ = context;
        init_();
    }

    public static YoutubeConverter_ getInstance_(Context context) {
        return new YoutubeConverter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

/*
 * Each getInstance_ call builds a new adapter and keeps its context, which rebind can later
 * replace.
 */
package fr.zenberel.modules.photos.ui.adapter;

import android.content.Context;

public final class PhotosListAdapter_
    extends PhotosListAdapter
{

    private Context context_;

    private PhotosListAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static PhotosListAdapter_ getInstance_(Context context) {
        return new PhotosListAdapter_(context);
    }

    private void init_() {
    }

    /**
     * Only context_ changes; the context already passed to the superclass constructor is left as
     * it was.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

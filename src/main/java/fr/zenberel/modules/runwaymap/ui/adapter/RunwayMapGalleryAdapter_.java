/*
 * RunwayMapGalleryAdapter subclass that is built only through getInstance_, which returns a new
 * instance on each call, and that keeps the context it was built or rebound with.
 */
package fr.zenberel.modules.runwaymap.ui.adapter;

import android.content.Context;

public final class RunwayMapGalleryAdapter_
    extends RunwayMapGalleryAdapter
{

    private Context context_;

    private RunwayMapGalleryAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static RunwayMapGalleryAdapter_ getInstance_(Context context) {
        return new RunwayMapGalleryAdapter_(context);
    }

    private void init_() {
    }

    /**
     * Replaces the stored context. init_ has nothing to set up.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

/*
 * Shows gallery categories as image tiles. A tile gets a rounded-corner background once, when it
 * is inflated. Each later bind loads the category's carousel image into the tile and fills that
 * background with the category's colour.
 */
package fr.zenberel.modules.runwaymap.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.zenberel.modules.common.list.ThemedBaseAdapterHelper;
import fr.zenberel.modules.common.list.ThemedBaseQuickAdapter;
import fr.zenberel.modules.common.utils.ImageUtils;
import fr.zenberel.modules.runwaymap.R;
import fr.zenberel.modules.runwaymap.core.model.GaleryCateg;

import org.androidannotations.annotations.EBean;

@EBean
public class RunwayMapGalleryAdapter extends ThemedBaseQuickAdapter<GaleryCateg> {

    public RunwayMapGalleryAdapter(Context context) {
        super(context, R.layout.gallery_item);
    }

    @Override
    protected void onViewInflated(ThemedBaseAdapterHelper helper, Context context, ViewGroup parent, int viewType) {
        ImageView galleryItem = helper.getView(R.id.galleryItem);
        // This is set at inflation so that convert can always find this background on the view and
        // recolour it.
        galleryItem.setBackgroundResource(R.drawable.rounded_corners);
    }

    @Override
    protected void convert(ThemedBaseAdapterHelper helper, GaleryCateg item) {
        ImageView galleryItem = helper.getView(R.id.galleryItem);

        ImageUtils.load(context, item.getCarouselUrl(), galleryItem);

        // The cast needs rounded_corners to inflate as a GradientDrawable. mutate gives this view
        // its own drawable state, so colouring one tile does not change other tiles that use the
        // same resource.
        GradientDrawable drawable = (GradientDrawable) galleryItem.getBackground().mutate();
        drawable.setColor(item.getBgColor());
    }

}

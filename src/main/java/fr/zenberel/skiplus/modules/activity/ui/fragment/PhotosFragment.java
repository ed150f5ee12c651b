/*
 * Configures the shared media screen for photos: titles and empty-state texts come from string
 * resources, and the grid adapter, column count and empty image are built from the photo metadata
 * held by the SkiPassManager singleton.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;

import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.media.MediaType;
import fr.zenberel.skiplus.modules.activity.rfid.SkiPassManager;
import fr.zenberel.skiplus.modules.activity.ui.adapter.MediaGridAdapter;

import org.androidannotations.annotations.EFragment;

@EFragment(resName = "fragment_media_layout")
public class PhotosFragment extends MediaFragment
{

    @Override
    protected String getTitle() {
        return getString(R.string.fragment_activity_pictures);
    }

    @Override
    protected String getEmptyDescription() {
        return getString(R.string.sp_photo_empty_message);
    }

    protected String getEmptyTitle() {
        return getString(R.string.sp_photo_no_photo);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Builds a new adapter on each call and reads the metadata list at call time, passing the
        // column count and media type computed below.
        return new MediaGridAdapter(getActivity(), R.layout.empty_media_cell, R.layout.picture_media_cell, getEmptyTitle(), getEmptyDescription(), SkiPassManager.getInstance(getActivity()).getPhotosMetadatas(), getNumColumns(), getMediaType(), this);
    }

    @Override
    protected int getNumColumns() {
        // Three columns when any photo metadata exists, otherwise one; for example a null or empty
        // list gives 1 and five entries give 3.
        return SkiPassManager.getInstance(getActivity()).getPhotosMetadatas() != null && SkiPassManager.getInstance(getActivity()).getPhotosMetadatas().size() != 0 ? 3 : 1;
    }

    @Override
    protected MediaType getMediaType() {
        return MediaType.Photo;
    }

    @Override
    protected Drawable getEmptyDrawable() {
        // The two-argument getDrawable exists only from API 21, so older devices use the
        // single-argument form.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
            getResources().getDrawable(R.drawable.photo_empty, null) : getResources().getDrawable(R.drawable.photo_empty);
    }
}

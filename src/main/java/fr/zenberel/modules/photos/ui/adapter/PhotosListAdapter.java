/*
 * Fills each photo_list_item row from a Photo. A photo that is set is loaded from its file with
 * Picasso and scaled to the image view, while an unset photo shows the add-photo drawable. A
 * separate overlay marks whether the photo is checked.
 */
package fr.zenberel.modules.photos.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.photos.R;
import fr.zenberel.modules.photos.core.model.Photo;

import org.androidannotations.annotations.EBean;

@EBean
public class PhotosListAdapter extends QuickAdapter<Photo> {

    public PhotosListAdapter(Context context) {
        super(context, R.layout.photo_list_item);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Photo item) {
        ImageView imageView = helper.getView(R.id.photoImage);
        if(item.isSet()) {
            // fit() scales the decoded image to the view's measured size; the callback takes no
            // action on either outcome.
            Picasso.with(context).load(item.getFile()).fit().into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                }
            });
        }else{
            imageView.setImageResource(R.drawable.btn_ajouter_photo_complet);
        }
        ImageView checkView = helper.getView(R.id.checkView);
        if (item.isChecked()) {
            checkView.setImageResource(R.drawable.picto_photo_selected_complet);
        } else {
            // Resource id 0 clears the overlay; because rows are reused for other photos, an
            // unchecked photo would otherwise keep a previous row's check mark.
            checkView.setImageResource(0);
        }
    }
}

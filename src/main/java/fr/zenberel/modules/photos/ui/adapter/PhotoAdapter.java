/*
 * Feeds a view pager with one full-screen image page per photo, and every page gets the same
 * action bar title.
 */
package fr.zenberel.modules.photos.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fr.zenberel.modules.common.ui.FullScreenImageFragment_;
import fr.zenberel.modules.photos.core.model.Photo;

import java.util.ArrayList;

public class PhotoAdapter extends FragmentPagerAdapter {

    private ArrayList<Photo> photosList;
    private String title;

    public PhotoAdapter(FragmentManager fm, ArrayList<Photo> photosList, String title) {
        super(fm);
        this.photosList = photosList;
        this.title = title;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment from the photo at this position; the list is kept by reference, so
        // later changes to it alter both the pages and the count.
        return FullScreenImageFragment_.builder().actionBarTitle(title).file(photosList.get(position).getFile()).build();
    }

    @Override
    public int getCount() {
        return photosList.size();
    }
}

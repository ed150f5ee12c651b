/*
 * Full-screen photo pager. Its arguments, the photo list and the chosen index, are injected before
 * the views are bound. afterViews then gives the pager a PhotoAdapter over the list and moves it
 * to the chosen index.
 */
package fr.zenberel.modules.photos.ui;

import android.support.v4.view.ViewPager;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.photos.R;
import fr.zenberel.modules.photos.core.model.Photo;
import fr.zenberel.modules.photos.ui.adapter.PhotoAdapter;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * The gallery's photos full screen, one a page, opened at the photo the user chose.
 */
@EFragment(resName = "photos_pager")
public class PagerPhotosFragment extends AbstractModuleFragment {

    @FragmentArg
    int position;

    @FragmentArg
    ArrayList<Photo> photosList;

    @ViewById
    ViewPager pager;

    @AfterViews
    void afterViews() {
        pager.setAdapter(new PhotoAdapter(getChildFragmentManager(), photosList, getTitle()));
        // Called after setAdapter, because the pager can only move to a page that its adapter
        // provides.
        pager.setCurrentItem(position);
    }

    @Override
    protected String getTitle() {
        // A non-empty overidedTitle replaces the default photos title; the same title is also
        // handed to the page adapter.
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : getString(R.string.photos_title);
    }
}

/*
 * Supplies the video variant of the shared media screen: a title, empty-state texts and image, a
 * single-column layout, and a grid adapter fed with the video metadata held by SkiPassManager for
 * the current activity.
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
public class MoviesFragment extends MediaFragment
{
  @Override protected String getTitle() { return getString(R.string.fragment_activity_movies); }
  @Override protected String getEmptyDescription() { return getString(R.string.sp_movie_empty_message); }
  protected String getEmptyTitle() { return getString(R.string.sp_photo_no_video); }

  @Override
  protected RecyclerView.Adapter getAdapter()
  {
    // Each call builds a fresh adapter over the current video metadata, laid out with
    // getNumColumns() columns and tagged with getMediaType(); the fragment itself is passed as the
    // last argument.
    return new MediaGridAdapter(getActivity(), R.layout.empty_media_cell, R.layout.video_media_cell,
                                getEmptyTitle(), getEmptyDescription(), SkiPassManager.getInstance(getActivity()).getVideosMetadatas(), getNumColumns(), getMediaType(), this);
  }

  @Override
  protected int getNumColumns()
  {
    return 1;
  }

  @Override
  protected MediaType getMediaType()
  {
    return MediaType.Video;
  }

  @Override
  protected Drawable getEmptyDrawable()
  {
    // API 21 and later use the overload that takes a theme, here null; older releases fall back to
    // the single-argument lookup.
    Drawable drawable = Build.VERSION.SDK_INT >= 21
                            ? getResources().getDrawable(R.drawable.video_empty, null)
                            : getResources().getDrawable(R.drawable.video_empty);
    return drawable;
  }
}

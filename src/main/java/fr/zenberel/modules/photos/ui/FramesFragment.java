/*
 * Lets the user pick a frame for a freshly taken photo and saves the result. afterViews loads the
 * photo from the gallery, resolves frame drawable names to resource ids, and fills a ViewPager
 * whose first page has no frame. Paging updates currentFrame. On ok, save composes the photo with
 * the chosen frame on a background thread and writes it back under the same gallery name. It then
 * opens FinishFragment with that name.
 */
package fr.zenberel.modules.photos.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.BitmapUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StorageUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.photos.ui.adapter.FrameAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "frames_fragment")
public class FramesFragment extends AbstractModuleFragment {

	@FragmentArg
	String pic;
	@FragmentArg
	ArrayList<String> framesName;

	@ViewById
	ImageView photoTaken;
	@ViewById
	Button ok;
	@ViewById
	ProgressBar progress;
	@ViewById
	TextView tuto;
	@ViewById
	ViewPager pager;

	private Bitmap bitmap;
	private String picName;
	/**
	 * Holds resource ids in framesName order. Pager page n uses entry n - 1 because page 0 has no
	 * frame.
	 */
	private List<Integer> drawablesFrames = new ArrayList<Integer>();
	private int currentFrame = 0;

	@AfterViews
	void afterViews() {
		Logger.info("Took picture %s", pic);
		// Cuts from the package name up to ".jpeg", so "/dir/<package>_abc.jpeg" gives
		// "<package>_abc". If either marker is absent, an index of -1 makes substring throw.
		picName = pic.substring(pic.indexOf(getActivity().getPackageName()), pic.indexOf(".jpeg"));
		try {
			bitmap = StorageUtil.getGalleryBitmap(picName);
			photoTaken.setImageBitmap(bitmap);
		} catch (final IOException e) {
			Logger.error("Couldn't load picture with name %s", e, picName);
		}

		final Resources res = getResources();
		for (final String fName : framesName) {
			// getIdentifier returns 0 for a name with no matching drawable.
			drawablesFrames.add(res.getIdentifier(fName, "drawable", getActivity().getPackageName()));
		}

		// First page shows the photo without any frame
		final List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(FrameItemFragment_.builder().frameRes(null).build());
		for (final Integer frameRes : drawablesFrames) {
			fragments.add(FrameItemFragment_.builder().frameRes(frameRes).build());
		}

		pager.setAdapter(new FrameAdapter(getChildFragmentManager(), fragments));

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
              // The tutorial text hides on the first page change and stays hidden afterwards.
              tuto.setVisibility(View.GONE);
              currentFrame = position;
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

	}

	@Override
	protected String getTitle() {
		return StringUtils.hasLength(overidedTitle) ? overidedTitle : null;
	}

	@Click
	void okClicked() {
		save(bitmap);
	}

	@Background
	void save(Bitmap picture) {
		updateLoading(true);
		Bitmap bitmapToSend;
		// Page 0 writes the photo unchanged. Other pages decode the frame, overlay it, and recycle
		// the frame bitmap even if overlaying throws.
		if(currentFrame==0){
			bitmapToSend = picture;
		}else{
			Bitmap frame = null;
			try {
				frame = BitmapFactory.decodeResource(getResources(), drawablesFrames.get(currentFrame-1));
				bitmapToSend = BitmapUtils.overlay(picture, frame);
			} finally {
				BitmapUtils.recycleQuietly(frame);
			}
		}
		try {
			StorageUtil.writeBitmap(bitmapToSend, picName);
			
			next();
		} catch (final IOException e) {
			Logger.error("Couldn't write overlayed image %s", e, picName);
		}finally {
			// The written bitmap is recycled whether or not the write succeeded. On page 0 it is
			// the same object as bitmap.
			BitmapUtils.recycleQuietly(bitmapToSend);
		}
		updateLoading(false);
	}
	
	@UiThread
	void next(){
		startFragment(FinishFragment_.builder().path(picName));
		// FinishFragment reloads the image from the gallery by name, so the in-memory copy is no
		// longer needed here.
		BitmapUtils.recycleQuietly(bitmap);
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	void updateLoading(boolean active) {
		progress.setVisibility(active ? View.VISIBLE : View.GONE);
	}
	
	
}

/*
 * Shows a captured photo, loaded from the gallery by name, and lets the user keep, share or
 * discard it. Keeping and sharing write the bitmap back on a background thread while the progress
 * bar is visible. Both then close the screen through finish, which asks the base class to remove
 * two fragments. Discarding closes the screen without writing anything.
 */
package fr.zenberel.modules.photos.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.common.utils.StorageUtil;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "finish_fragment")
public class FinishFragment extends AbstractModuleFragment {

	@FragmentArg
	String path;

	@ViewById
	ImageView sharePic;
	@ViewById
	ImageView deletePic;
	@ViewById
	ImageView finalImage;
	@ViewById
	Button ok;
	@ViewById
	ProgressBar progress;

	Bitmap bitmap;

	/**
	 * Runs once the views are bound. If loading fails, the bitmap stays null and no image is set.
	 */
	@AfterViews
	void afterViews() {
		try {
			bitmap = StorageUtil.getGalleryBitmap(path);
			finalImage.setImageBitmap(bitmap);
		} catch (final IOException e) {
			Logger.error("Couldn't load photo from %s", e, path);
		}

	}

	@Override
	protected String getTitle() {
		return StringUtils.hasLength(overidedTitle) ? overidedTitle : null;
	}

	@Click
	void sharePicClicked() {
		analyticsHelper.event("Galerie", "click partage");
		analyticsHelper.event("Galerie", "Photo prise");

		saveAndSharePicture();
	}

	@Click
	void deletePicClicked() {
		finish();
	}

	@Click
	void okClicked() {
		analyticsHelper.event("Galerie", "Photo prise");
		save();
	}

	@Background
	void save() {
		updateLoading(true);
		// Every "false" in the name becomes "true" before writing, so "a_false_b" is saved as
		// "a_true_b". The screen closes only when the write succeeds, while the progress bar is
		// hidden in both cases.
		path = path.replace("false", "true");
		try {
			StorageUtil.writeBitmap(bitmap, path);

			finish();
		} catch (final IOException e) {
			Logger.error("Couldn't save photo in %s", e, path);
		}
		updateLoading(false);
	}

	@Background
	void saveAndSharePicture() {
		updateLoading(true);
		// Unlike save, this uses the name unchanged and closes the screen even if writing or
		// sharing fails.
		try {

			StorageUtil.writeBitmap(bitmap, path);

			ShareUtils.shareFile(getActivity(), "", StorageUtil.getFilePathBitmap(path), "image/*");

		} catch (final Exception e) {
			Logger.error("Couldn't save photo in %s", e, path);
		}
		updateLoading(false);
		finish();
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	void updateLoading(boolean active) {
		progress.setVisibility(active ? View.VISIBLE : View.GONE);
	}

	@UiThread
	void finish() {
		deleteFragments(2);
	}

}

/*
 * Shows the user's photos in a grid with a leading take-photo tile, lets the user select photos to
 * delete or share them, and runs a capture flow. Photos come from photosManager into lstPhoto, and
 * insertData copies them into the adapter behind an empty Photo at position 0. Selection lives in
 * each Photo's checked flag, and checkWhatViewIsShowable swaps the new-photo bar and the
 * delete/share footer to match it. Capture goes from the camera app to an edit chooser and then to
 * FramesFragment, and the file path is kept in instance state so it survives recreation of the
 * fragment in between.
 */
package fr.zenberel.modules.photos.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.pojo.MapData;
import fr.zenberel.modules.common.utils.AnalyticsHelper;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.common.utils.StorageUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.photos.core.PhotosManager;
import fr.zenberel.modules.photos.core.model.Photo;
import fr.zenberel.modules.photos.ui.adapter.PhotosListAdapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "photos_list")
public class PhotosListFragment extends AbstractModuleFragment {

	private static final String JPEG_FILE_PREFIX = "IMG_";
	@ViewById
	ImageView takePictureButtonImage;
	@ViewById
	TextView photoNewPhotoTextview;
	@ViewById
	FrameLayout llNewPhoto;
	@ViewById
	FrameLayout llFooterDeleteShare;
	@ViewById
	GridView photosGridView;
	@ViewById
	RelativeLayout noPhotoLayout;

	@Bean
	AnalyticsHelper analyticsHelper;

	@FragmentArg
	ArrayList<String> framesName;
	@Bean
	LocationManager locationManager;

	/**
	 * Last known fix, read once in afterInject; getPicName puts its coordinates into new file
	 * names, or 0 and 0 when it is null.
	 */
	Location location;

	@FragmentArg("tiledMapArgs")
	MapData mapData;

	/**
	 * Photos as returned by photosManager, without the take-photo tile; selection, delete and
	 * share all work on this list, so grid positions are one greater than indexes here.
	 */
	ArrayList<Photo> lstPhoto;

	@Bean
	protected PhotosManager photosManager;

	@Bean
	PhotosListAdapter adapter;

	private static final int ANIMATION_DURATION = 200;
	/**
	 * Request codes told apart in onActivityResult: a capture result leads to editing, and an edit
	 * result leads to framing.
	 */
	private static final int REQUEST_IMAGE_CAPTURE = 5;
	private static final int REQUEST_IMAGE_EDIT = 6;
	/**
	 * Output file handed to the camera and then to the editor; kept in instance state because the
	 * fragment may be rebuilt while another app is in front.
	 */
	@InstanceState
	File currentFile;
	/**
	 * The same capture file as a file: URI string, set by createImageFile and passed on to the
	 * editor and to FramesFragment.
	 */
	@InstanceState
	String mCurrentPhotoPath;

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume so photos saved by the capture flow show up; a null result
		// leaves the adapter's current contents.
		lstPhoto = photosManager.retrievePhotos(getActivity());
		if (lstPhoto != null) {
			insertData();
		}
		adapter.notifyDataSetChanged();
		// A count of 1 means only the take-photo tile is present, so the empty-state layout is
		// shown; any real photo hides it.
		if (adapter.getCount() == 1) {
			noPhotoLayout.setVisibility(View.VISIBLE);
		} else {
			noPhotoLayout.setVisibility(View.GONE);
		}

		analyticsHelper.event("Galerie",
				"view");
		analyticsHelper.pageViewed("Galerie mosa\u00efque");
	}

	@AfterInject
	void afterInject() {
		// Runs in onCreate after arguments and beans are injected, so sourceId is already set;
		// views don't exist yet, which is why the adapter is filled in afterViews.
		photosManager.setSourceId(sourceId);
		lstPhoto = photosManager.retrievePhotos(getActivity());
		location = locationManager.getLastKnownLocation();
	}

	@AfterViews
	void afterViews() {

		setLoadingState(false);

		if (lstPhoto != null) {
			insertData();
		}

		photosGridView.setAdapter(adapter);

		// With nothing checked and llNewPhoto visible, neither branch fires, so the layout's
		// initial visibilities stand.
		checkWhatViewIsShowable();

	}

	private void insertData() {
		// Copies the list so that adding the tile leaves lstPhoto untouched; for example, 3 photos
		// give 4 adapter items with the tile at 0.
		List<Photo> adapterList = new ArrayList<Photo>(lstPhoto);
		// We add an empty Photo to show the button for taking new photo
		adapterList.add(0, new Photo());
		adapter.replaceAll(adapterList);

		// Can only show the empty-state layout, never hide it; hiding it when photos exist happens
		// in onResume.
		if (adapter.getCount() == 1) {
			noPhotoLayout.setVisibility(View.VISIBLE);
		}
	}

	@Click
	void takePictureButtonImageClicked() {
		llNewPhotoClicked();

	}

	@Override
	protected String getTitle() {
		return StringUtils.hasLength(overidedTitle) ? overidedTitle : getResources()
				.getString(fr.zenberel.modules.photos.R.string.photos_title);
	}

	@ItemClick
	protected void photosGridViewItemClicked(Photo item) {
		// While any photo is selected, a tap on a set photo toggles its selection instead of
		// opening it.
		if (isAtLeastOnePhotoChecked() && item.isSet()) {
			item.setChecked(!item.isChecked());

			checkWhatViewIsShowable();
			adapter.notifyDataSetChanged();
		} else if (item.isSet()) {
			analyticsHelper.event("Galerie",
					"click photo");
			// The pager gets lstPhoto and the item's index in it, which is one less than the grid
			// position because of the tile.
			startFragment(PagerPhotosFragment_.builder()
					.position(lstPhoto.indexOf(item))
					.overidedTitle(getTitle()).photosList(lstPhoto));
		} else {
			// An item that isn't set is the take-photo tile added by insertData, so a tap on it
			// starts capture.
			llNewPhotoClicked();
		}
	}

	@ItemLongClick
	protected void photosGridViewItemLongClicked(Photo item) {

		// A long press selects or deselects a set photo even when nothing is selected yet; the
		// tile is ignored.
		if (item.isSet()) {
			item.setChecked(!item.isChecked());

			checkWhatViewIsShowable();
			adapter.notifyDataSetChanged();
		}
	}

	private void checkWhatViewIsShowable() {
		boolean isAtLeastOneChecked = isAtLeastOnePhotoChecked();

		// Swaps views only when the state changes: if nothing is selected while the footer shows,
		// the new-photo bar comes back; if a first photo is selected while the bar shows, the
		// footer comes in. All other cases leave the views as they are.
		if (llNewPhoto.getVisibility() == View.GONE && isAtLeastOneChecked == false) {
			// If nothing is checked and the new picture frameLayout is hidden,
			// we hide delete & share and show the new picture frameLayout

			setAnimationOut(llFooterDeleteShare);
			setAnimationIn(llNewPhoto);
		} else if (llNewPhoto.getVisibility() != View.GONE && isAtLeastOneChecked == true) {

			setAnimationOut(llNewPhoto);
			setAnimationIn(llFooterDeleteShare);
		}
	}

	/**
	 * Reads lstPhoto rather than the adapter, so the tile never counts, and it stops at the first
	 * checked photo.
	 */
	private boolean isAtLeastOnePhotoChecked() {
		boolean isAtLeastOneChecked = false;
		for (Photo photo : lstPhoto) {
			if (photo.isChecked()) {
				isAtLeastOneChecked = true;
				break;
			}
		}
		return isAtLeastOneChecked;
	}

	private void setAnimationIn(final View view) {
		// Slides the view up from 200 px below its place to its place over 200 ms; the constant
		// serves as both the offset and the duration. The view is made visible as the slide
		// starts.
		TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, ANIMATION_DURATION, 0.0f);
		translateAnimation.setDuration(ANIMATION_DURATION);

		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		view.setAnimation(translateAnimation);
	}

	private void setAnimationOut(final View view) {
		// Slides the view 200 px down over 200 ms and hides it only when the slide ends, so it
		// stays visible while it moves out.
		TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, ANIMATION_DURATION);
		translateAnimation.setDuration(ANIMATION_DURATION);

		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		view.setAnimation(translateAnimation);
	}

	@Click
	void ivDelete() {
		List<Photo> removedPhoto = new ArrayList<>();
		// The first pass deletes each checked photo's file by name; a photo is queued for removal
		// only when the delete succeeds, so a failed one stays listed and checked.
		for (Iterator<Photo> it = lstPhoto.iterator(); it.hasNext();) {
			Photo photo = it.next();

			if (photo.isChecked()) {
				String name = photo.getFile().getName();
				try {
					if (!StorageUtil.deleteFile(name)) {
						Logger.error("File '%s' not deleted", name);
						continue;
					}
					removedPhoto.add(photo);

				} catch (IOException e) {
					Logger.error("Couldn't delete file '%s'", e, name);
				}
			}
		}

		// Removal happens in this second pass, after the iteration over lstPhoto has finished.
		for (Iterator<Photo> it = removedPhoto.iterator(); it.hasNext();) {
			Photo photo = it.next();
			lstPhoto.remove(photo);
		}

		// Rebuilds the adapter with the tile, then updates the bars; photos whose file was kept
		// are still checked and keep the footer up.
		insertData();
		checkWhatViewIsShowable();

	}

	@Click
	void ivShareClicked() {
		analyticsHelper.event("Galerie",
				"click partage");
		try {
			List<String> paths = new ArrayList<>();
			for (Photo photo : lstPhoto) {
				if (photo.isChecked()) {
					// Paths are rebuilt from each file's name through StorageUtil rather than
					// taken from the File itself.
					paths.add(StorageUtil.getFilePathBitmap(photo.getFile().getName()));
				}
			}

			ShareUtils.shareFiles(getActivity(), "", paths, "image/*");

			// Once he is on the share intent
			// we consider that he wants to share file
			// So we deselect picture
			for (Photo photo : lstPhoto) {
				photo.setChecked(false);
			}

			checkWhatViewIsShowable();

		} catch (Exception e) {
			Logger.error("Picture not found", e);
		}

	}

	@Click
	public void llNewPhotoClicked() {
		analyticsHelper.event("Galerie",
				"Ouverture appareil photo");
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Nothing happens when no app can handle image capture; a failed file creation also stops
		// here, after logging the error.
		if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				Logger.error("Couldn't prepare image file", ex);
			}
			if (photoFile != null) {
				currentFile = photoFile;
				// The camera writes the full image to this file, so onActivityResult ignores the
				// returned intent and uses mCurrentPhotoPath.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
			}
		}
	}

	private void editImage(Uri imageUri) {
		Intent editIntent = new Intent(Intent.ACTION_EDIT);
		editIntent.setDataAndType(imageUri, "image/*");
		if (currentFile != null) {
			editIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentFile));
		}
		// Gives the chosen editor read access to the source URI; its output goes to currentFile,
		// the same file that was captured.
		editIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivityForResult(Intent.createChooser(editIntent, null), REQUEST_IMAGE_EDIT);
	}

	private String getPicName() {
		StringBuilder name = new StringBuilder();
		// The name is the package name, _, a 15-character local timestamp, _, latitude, _,
		// longitude, _; with no location it ends in _0_0_. createTempFile then adds a unique part
		// and .jpeg.
		String datetime = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
		name.append(getActivity().getPackageName()).append("_").append(datetime);
		if (location != null) {
			name.append("_").append(location.getLatitude()).append("_").append(location.getLongitude());
		} else {
			name.append("_").append("0").append("_").append("0");
		}
		name.append("_");
		return name.toString();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A capture goes on only with RESULT_OK, while the edit step goes on to framing whether
		// the editor saved or was cancelled, so a cancelled edit frames the unedited photo.
		if (resultCode == Activity.RESULT_OK || (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_IMAGE_EDIT)) {
			if (requestCode == REQUEST_IMAGE_CAPTURE) {
				editImage(Uri.parse(mCurrentPhotoPath));
			} else if (requestCode == REQUEST_IMAGE_EDIT) {
				// Both steps rely on mCurrentPhotoPath still holding the capture's path, which
				// instance state keeps after recreation.
				startFragment(FramesFragment_.builder().pic(mCurrentPhotoPath).framesName(framesName));
			}
		}
	}

	private File createImageFile() throws IOException {
		// Make sure the gallery folder exists
		File storageDir = StorageUtil.galleryFolder();
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}

		File image = null;
		try {
			// Errors are only traced and leave image null, so the caller skips the camera; the
			// path is set only on success.
			image = File.createTempFile(getPicName(), ".jpeg", storageDir);
		} catch (IOException e) {
			Logger.trace("create temp file error " + e.getMessage());
		} catch (IllegalArgumentException e) {
			Logger.trace("create temp file error " + e.getMessage());
		}

		// Save a file: path for later use
		if (image != null) {
			mCurrentPhotoPath = "file:" + image.getAbsolutePath();
		}
		return image;
	}

}

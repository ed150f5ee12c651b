/*
 * Shows one image full screen, loaded from a File if one is given and otherwise from a URL, with
 * an optional caption and an optional share action. Loading and sharing run on a background thread
 * and toggle a progress bar on the UI thread. Zooming the TouchImageView past its minimum switches
 * the fragment to fullscreen mode, which hides the caption. Pressing back or stopping the fragment
 * leaves that mode, and back also resets the zoom.
 */
package fr.zenberel.modules.common.ui;

import android.graphics.Bitmap;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.common.utils.StorageUtil;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "common_fullscreen_image_fragment")
@OptionsMenu(resName = "menu_share")
public class FullScreenImageFragment extends AbstractModuleFragment implements TouchImageView.OnZoomListener {
	
	@FragmentArg
	String url;
	
	@FragmentArg
	File file;
	
	@FragmentArg
	String title;
	
	@FragmentArg
	String actionBarTitle;
	
	/**
	 * Defaults to true, so the share item shows unless an argument turns it off.
	 */
	@FragmentArg
	boolean menuShareIsPresent = true;
	
	@ViewById
	TextView titleText;
	
	@ViewById
	TouchImageView pictureImage;
	
	@ViewById
	ProgressBar progressBar;
	
	@OptionsMenuItem
	MenuItem menuShare;

	@AfterViews
	void afterViews() {
		
		// An empty or missing caption hides the text view entirely.
		if(StringUtils.isEmpty(title)) {
			titleText.setVisibility(View.GONE);
		} else {
			titleText.setText(title);
		}
		FontUtils.applyFont(FontUtils.FontType.FONT_1, titleText);
		
		pictureImage.setOnZoomListener(this);
		
		loadPicture();
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		if(menuShareIsPresent) {
			// The icon is tinted with the navbar color and sized for the action bar.
			menuShare.setIcon(new IconDrawable(getActivity(), Iconify.IconValue.fa_share_alt)
			.colorRes(fr.zenberel.modules.common.R.color.color_navbar)
			.actionBarSize());
		} else {
			menuShare.setVisible(false);
		}
	}
	
	@Background
	void loadPicture() {
		setLoadingState(true);
		
		try {
			Bitmap bitmap;
			// The file takes priority, and url is used only when no file was passed; Picasso's
			// get() blocks, which is why this method runs in the background.
			if(file != null) {
				bitmap = Picasso.with(getActivity()).load(file).get();
			} else {
				bitmap = Picasso.with(getActivity()).load(url).get();
			}
			
			showPicture(bitmap);
		} catch (IOException e) {
			Logger.error("Couldn't load pictureImage from %s or %s", file, url);
		}
		
		setLoadingState(false);
	}
	
	/**
	 * With REUSE, the body runs directly when already on the UI thread and is posted otherwise, so
	 * loadPicture and menuShare can call this from a background thread.
	 */
	@UiThread(propagation=UiThread.Propagation.REUSE)
	@Override
	public void setLoadingState(boolean active) {
		progressBar.setVisibility(active ? View.VISIBLE : View.GONE);
	}
	
	@UiThread
	void showPicture(Bitmap bitmap) {
		pictureImage.setImageBitmap(bitmap);
		// Resetting the zoom to 1 makes each new bitmap start unzoomed.
		pictureImage.setZoom(1.0F);
	}
	
	@Override
	public void setFullscreen(boolean fullscreen) {
		super.setFullscreen(fullscreen);
		
		// A caption hidden for being empty stays hidden in both modes.
		if(!StringUtils.isEmpty(title)) {
			titleText.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public boolean onBackPressed() {
		final boolean handled;
		final boolean isFullscreen = isFullscreen();

		if(isFullscreen) {
			// unzoom before going back
			setFullscreen(false);
			// Back first leaves fullscreen and resets the zoom to its minimum, consuming the
			// event; a second back then reaches the base class.
			pictureImage.setZoom(pictureImage.getMinZoom());

			handled = true;
		} else {
			// go back
			handled = super.onBackPressed();
		}

		return handled;
	}
	
	@Override
	public void onStop() {
		if(isFullscreen()) {
			setFullscreen(false);
		}
		
		super.onStop();
	}
	
	@Background
	@OptionsItem
	void menuShare() {
		setLoadingState(true);
		
		if (file != null) {
			try {
				// For a file, the path shared is the one StorageUtil derives from the file name,
				// not the file's own absolute path.
				ShareUtils.shareFile(getActivity(), "", StorageUtil.getFilePathBitmap(file.getName()), "image/*");
			} catch (Exception e) {
				Logger.error("Can't share %s", e, file.getAbsolutePath());
			}
		} else {
			ShareUtils.shareFile(getActivity(), title, url, "image/*");
		}
		
		setLoadingState(false);
	}

	@Override
	protected String getTitle() {
		return StringUtils.hasLength(overidedTitle) ? overidedTitle : actionBarTitle;
	}

	@Override
	public void notifyZoomChange() {
		// Example: with a minimum zoom of 1.0, zooming to 1.5 enters fullscreen, and zooming back
		// to 1.0 leaves it.
		boolean isFullscreen = pictureImage.getCurrentZoom() > pictureImage.getMinZoom();
		setFullscreen(isFullscreen);
	}
}

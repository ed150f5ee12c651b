/*
 * Binds a playlist to one row of a channel list: title, description, video count and a thumbnail
 * with a play icon and the count laid over it. For each row, convert fills the text, shows a
 * progress indicator on a gray background, then asks Picasso for the thumbnail closest to the
 * device width. Whether the image loads, fails or is missing, the indicator is hidden and the
 * background turns black. onViewInflated applies theme text styles to the row's text views. The
 * injected context and themeHelper must be set before rows are bound, because convert and
 * onViewInflated use them.
 */
package fr.zenberel.modules.video.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.list.ThemedBaseAdapterHelper;
import fr.zenberel.modules.common.list.ThemedBaseQuickAdapter;
import fr.zenberel.modules.common.utils.DeviceUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThemeHelper;
import fr.zenberel.modules.video.R;
import fr.zenberel.modules.video.core.model.Playlist;
import fr.zenberel.modules.video.core.model.Thumbnail;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ChannelAdapter extends ThemedBaseQuickAdapter<Playlist> {
	/**
	 * Used in convert to format the count string and to read the device width when choosing a
	 * thumbnail.
	 */
	@RootContext
	Context context;

	@Bean
	ThemeHelper themeHelper;

	private IconDrawable playDrawable;
	private Picasso picasso;

	/**
	 * The play icon and the Picasso instance are created once here, so every row bound by this
	 * adapter shares them.
	 */
	public ChannelAdapter(Context context) {
		super(context, R.layout.video_channel_item);
		this.playDrawable = new IconDrawable(context, Iconify.IconValue.fa_play_circle_o)
				.colorRes(R.color.video_item_pictureOverlay_textcolor)
				.sizeRes(R.dimen.video_channel_item_pictureButton_textSize);
		this.picasso = Picasso.with(context);
	}

	@Override
	protected void convert(final ThemedBaseAdapterHelper helper, final Playlist item) {
		helper.setText(R.id.name, item.getTitle());
		helper.setText(R.id.description, item.getDescription());
		helper.setText(R.id.count, context.getString(R.string.video_channel_count, item.getVideosCount()));
		// Rows whose playlist has no description hide that view, so a blank line takes no space.
		helper.setVisible(R.id.description, item.getDescription() != null);

		TextView pictureOverlayText = helper.getView(R.id.pictureOverlayText);
		pictureOverlayText.setText(String.valueOf(item.getVideosCount()));
		// The play icon goes in the bottom slot, so it sits under the count number in the overlay.
		pictureOverlayText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, playDrawable);

		// Gray background and visible progress mark a pending load until one of the branches below
		// ends it.
		helper.setVisible(R.id.loadingProgress, true);

		final ImageView imageView = helper.getView(R.id.pictureImage);
		imageView.setBackgroundResource(android.R.color.darker_gray);

		Thumbnail thumbnail = item.getBestThumbnail(DeviceUtils.getDeviceWidth(context));
		// Needs both a thumbnail and a non-empty URL; otherwise the row is shown at once with no
		// pending load.
		if (thumbnail != null && StringUtils.hasLength(thumbnail.getUrl())) {
			picasso.load(thumbnail.getUrl())
					.into(imageView, new Callback() {
						// Success and error end the same way, so a failed download never leaves
						// the spinner running.
						@Override
						public void onSuccess() {
							helper.setVisible(R.id.loadingProgress, false);
							imageView.setBackgroundColor(Color.BLACK);
						}

						@Override
						public void onError() {
							helper.setVisible(R.id.loadingProgress, false);
							imageView.setBackgroundColor(Color.BLACK);
						}
					});
		} else {
			helper.setVisible(R.id.loadingProgress, false);
			imageView.setBackgroundColor(Color.BLACK);
		}
	}

	/**
	 * Takes no item, so only styling that is the same for every row belongs here: the name gets
	 * the title style, and description and count get the text style and secondary color.
	 */
	@Override
	protected void onViewInflated(ThemedBaseAdapterHelper helper, Context context, ViewGroup parent, int position) {
		TextView name = helper.getView(R.id.name);
		TextView description = helper.getView(R.id.description);
		TextView count = helper.getView(R.id.count);

		themeHelper.applyListTitleStyle(name);
		themeHelper.applyListTextStyle(description, count);
		themeHelper.applyTextSecondaryColor(description, count);
	}
}

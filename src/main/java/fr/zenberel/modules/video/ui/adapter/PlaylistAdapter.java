/*
 * Binds a video to one row of a playlist: duration, title, publish date, a platform logo, a share
 * button and a thumbnail with a play icon. For each row, convert formats the duration and date
 * through dateHelper, attaches a share action for that row's video, and loads the thumbnail sized
 * for the device width through Picasso. The play icon stays hidden while the picture loads and
 * appears once the load succeeds, fails or is skipped. onViewInflated styles the title and date
 * text. dateHelper and themeHelper must be injected before rows are bound.
 */
package fr.zenberel.modules.video.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.list.ThemedBaseAdapterHelper;
import fr.zenberel.modules.common.list.ThemedBaseQuickAdapter;
import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.common.utils.DeviceUtils;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.common.utils.ThemeHelper;
import fr.zenberel.modules.video.R;
import fr.zenberel.modules.video.core.model.Thumbnail;
import fr.zenberel.modules.video.core.model.Video;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class PlaylistAdapter extends ThemedBaseQuickAdapter<Video> {

	@Bean
	DateHelper dateHelper;
	@Bean
	ThemeHelper themeHelper;
	/**
	 * Built once in the constructor and set on the play image of every row.
	 */
	private final IconDrawable playDrawable;

	public PlaylistAdapter(Context context) {
		super(context, R.layout.video_playlist_item);

		// The icon size is fixed at 40dp, not read from a dimension resource.
		this.playDrawable = new IconDrawable(context, Iconify.IconValue.fa_play)
				.colorRes(R.color.video_item_pictureOverlay_textcolor).sizeDp(40);
	}

	@Override
	protected void convert(final ThemedBaseAdapterHelper helper, final Video item) {
		// Both strings are computed before any view is touched; the date is placed into the
		// video_playlist_publishDate format string below.
		final String formattedLength = dateHelper.formatDuration(item.getDuration());
		final String formattedPublishDate = dateHelper.formatFullDate(item.getPublishedDate());

		// The Dailymotion logo is set only when the platform string equals "dailymotion" exactly;
		// for other values this row's icon background is not touched here.
		if ("dailymotion".equals(item.getPlateforme())) {
			helper.setBackgroundRes(R.id.iconVideo, R.drawable.logo_dailymotion);
		}
		helper.setText(R.id.lengthText, formattedLength);
		helper.setText(R.id.titleText, item.getTitle());
		helper.setText(R.id.publishText, context.getString(R.string.video_playlist_publishDate, formattedPublishDate));

		final View shareButton = helper.getView(R.id.shareButton);
		// A new listener is set on every bind, so a recycled row shares the video it currently
		// shows, captured through the final item parameter.
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtils.shareUrlOrText(context, item.getTitle(), item.getURL());
			}
		});

		helper.setVisible(R.id.loadingProgress, true);

		// Hidden here and shown by each branch below once the picture is settled, so the play icon
		// never appears over a half-loaded thumbnail.
		final ImageView playImage = helper.getView(R.id.playImage);
		playImage.setVisibility(View.GONE);
		playImage.setImageDrawable(playDrawable);

		final ImageView imageView = helper.getView(R.id.pictureImage);
		imageView.setBackgroundResource(android.R.color.darker_gray);

		Thumbnail thumbnail = item.getBestThumbnail(DeviceUtils.getDeviceWidth(context));
		// With no usable thumbnail URL, any pending load for this row is cancelled and the row is
		// shown without a picture.
		if (thumbnail != null && !TextUtils.isEmpty(thumbnail.getUrl())) {
			// Both callbacks hide the progress, set a black background and show the play icon, so
			// the row ends in the same state whether or not the download worked.
			Picasso.with(context).load(thumbnail.getUrl())
					.into(imageView, new Callback() {
						@Override
						public void onSuccess() {
							helper.setVisible(R.id.loadingProgress, false);
							imageView.setBackgroundColor(Color.BLACK);
							playImage.setVisibility(View.VISIBLE);
						}

						@Override
						public void onError() {
							helper.setVisible(R.id.loadingProgress, false);
							imageView.setBackgroundColor(Color.BLACK);
							playImage.setVisibility(View.VISIBLE);
						}
					});
		} else {
			Picasso.with(context).cancelRequest(imageView);
			imageView.setImageDrawable(null);
			helper.setVisible(R.id.loadingProgress, false);
			playImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Applies the list title style to the title and the detail style to the publish date; no item
	 * is passed, so only item-independent styling fits here.
	 */
	@Override
	protected void onViewInflated(ThemedBaseAdapterHelper helper, Context context, ViewGroup parent, int position) {
		TextView title = helper.getView(R.id.titleText);
		TextView date = helper.getView(R.id.publishText);
		themeHelper.applyListTitleStyle(title);
		themeHelper.applyListDetailStyle(date);
	}
}

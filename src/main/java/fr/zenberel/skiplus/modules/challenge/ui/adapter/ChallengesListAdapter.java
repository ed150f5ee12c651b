/*
 * Binds Challenge items into list rows, each showing a name, an image over a colored background, a
 * progress bar and a localized badge count. A row's views are inflated once and their children
 * cached in a ViewHolder stored as the tag, so recycled rows only rebind data. No sizes are set
 * here and no animation is played.
 */
package fr.zenberel.skiplus.modules.challenge.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.challenge.R;
import fr.zenberel.skiplus.modules.tracking.core.model.Challenge;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.ui.utils.SkiPlusImageUtils;

import java.util.List;

public class ChallengesListAdapter extends ArrayAdapter<Challenge> {
	
	private final int resource;
	
	private final Context context;
	
	LayoutInflater mInflater;
	
	private String baseUrlImage;

	public ChallengesListAdapter(Context context, int resource,
			List<Challenge> objects) {
		super(context, resource, objects);

		this.context = context;
		this.resource = resource;
		
		// Reads the web service base URL once, and getView prefixes each image path with it.
		baseUrlImage = ConfigHelper.getInstance(context).getURLWebService();

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Challenge challenge = getItem(position);

		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(resource, null);
			holder = new ViewHolder();
			holder.challengeImage = (ImageView) convertView.findViewById(R.id.challengeImage);
			holder.badges = (TextView) convertView.findViewById(R.id.badges);
			holder.backgroundImage = (ImageView) convertView.findViewById(R.id.backgroundImage);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			// The font is applied only when the row is inflated; recycled rows keep it through the
			// tag.
			FontUtils.applyFonts(FontUtils.FontType.FONT_1, holder.titleTextView);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag(); 
		}
		
		// Any exception from parsing the color string falls back to light gray so the row keeps a
		// background.
		try {
			holder.backgroundImage.setBackgroundColor(Color.parseColor(challenge.getBackgroundColor()));
		} catch (Exception e) {
			holder.backgroundImage.setBackgroundColor(Color.LTGRAY);
		}
		
		holder.titleTextView.setText(challenge.getName());
		
		// Progress is capped at 100, so a percentage above 100 shows as a full bar.
		if (challenge.getPercentage() < 100) {
			holder.progressBar.setProgress((int) challenge.getPercentage());
		} else {
			holder.progressBar.setProgress(100);
		}
		
		
		// The text is built from the NB_BADGES_WON_ON_TOTAL string with the won and total counts.
		// Challenges without badges get empty text, which also clears text left on a recycled row.
		if (challenge.getNbBadge() > 0) {
			holder.badges.setText(getContext().getString(R.string.NB_BADGES_WON_ON_TOTAL, challenge.getNbBadgeWon(), challenge.getNbBadge()));
		} else {
			holder.badges.setText("");
		}
		
		// Both image paths are relative to the configured web service URL, and the two calls pass
		// different boolean flags to the loader.
		SkiPlusImageUtils.loadSmallThenBig(getContext(), baseUrlImage + challenge.getImage(), holder.challengeImage, true, false);
		SkiPlusImageUtils.loadSmallThenBig(getContext(), baseUrlImage + challenge.getBackground(), holder.backgroundImage, false, true);

		return convertView;
	}

	////// Inner classes
	private class ViewHolder {
		public ImageView challengeImage;
		public ImageView backgroundImage;
		public TextView titleTextView;
		public TextView badges;
		public ProgressBar progressBar;
	}

}

/*
 * Binds Challenge items into grid cells sized from the parent width. Each cell shows a name, an
 * image over a colored background, a progress bar and a won/total badge counter. Sizes are set
 * when a cell is inflated and reused through the ViewHolder tag on recycled views. On every bind
 * it asks TrackingDBHelper for the challenge's children and hides the title when there are any.
 * When animation is on, positions 0 to 5 each play an appear animation once, in order.
 */
package fr.zenberel.skiplus.modules.challenge.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.skiplus.modules.challenge.R;
import fr.zenberel.skiplus.modules.tracking.core.model.Challenge;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.ui.utils.SkiPlusImageUtils;

import java.util.Date;
import java.util.List;
import java.util.Random;

public class ChallengesGridAdapter extends ArrayAdapter<Challenge> {
	
	private final int resource;
	
	private final Context context;
	
	private LayoutInflater mInflater;
	
	private String baseUrlImage;
	
	private Boolean mAnimate;
	
	/**
	 * Holds the next position allowed to animate and also counts the animations played, which is
	 * capped at six.
	 */
	private int mAlreadyAnimated = 0;
	
	public ChallengesGridAdapter(Context context, int resource,
			List<Challenge> objects, Boolean animate) {
		super(context, resource, objects);

		this.context = context;
		this.resource = resource;

		baseUrlImage = ConfigHelper.getInstance(context).getURLWebService();
		
		mAnimate = animate;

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
			holder.backgroundImage = (ImageView) convertView.findViewById(R.id.backgroundImage);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			holder.counterTextView = (TextView) convertView.findViewById(R.id.counterTextView);

			FontUtils.applyFonts(FontUtils.FontType.FONT_1, holder.titleTextView);
			
			// Cells are at least half the parent width tall; a parent 720 wide gives 360.
			convertView.setMinimumHeight(parent.getWidth() / 2);
			
			// set background image size
			holder.backgroundImage.setMinimumHeight(parent.getWidth() / 2);
			holder.backgroundImage.setMaxHeight(parent.getWidth() / 2);
			ViewGroup.LayoutParams layoutParams = holder.backgroundImage.getLayoutParams();
			layoutParams.height = parent.getWidth() / 2;
			layoutParams.width = parent.getWidth() / 2;
			holder.backgroundImage.setLayoutParams(layoutParams);
			
			// set challenge image size
			holder.challengeImage.setMinimumHeight(parent.getWidth() / 4);
			holder.challengeImage.setMaxHeight(parent.getWidth() / 4);
			layoutParams = holder.challengeImage.getLayoutParams();
			layoutParams.height = parent.getWidth() / 3;
			layoutParams.width = parent.getWidth() / 3;
			holder.challengeImage.setLayoutParams(layoutParams);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag(); 
		}
		
		// Any exception from parsing the color string falls back to light gray.
		try {
			holder.backgroundImage.setBackgroundColor(Color.parseColor(challenge.getBackgroundColor()));
		} catch (Exception e) {
			holder.backgroundImage.setBackgroundColor(Color.LTGRAY);
		}
		
		holder.titleTextView.setText(challenge.getName());
		
		// Progress is capped at 100, so a percentage of 150 shows as a full bar; lower values go
		// through an int cast.
		if (challenge.getPercentage() < 100) {
			holder.progressBar.setProgress((int) challenge.getPercentage());
		} else {
			holder.progressBar.setProgress(100);
		}
		
		// The counter reads won over total: 3 won out of 10 shows "3/10".
		holder.counterTextView.setText(challenge.getNbBadgeWon() + "/" + challenge.getNbBadge());
		Logger.debug("image : " + challenge.getImage());
		Logger.debug("background : " + challenge.getBackground());
		Logger.debug("width : " + parent.getWidth() / 2);
	
		// Both image paths are relative and joined to the base URL read from ConfigHelper in the
		// constructor.
		SkiPlusImageUtils.loadSmallThenBig(getContext(), baseUrlImage + challenge.getImage(), holder.challengeImage, true, true);
		SkiPlusImageUtils.loadSmallThenBig(getContext(), baseUrlImage + challenge.getBackground(), holder.backgroundImage, parent.getWidth() / 2, parent.getWidth() / 2);
		
		// Animates only when the counter equals this position, so positions 0, 1, 2 and so on
		// animate once each in sequence up to 5. If position 2 is bound before 1, it does not
		// animate, and the sequence resumes only once 1 is bound.
		if (mAnimate && mAlreadyAnimated < 6 && mAlreadyAnimated == position) {
			Animation appear = AnimationUtils.loadAnimation(context, R.anim.appear);
			
			Random rand = new Random(new Date().getTime());
			int startOffset = ((rand.nextInt() * 200) % 200) + 100;
			
			appear.setStartOffset(startOffset);
			convertView.startAnimation(appear);
						
			mAlreadyAnimated++;
		}
		
		
		// Queried on every bind, including recycled cells. A challenge with children shows no
		// title, and the else branch restores the title that a recycled cell may have hidden.
		List<Challenge> childrenChallengeList = TrackingDBHelper.getInstance(context).getChildrenChallengeList(challenge.getId());
		
		if (childrenChallengeList.size() > 0) {
			holder.titleTextView.setVisibility(View.GONE);
		} else {
			holder.titleTextView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	////// Inner classes
	private class ViewHolder {
		public ImageView challengeImage;
		public ImageView backgroundImage;
		public TextView titleTextView;
		public ProgressBar progressBar;
		public TextView counterTextView;
	}
}

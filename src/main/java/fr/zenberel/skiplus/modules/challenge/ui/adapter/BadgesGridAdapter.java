/*
 * Binds Badge items into square grid cells whose size comes from the parent width. Each cell shows
 * a name and an image over a colored background, and is dimmed when the badge is not yet obtained.
 * When a BadgeChallenge list is supplied, its entry at the same position replaces the badge's
 * color and images. Cell sizes are applied only when a cell is first inflated, and recycled cells
 * reach their child views through the ViewHolder stored as the tag. An appear animation plays on a
 * limited number of getView calls, and tapping a cell opens a badge fragment through the host
 * fragment.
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
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.AlphaUtils;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.challenge.R;
import fr.zenberel.skiplus.modules.challenge.ui.fragment.BadgeFragment_;
import fr.zenberel.skiplus.modules.tracking.core.model.Badge;
import fr.zenberel.skiplus.modules.tracking.core.model.BadgeChallenge;
import fr.zenberel.skiplus.modules.tracking.core.model.Challenge;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.ui.utils.SkiPlusImageUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class BadgesGridAdapter extends ArrayAdapter<Badge> {
	
	/**
	 * Argument key under which the tapped badge's id is passed to the badge fragment builder.
	 */
	public static final String ARG_ID_BADGE = "ARG_ID_BADGE";
	
	/**
	 * Argument key for the current challenge's id, added only when a challenge was supplied.
	 */
	public static final String ARG_ID_CHALLENGE = "ARG_ID_CHALLENGE";

	private static final String TAG = "BadgesGridAdapter";

	private final int resource;
	
	private final Context context;
	
	LayoutInflater mInflater;
	
	private String baseUrlImage;
	
	private AbstractModuleFragment mAbstractModuleFragment;
	
	private Challenge mChallenge;
	
	/**
	 * Per-position replacements for the badge visuals: index i pairs with the badge at position i.
	 * Starts empty, and the longer constructor may set it to null, which getView checks for.
	 */
	private ArrayList<BadgeChallenge> badgeChallengeList = new ArrayList<BadgeChallenge>();
	
	/**
	 * True by default, but the short constructor leaves mToAnimate at 0, so cells built through it
	 * never animate.
	 */
	private Boolean mAnimate = true;
	
	/**
	 * Upper bound on how many getView calls start the appear animation, counted by
	 * mAlreadyAnimated over the adapter's whole life and not per position.
	 */
	private int mToAnimate = 0;
	
	private int mAlreadyAnimated = 0;

	/**
	 * Reads the web service base URL once; getView appends every image path to it.
	 */
	public BadgesGridAdapter(Context context, int resource,
			List<Badge> objects) {
		super(context, resource, objects);

		this.context = context;
		this.resource = resource;
		
		baseUrlImage = ConfigHelper.getInstance(context).getURLWebService();
		
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Adds the host fragment used to open the badge screen on click, the optional challenge, the
	 * visual replacements and the animation settings. The click listener calls
	 * mAbstractModuleFragment, which only this constructor sets.
	 */
	public BadgesGridAdapter(Context context, int resource, AbstractModuleFragment abstractModuleFragment, Challenge challenge, List<Badge> objects, ArrayList<BadgeChallenge> badgeChallengeList, Boolean animate, int toAnimate) {
		this(context, resource, objects);
		
		this.badgeChallengeList = badgeChallengeList;
		
		mAbstractModuleFragment = abstractModuleFragment;
		
		mChallenge = challenge;
		
		mAnimate = animate;
		
		mToAnimate = toAnimate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Badge badge = getItem(position);
		
		// Cell side is a third of the parent width with a floor of 110 pixels: width 600 gives
		// 200, while width 300 gives 100, which is raised to 110. A parent not yet laid out has
		// width 0, so 110 is used.
		int size = 110;
		
		if (parent.getWidth() / 3 > size) {
			size = parent.getWidth() / 3;
		}

		ViewHolder holder;
		
		if (convertView == null) {
			// Sizes are set only on new cells, so a recycled convertView keeps the size computed
			// when it was inflated, even if the parent width has changed since.
			convertView = mInflater.inflate(resource, null);
			holder = new ViewHolder();
			holder.badgeImage = (ImageView) convertView.findViewById(R.id.badgeImage);
			holder.backgroundImage = (ImageView) convertView.findViewById(R.id.backgroundImage);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			
			holder.materialRippleLayout = (MaterialRippleLayout) convertView.findViewById(R.id.materialRippleLayout);

			FontUtils.applyFonts(FontUtils.FontType.FONT_1, holder.titleTextView);
			
			convertView.setMinimumHeight(size);
			
			// set background image size
			holder.backgroundImage.setMinimumHeight(size);
			holder.backgroundImage.setMaxHeight(size);
			ViewGroup.LayoutParams layoutParams = holder.backgroundImage.getLayoutParams();
			layoutParams.height = size;
			layoutParams.width = size;
			holder.backgroundImage.setLayoutParams(layoutParams);
			
			// set badge image size
			holder.badgeImage.setMinimumHeight(parent.getWidth() / 6);
			holder.badgeImage.setMaxHeight(parent.getWidth() / 6);
			layoutParams = holder.badgeImage.getLayoutParams();
			layoutParams.height = parent.getWidth() / 6;
			layoutParams.width = parent.getWidth() / 6;
			holder.badgeImage.setLayoutParams(layoutParams);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag(); 
		}
		
		String backgroundColor;
		String image;
		String background;
		
		
		// The BadgeChallenge is used only if the list exists, reaches this index and holds a
		// non-null entry there; otherwise the badge's own values are used.
		if(badgeChallengeList != null && position < badgeChallengeList.size() && badgeChallengeList.get(position) != null) {
			BadgeChallenge badgeChallenge = badgeChallengeList.get(position);
			
			backgroundColor = badgeChallenge.getBackgroundColor();
			image = badgeChallenge.getImage();
			background = badgeChallenge.getBackground();
		} else {
			backgroundColor = badge.getBackgroundColor();
			image = badge.getImage();
			background = badge.getBackground();
		}
		
		// Any exception from parsing the color string, such as an unrecognised format, falls back
		// to light gray so the cell still has a background.
		try {
			holder.backgroundImage.setBackgroundColor(Color.parseColor(backgroundColor));
		} catch (Exception e) {
			holder.backgroundImage.setBackgroundColor(Color.LTGRAY);
		}
		
		holder.titleTextView.setText(badge.getName());
		
		// Both branches set alpha because a recycled cell would otherwise keep the opacity of the
		// badge it showed before.
		if (badge.isObtained()) {
			AlphaUtils.setAlpha(convertView, 1);
		} else {
			AlphaUtils.setAlpha(convertView, 0.5f);
		}
		
		// Image paths are relative and are joined to the base URL read in the constructor.
		SkiPlusImageUtils.loadSmallThenBig(getContext(), baseUrlImage + image, holder.badgeImage, true, false);
		SkiPlusImageUtils.loadSmallThenBig(getContext(), baseUrlImage + background, holder.backgroundImage, parent.getWidth() / 2, parent.getWidth() / 2);
		
		// Every call that animates increments mAlreadyAnimated, so after mToAnimate such calls,
		// for whatever positions, no further cell animates.
		if (mAnimate && mAlreadyAnimated < mToAnimate) {
			Animation appear = AnimationUtils.loadAnimation(context, R.anim.appear);
			
			// A time-seeded Random gives each animated cell its own start offset, so cells do not
			// all appear together.
			Random rand = new Random(new Date().getTime());
			int startOffset = ((rand.nextInt() * 200) % 200) + 100;
			
			appear.setStartOffset(startOffset);
			convertView.startAnimation(appear);
						
			mAlreadyAnimated++;
		}
		
		// A new listener is set on every bind so that a recycled cell opens the badge it now
		// shows, captured through the final badge variable.
		holder.materialRippleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				BadgeFragment_.FragmentBuilder_ fragment = BadgeFragment_.builder();
				
				// The challenge id is added only when a challenge was supplied, while the badge id
				// is always passed.
				if (mChallenge != null) {
					fragment.arg(ARG_ID_CHALLENGE, mChallenge.getId());
				}
				fragment.arg(ARG_ID_BADGE, badge.getId());
				
				mAbstractModuleFragment.startFragment(fragment);
			}
		});

		return convertView;
	}

	////// Inner classes
	private class ViewHolder {
		public ImageView badgeImage;
		public ImageView backgroundImage;
		public TextView titleTextView;
		public MaterialRippleLayout materialRippleLayout;
	}

}

/*
 * Inflates badge_detail into itself once and keeps its three views. setData fills them from a
 * Badge: the background colour, the image loaded from the web service, and the name.
 */
package fr.zenberel.skiplus.modules.activity.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.tracking.core.model.Badge;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.ui.utils.SkiPlusImageUtils;

/**
 * A badge won: its image on its colour, and its name under it.
 */
public class BadgeDetailLayout extends FrameLayout {

    private final ImageView mBackgroundView;
    private final ImageView mBadgeView;
    private final TextView mTitleView;

    public BadgeDetailLayout(Context context) {
        // Delegates, so both constructors inflate and look up the views the same way.
        this(context, null);
    }

    public BadgeDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Views are looked up right after inflating into this. An id missing from badge_detail
        // would leave its field null.
        inflate(context, R.layout.badge_detail, this);
        mBackgroundView = (ImageView) findViewById(R.id.backgroundImage);
        mBadgeView = (ImageView) findViewById(R.id.badgeImage);
        mTitleView = (TextView) findViewById(R.id.titleTextView);
        FontUtils.applyFonts(FontUtils.FontType.FONT_1, mTitleView);
    }

    public void setData(Badge badge) {
        // image paths are relative to the web service's root
        String baseUrlImage = ConfigHelper.getInstance(getContext()).getURLWebService();
        try {
            // Color.parseColor takes forms like #RRGGBB; for #FF0000 the background turns red.
            mBackgroundView.setBackgroundColor(Color.parseColor(badge.getBackgroundColor()));
        } catch (RuntimeException e) {
            // parseColor throws IllegalArgumentException on an unknown string, and a null colour
            // also throws a runtime exception. Either falls back to white.
            mBackgroundView.setBackgroundColor(Color.WHITE);
        }
        // Plain string joining, so the base and the relative path must agree on the slash between
        // them.
        SkiPlusImageUtils.loadSmallThenBig(getContext(), baseUrlImage + badge.getImage(), mBadgeView, true, false);
        mTitleView.setText(badge.getName());
    }
}

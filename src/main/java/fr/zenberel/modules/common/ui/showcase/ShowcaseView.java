/*
 * Builds a full-screen tutorial overlay in code: a title and text block, an OK button, and a
 * translucent layer drawn by CircleShowcaseDrawer with a hole around the target. Builder.build
 * adds the overlay to the activity's decor view and fades it in. setTarget reads the target's
 * point later through post, and setShowcasePosition then turns it into this view's coordinates and
 * moves the text to the other half of the screen. hide records a single-shot id in private
 * preferences, fades out, removes the view and calls the hide listener.
 */
package fr.zenberel.modules.common.ui.showcase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A tutorial overlay: dims the activity but for a circle around its target, with a title, a text
 * and an OK button that hides it. A single-shot showcase shows once per install.
 */
public class ShowcaseView extends RelativeLayout implements ShowcaseViewApi, View.OnClickListener {

    public interface onHideListener {
        void onHide();
    }

    /**
     * App-private preferences file holding one "hasShot" + id flag for each single-shot showcase.
     */
    private static final String PREFS_SHOWCASE_INTERNAL = "showcase_internal";
    /**
     * -1 marks a showcase that may be shown any number of times, so singleShot(-1) acts as if no
     * id had been given.
     */
    private static final long NOT_SINGLE_SHOT = -1;

    private final ShowcaseDrawer showcaseDrawer;
    private final AnimationFactory animationFactory = new FadeAnimationFactory();
    private final LinearLayout textContainer;
    private final TextView titleText;
    private final TextView detailText;
    private final Button endButton;

    private Target target;
    private Point showcasePosition;
    private Bitmap buffer;
    private long shotId = NOT_SINGLE_SHOT;
    private boolean hideOnTouchOutside;
    /**
     * True by default: touches outside the highlight are consumed, so the activity beneath never
     * gets them.
     */
    private boolean blocksTouches = true;
    private onHideListener hideListener;

    ShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // A 48 dp radius in pixels: at density 2 this is 96 px, making the showcase 192 px wide.
        showcaseDrawer = new CircleShowcaseDrawer(48 * density);
        // 16 dp, e.g. 32 px at density 2, used both for the text padding and for the button's
        // margins.
        int padding = (int) (16 * density);

        textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        textContainer.setPadding(padding, padding, padding, padding);
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(22);
        detailText = new TextView(context);
        detailText.setTextColor(Color.WHITE);
        textContainer.addView(titleText);
        textContainer.addView(detailText);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The text stays centred until a target point arrives; setShowcasePosition then removes
        // this rule.
        textParams.addRule(CENTER_VERTICAL);
        addView(textContainer, textParams);

        endButton = new Button(context);
        endButton.setText(android.R.string.ok);
        endButton.setOnClickListener(this);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(ALIGN_PARENT_BOTTOM);
        buttonParams.addRule(ALIGN_PARENT_RIGHT);
        buttonParams.setMargins(padding, padding, padding, padding);
        addView(endButton, buttonParams);
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS_SHOWCASE_INTERNAL, Context.MODE_PRIVATE);
    }

    private boolean hasShot() {
        // A showcase without an id never counts as shot. Otherwise the flag written by hide
        // decides, e.g. the key "hasShot7" for id 7.
        return shotId != NOT_SINGLE_SHOT && prefs().getBoolean("hasShot" + shotId, false);
    }

    public void setTarget(final Target target) {
        this.target = target;
        // post moves the point lookup to a later turn of the main thread's message queue, so
        // pending layout can run first and the target's location and size are measured. A null
        // point leaves the highlight unchanged.
        post(new Runnable() {
            @Override
            public void run() {
                Point point = target.getPoint();
                if (point != null) {
                    animationFactory.animateTargetToPoint(ShowcaseView.this, point);
                }
            }
        });
    }

    /** Where the highlight goes, in window coordinates; the text goes to the other half of the screen. */
    void setShowcasePosition(Point point) {
        int[] origin = new int[2];
        getLocationInWindow(origin);
        // Subtracting the overlay's own window origin turns the window point into this view's
        // coordinates, which dispatchDraw and onTouchEvent use. For example, a target at (540,
        // 300) with the overlay at (0, 75) gives (540, 225).
        showcasePosition = new Point(point.x - origin[0], point.y - origin[1]);
        LayoutParams textParams = (LayoutParams) textContainer.getLayoutParams();
        // Passing 0 removes a rule, so these three calls leave exactly one of top or bottom
        // alignment. For example, with a height of 1600, a target at y 1200 (more than 800) puts
        // the text at the top, and a target at y 300 puts it at the bottom.
        textParams.addRule(CENTER_VERTICAL, 0);
        textParams.addRule(ALIGN_PARENT_TOP, showcasePosition.y > getHeight() / 2 ? TRUE : 0);
        textParams.addRule(ALIGN_PARENT_BOTTOM, showcasePosition.y > getHeight() / 2 ? 0 : TRUE);
        // Setting the layout params again requests a new layout, so the changed rules take effect.
        textContainer.setLayoutParams(textParams);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getWidth() > 0 && getHeight() > 0) {
            // The bitmap is reused across frames and created again only when the view's size
            // changes.
            if (buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight()) {
                buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            }
            showcaseDrawer.erase(buffer);
            // Before any target point arrives, the circle is centred off-screen at minus the
            // showcase's width and height, e.g. (-192, -192). The whole screen is then dimmed with
            // no hole.
            float x = showcasePosition != null ? showcasePosition.x : -showcaseDrawer.getShowcaseWidth();
            float y = showcasePosition != null ? showcasePosition.y : -showcaseDrawer.getShowcaseHeight();
            showcaseDrawer.drawShowcase(buffer, x, y, 1f);
            showcaseDrawer.drawToCanvas(canvas, buffer);
        }
        // Children are drawn after the overlay, so the text and the button appear on top of the
        // dimmed layer.
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a target point every touch counts as outside. Otherwise a touch is inside if it
        // falls within the blocked radius of the centre: with a radius of 96 px, a touch 100 px
        // away is outside.
        boolean outside = showcasePosition == null || Math.hypot(event.getX() - showcasePosition.x,
                event.getY() - showcasePosition.y) > showcaseDrawer.getBlockedRadius();
        // Only lifting the finger hides the overlay. The UP event only reaches this view if its
        // DOWN event was consumed, which happens when blocksTouches is set and the touch is
        // outside.
        if (outside && hideOnTouchOutside && event.getAction() == MotionEvent.ACTION_UP) {
            hide();
            return true;
        }
        // touches on the highlight reach the target
        return blocksTouches && outside;
    }

    @Override
    public void onClick(View v) {
        hide();
    }

    @Override
    public void show() {
        // The view becomes visible before the fade so the fade can be seen; fadeInView starts from
        // alpha 0.
        setVisibility(VISIBLE);
        animationFactory.fadeInView(this, 0, null);
    }

    @Override
    public void hide() {
        if (shotId != NOT_SINGLE_SHOT) {
            // The flag is written as soon as hiding starts, before the fade ends, so the showcase
            // counts as shown even if the fade never finishes. apply writes to disk in the
            // background.
            prefs().edit().putBoolean("hasShot" + shotId, true).apply();
        }
        animationFactory.fadeOutView(this, 0, new AnimationFactory.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // Once the fade has ended, the view is hidden and detached. The listener is called
                // last, so it sees the overlay already gone.
                setVisibility(GONE);
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(ShowcaseView.this);
                }
                if (hideListener != null) {
                    hideListener.onHide();
                }
            }
        });
    }

    @Override
    public void setContentTitle(CharSequence title) {
        titleText.setText(title);
    }

    @Override
    public void setContentText(CharSequence text) {
        detailText.setText(text);
    }

    @Override
    public void setButtonPosition(RelativeLayout.LayoutParams layoutParams) {
        endButton.setLayoutParams(layoutParams);
    }

    /** A TextAppearance for the text under the title. */
    @Override
    public void setStyle(int theme) {
        detailText.setTextAppearance(getContext(), theme);
    }

    @Override
    public void setHideOnTouchOutside(boolean hideOnTouchOutside) {
        this.hideOnTouchOutside = hideOnTouchOutside;
    }

    @Override
    public void setBlocksTouches(boolean block) {
        this.blocksTouches = block;
    }

    @Override
    public boolean isShowing() {
        // A single-shot showcase that was already shown stays GONE and detached, so it reports
        // false, as does a showcase whose fade-out has finished.
        return getVisibility() == VISIBLE && getParent() != null;
    }

    /**
     * Each Builder wraps one new ShowcaseView, and its setters change that view directly.
     * singleShot must be called before build, because build is where the shot flag is read.
     */
    public static class Builder {

        private final Activity activity;
        private final ShowcaseView showcaseView;

        public Builder(Activity activity) {
            this.activity = activity;
            this.showcaseView = new ShowcaseView(activity);
        }

        public Builder setTarget(Target target) {
            showcaseView.setTarget(target);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            showcaseView.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.setContentText(text);
            return this;
        }

        /** Shows the showcase only if the one with this id was never shown before. */
        public Builder singleShot(long shotId) {
            showcaseView.shotId = shotId;
            return this;
        }

        public Builder setStyle(int theme) {
            showcaseView.setStyle(theme);
            return this;
        }

        public Builder setHideListener(onHideListener listener) {
            showcaseView.hideListener = listener;
            return this;
        }

        /** Puts the showcase over the activity and shows it (unless it is a single shot already shown). */
        public ShowcaseView build() {
            if (!showcaseView.hasShot()) {
                // Added to the decor view so the overlay covers the action bar as well as the
                // content.
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                decor.addView(showcaseView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                showcaseView.show();
            } else {
                // Already shown once: the view is returned GONE and never attached, so nothing
                // appears and its hide listener never runs.
                showcaseView.setVisibility(GONE);
            }
            return showcaseView;
        }
    }
}

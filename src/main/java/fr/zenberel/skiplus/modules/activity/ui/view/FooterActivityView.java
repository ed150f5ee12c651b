/*
 * AndroidAnnotations builds this view from the footer_activity layout. It binds the text view
 * after inflation, and afterViews then applies the font. refreshDisplay shows or hides that text.
 */
package fr.zenberel.skiplus.modules.activity.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.FontUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Bottom of the history screen: "see all the days", shown when the list holds only the last ones.
 */
@EViewGroup(resName = "footer_activity")
public class FooterActivityView extends FrameLayout {

    /**
     * Bound by its id and null until the views are injected, so refreshDisplay must not run before
     * then.
     */
    @ViewById
    TextView seeMoreTextView;

    /**
     * Creating this class with new does not inflate the layout; the generated subclass does that.
     */
    public FooterActivityView(Context context) {
        super(context);
    }

    public FooterActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterActivityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    void afterViews() {
        FontUtils.applyFonts(FontUtils.FontType.FONT_1, seeMoreTextView);
    }

    public void refreshDisplay(boolean displayMoreJourney) {
        // GONE rather than INVISIBLE, so the hidden footer takes no space.
        seeMoreTextView.setVisibility(displayMoreJourney ? View.VISIBLE : View.GONE);
    }
}

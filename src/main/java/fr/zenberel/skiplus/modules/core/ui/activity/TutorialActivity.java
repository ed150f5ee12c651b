/*
 * Shows a swipeable tutorial in a ViewPager and then hands over to the authentication screen. Once
 * views are injected, afterViews installs the adapter, registers the activity as the page listener
 * and paints the progress indicator for page 0, and each later page selection repaints it. The
 * skip button, and the begin button once page index 5 has been selected, both route through
 * skipButtonClicked.
 */
package fr.zenberel.skiplus.modules.core.ui.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.core.R;
import fr.zenberel.skiplus.modules.core.ui.adapter.TutorialPagerAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Activity explaining the main functions of the application.
 */
@EActivity(resName = "activity_tutorial")
public class TutorialActivity extends Activity implements ViewPager.OnPageChangeListener {

    private static String TAG = "TutorialActivity";

    @ViewById
    ViewPager pager;

    @ViewById
    LinearLayout progressIndicator;

    @ViewById
    Button skipButton;

    @AfterViews
    public void afterViews() {
        pager.setAdapter(new TutorialPagerAdapter());
        pager.setCurrentItem(0);
        // The listener is registered after setCurrentItem(0), so no selection callback fires for
        // the first page, which is why the indicator is painted by hand on the next line.
        pager.setOnPageChangeListener(this);
        updateProgressIndicator(0);
        FontUtils.applyFonts(FontUtils.FontType.FONT_1, skipButton);
    }

    @Click
    public void skipButtonClicked() {
        AuthenticationActivity_.intent(this).start();
        // Finishing removes the tutorial from the back stack, so going back from authentication
        // does not return here.
        finish();
    }

    private void updateProgressIndicator(int currentIndex) {
        FrameLayout partView;
        // Colors each child by its index: with three children and currentIndex 1, child 1 gets
        // color_primary and children 0 and 2 get light_grey. Every child must be a FrameLayout or
        // the cast throws.
        for (int i = 0; i < progressIndicator.getChildCount(); i++) {
            partView = (FrameLayout) progressIndicator.getChildAt(i);
            if (i == currentIndex) {
                partView.setBackgroundColor(getResources().getColor(R.color.color_primary));
            } else {
                partView.setBackgroundColor(getResources().getColor(R.color.light_grey));
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing to do
    }

    @Override
    public void onPageSelected(int position) {
        updateProgressIndicator(position);

        if (position == 5) {
            // The lookup searches the pager's attached page views, so the page holding beginButton
            // must be laid out when index 5 is selected. The listener is set again on each such
            // selection.
            Button beginButton = (Button) pager.findViewById(R.id.beginButton);
            beginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    skipButtonClicked();
                }
            });
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Nothing to do
    }
}

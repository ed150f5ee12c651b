/*
 * Builds the tutorial pages on demand. Each position takes its title and text from the two arrays
 * at the same index. The last position uses the begin layout and every other position uses the
 * ordinary one.
 */
package fr.zenberel.skiplus.modules.core.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.core.R;

/**
 * The tutorial's six pages, one main function of the application each; the last one (index 5)
 * holds the begin button.
 */
public class TutorialPagerAdapter extends PagerAdapter {

    /**
     * TITLES and TEXTS must keep the same length and order, because the count comes from TITLES
     * only.
     */
    private static final int[] TITLES = {R.string.tutorial_title_1, R.string.tutorial_title_2, R.string.tutorial_title_3,
            R.string.tutorial_title_4, R.string.tutorial_title_5, R.string.tutorial_title_6};
    private static final int[] TEXTS = {R.string.tutorial_text_1, R.string.tutorial_text_2, R.string.tutorial_text_3,
            R.string.tutorial_text_4, R.string.tutorial_text_5, R.string.tutorial_text_6};

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With six titles, position 5 gets tutorial_page_begin. Both layouts must contain
        // tutorialTitle and tutorialText.
        int layout = position == TITLES.length - 1 ? R.layout.tutorial_page_begin : R.layout.tutorial_page;
        // Inflated without attaching, so it is added exactly once below, as PagerAdapter expects.
        View page = LayoutInflater.from(container.getContext()).inflate(layout, container, false);
        TextView title = (TextView) page.findViewById(R.id.tutorialTitle);
        TextView text = (TextView) page.findViewById(R.id.tutorialText);
        title.setText(TITLES[position]);
        text.setText(TEXTS[position]);
        FontUtils.applyFonts(FontUtils.FontType.FONT_1, title, text);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself serves as the key returned by instantiateItem.
        return view == object;
    }
}

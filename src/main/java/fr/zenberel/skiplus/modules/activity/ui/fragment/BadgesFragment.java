/*
 * Shows the badges earned between two dates as a grid. Once the views are bound, afterViews reads
 * the web-service base URL, applies the font and starts loadData. loadData queries the tracking
 * database off the main thread, then hands the list to refreshDisplay, which builds the grid
 * adapter on the UI thread.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.widget.GridView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.challenge.ui.adapter.BadgesGridAdapter;
import fr.zenberel.skiplus.modules.tracking.core.model.Badge;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_badges_layout")
public class BadgesFragment extends AbstractModuleFragment {
    private static final String TAG = "BadgesFragment";

    public static final String ARG_ID_BADGE = "ARG_ID_BADGE";

    /**
     * These argument keys are read with Bundle.getLong, so a missing key gives 0 rather than an
     * error.
     */
    public static final String ARG_START_DATE = "ARG_START_DATE";
    public static final String ARG_END_DATE = "ARG_END_DATE";

    @ViewById
    protected GridView gridView;


    private List<Badge> badgeList = new ArrayList<Badge>();
    private String baseUrlImage;

    /**
     * True only until the first adapter is built. Later refreshes of the same instance, such as
     * after its view is recreated, build a grid without animation.
     */
    private Boolean animate = true;

    @AfterViews
    public void afterViews() {
        baseUrlImage = ConfigHelper.getInstance(getActivity()).getURLWebService();

        FontUtils.applyFonts(FontUtils.FontType.FONT_1,this.getView());

        loadData();

    }

    @Background
    protected void loadData() {

        // The list field is replaced whole on the background thread, and refreshDisplay reads it
        // afterwards on the UI thread.
        badgeList =  TrackingDBHelper.getInstance(getActivity()).getBadgeListForDates(getArguments().getLong(ARG_START_DATE), getArguments().getLong(ARG_END_DATE));
        refreshDisplay();

    }

    @UiThread
    protected void refreshDisplay() {

        // A fragment left while the badges loaded has no activity to build the adapter with.
        if (getActivity() == null) {
            return;
        }

        // Each refresh builds a new adapter over badgeList rather than updating the existing one.
        gridView.setAdapter(new BadgesGridAdapter(getActivity(), R.layout.grid_badges_item, this, null, badgeList, null, animate, 15));

        this.animate = false;

    }

    @Override
    public String getTitle() {
        // A fixed string, not read from resources.
        return "Badges";
    }

}

package fr.zenberel.modules.mountainweather.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.IconButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.pulltorefresh.PullToRefreshHelper;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThemeHelper;
import fr.zenberel.modules.mountainweather.R;
import fr.zenberel.modules.mountainweather.core.MountainWeatherFetchedEvent;
import fr.zenberel.modules.mountainweather.core.MountainWeatherManager;
import fr.zenberel.modules.mountainweather.core.model.AvalancheChance;
import fr.zenberel.modules.mountainweather.core.model.Zone;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

/**
 * Mountain weather avalanche dialog
 */
@EFragment
public class ModuleMountainWeatherAvalancheDialogFragment extends DialogFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        CacheManager.CacheCallback<MountainWeatherFetchedEvent> {

    /** Linear layout for header avalanche */
    LinearLayout layoutHeaderAvalanche;

    /** Text view for last update of avalanche */
    TextView tvLastUpdate;

    /** Text view for value (indice) of avalanche */
    TextView tvValRisk;

    /** Text view for state of avalanche */
    TextView tvAvalancheState;

    /** Text view for description of avalanche */
    TextView tvAvalancheDescription;

    /** Swipe refresh layout (for pull to refresh) */
    SwipeRefreshLayout srlInfoAvalanche;

    // ICON
    /** Image view for avalanche logo */
    ImageView iconAvalanche;

    /** Theme helper */
    @Bean
    ThemeHelper themeHelper;

    /** Calendar utils. */
    @Bean
    DateHelper dateHelper;

    @Bean
    MountainWeatherManager moutainWeatherManager;

    /** Button close modal */
    IconButton closeModalAvalanche;

    @Bean
    WeatherHelper weatherHelper;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The dialog builds its own views by hand in this method, so the fields below are filled
        // here, not by view injection.
        Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.mountain_weather_avalanche_dialog_layout, null);

        tvLastUpdate = (TextView) view.findViewById(R.id.tvLastUpdate);
        tvValRisk = (TextView) view.findViewById(R.id.tvValRisk);
        tvAvalancheState = (TextView) view.findViewById(R.id.tvAvalancheState);
        tvAvalancheDescription = (TextView) view.findViewById(R.id.tvAvalancheDescription);

        closeModalAvalanche = (IconButton) view.findViewById(R.id.closeModalAvalanche);
        closeModalAvalanche.setOnClickListener(this);

        // Init Swipe refresh
        srlInfoAvalanche = (SwipeRefreshLayout) view.findViewById(R.id.srlInfoAvalanche);
        // Pull to refresh stays off until the helper below configures the layout; the listener is
        // still attached first.
        srlInfoAvalanche.setEnabled(false);
        srlInfoAvalanche.setOnRefreshListener(this);

        // Header
        layoutHeaderAvalanche = (LinearLayout) view.findViewById(R.id.layoutHeaderAvalanche);

        // Icon
        iconAvalanche = (ImageView) view.findViewById(R.id.iconAvalanche);

        // Pull to refresh
        PullToRefreshHelper.configurePullToRefresh(srlInfoAvalanche, this);

        // Called after every view field above is assigned, since updateView writes to all of them.
        updateView();

        // set dialog size to the screen size
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        // Both sizes are read from the default display so the dialog covers the whole screen.
        int width = display.getWidth();
        int height = display.getHeight();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the current window attributes so only width and height change before they are set
        // back.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = width;
        lp.height = height;
        dialog.getWindow().setAttributes(lp);
        // This edits the attributes object after setAttributes has already been called, not the
        // copy passed in.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_fade;
        dialog.setContentView(view);

        return dialog;
    }

    @AfterViews
    void afterViews() {

        // Apply customized font on views.
        themeHelper.applyPrimaryFont(tvLastUpdate, tvValRisk, tvAvalancheState, tvAvalancheDescription);
    }

    /**
     * Does nothing when there is no current zone, so stale or empty views keep their last content.
     */
    @UiThread
    public void updateView() {
        Zone currentZoneToday = MountainWeatherManager.getCurrentZoneToday();
        if (null != currentZoneToday) {

            // Get the last update time.
            tvLastUpdate.setText(getString(R.string.mountain_weather_dashboard_info,
                    dateHelper.getFormatedUpdateDateTime(currentZoneToday.getDatemaj(), getActivity())));

            // Used without a null check; a zone with no avalanche chance would fail on the next
            // calls.
            final AvalancheChance avalancheChance = currentZoneToday.getAvalancheChance();

            // Set the risk value of the avalanche chance.
            tvValRisk.setText(String.valueOf(avalancheChance.getIndice()));

            iconAvalanche.setBackgroundResource(avalancheChance.getIconRes());

            // Set the title describing the avalanche chance.
            tvAvalancheState.setText(avalancheChance.getTitleRes());

            // Set the text describing the avalanche chance (if any).
            String avalancheDescription = getString(avalancheChance.getDescriptionRes());
            tvAvalancheDescription.setText(avalancheDescription);
            // The description view is hidden when the resolved string is empty, so no blank band
            // shows.
            tvAvalancheDescription.setVisibility(StringUtils.hasLength(avalancheDescription) ? View.VISIBLE : View.GONE);
            tvAvalancheDescription.setBackgroundColor(themeHelper.getActionbarBackgroundColor());
            layoutHeaderAvalanche.setBackgroundColor(themeHelper.getActionbarBackgroundColor());
        }

    }

    @UiThread
    public void displayMessageError(Exception e) {
        // Shows the exception message as is; a null message gives an empty toast.
        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRetrieveData(MountainWeatherFetchedEvent data, boolean wasInCache) {
        // Only refreshes when the event carries weather data; otherwise the current display is
        // kept.
        if (null != data.getWeather()) {
            updateView();
        }
    }

    @Override
    public void onDataNotRetrieved(Exception exception) {

    }

    /**
     * Runs on the background thread from onRefresh; a RestException is shown to the user and
     * logged rather than thrown.
     */
    public void onRefreshStarted() {
        try {
            moutainWeatherManager.loadMountainWeather();
        } catch (RestException e) {
            displayMessageError(e);
            Logger.error("Couldn't load mountain weather infos", e);
        }
    }

    @UiThread
    protected void onRefreshFinished() {
        updateView();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Runs off the UI thread; the state and view updates it calls are posted back to the UI
     * thread.
     */
    @Override
    @Background
    public void onRefresh() {
        // Set the swipe layout in refreshing state
        setRefreshingState(true);

        // Do the mountain weather refresh
        onRefreshStarted();

        // Remove the swipe layout refreshing state
        setRefreshingState(false);

        // Runs even when loading failed, so the view is redrawn from whatever the manager holds.
        onRefreshFinished();
    }

    @UiThread
    protected void setRefreshingState(boolean isRefreshing) {
        srlInfoAvalanche.setRefreshing(isRefreshing);
    }
}

/*
 * Shows a loading layout while the tracking database is updated on a background thread, then opens
 * the main activity with the same open mode. The update starts from onResume, so it runs again on
 * every resume. The elapsed time is measured so the loading screen stays up for at least DURATION
 * milliseconds before the delayed launch starts MainActivity and closes this activity.
 */
package fr.zenberel.skiplus.modules.core.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import fr.zenberel.modules.common.utils.ThreadUtils;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingDBService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Activity containing instructions to do before really launching the main activity
 */
@EActivity(resName = "activity_update")
public class UpdateActivity extends Activity {

    private static final String TAG = "UpdateActivity";

    /**
     * Minimum time in milliseconds that the loading screen stays visible, measured against
     * System.currentTimeMillis.
     */
    private static final long DURATION = 2000;

    /**
     * Passed unchanged to MainActivity when it is launched.
     */
    @Extra("skiPlusOpenMode")
    int openMode;

    @ViewById
    RelativeLayout loadingLayout;

    @AfterViews
    public void afterViews() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDatabase();
    }

    @Background
    protected void updateDatabase() {
        long startTime = System.currentTimeMillis();
        TrackingDBService updateDatabaseService = new TrackingDBService(this);
        try {
            updateDatabaseService.updateDatabase(null);
        } catch (Exception e) {
            // A failed update is only printed, so the main activity is still launched afterwards.
            e.printStackTrace();
        }

        // wait only for what remains of the minimum display duration
        long waitingTime = Math.max(0, DURATION - (System.currentTimeMillis() - startTime));
        // If the update took 500 ms the wait is 2000 - 500 = 1500 ms; if it took 2500 ms the
        // result would be -500, which max clamps to 0.
        launchMainActivity(waitingTime);
    }

    /**
     * Launch the {@link MainActivity} after a delay
     * 
     *@param pDelay
     *            The delay to wait before starting the MainActivity
     */
    @UiThread
    protected void launchMainActivity(long pDelay) {
        // The delay is cast to int and handed to ThreadUtils together with the runnable that
        // starts MainActivity and finishes this activity.
        ThreadUtils.executeOnBackground(new Runnable() {

            @Override
            public void run() {
                MainActivity_.intent(UpdateActivity.this).openMode(openMode).start();
                UpdateActivity.this.finish();
            }
        }, (int) pDelay);
    }

}

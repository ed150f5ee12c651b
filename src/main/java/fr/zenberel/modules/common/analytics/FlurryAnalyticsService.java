/*
 * Sends analytics to Flurry. The constructor starts a session with the API key, and events are
 * logged under both labels joined by a space. stopService ends the session and clears the context,
 * so a second call does nothing.
 */
package fr.zenberel.modules.common.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * Flurry implementation of the analytics service.
 */
public class FlurryAnalyticsService implements IAnalyticsService {

    private Context context;

    public FlurryAnalyticsService(Context context, String apiKey) {
        this.context = context;
        FlurryAgent.onStartSession(context, apiKey);
    }

    @Override
    public void pageViewed(String screenName) {
        FlurryAgent.onPageView();
    }

    @Override
    public void event(String label1, String label2) {
        // For example, event("Menu", "Open") logs a Flurry event named "Menu Open".
        FlurryAgent.logEvent(label1 + " " + label2);
    }

    @Override
    public void event(String label1, String label2, HashMap<String, String> map) {
        FlurryAgent.logEvent(label1 + " " +label2, map);
    }

    @Override
    public void stopService() {
        if (context != null) {
            FlurryAgent.onEndSession(context);
        }
        context = null;
    }

    @Override
    public void logEvents(boolean enabled) {
        FlurryAgent.setLogEnabled(enabled);
    }

    @Override
    public void setDebugMode(boolean debugEnabled) {
        // Makes the same Flurry call as logEvents, so whichever of the two runs last decides the
        // setting.
        FlurryAgent.setLogEnabled(debugEnabled);
    }
}

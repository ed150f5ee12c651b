/*
 * Sends analytics to Google Analytics and Flurry according to the keys given to start, and
 * separately forwards calls to a list of registered IAnalyticsService instances. start must run
 * first: it stores both keys, builds the tracker and opens the Flurry session. sendCategory and
 * sendScreenName check those stored keys and the tracker, and stop closes the Flurry session. The
 * service list does not depend on the keys, and the remaining methods forward to it in insertion
 * order.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.analytics.IAnalyticsService;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class AnalyticsHelper {

    /**
     * Stays null until start receives an analytics key, so until then the Analytics branches of
     * the send methods do nothing.
     */
    private Tracker tracker;

    @RootContext
    Context context;

    String analyticsKey;

    String flurryKey;

    private ArrayList<IAnalyticsService> services = new ArrayList<>();

    /**
     * A key with no length disables its backend; the tracker is configured from the
     * R.xml.analytics resource, not from the key string.
     */
    public void start(String trackingAnalyticsKey, String trackingFlurryKey) {
        this.flurryKey = trackingFlurryKey;
        this.analyticsKey = trackingAnalyticsKey;

        if (StringUtils.hasLength(analyticsKey)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            tracker = analytics.newTracker(R.xml.analytics);
        }

        if (StringUtils.hasLength(trackingFlurryKey)) {
            FlurryAgent.onStartSession(context, flurryKey);
        }
    }

    public void stop() {
        if (StringUtils.hasLength(flurryKey)) {
            FlurryAgent.onEndSession(context);
        }
    }

    /**
     * Flurry receives only category and label, joined as "category : label", e.g. "menu : open";
     * action and value go only to Analytics.
     */
    public void sendCategory(String category, String action, String label, Long value) {
        if (StringUtils.hasLength(flurryKey)) {
            FlurryAgent.logEvent(category + " : " + label);
        }
        if (tracker != null && StringUtils.hasLength(analyticsKey)) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
        }
    }

    public void sendScreenName(String name) {
        if (StringUtils.hasLength(flurryKey)) {
            FlurryAgent.logEvent(name);
        }
        if (tracker != null && StringUtils.hasLength(analyticsKey)) {
            tracker.setScreenName(name);
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    /**
     * Called without checking the Flurry key.
     */
    public void setReportLocation(boolean reportLocation) {
        FlurryAgent.setReportLocation(reportLocation);
    }

    /**
     * Services are not deduplicated, so adding one twice makes it receive every forwarded call
     * twice.
     */
    public void addService(IAnalyticsService service) {
        services.add(service);
    }

    public void pageViewed(String pageName) {
        for (IAnalyticsService service : services) {
            service.pageViewed(pageName);
        }
    }

    public void event(String event, String action) {
        for (IAnalyticsService service : services) {
            service.event(event, action);
        }
    }

    public void event(String event, String action, HashMap<String, String> data) {
        for (IAnalyticsService service : services) {
            service.event(event, action, data);
        }
    }

    public void stopServices() {
        for (IAnalyticsService service : services) {
            service.stopService();
        }
    }

    public void setLogsEnabled(boolean runningDebug) {
        for (IAnalyticsService service : services) {
            service.logEvents(runningDebug);
        }
    }

    public void setDebugMode(boolean runningDebug) {
        for (IAnalyticsService service : services) {
            service.setDebugMode(runningDebug);
        }
    }
}

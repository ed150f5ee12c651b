/*
 * Common contract for analytics backends: page views, events with optional key-value details,
 * logging and debug switches, and shutdown.
 */
package fr.zenberel.modules.common.analytics;

import java.util.HashMap;

public interface IAnalyticsService {

    void pageViewed(String screenName);

    void event(String label1, String label2);

    void event(String label1, String label2, HashMap<String, String> map);

    void stopService();

    void logEvents(boolean enabled);

    void setDebugMode(boolean enabled);
}

/*
 * Lazily builds a single shared PPParser_ and returns that same instance on every later call,
 * whatever context is passed.
 */
package fr.zenberel.modules.bestway.core.parser;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton holder generated for the PPParser bean
 */
public final class PPParser_ extends PPParser {
    
	// Current context
	private Context context_;

	// singleton instance
	private static PPParser_ instance_;

    // Singleton method
    public static PPParser_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active notifier is set to null while the instance is built and initialised, and
            // the previous one is put back afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The singleton keeps the application context, not the caller's context.
            instance_ = new PPParser_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance_;
    }

    private PPParser_(Context context) {
        super(context);
        this.context_ = context;
    }

    private void init_() { }
}

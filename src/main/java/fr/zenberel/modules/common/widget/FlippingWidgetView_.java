/*
 * Subclass that does the layout inflation and view binding that FlippingWidgetView relies on. The
 * constructor registers this view as the listener of its own notifier. build then calls
 * onFinishInflate, which inflates the layout into this view once and fires the notifier.
 * onViewChanged then looks up flipper and progress by id.
 */
package fr.zenberel.modules.common.widget;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

/**
 * Written by hand in the form AndroidAnnotations 3.3.2 gives an @EViewGroup (its own output can't
 * implement HasViews against API 26+): inflates the layout into the view and binds its views.
 */
public final class FlippingWidgetView_
    extends FlippingWidgetView
    implements org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Keeps a second onFinishInflate call from adding the layout, and rebinding the views, a
     * second time.
     */
    private boolean alreadyInflated_ = false;
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public FlippingWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static FlippingWidgetView build(Context context) {
        FlippingWidgetView_ instance = new FlippingWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), fr.zenberel.modules.common.R.layout.common_flipping_widget, this);
            onViewChangedNotifier_.notifyViewChanged(new org.androidannotations.api.view.HasViews() { public android.view.View findViewById(int id) { return FlippingWidgetView_.this.findViewById(id); } });
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in only while this view registers, and the previous one is then
        // put back. This way the registration lands on this view's notifier and not on whichever
        // notifier was current.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier_ = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        flipper = ((ViewFlipper) hasViews.findViewById(fr.zenberel.modules.common.R.id.flipper));
        progress = ((ProgressBar) hasViews.findViewById(fr.zenberel.modules.common.R.id.progress));
    }
}

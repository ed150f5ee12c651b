/*
 * Subclass of IndicatorItem that supplies its ThemeHelper and triggers afterViews. Each
 * constructor runs init_, which installs this view's notifier, fetches the helper for the view's
 * context, registers the view as a listener and restores the previous notifier. onFinishInflate
 * fires the notifier once, and the notifier calls onViewChanged and so afterViews. The build
 * factories call onFinishInflate themselves, since Android only calls it for views inflated from
 * layout XML.
 */
package fr.zenberel.modules.common.ui.pageindicator;

import android.content.Context;
import android.util.AttributeSet;

public final class IndicatorItem_
    extends IndicatorItem
    implements org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Ensures afterViews runs once, even if onFinishInflate is called both by build and by the
     * framework.
     */
    private boolean alreadyInflated_ = false;
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public IndicatorItem_(Context context) {
        super(context);
        init_();
    }

    public IndicatorItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public IndicatorItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static IndicatorItem build(Context context) {
        IndicatorItem_ instance = new IndicatorItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The wrapper lets the notifier look up views through this view's own findViewById.
            onViewChangedNotifier_.notifyViewChanged(new org.androidannotations.api.view.HasViews() { public android.view.View findViewById(int id) { return IndicatorItem_.this.findViewById(id); } });
        }
        super.onFinishInflate();
    }

    private void init_() {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier_ = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Set before registration, so themeHelper is ready when afterViews runs.
        themeHelper = fr.zenberel.modules.common.utils.ThemeHelper_.getInstance_(getContext());
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static IndicatorItem build(Context context, AttributeSet attrs) {
        IndicatorItem_ instance = new IndicatorItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static IndicatorItem build(Context context, AttributeSet attrs, int defStyle) {
        IndicatorItem_ instance = new IndicatorItem_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Runs once per instance, guarded by alreadyInflated_.
        afterViews();
    }

}

/*
 * Inflates widget_static_fragment into this view once, then binds titleText and imageView by id
 * through a view-changed notifier. The build factories call onFinishInflate themselves, so a built
 * card has its child views ready at once. languageHelper is fetched during construction.
 */
package fr.zenberel.modules.socialplus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.socialplus.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SocialPlusWidgetView_
        extends SocialPlusWidgetView
        implements OnViewChangedListener {

    /**
     * Guards inflation so that a second onFinishInflate call does not add the layout's children
     * twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SocialPlusWidgetView_(Context context) {
        super(context);
        init_();
    }

    public SocialPlusWidgetView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SocialPlusWidgetView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Calling onFinishInflate here means a view built in code gets its children without being
     * inflated from XML.
     */
    public static SocialPlusWidgetView build(Context context) {
        SocialPlusWidgetView_ instance = new SocialPlusWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as root attaches the layout's children directly under this view.
            inflate(getContext(), R.layout.widget_static_fragment, this);
            // Triggers onViewChanged, which looks the child views up by id through this view.
            onViewChangedNotifier_.notifyViewChanged(new HasViews() { public android.view.View findViewById(int id) { return SocialPlusWidgetView_.this.findViewById(id); } });
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier as the current one while registering, then puts the
        // previous one back, so only this view is registered on its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        languageHelper = LanguageHelper_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SocialPlusWidgetView build(Context context, AttributeSet attrs) {
        SocialPlusWidgetView_ instance = new SocialPlusWidgetView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SocialPlusWidgetView build(Context context, AttributeSet attrs, int defStyle) {
        SocialPlusWidgetView_ instance = new SocialPlusWidgetView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Android's findViewById gives null for an id that is not in the layout, so either field can
     * end up null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleText = (TextView) hasViews.findViewById(R.id.titleText);
        imageView = (ImageView) hasViews.findViewById(R.id.imageView);
    }

}

/*
 * Binds the one text view of FooterActivityView after its layout is inflated into it. Each
 * constructor registers the view with its own OnViewChangedNotifier. The first onFinishInflate
 * inflates footer_activity into the view and fires that notifier. Its callback, onViewChanged,
 * looks up seeMoreTextView and then runs afterViews. Views made in code must go through build,
 * because the framework calls onFinishInflate only after inflating from XML.
 */
package fr.zenberel.skiplus.modules.activity.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import fr.zenberel.skiplus.modules.activity.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the views of FooterActivityView, in AndroidAnnotations' form (written by
 * hand: its generated form does not compile against API 26+). Build it with the static build
 * methods or by inflating it from layout XML.
 */
public final class FooterActivityView_ extends FooterActivityView implements OnViewChangedListener {

    /**
     * Makes inflation and binding happen once, even if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FooterActivityView_(Context context) {
        super(context);
        init_();
    }

    public FooterActivityView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FooterActivityView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static FooterActivityView build(Context context) {
        FooterActivityView_ instance = new FooterActivityView_(context);
        // The framework never calls onFinishInflate on a view built in code, so it is called here
        // to inflate and bind.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.footer_activity, this);
            onViewChangedNotifier_.notifyViewChanged(new HasViews() { public android.view.View findViewById(int id) { return FooterActivityView_.this.findViewById(id); } });
        }
        // Runs on every call, including calls where inflation was skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration goes to whichever notifier is current, so ours is swapped in and
        // the previous one restored afterwards. That leaves registrations made by other views
        // untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        seeMoreTextView = ((TextView) hasViews.findViewById(R.id.seeMoreTextView));
        afterViews();
    }
}

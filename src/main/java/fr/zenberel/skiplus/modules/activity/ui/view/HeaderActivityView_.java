/*
 * Binds the sixteen views of HeaderActivityView after its layout is inflated into it. Each
 * constructor registers the view with its own OnViewChangedNotifier. The first onFinishInflate
 * inflates header_activity and fires that notifier, and onViewChanged then assigns every field
 * before calling afterViews. Views made in code must go through build, because the framework calls
 * onFinishInflate only after inflating from XML.
 */
package fr.zenberel.skiplus.modules.activity.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import fr.zenberel.skiplus.modules.activity.R;

import it.sephiroth.android.library.widget.HListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the views of HeaderActivityView, in AndroidAnnotations' form (written by
 * hand: its generated form does not compile against API 26+). Build it with the static build
 * methods or by inflating it from layout XML.
 */
public final class HeaderActivityView_ extends HeaderActivityView implements OnViewChangedListener {

    /**
     * Makes inflation and binding happen once, even if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HeaderActivityView_(Context context) {
        super(context);
        init_();
    }

    public HeaderActivityView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public HeaderActivityView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static HeaderActivityView build(Context context) {
        HeaderActivityView_ instance = new HeaderActivityView_(context);
        // The framework never calls onFinishInflate on a view built in code, so it is called here
        // to inflate and bind.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.header_activity, this);
            // The lookup searches this view's own tree, where header_activity has just been
            // inflated.
            onViewChangedNotifier_.notifyViewChanged(new HasViews() { public android.view.View findViewById(int id) { return HeaderActivityView_.this.findViewById(id); } });
        }
        // Runs on every call, including calls where inflation was skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration goes to whichever notifier is current, so ours is swapped in and
        // the previous one restored, leaving other views unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in header_activity with a matching view type, or the cast throws.
        // afterViews runs only after every field is set, because it writes to the title fields.
        seasonTitle = ((TextView) hasViews.findViewById(R.id.seasonTitle));
        distanceTitle = ((TextView) hasViews.findViewById(R.id.distanceTitle));
        distanceValue = ((TextView) hasViews.findViewById(R.id.distanceValue));
        dropTitle = ((TextView) hasViews.findViewById(R.id.dropTitle));
        dropValue = ((TextView) hasViews.findViewById(R.id.dropValue));
        daysTitle = ((TextView) hasViews.findViewById(R.id.daysTitle));
        daysValue = ((TextView) hasViews.findViewById(R.id.daysValue));
        altitudeTitle = ((TextView) hasViews.findViewById(R.id.altitudeTitle));
        altitudeValue = ((TextView) hasViews.findViewById(R.id.altitudeValue));
        runsTitle = ((TextView) hasViews.findViewById(R.id.runsTitle));
        runsValue = ((TextView) hasViews.findViewById(R.id.runsValue));
        speedTitle = ((TextView) hasViews.findViewById(R.id.speedTitle));
        speedValue = ((TextView) hasViews.findViewById(R.id.speedValue));
        pointsValue = ((TextView) hasViews.findViewById(R.id.pointsValue));
        historyTitle = ((TextView) hasViews.findViewById(R.id.historyTitle));
        challengeListView = ((HListView) hasViews.findViewById(R.id.challengeListView));
        afterViews();
    }
}

/*
 * Subclass that inflates the header layout into itself, binds the annotated view fields and then
 * runs afterViews. Each constructor registers the instance with its own notifier. onFinishInflate
 * inflates once and fires that notifier, which calls onViewChanged. The static build methods call
 * onFinishInflate themselves for instances created in code.
 */
package fr.zenberel.skiplus.modules.challenge.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;

import fr.zenberel.skiplus.modules.challenge.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChallengeFragmentHeader_
    extends ChallengeFragmentHeader
    implements OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice when onFinishInflate is called both by a build
     * method and by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChallengeFragmentHeader_(Context context) {
        super(context);
        init_();
    }

    public ChallengeFragmentHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChallengeFragmentHeader_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Code-created instances get no onFinishInflate call from the framework, so it is called here
     * to bind the views before the caller uses them.
     */
    public static ChallengeFragmentHeader build(Context context) {
        ChallengeFragmentHeader_ instance = new ChallengeFragmentHeader_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.fragment_challenge_header, this);
            // Lets the notifier look views up in this header, so bound fields come from this
            // instance's own children.
            onViewChangedNotifier_.notifyViewChanged(new HasViews() { public android.view.View findViewById(int id) { return ChallengeFragmentHeader_.this.findViewById(id); } });
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current, registers the listener on it and then restores
        // the previous one. The listener is therefore attached only to this header, and any outer
        // notifier in use is left intact.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ChallengeFragmentHeader build(Context context, AttributeSet attrs) {
        ChallengeFragmentHeader_ instance = new ChallengeFragmentHeader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ChallengeFragmentHeader build(Context context, AttributeSet attrs, int defStyle) {
        ChallengeFragmentHeader_ instance = new ChallengeFragmentHeader_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's type; an id missing from the layout leaves its field
        // null. afterViews is called last, so it sees every field assigned.
        backgroundImage = ((ImageView) hasViews.findViewById(R.id.backgroundImage));
        descriptionTextView = ((TextView) hasViews.findViewById(R.id.descriptionTextView));
        titleTextView = ((TextView) hasViews.findViewById(R.id.titleTextView));
        seeOnMap = ((MaterialRippleLayout) hasViews.findViewById(R.id.seeOnMap));
        badges = ((TextView) hasViews.findViewById(R.id.badges));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        seeGiftTextView = ((TextView) hasViews.findViewById(R.id.seeGiftTextView));
        challengeImage = ((ImageView) hasViews.findViewById(R.id.challengeImage));
        afterViews();
    }

}

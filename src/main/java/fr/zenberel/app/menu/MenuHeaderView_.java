/*
 * Adds the header layout to the menu header view, binds its child views and supplies its theme
 * helper. Each constructor runs init_, which registers this view as the view-change listener and
 * assigns themeHelper. onFinishInflate adds the layout once and then notifies the listener.
 * onViewChanged then looks up the two buttons, the logo and the search field, and calls initViews.
 * The static build methods create the view and call onFinishInflate themselves, because a view
 * created in code is not inflated from XML and Android would not call it.
 */
package fr.zenberel.app.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import fr.zenberel.app.R;
import fr.zenberel.modules.common.utils.ThemeHelper_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuHeaderView_
    extends MenuHeaderView
    implements OnViewChangedListener
{

    /**
     * Makes sure the layout is added only once, even when both build and Android call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MenuHeaderView_(Context context) {
        super(context);
        init_();
    }

    public MenuHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MenuHeaderView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static MenuHeaderView build(Context context) {
        MenuHeaderView_ instance = new MenuHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.component_slidingmenu_header, this);
            // The anonymous HasViews lets onViewChanged search this view's own children for the
            // ids.
            onViewChangedNotifier_.notifyViewChanged(new HasViews() { public android.view.View findViewById(int id) { return MenuHeaderView_.this.findViewById(id); } });
        }
        // Runs on every call, even when inflation was already done.
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whatever notifier is current, so this view's own notifier is
        // swapped in first. The previous one is put back afterwards so other listeners are not
        // disturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        themeHelper = ThemeHelper_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MenuHeaderView build(Context context, AttributeSet attrs) {
        MenuHeaderView_ instance = new MenuHeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MenuHeaderView build(Context context, AttributeSet attrs, int defStyle) {
        MenuHeaderView_ instance = new MenuHeaderView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        button1 = ((Button) hasViews.findViewById(R.id.button1));
        logoImage = ((ImageView) hasViews.findViewById(R.id.logoImage));
        button2 = ((Button) hasViews.findViewById(R.id.button2));
        searchEditText = ((EditText) hasViews.findViewById(R.id.searchEditText));
        // Runs only after all four fields are assigned, so initViews can use them.
        initViews();
    }

}

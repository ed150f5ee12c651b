/*
 * Finds the action bar and its parts in an activity's window by searching the decor view for known
 * ids. It tries the support library's action bar id first and then the platform's id looked up by
 * name. ActionViewTarget searches the action bar view this returns for the overflow button.
 * showcaseActionItem builds and shows a ShowcaseView centred on a menu item's view.
 */
package fr.zenberel.modules.common.ui.showcase;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;

/**
 * Finds the views of an activity's action bar (the AppCompat one, or the framework's) by their ids.
 */
class ActionBarReflector implements Reflector {

    private final Activity activity;

    ActionBarReflector(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ViewParent getActionBarView() {
        View decor = activity.getWindow().getDecorView();
        View actionBar = decor.findViewById(android.support.v7.appcompat.R.id.action_bar);
        if (actionBar == null) {
            // getIdentifier returns 0 when the platform has no such id, so the second search is
            // skipped instead of looking for id 0.
            int frameworkId = activity.getResources().getIdentifier("action_bar", "id", "android");
            actionBar = frameworkId != 0 ? decor.findViewById(frameworkId) : null;
        }
        return actionBar instanceof ViewParent ? (ViewParent) actionBar : null;
    }

    @Override
    public View getHomeButton() {
        return activity.getWindow().getDecorView().findViewById(android.R.id.home);
    }

    /** Shows the showcase on the action item; a menu item's view carries the item's id. */
    @Override
    public void showcaseActionItem(int actionItemId) {
        View item = activity.getWindow().getDecorView().findViewById(actionItemId);
        if (item != null) {
            new ShowcaseView.Builder(activity).setTarget(new ViewTarget(item)).build();
        }
    }
}

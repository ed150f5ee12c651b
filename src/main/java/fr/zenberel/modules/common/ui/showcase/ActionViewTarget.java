/*
 * Gives a screen point for a part of the action bar. getPoint asks ActionBarReflector for the
 * action bar view, walks its view tree for the overflow button, and passes the view it finds to
 * ViewTarget for its centre. Every call repeats the search, so the point follows the current
 * layout. A null point means the bar or the button wasn't found, and ShowcaseView then leaves its
 * highlight where it was.
 */
package fr.zenberel.modules.common.ui.showcase;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Points at a part of the activity's action bar.
 */
public class ActionViewTarget implements Target {

    public enum Type {
        /** the overflow ("more options") button */
        OVERFLOW
    }

    private final Activity activity;
    private final Type type;

    public ActionViewTarget(Activity activity, Type type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public Point getPoint() {
        Reflector reflector = new ActionBarReflector(activity);
        View view = null;
        if (type == Type.OVERFLOW) {
            view = findOverflow(reflector.getActionBarView());
        }
        return view != null ? new ViewTarget(view).getPoint() : null;
    }

    /** The overflow button is the action menu's OverflowMenuButton view, searched from the end. */
    private static View findOverflow(ViewParent parent) {
        if (!(parent instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) parent;
        // Depth-first, last child first: each child is tested by its class's simple name before
        // its own subtree is searched, and the first match wins.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getClass().getSimpleName().contains("OverflowMenuButton")) {
                return child;
            }
            View found = findOverflow(child instanceof ViewGroup ? (ViewGroup) child : null);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

/*
 * Adds pull-to-refresh to an existing view. wrapWithPullToRefresh creates a SwipeRefreshLayout,
 * moves the view into it at the view's old position in its parent, then sets the refresh listener
 * and four spinner colors. A null view or layout comes back as null with nothing done.
 */
package fr.zenberel.modules.common.pulltorefresh;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.R;

public class PullToRefreshHelper {

    /**
     * Returns its argument, so the wrapper path gets back the layout it configured.
     */
    public static SwipeRefreshLayout configurePullToRefresh(SwipeRefreshLayout swipe, SwipeRefreshLayout.OnRefreshListener swipeListener) {
        if (swipe != null) {
            swipe.setOnRefreshListener(swipeListener);

            swipe.setColorSchemeResources(R.color.holo_blue_bright,
                    R.color.holo_green_light,
                    R.color.holo_orange_light,
                    R.color.holo_red_light);
        }
        return swipe;
    }

    public static SwipeRefreshLayout wrapWithPullToRefresh(View view, SwipeRefreshLayout.OnRefreshListener swipeListener) {
        SwipeRefreshLayout swipe = null;

        if (view != null) {
            swipe = new SwipeRefreshLayout(view.getContext());

            wrapView(view, swipe);
            PullToRefreshHelper.configurePullToRefresh(swipe, swipeListener);
        }

        return swipe;
    }

    /**
     * The wrapper takes the view's layout params so it fills the same slot. If the view has no
     * parent, the wrapper is left detached for the caller to add.
     */
    private static View wrapView(View exitingView, ViewGroup wrapView) {
        if (exitingView != null && wrapView != null) {
            ViewGroup.LayoutParams layoutParams = exitingView.getLayoutParams();
            if (layoutParams != null) {
                wrapView.setLayoutParams(layoutParams);
            }

            ViewGroup viewParent = (ViewGroup) exitingView.getParent();
            if (viewParent != null) {
                // The index must be read before removeView, because once the view is removed,
                // indexOfChild no longer finds it.
                int index = viewParent.indexOfChild(exitingView);
                viewParent.removeView(exitingView);
                // The wrapper takes the view's old index in the parent.
                viewParent.addView(wrapView, index);
            }
            wrapView.addView(exitingView);

            return wrapView;
        }

        return exitingView;
    }
}

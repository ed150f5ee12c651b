package fr.zenberel.modules.common.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;

import fr.zenberel.modules.common.utils.StringUtils;

/**
 * View holder that asks subclasses to bind themed views right after inflation.
 */
public abstract class ThemedBaseAdapterHelper extends BaseAdapterHelper {

    protected int position;

    protected Context context;

    /**
     * onViewInflated runs from inside this constructor, before any subclass field initializers, so
     * overrides must not depend on their own fields.
     */
    protected ThemedBaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
        super(context, parent, layoutId, position);
        this.context = context;
        // Kept here because the adapter rewrites it when a recycled view is rebound to another
        // row.
        this.position = position;
        this.onViewInflated(context, parent, position);
    }

    @Override
    public int getPosition() {
        return position;
    }

    /**
     * Set text to a {@link TextView} and make it {@link View#VISIBLE} (or {@link View#GONE} if text is {@code null} or empty).<br>
     * This can be useful because in lists view model can contain optional data which can't be set during {@link #onViewInflated(android.content.Context, android.view.ViewGroup, int) layout time}<br>
     * or to replace in lists code like (doesn't remove {@code view} for better layout performances):<br>
     * <pre>
     * if (bookmarkSzDataHead != null) {
     * &nbsp;   head.setText(bookmarkSzDataHead.getValue());
     * &nbsp;   head.setVisibility(View.VISIBLE);
     * } else {
     * &nbsp;   head.setVisibility(View.GONE);
     * }
     * </pre>
     *
     * @param viewId The view id to the {@link TextView} to be set
     * @param text
     * @return The ThemedBaseAdapterHelper for chaining.
     */
    public BaseAdapterHelper setTextAndVisible(int viewId, String text) {
        TextView view = (TextView) retrieveView(viewId);
        // Null or empty text hides the view with GONE, collapsing its space, instead of showing an
        // empty label.
        if(StringUtils.hasLength(text)) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public BaseAdapterHelper setTextAndVisible(int viewId, int textRes) {
        // Throws if textRes is not a valid string resource.
        return setTextAndVisible(viewId, context.getString(textRes));
    }

    /**
     * Set text to a {@link TextView} and make it {@link View#VISIBLE} (or {@link View#GONE} if text is {@code null} or empty).<br>
     * This can be useful because in lists view model can contain optional data which can't be set during {@link #onViewInflated(android.content.Context, android.view.ViewGroup, int) layout time}<br>
     * or to replace in lists code like (doesn't remove {@code view} for better layout performances):<br>
     * <pre>
     * if (bookmarkSzDataHead != null) {
     * &nbsp;   head.setText(bookmarkSzDataHead.getValue());
     * &nbsp;   head.setVisibility(View.VISIBLE);
     * } else {
     * &nbsp;   head.setVisibility(View.GONE);
     * }
     * </pre>
     *
     * @param viewId The view id to the {@link TextView} to be set
     * @param format
     * @param args
     * @return The ThemedBaseAdapterHelper for chaining.
     */
    public BaseAdapterHelper setTextAndVisible(int viewId, int format, Object... args) {
        return setTextAndVisible(viewId, context.getString(format, args));
    }

    /**
     * A sub-constructor and view holder to implements when the ThemedBaseAdapter creates a new View,
     * it binds the created view to an instance of this class to retrieve themed attributes
     *
     * @param context
     * @param parent
     * @param position
     */
    protected abstract void onViewInflated(Context context, ViewGroup parent, int position);
}

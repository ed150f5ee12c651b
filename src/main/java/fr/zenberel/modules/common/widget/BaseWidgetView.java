/*
 * Base FrameLayout for dashboard widgets. Subclasses override its empty hooks for init and for
 * dashboard pause and resume. Its measure step turns an at-most height into an exact one.
 */
package fr.zenberel.modules.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view of a dashboard widget. The dashboard hands it its holder and tells it when the
 * dashboard is paused and resumed, e.g. to stop and restart an animation.
 */
public abstract class BaseWidgetView extends FrameLayout {

    public BaseWidgetView(Context context) {
        super(context);
        // built in code, it fills the cell the dashboard measures for it
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BaseWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWidgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(WidgetHolder widgetHolder) {
    }

    public void onDashboardPause() {
    }

    public void onDashboardResume() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The dashboard caps a widget's height at one column: the widget fills it
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // e.g. an AT_MOST 300 px height becomes EXACTLY 300 px, so a widget with shorter
            // content still takes the whole cell. An UNSPECIFIED or EXACTLY spec passes through
            // unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

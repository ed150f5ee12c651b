/*
 * Keeps the zoom and the pan as state and rebuilds the image matrix from them in updateMatrix,
 * which every change goes through. The pinch listener calls setZoom, drags change the pan, and a
 * new drawable or view size reapplies both. The matrix first scales the picture to fit the view,
 * so zoom 1 shows the whole picture; it then multiplies by the zoom and centres the picture,
 * offset by the pan.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user zooms by pinching (from the fitted picture up to MAX_ZOOM times) and pans
 * by dragging once zoomed. A listener is told of each zoom change.
 */
public class TouchImageView extends ImageView {

    public interface OnZoomListener {
        void notifyZoomChange();
    }

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float currentZoom = MIN_ZOOM;
    private float panX;
    private float panY;
    private float lastX;
    private float lastY;
    private OnZoomListener onZoomListener;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes ImageView draw with the matrix set in updateMatrix instead
        // of its own scaling.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zoom is cumulative: at 2, a factor of 1.5 asks for 3, while a factor of 3 asks
                // for 6, which setZoom clamps to 4.
                setZoom(currentZoom * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setOnZoomListener(OnZoomListener onZoomListener) {
        this.onZoomListener = onZoomListener;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public float getMinZoom() {
        return MIN_ZOOM;
    }

    /** Zooms around the centre, within the allowed range; back at the minimum the picture is centred. */
    public void setZoom(float zoom) {
        float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        // Compared after clamping, so pinching further at a limit doesn't notify the listener
        // again.
        boolean changed = newZoom != currentZoom;
        currentZoom = newZoom;
        if (currentZoom == MIN_ZOOM) {
            panX = 0;
            panY = 0;
        }
        updateMatrix();
        if (changed && onZoomListener != null) {
            onZoomListener.notifyZoomChange();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees the event first, so isInProgress below already reflects a pinch
        // this event starts or ends.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only when zoomed in and not pinching. lastX and lastY are updated either
                // way, so the first drag after a pinch moves by the finger's latest step instead
                // of jumping.
                if (!scaleDetector.isInProgress() && currentZoom > MIN_ZOOM) {
                    panX += event.getX() - lastX;
                    panY += event.getY() - lastY;
                    updateMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Always consuming the event keeps the gesture's following move events coming to this
        // view.
        return true;
    }

    /** Fits the picture in the view, then applies the zoom around the centre and the pan. */
    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Nothing to compute until there is a drawable with a known size and the view has been
        // laid out; setImageDrawable and onSizeChanged call again later.
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float fit = Math.min((float) viewWidth / drawable.getIntrinsicWidth(), (float) viewHeight / drawable.getIntrinsicHeight());
        float scale = fit * currentZoom;
        float width = drawable.getIntrinsicWidth() * scale;
        float height = drawable.getIntrinsicHeight() * scale;
        // the pan never shows more than the picture's edges
        float maxPanX = Math.max(0, (width - viewWidth) / 2);
        float maxPanY = Math.max(0, (height - viewHeight) / 2);
        // The pan is stored clamped, so it never builds up past an edge. Example: view 1000x800,
        // picture 500x400, zoom 2 gives fit 2, scale 4, width 2000 and maxPanX 500. A pan of 700
        // is cut to 500, and the x offset is (1000 - 2000) / 2 + 500 = 0, which puts the picture's
        // left edge at the view's left edge.
        panX = Math.max(-maxPanX, Math.min(maxPanX, panX));
        panY = Math.max(-maxPanY, Math.min(maxPanY, panY));
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - width) / 2 + panX, (viewHeight - height) / 2 + panY);
        setImageMatrix(matrix);
    }
}

/*
 * Stand-in for TileView of the com.jalralio.tileview tile-map library (its other classes are not in
 * this project, and no served library has its API). A view of a large map cut into tiles: it shows,
 * at the current scale, the tiles of the detail level its TileSetSelector picks, decoded by the
 * BitmapDecoder set (assets by default); markers stand at positions given in the coordinates of
 * defineRelativeBounds, paths are drawn over the tiles; a drag moves the map, a pinch scales it.
 */
package com.jalralio.tileview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.jalralio.tileview.detail.DetailLevel;
import com.jalralio.tileview.detail.DetailLevelSet;
import com.jalralio.tileview.graphics.BitmapDecoder;
import com.jalralio.tileview.graphics.BitmapDecoderAssets;
import com.jalralio.tileview.markers.MarkerEventListener;
import com.jalralio.tileview.paths.DrawablePath;
import com.jalralio.tileview.tiles.selector.TileSetSelector;
import com.jalralio.tileview.tiles.selector.TileSetSelectorMinimalUpScale;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TileView extends ViewGroup {

    /** Told of taps on the map outside the markers. */
    public interface TileViewEventListener {
        /** x, y: the tap in this view's coordinates. */
        void onTap(int x, int y);
    }

    private static final int TILE_SIZE = 256;
    private static final int CACHE_SIZE = 128;
    private static final long FADE_MS = 200;
    private static final long SLIDE_MS = 400;

    private final DetailLevelSet detailLevels = new DetailLevelSet();
    private final TileSetSelector selector = new TileSetSelectorMinimalUpScale();
    private final List<TileViewEventListener> tileViewListeners = new ArrayList<>();
    private final List<MarkerEventListener> markerListeners = new ArrayList<>();
    /** Decoded tiles by file name (null: could not be decoded), least recently drawn first. */
    private final LinkedHashMap<String, Tile> tiles = new LinkedHashMap<String, Tile>(64, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Tile> eldest) {
            return size() > CACHE_SIZE;
        }
    };
    private final Paint tilePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect destination = new Rect();
    private final PathLayer pathLayer;
    private final GestureDetector gestures;
    private final ScaleGestureDetector pinch;

    private BitmapDecoder decoder = new BitmapDecoderAssets();
    private int baseWidth, baseHeight;
    private double scale = 1, minScale = 0, maxScale = 1;
    private double boundsLeft = 0, boundsTop = 0, boundsRight = 1, boundsBottom = 1;
    private float anchorX = -0.5f, anchorY = -1f;
    private boolean cacheEnabled, transitionsEnabled = true, suppressRenderOnMovement, moving;
    private ValueAnimator slide;

    public TileView(Context context) {
        this(context, null);
    }

    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(0xFF3399FF);
        pathPaint.setStrokeWidth(7 * getResources().getDisplayMetrics().density);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathLayer = new PathLayer(context);
        addView(pathLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (slide != null) {
                    slide.cancel();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                moving = true;
                scrollBy((int) dx, (int) dy);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap((int) e.getX(), (int) e.getY());
                return true;
            }
        });
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                moving = true;
                scaleAround(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    // ---- map, levels, tiles

    /** The map's size in pixels at scale 1. */
    public void setSize(int width, int height) {
        baseWidth = width;
        baseHeight = height;
        setScale(scale);
        requestLayout();
        invalidate();
    }

    public void setDecoder(BitmapDecoder decoder) {
        this.decoder = decoder;
        refresh();
    }

    /** Keeps up to CACHE_SIZE decoded tiles; without it only the tiles on screen stay decoded. */
    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    /** New tiles fade in. */
    public void setTransitionsEnabled(boolean enabled) {
        transitionsEnabled = enabled;
    }

    /** While the map is dragged or pinched, decode no new tile (the ones decoded still show). */
    public void setSuppressRenderOnMovement(boolean suppress) {
        suppressRenderOnMovement = suppress;
    }

    /** Adds the tiles made at this scale, named by the pattern (with %row% and %col%). */
    public void addDetailLevel(float detailScale, String pattern) {
        addDetailLevel(detailScale, pattern, null);
    }

    /** As above, with a small image of the whole map (or null) shown under the tiles. */
    public void addDetailLevel(float detailScale, String pattern, String downsample) {
        detailLevels.add(new DetailLevel(detailScale, pattern, downsample));
        invalidate();
    }

    public void resetDetailLevels() {
        detailLevels.clear();
        refresh();
    }

    /** Drops the decoded tiles and shows the map again from its files. */
    public void refresh() {
        tiles.clear();
        requestLayout();
        invalidate();
    }

    /** Shows the map again, after the view was hidden or destroyed its tiles. */
    public void resume() {
        requestLayout();
        invalidate();
    }

    /** Lets go of the tiles, markers, paths and listeners. */
    public void destroy() {
        if (slide != null) {
            slide.cancel();
        }
        tiles.clear();
        detailLevels.clear();
        pathLayer.paths.clear();
        tileViewListeners.clear();
        markerListeners.clear();
        removeAllViews();
        addView(pathLayer);
    }

    // ---- coordinates, scale, position

    /** The coordinates of the map's edges, as markers, paths and positions are given. */
    public void defineRelativeBounds(double left, double top, double right, double bottom) {
        boundsLeft = left;
        boundsTop = top;
        boundsRight = right;
        boundsBottom = bottom;
        requestLayout();
        pathLayer.invalidate();
    }

    /** Where a marker stands against its point, in parts of its size (-0.5, -1: bottom centre). */
    public void setMarkerAnchorPoints(float x, float y) {
        anchorX = x;
        anchorY = y;
        requestLayout();
    }

    public void setScaleLimits(double min, double max) {
        minScale = min;
        maxScale = max;
        setScale(scale);
    }

    public double getScale() {
        return scale;
    }

    /** Scales the map, keeping the point at the top left corner of the view in place. */
    public void setScale(double newScale) {
        scaleAround(newScale, 0, 0);
    }

    /** Scales the map, keeping the point at the centre of the view in place. */
    public void setScaleFromCenter(double newScale) {
        scaleAround(newScale, getWidth() / 2f, getHeight() / 2f);
    }

    public void moveToAndCenter(double x, double y) {
        scrollTo(centredScrollX(x), centredScrollY(y));
    }

    /** As moveToAndCenter, in a short animation. */
    public void slideToAndCenter(double x, double y) {
        final int fromX = getScrollX(), fromY = getScrollY();
        final int toX = centredScrollX(x), toY = centredScrollY(y);
        if (slide != null) {
            slide.cancel();
        }
        slide = ValueAnimator.ofFloat(0, 1).setDuration(SLIDE_MS);
        slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                scrollTo(fromX + Math.round((toX - fromX) * f), fromY + Math.round((toY - fromY) * f));
            }
        });
        slide.start();
    }

    /** Scales and moves the map so that all these points show, in the middle of the view. */
    public void framePoints(List<double[]> points) {
        if (points.isEmpty()) {
            return;
        }
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (double[] p : points) {
            minX = Math.min(minX, pixelX(p[0]));
            maxX = Math.max(maxX, pixelX(p[0]));
            minY = Math.min(minY, pixelY(p[1]));
            maxY = Math.max(maxY, pixelY(p[1]));
        }
        setScale(Math.min(getWidth() / (maxX - minX), getHeight() / (maxY - minY)));
        scrollTo((int) ((minX + maxX) / 2 * scale - getWidth() / 2), (int) ((minY + maxY) / 2 * scale - getHeight() / 2));
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, scaledWidth() - getWidth())),
                Math.max(0, Math.min(y, scaledHeight() - getHeight())));
    }

    // ---- markers and paths

    /** Shows the view at the point x, y; returns it. */
    public View addMarker(View view, double x, double y) {
        LayoutParams lp = view.getLayoutParams();
        addView(view, new MarkerLayoutParams(lp != null ? lp.width : LayoutParams.WRAP_CONTENT,
                lp != null ? lp.height : LayoutParams.WRAP_CONTENT, x, y));
        return view;
    }

    public void removeMarker(View view) {
        removeView(view);
    }

    public void addMarkerEventListener(MarkerEventListener listener) {
        markerListeners.add(listener);
    }

    public void addTileViewEventListener(TileViewEventListener listener) {
        tileViewListeners.add(listener);
    }

    /** Draws a line through these points over the map. */
    public DrawablePath drawPath(List<double[]> points, Paint paint) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            double[] p = points.get(i);
            if (i == 0) {
                path.moveTo((float) pixelX(p[0]), (float) pixelY(p[1]));
            } else {
                path.lineTo((float) pixelX(p[0]), (float) pixelY(p[1]));
            }
        }
        DrawablePath drawable = new DrawablePath();
        drawable.path = path;
        drawable.paint = paint;
        pathLayer.paths.add(drawable);
        pathLayer.invalidate();
        return drawable;
    }

    /** The paint paths are drawn with by default. */
    public Paint getPathPaint() {
        return pathPaint;
    }

    /** The child view that draws the paths. */
    public View getPathManager() {
        return pathLayer;
    }

    // ---- layout, drawing, touch

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        // the view's size sets the smallest scale
        scaleAround(scale, 0, 0);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getLayoutParams() instanceof MarkerLayoutParams)) {
                child.measure(MeasureSpec.makeMeasureSpec(scaledWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(scaledHeight(), MeasureSpec.EXACTLY));
            } else {
                measureChild(child, unspecified, unspecified);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        scrollTo(getScrollX(), getScrollY());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (child.getLayoutParams() instanceof MarkerLayoutParams) {
                MarkerLayoutParams lp = (MarkerLayoutParams) child.getLayoutParams();
                int x = (int) (pixelX(lp.x) * scale + anchorX * w), y = (int) (pixelY(lp.y) * scale + anchorY * h);
                child.layout(x, y, x + w, y + h);
            } else {
                child.layout(0, 0, w, h);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DetailLevel level = selector.find(scale, detailLevels);
        if (level == null || scale <= 0 || getWidth() == 0 || baseWidth == 0) {
            return;
        }
        Set<String> drawn = new HashSet<>();
        boolean fading = false;
        if (level.getDownsample() != null) {
            Tile whole = tile(level.getDownsample(), drawn);
            if (whole != null) {
                destination.set(0, 0, scaledWidth(), scaledHeight());
                canvas.drawBitmap(whole.bitmap, null, destination, tilePaint);
            }
        }
        // level pixels to view pixels
        double f = scale / level.getScale();
        double levelWidth = baseWidth * level.getScale(), levelHeight = baseHeight * level.getScale();
        int cols = (int) Math.ceil(levelWidth / TILE_SIZE), rows = (int) Math.ceil(levelHeight / TILE_SIZE);
        int firstCol = (int) (getScrollX() / f / TILE_SIZE), lastCol = Math.min(cols - 1, (int) ((getScrollX() + getWidth()) / f / TILE_SIZE));
        int firstRow = (int) (getScrollY() / f / TILE_SIZE), lastRow = Math.min(rows - 1, (int) ((getScrollY() + getHeight()) / f / TILE_SIZE));
        for (int row = firstRow; row <= lastRow; row++) {
            for (int col = firstCol; col <= lastCol; col++) {
                Tile tile = tile(level.getTileName(row, col), drawn);
                if (tile == null) {
                    continue;
                }
                // a tile fills its place in the grid; the last ones stop at the map's edge
                destination.set((int) (col * TILE_SIZE * f), (int) (row * TILE_SIZE * f),
                        (int) Math.ceil(Math.min((col + 1) * TILE_SIZE, levelWidth) * f),
                        (int) Math.ceil(Math.min((row + 1) * TILE_SIZE, levelHeight) * f));
                long age = SystemClock.uptimeMillis() - tile.decodedAt;
                tilePaint.setAlpha(transitionsEnabled && age < FADE_MS ? (int) (255 * age / FADE_MS) : 255);
                fading |= transitionsEnabled && age < FADE_MS;
                canvas.drawBitmap(tile.bitmap, null, destination, tilePaint);
            }
        }
        tilePaint.setAlpha(255);
        if (!cacheEnabled) {
            tiles.keySet().retainAll(drawn);
        }
        if (fading) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        pinch.onTouchEvent(event);
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        boolean handled = super.dispatchTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && moving) {
            moving = false;
            invalidate();
        }
        return handled;
    }

    /** A drag or pinch that starts on a marker moves the map, not the marker. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return moving;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private void tap(int x, int y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof MarkerLayoutParams && child.getVisibility() == VISIBLE
                    && x + getScrollX() >= child.getLeft() && x + getScrollX() < child.getRight()
                    && y + getScrollY() >= child.getTop() && y + getScrollY() < child.getBottom()) {
                for (MarkerEventListener listener : new ArrayList<>(markerListeners)) {
                    listener.onMarkerTap(child, x, y);
                }
                return;
            }
        }
        for (TileViewEventListener listener : new ArrayList<>(tileViewListeners)) {
            listener.onTap(x, y);
        }
    }

    private Tile tile(String name, Set<String> drawn) {
        drawn.add(name);
        if (!tiles.containsKey(name) && !(suppressRenderOnMovement && moving)) {
            Bitmap bitmap = decoder.decode(name, getContext());
            tiles.put(name, bitmap == null ? null : new Tile(bitmap));
        }
        return tiles.get(name);
    }

    /** The scale within the limits, and never so small that the map leaves part of the view empty. */
    private void scaleAround(double newScale, float focusX, float focusY) {
        double fit = baseWidth > 0 && baseHeight > 0
                ? Math.max((double) getMeasuredWidth() / baseWidth, (double) getMeasuredHeight() / baseHeight) : 0;
        double clamped = Math.max(Math.max(minScale, fit), Math.min(maxScale, newScale));
        if (clamped == scale) {
            return;
        }
        double mapX = scale > 0 ? (getScrollX() + focusX) / scale : 0, mapY = scale > 0 ? (getScrollY() + focusY) / scale : 0;
        scale = clamped;
        requestLayout();
        scrollTo((int) (mapX * scale - focusX), (int) (mapY * scale - focusY));
        invalidate();
        pathLayer.invalidate();
    }

    private int centredScrollX(double x) {
        return (int) (pixelX(x) * scale - getWidth() / 2);
    }

    private int centredScrollY(double y) {
        return (int) (pixelY(y) * scale - getHeight() / 2);
    }

    /** Map pixels at scale 1 of a coordinate in the relative bounds. */
    private double pixelX(double x) {
        return (x - boundsLeft) / (boundsRight - boundsLeft) * baseWidth;
    }

    private double pixelY(double y) {
        return (y - boundsTop) / (boundsBottom - boundsTop) * baseHeight;
    }

    private int scaledWidth() {
        return (int) Math.round(baseWidth * scale);
    }

    private int scaledHeight() {
        return (int) Math.round(baseHeight * scale);
    }

    private static class Tile {
        final Bitmap bitmap;
        final long decodedAt = SystemClock.uptimeMillis();

        Tile(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    private static class MarkerLayoutParams extends LayoutParams {
        final double x, y;

        MarkerLayoutParams(int width, int height, double x, double y) {
            super(width, height);
            this.x = x;
            this.y = y;
        }
    }

    /** Covers the whole scaled map and draws the paths on it. */
    private class PathLayer extends View {
        final List<DrawablePath> paths = new ArrayList<>();
        private final Matrix matrix = new Matrix();
        private final Path scaled = new Path();

        PathLayer(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            matrix.setScale((float) scale, (float) scale);
            for (DrawablePath path : paths) {
                scaled.reset();
                path.path.transform(matrix, scaled);
                path.draw(canvas, scaled);
            }
        }
    }
}

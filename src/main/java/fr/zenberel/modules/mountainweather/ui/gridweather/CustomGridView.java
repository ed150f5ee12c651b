/*
 * Lays out adapter-supplied weather tiles on an 18-column grid, wrapping to a new line when a
 * tile's column span would overflow. Each item's WeatherData.Size gives a column span and a row
 * weight: onMeasure turns them into exact pixel sizes and onLayout places the measured children in
 * adapter order. A DataSetObserver on the adapter rebuilds every child when data changes and
 * requests a new layout; it is unregistered on detach and registered again on attach.
 */
package fr.zenberel.modules.mountainweather.ui.gridweather;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import fr.zenberel.modules.common.utils.Logger;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

@EViewGroup
public class CustomGridView extends ViewGroup {

	private static final int DEFAULT_MAX_COLS = 18;
	private int maxCols = DEFAULT_MAX_COLS;
	private GridWeatherAdapter adapter;
	private DataSetObserver dataSetObserver;
	
	@DimensionPixelSizeRes
	int dashboardMountainWidgetMargin;

	public CustomGridView(Context context) {
		super(context);
	}
	
	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Logger.info("onMeasure(" + MeasureSpec.toString(widthMeasureSpec) + ", " + MeasureSpec.toString(heightMeasureSpec) + ")");		
		int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
		int totalHeight = MeasureSpec.getSize(heightMeasureSpec);
		int cellWidth = 0;
		int cellHeight = 0;
		if (adapter != null) {
			final int rows = computeTotalRows();
			// Equal share of the width left after the 17 gaps; e.g. 1080 px with a 10 px margin
			// gives (1080 - 170) / 18 = 50 px, remainder dropped.
			cellWidth = (totalWidth - (maxCols - 1) * dashboardMountainWidgetMargin) / maxCols;
			int childWidthMeasureSpec;
			int childHeightMeasureSpec;
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				// Children come from the adapter, so one past its count means they are out of step
				// and measuring stops.
				if (i >= adapter.getCount() ) {
					Logger.warn("Weather dashboard's adapter doesn't seems to be synced with displayed views. This shouldn't happens");
					break;
				}

				final WeatherData weatherHolder = adapter.getItem(i);
				final int holderCols = weatherHolder.getCols();
				// An n-column tile also covers its n - 1 inner gaps: with 50 px cells and 10 px
				// margins a NORMAL tile is 9 * 50 + 8 * 10 = 530 px.
				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(cellWidth * holderCols + (holderCols - 1) * dashboardMountainWidgetMargin, MeasureSpec.EXACTLY);
				// Height is the tile's row weight as a share of computeTotalRows; e.g. a lone BIG
				// tile in 960 px gets 48 * 960 / 48 = 960 px.
				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(weatherHolder.getRows() * totalHeight / rows, MeasureSpec.EXACTLY);
				measureChild(getChildAt(i), childWidthMeasureSpec, childHeightMeasureSpec);
			}
			cellHeight = cellWidth;
			int gridHeight = rows * cellHeight + (rows - 1) * dashboardMountainWidgetMargin;
		}

		// The view always takes the full size of both specs.
		setMeasuredDimension(totalWidth, totalHeight);
	}
	
	private int computeTotalRows(){
		int rows = 0;
		int stack = 0; //For NORMAL elements
		int stack3 = 0; //For small elements
		// Each BIG tile fills a line alone; NORMAL and SMALL weights are pooled to be grouped into
		// shared lines.
		for(WeatherData each : adapter.getWeatherDatas()){
			switch (each.getSize()) {
				case BIG:
					rows += each.getSize().getRows();
					break;
				case NORMAL:
					stack += WeatherData.Size.NORMAL.getRows();
					break;
				case SMALL:
					stack3 += WeatherData.Size.SMALL.getRows();
					break;
			}
		}
		// A partial line counts as a full one; e.g. three NORMAL items give two lines, the 58
		// units two lines need.
		final int normalRows = WeatherData.Size.NORMAL.getRows();
		final int smallRows = WeatherData.Size.SMALL.getRows();
		// SMALL tiles share lines three at a time: four give (4 + 2) / 3 = 2 lines, 34 units, so
		// one BIG, three NORMAL and four SMALL total 48 + 58 + 34 = 140.
		rows += (stack / normalRows + 1) / 2 * normalRows + (stack3 / smallRows + 2) / 3 * smallRows;
		return rows;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Logger.trace("onLayout(" + left + ", " + top + ", " + right + ", " + bottom + ")");
		if (adapter != null) {
			int x = 0, 
					current_left = 0,
					current_top = 0, 
					widget_height = 0,
					widget_width = 0;
			for (int i = 0, count = getChildCount(); i < count; i++) {
				if (i >= adapter.getCount() ) {
					Logger.warn("Weather dashboard's adapter doesn't seems to be synced with displayed views. This shouldn't happens");
					return;
				}
				final WeatherData weatherHolder = adapter.getItem(i);
				final int holderCols = weatherHolder.getCols();
				
				// x counts columns used on the current line; a tile that would pass 18 starts a
				// new line one margin below the last placed tile. E.g. after two NORMAL tiles x is
				// 18, so a third wraps.
				if(x + holderCols > maxCols) {
					current_left = 0;
					current_top += dashboardMountainWidgetMargin + widget_height;
					x = 0;
				}
				View widget = getChildAt(i);
				widget_width = widget.getMeasuredWidth();
				widget_height = widget.getMeasuredHeight();
				widget.layout(current_left, current_top, current_left + widget_width, current_top + widget_height);
				current_left += dashboardMountainWidgetMargin + widget_width;
				x += holderCols;
			}
			
		}
	}
	/**
	 * Registers again after a detach, and rebuilds children from the current data.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The null check keeps a view that got its adapter before attaching from registering a
		// second observer.
		if (adapter != null && dataSetObserver == null) {
			dataSetObserver = new AdapterDataSetObserver();
			adapter.registerDataSetObserver(dataSetObserver);
			dataSetObserver.onChanged();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (adapter != null && dataSetObserver != null) {
			adapter.unregisterDataSetObserver(dataSetObserver);
			dataSetObserver = null;
		}
	}
	
	public void setAdapter(GridWeatherAdapter adapter) {
		// Setting the same adapter again does nothing; a null adapter only unregisters the
		// observer from the current one.
		if (this.adapter != adapter) {
			if (this.adapter != null && dataSetObserver != null) {
				this.adapter.unregisterDataSetObserver(dataSetObserver);
			}
			if (adapter != null) {
				this.adapter = adapter;
				this.dataSetObserver = new AdapterDataSetObserver();
				this.adapter.registerDataSetObserver(dataSetObserver);
				this.adapter.notifyDataSetChanged();
			}
		}
	}
	
	private class AdapterDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			// Every position gets a view asked for with a null convertView, so the adapter
			// inflates each one anew.
			int count = adapter.getCount();
			Logger.trace("onChanged : count = %d", count);
			removeAllViews();
			for (int i = 0; i < count; i++) {
				View widgetView = adapter.getView(i, null, CustomGridView.this);
				if (widgetView != null) {
					ViewParent widgetViewParent = widgetView.getParent();
					// A view held by another parent is detached first, since a ViewGroup refuses a
					// child that already has a parent.
					if(widgetViewParent != CustomGridView.this){
						if(widgetViewParent != null){
							((ViewGroup) widgetViewParent).removeView(widgetView);
						}
						addView(widgetView);
					}
					else{
						Logger.trace("widgetView %d was already linked to this dashboard. We'll just keep it", i);
					}
					widgetView.invalidate();
				}
			}
			requestLayout();
	        Logger.trace("Weather dashboard finished computing layout");
		}
	}
	
	
}

/*
 * Subclass of DashboardView whose every constructor calls init_, which loads the
 * dashboard_widget_margin dimension into the margin field before the view is used. During that
 * load its own OnViewChangedNotifier is swapped in as the current one, and the previous notifier
 * is restored afterwards. The static build methods construct an instance and call onFinishInflate
 * at once, since no inflater will call it.
 */
package fr.zenberel.app.dashboard;

import android.content.Context;
import android.util.AttributeSet;

import fr.zenberel.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

	public final class DashboardView_ extends fr.zenberel.app.dashboard.DashboardView {

		/**
		 * Keeps the view-changed notification to a single run even if onFinishInflate is called
		 * again.
		 */
		private boolean alreadyInflated_ = false;

		private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

		public DashboardView_(Context context) {
			super(context);
			init_();
		}

		public DashboardView_(Context context, AttributeSet attrs) {
			super(context, attrs);
			init_();
		}

		public DashboardView_(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init_();
		}

		public static fr.zenberel.app.dashboard.DashboardView build(Context context) {
			DashboardView_ instance = new DashboardView_(context);
			instance.onFinishInflate();
			return instance;
		}

		@Override
		public void onFinishInflate() {
			if (!alreadyInflated_) {
				alreadyInflated_ = true;
				// Listeners are given a lookup that searches this view's own children by id.
				onViewChangedNotifier_.notifyViewChanged(new HasViews() { public android.view.View findViewById(int id) { return DashboardView_.this.findViewById(id); } });
			}
			super.onFinishInflate();
		}

		private void init_() {
			// The previous notifier is kept so that it can be put back right after the resource
			// load.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
			dashboardWidgetMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dashboard_widget_margin);
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}

		public static fr.zenberel.app.dashboard.DashboardView build(Context context, AttributeSet attrs) {
			DashboardView_ instance = new DashboardView_(context, attrs);
			instance.onFinishInflate();
			return instance;
		}

		public static fr.zenberel.app.dashboard.DashboardView build(Context context, AttributeSet attrs, int defStyle) {
			DashboardView_ instance = new DashboardView_(context, attrs, defStyle);
			instance.onFinishInflate();
			return instance;
		}

	}

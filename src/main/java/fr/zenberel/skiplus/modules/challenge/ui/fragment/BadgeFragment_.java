/*
 * Binds BadgeFragment to its layout and views. onCreate injects arguments and helper singletons
 * while this fragment's own view-change notifier is current. onCreateView inflates
 * fragment_badge_layout when the parent returns no view. onViewCreated then fires onViewChanged,
 * which fills each view field by id and calls afterViews. Four UI methods run directly on the main
 * thread or are posted to a main-looper Handler from any other thread. FragmentBuilder_ creates
 * instances with an argument Bundle.
 */
package fr.zenberel.skiplus.modules.challenge.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.skiplus.modules.challenge.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BadgeFragment_
		extends BadgeFragment
		implements HasViews, OnViewChangedListener
	{

	/**
	 * Bundle keys shared by injectFragmentArguments_ and the builder setters.
	 */
	public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
	public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
	public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
	public final static String SOURCE_ID_ARG = "sourceIdArg";
		/**
		 * Set in onCreateView and cleared in onDestroyView. findViewById returns null outside that
		 * window.
		 */
		private View contentView_;
		private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
		/**
		 * Bound to the main looper, so posted runnables run on the UI thread whatever thread
		 * posted them.
		 */
		private Handler handler_ = new Handler(Looper.getMainLooper());

		@Override
		public void onCreate(Bundle savedInstanceState) {
			// The static registration in init_ goes to whichever notifier is current. Swapping in
			// this fragment's own notifier makes it the target, and the previous one is restored
			// after super.onCreate.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
					.replaceNotifier(onViewChangedNotifier_);
			init_(savedInstanceState);
			super.onCreate(savedInstanceState);
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}

		@Override
		public View findViewById(int id) {
			return (contentView_ == null) ? null : contentView_.findViewById(id);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// A view from the parent takes priority. The layout is inflated with attachToRoot
			// false only when the parent returned null.
			contentView_ = super.onCreateView(inflater, container,
					savedInstanceState);
			if (contentView_ == null) {
				contentView_ = inflater.inflate(R.layout.fragment_badge_layout,
						container, false);
			}
			return contentView_;
		}

		@Override
		public void onDestroyView() {
			// Cleared before super runs, so view lookups fail instead of reaching a destroyed
			// view.
			contentView_ = null;
			super.onDestroyView();
		}

		/**
		 * Registers for view-change callbacks and fills inherited fields from the arguments and
		 * helper singletons. Each helper is obtained with getActivity(), so the activity must be
		 * attached by onCreate.
		 */
		private void init_(Bundle savedInstanceState) {
			OnViewChangedNotifier
					.registerOnViewChangedListener(this);
			injectFragmentArguments_();
			analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
			dataRedirector = DataRedirector_.getInstance_(getActivity());
			settingsManager = SettingsManager_.getInstance_(getActivity());
			languageHelper = LanguageHelper_.getInstance_(getActivity());
			themeHelper = ThemeHelper_.getInstance_(getActivity());
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// Triggers onViewChanged below, now that the view exists.
			onViewChangedNotifier_.notifyViewChanged(this);
		}

		public static BadgeFragment_.FragmentBuilder_ builder() {
			return new BadgeFragment_.FragmentBuilder_();
		}

		/**
		 * Assigns every view field before calling afterViews, which reads them. afterViews
		 * therefore runs here once and again when onResume follows.
		 */
		@Override
		public void onViewChanged(HasViews hasViews) {
			badgeWonTextView = ((TextView) hasViews
					.findViewById(R.id.badgeWonTextView));
			seeOnMap = ((MaterialRippleLayout) hasViews
					.findViewById(R.id.seeOnMap));
			badgeTitleTextView = ((TextView) hasViews
					.findViewById(R.id.badgeTitleTextView));
			pointsBadgeTextView = ((TextView) hasViews
					.findViewById(R.id.pointsBadgeTextView));
			descriptionBadgeTextView = ((TextView) hasViews
					.findViewById(R.id.descriptionBadgeTextView));
			backgroundImage = ((ImageView) hasViews
					.findViewById(R.id.backgroundImage));
			seeOnMapSeparator = ((View) hasViews
					.findViewById(R.id.seeOnMapSeparator));
			badgeImage = ((ImageView) hasViews
					.findViewById(R.id.badgeImage));
			checkIcon = ((ImageView) hasViews
					.findViewById(R.id.checkIcon));
			badgeToWonTextView = ((TextView) hasViews
					.findViewById(R.id.badgeToWonTextView));
			relativeLayout = ((RelativeLayout) hasViews
					.findViewById(R.id.relativeLayout));
			afterViews();
		}

		/**
		 * Copies only the keys that are present, leaving the other fields at their defaults, and
		 * does nothing when there are no arguments. The badge and challenge ids are not copied;
		 * afterViews reads them directly.
		 */
		private void injectFragmentArguments_() {
			Bundle args_ = getArguments();
			if (args_!= null) {
				if (args_.containsKey(OVERIDED_TITLE_ARG)) {
					overidedTitle  = args_.getString(OVERIDED_TITLE_ARG);
				}
				if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
					fromSuperModule  = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
				}
				if (args_.containsKey(MODULE_MESSAGE_ARG)) {
					moduleMessage  = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
				}
				if (args_.containsKey(SOURCE_ID_ARG)) {
					sourceId  = ((Long) args_.getSerializable(SOURCE_ID_ARG));
				}
			}
		}

		@Override
		public void showToast(final String message, final int duration) {
			// Compares the current thread with the main looper's thread. Off the main thread the
			// call is posted and returns before the toast is shown. The three overrides below use
			// the same pattern.
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
				super.showToast(message, duration);
			} else {
				handler_.post(new Runnable() {


					@Override
					public void run() {
						BadgeFragment_
								.super.showToast(message, duration);
					}
				});
			}
		}

		@Override
		public void redirectDataModel(final DataModel dataModel) {
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
				super.redirectDataModel(dataModel);
			} else {
				handler_.post(new Runnable() {


					@Override
					public void run() {
						BadgeFragment_
								.super.redirectDataModel(dataModel);
					}
				});
			}
		}

		@Override
		public void setLoadingState(final boolean active) {
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
				super.setLoadingState(active);
			} else {
				handler_.post(new Runnable() {


					@Override
					public void run() {
						BadgeFragment_
								.super.setLoadingState(active);
					}
				});
			}
		}

		@Override
		public void setTitle(final String title) {
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
				super.setTitle(title);
			} else {
				handler_.post(new Runnable() {


					@Override
					public void run() {
						BadgeFragment_
								.super.setTitle(title);
					}
				});
			}
		}

		/**
		 * Collects arguments in the inherited args Bundle. Each setter returns the builder so
		 * calls can be chained.
		 */
		public static class FragmentBuilder_ extends FragmentBuilder<BadgeFragment_.FragmentBuilder_, BadgeFragment> {


			@Override
			public BadgeFragment build() {
				// Each build creates a new instance that receives the accumulated arguments.
				BadgeFragment_ fragment_ = new BadgeFragment_();
				fragment_.setArguments(args);
				return fragment_;
			}

			public BadgeFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
				args.putString(OVERIDED_TITLE_ARG, overidedTitle);
				return this;
			}

			public BadgeFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
				args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
				return this;
			}

			public BadgeFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
				args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
				return this;
			}

			public BadgeFragment_.FragmentBuilder_ sourceId(Long sourceId) {
				args.putSerializable(SOURCE_ID_ARG, sourceId);
				return this;
			}

		}

	}

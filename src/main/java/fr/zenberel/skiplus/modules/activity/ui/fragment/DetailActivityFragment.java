/*
 * Shows one day of skiing for the current user, with the day taken from the fragment's day, month
 * and year arguments. loadData runs in the background: it reads the day's Statistic, downloads any
 * tracking file not yet on disk, and merges the tracks in date order. From that it records the
 * earliest and latest timestamps and thins the points into speed and altitude samples, then hands
 * the result to refreshDisplay on the UI thread. refreshDisplay fills the summary, badges,
 * challenges and score gauge, and calls updateGraph to build the two charts. In onResume, scroll
 * listeners are set up that turn each chart's horizontal scroll offset into a sample index for the
 * cursor labels. The remarkable lists and the date bounds are written by loadData and read
 * afterwards on the UI thread.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.db.chart.model.Bar;
import com.db.chart.model.BarSet;
import com.db.chart.model.LineSet;
import com.db.chart.model.Point;
import com.db.chart.view.BarChartView;
import com.db.chart.view.LineChartView;
import com.db.chart.view.XController;
import com.db.chart.view.YController;
import com.db.chart.view.animation.Animation;
import com.db.chart.view.animation.easing.elastic.ElasticEaseOut;
import com.db.chart.view.animation.easing.quint.QuintEaseOut;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.DistanceUtils;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.modules.common.utils.ThreadUtils;
import fr.zenberel.modules.common.utils.TimeUtils;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.ui.adapter.ChallengeListAdapter;
import fr.zenberel.skiplus.modules.activity.ui.view.BadgeDetailLayout;
import fr.zenberel.skiplus.modules.challenge.ui.fragment.BadgeFragment_;
import fr.zenberel.skiplus.modules.tracking.core.model.Badge;
import fr.zenberel.skiplus.modules.tracking.core.model.Challenge;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;
import fr.zenberel.skiplus.modules.tracking.core.model.Tracking;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingFile;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingFileHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingPosition;
import fr.zenberel.skiplus.modules.tracking.core.model.User;
import fr.zenberel.skiplus.modules.tracking.core.model.UserHelper;
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService;
import fr.zenberel.skiplus.modules.tracking.ui.utils.MediaUtils;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EFragment(resName = "fragment_detail_activity")
public class DetailActivityFragment extends AbstractModuleFragment {
	private static final String TAG = "DetailActivityFragment";
	/**
	 * Argument keys for the displayed day, read as ints by loadData, takeScreenShot and getTitle
	 * and forwarded unchanged to the map fragment.
	 */
	public static final String DATE_DAY_KEY = "DATE_DAY_KEY";
	public static final String DATE_MONTH_KEY = "DATE_MONTH_KEY";
	public static final String DATE_YEAR_KEY = "DATE_YEAR_KEY";
	/**
	 * Key under which setBadgeDetail passes the badge id to BadgeFragment_.
	 */
	public static final String ARG_ID_BADGE = "ARG_ID_BADGE";
	@ViewById
	public TextView timeTextView;
	@ViewById
	public TextView maxSpeedTextView;
	@ViewById
	public TextView maxSpeedUnitTextView;
	@ViewById
	public TextView distanceTextView;
	@ViewById
	public TextView distanceUnitTextView;
	@ViewById
	public TextView deniveleTextView;
	@ViewById
	public TextView deniveleUnitTextView;
	@ViewById
	public TextView downTextView;
	@ViewById
	public TextView maxAltitudeTextView;
	@ViewById
	public TextView maxAltitudeUnitTextView;
	@ViewById
	public TextView currentTimeTextView;
	@ViewById
	public TextView currentSpeedTextView;
	@ViewById
	public ScrollView scrollView;
	@ViewById
	public TextView pointsForBadges;
	@ViewById
	public TextView nbBadgeTextView;
	@ViewById
	ImageView skiEmpty;
	@ViewById
	ImageView skiFull;
	@ViewById
	public TextView seeAllBadges;
	@ViewById
	public TextView currentTimeGraphTextView;
	@ViewById
	public TextView currentAltitudeTextView;
	@ViewById
	public BarChartView barChart;
	@ViewById
	public LineChartView graphChart;
	@ViewById
	public TextView scoreHintTextView;
	@ViewById
	public HorizontalScrollView scrollViewGraphChart;
	@ViewById
	public HorizontalScrollView scrollViewBarChart;

	@ViewById
	HListView challengeListView;
	@ViewById
	LinearLayout badgesLayout;
	@ViewById
	BadgeDetailLayout badgeDetail1;
	@ViewById
	BadgeDetailLayout badgeDetail2;
	@ViewById
	BadgeDetailLayout badgeDetail3;
	@ViewById
	RelativeLayout graphChartBlock;
	@ViewById
	RelativeLayout barChartBlock;

	@ViewById
	RelativeLayout skiLayout;
	@ViewById
	RelativeLayout syncAlert;
	@ViewById
	MaterialRippleLayout mapLayout;

	/**
	 * Built in onCreate; loadData uses it to download a day's tracking whose file is not yet on
	 * disk.
	 */
	TrackingRestService trackingRestService;

	private User currentUser;
	/**
	 * Threshold for getRemarkablePosition: lists shorter than this are returned untouched, and
	 * longer ones are cut down to roughly this many samples.
	 */
	private static final int MAX_REMARKABLE_POINTS = 100;

	/**
	 * Thinned sample lists, empty until loadData finds positions. They feed chart content, chart
	 * widths and the cursor labels, and they are indexed by the scroll listeners.
	 */
	private List<TrackingPosition> remarkableSpeedPosition = new ArrayList<TrackingPosition>();
	private List<TrackingPosition> remarkableAltitudePosition = new ArrayList<TrackingPosition>();

	/**
	 * Earliest first timestamp and latest last timestamp across the day's tracks, in seconds. Both
	 * keep these sentinel values until a non-empty track is read, and refreshDisplay shows the
	 * duration only once both have moved.
	 */
	private long lowestDate = Long.MAX_VALUE;
	private long greatestDate = 0;

	/**
	 * One decimal place; callers replace any dot with a comma, so for example 45.0 shows as
	 * "45,0".
	 */
	private DecimalFormat format = new DecimalFormat("0.0");
	private ChallengeListAdapter adapter;
	/**
	 * Backing list given to the adapter; refreshDisplay clears and refills this same instance so
	 * the adapter sees the new rows. The local variable of the same name in loadData shadows it.
	 */
	private List<Challenge> challengeList = new ArrayList<Challenge>();
	/**
	 * Millisecond bounds of the displayed day, set by loadData. They are used for the badge and
	 * challenge queries and passed on to BadgesFragment_.
	 */
	private long startDate;
	private long endDate;

	private enum TYPE_VALUE {
		SPEED, ALTITUDE
	}

	/**
	 * BAR_WIDTH in dp is used both as the bar and set spacing and as the width each speed sample
	 * takes in the bar chart.
	 */
	private static final int BAR_WIDTH = 10;
	private static final int BAR_SPACING = 10;

	/**
	 * Created in each onResume, added to a scroller's ViewTreeObserver when that scroller is
	 * touched, and removed in onPause.
	 */
	private ViewTreeObserver.OnScrollChangedListener onScrollChangedBarChartListener;
	private ViewTreeObserver.OnScrollChangedListener onScrollViewGraphChartChangedListener;

	/**
	 * LINE_WIDTH in dp is the width each sample takes in the altitude chart; it is also subtracted
	 * from the chart's side margins and from its width when mapping scroll to index.
	 */
	private static final float LINE_WIDTH = 10;
	private static final float LINE_MAX = 10.f;
	private static final float LINE_MIN = 1.f;
	/**
	 * Minimum number of samples both lists must have for the charts and the map entry to be shown.
	 */
	private static final int FILTER_NB_POINTS = 5;

	// ///////////////////////////////////
	// LIFE CYCLE
	// ///////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched once; its id keys the statistic lookups in loadData and takeScreenShot and the
		// tracking downloads.
		currentUser = UserHelper.getCurrentUser(getActivity());
		trackingRestService = new TrackingRestService(getActivity());
	}

	@AfterViews
	public void afterViews() {
        // The distance label is built from a format string, while the other three labels keep
        // their layout text and get the locale's unit appended in parentheses.
        distanceUnitTextView.setText(getString(R.string.fragment_activity_distance, DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DISTANCE, Locale.getDefault())));
		maxSpeedUnitTextView.setText(maxSpeedUnitTextView.getText() + " (" + DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.SPEED, Locale.getDefault()) + ")");
		deniveleUnitTextView.setText(deniveleUnitTextView.getText() + " (" + DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DENIVELE, Locale.getDefault()) + ")");
		maxAltitudeUnitTextView.setText(maxAltitudeUnitTextView.getText() + " (" + DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.ALTITUDE, Locale.getDefault()) + ")");

		FontUtils.applyFonts(FontUtils.FontType.FONT_1, new TextView[] { deniveleTextView, deniveleUnitTextView, downTextView, maxAltitudeTextView, maxAltitudeUnitTextView, currentSpeedTextView, currentTimeTextView,
				distanceTextView, distanceUnitTextView, maxSpeedTextView, maxSpeedUnitTextView, timeTextView, seeAllBadges, pointsForBadges, nbBadgeTextView, scoreHintTextView, currentAltitudeTextView,
				currentTimeGraphTextView });

		scrollViewGraphChart.setHorizontalScrollBarEnabled(false);
		scrollViewBarChart.setHorizontalScrollBarEnabled(false);
		// The adapter survives view recreation and always wraps the same challengeList instance.
		if (adapter == null) {
			adapter = new ChallengeListAdapter(getActivity(), R.layout.challenge_item, challengeList, this);
		}
		challengeListView.setAdapter(adapter);
		challengeListView.setFocusable(false);

		// A 2 dp divider converted to pixels; at density 3.0 that is 6 px.
		challengeListView.setDividerWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));

		// The page cannot scroll until refreshDisplay re-enables it after data arrives.
		scrollView.setEnabled(false);
		// loadData is annotated @Background, so this call returns at once and the work runs off
		// the UI thread.
		loadData();
	}

	@Background
	public void loadData() {
		// If no statistic exists for this user and day, nothing further happens and scrolling
		// stays disabled.
		Statistic statistic = TrackingDBHelper.getInstance(getActivity()).searchStatisticWithIdUserAndDate(currentUser.getId(), getArguments().getInt(DATE_DAY_KEY), getArguments().getInt(DATE_MONTH_KEY),
				getArguments().getInt(DATE_YEAR_KEY));
		if (statistic != null) {
			// First pass: fetch and save any tracking missing on disk. Each failure is swallowed,
			// so the loop moves on to the next file, and the read pass below has its own catch.
			for (TrackingFile trackingFile : statistic.getTrackings()) {
				try {
					File file = TrackingFileHelper.getTrackingFile(getActivity(), trackingFile.getDate());
					if (!file.exists()) {
						Tracking tracking = trackingRestService.getTracking(currentUser.getId(), trackingFile.getDate());
						TrackingFileHelper.writeTrackingFile(getActivity(), tracking);
					}
				} catch (Exception e) {
				}
			}

			List<TrackingPosition> positionList = new ArrayList<TrackingPosition>();
			// A sorted copy orders the trackings by date, so the concatenated positions run in
			// time order; the statistic's own collection is not reordered.
			List<TrackingFile> trackingFiles = new ArrayList<TrackingFile>(statistic.getTrackings());
			Collections.sort(trackingFiles, new TrackingFileComparator());

			for (TrackingFile trackingFile : trackingFiles) {

				try {
					Tracking tracking = TrackingFileHelper.readTrackingFile(getActivity(), trackingFile.getDate());

					if (tracking != null && tracking.getTrack().size() > 0) {
						positionList.addAll(tracking.getTrack());
						// Only the first and last point of each track are compared, which relies
						// on each track's points already being in time order.
						if (tracking.getTrack().get(0).getT() < lowestDate) {
							lowestDate = tracking.getTrack().get(0).getT();
						}
						if (tracking.getTrack().get(tracking.getTrack().size() - 1).getT() > greatestDate) {
							greatestDate = tracking.getTrack().get(tracking.getTrack().size() - 1).getT();
						}
					}

				} catch (Exception e) {
				}
			}
			// Joda months are 1-based, and the statistic's fields are passed straight through. The
			// bounds are 00:00 and 23:59 of the day in the default time zone.
			DateTime start = new DateTime(statistic.getYear(), statistic.getMonth(), statistic.getDay(), 0, 0);
			startDate = start.getMillis();

			DateTime end = new DateTime(statistic.getYear(), statistic.getMonth(), statistic.getDay(), 23, 59);
			endDate = end.getMillis();

			List<Badge> badgeList = TrackingDBHelper.getInstance(getActivity()).getBadgeListForDates(startDate, endDate);

			List<Challenge> challengeList = TrackingDBHelper.getInstance(getActivity()).getChallengeListForDates(startDate, endDate);

			// With no positions, both sample lists keep their previous contents, which start out
			// empty.
			if (positionList.size() > 0) {
				remarkableSpeedPosition = getRemarkablePosition(positionList, TYPE_VALUE.SPEED);
				remarkableAltitudePosition = getRemarkablePosition(positionList, TYPE_VALUE.ALTITUDE);
			}

			// The fragment may have been detached during the background work. refreshDisplay is
			// @UiThread, so this call is posted to the main thread.
			if (getActivity() != null) {
				refreshDisplay(statistic, challengeList, badgeList);
			}
		}
	}

	@UiThread
	protected void refreshDisplayWithDelay(long delay, final Statistic statistic, final List<Challenge> challengeList, final List<Badge> badgeList) {
		ThreadUtils.executeOnBackground(new Runnable() {
			@Override
			public void run() {
				try {
					refreshDisplay(statistic, challengeList, badgeList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, (int) delay);

	}

	@UiThread
	public void refreshDisplay(Statistic statistic, List<Challenge> challengeList, List<Badge> badgeList) {
		scrollView.setEnabled(true);
		// The statistic holds metres and metres per second: dividing by 1000 gives km, and
		// multiplying by 3.6 gives km/h, so 12.5 m/s becomes 45 km/h.
		double distance = statistic.getDistance() / 1000f;
		double speedMax = statistic.getMaxSpeed() * 3.6f;
		int denivele = (int) statistic.getDenivele();
		int down = statistic.getNbDown();
		int altitude = (int) statistic.getMaxAltitude();


		// For a non-metric locale, altitude and drop are truncated to whole metres first and then
		// converted to feet, while speed and distance are converted to miles.
		if (DistanceUtils.getMeasure(Locale.getDefault()) != DistanceUtils.MEASURE_SYSTEM.METRIC_MEASURE) {
			altitude = (int) DistanceUtils.convertMeterToFeet(altitude);
			denivele = (int) DistanceUtils.convertMeterToFeet(denivele);
			speedMax = DistanceUtils.convertKmToMiles(speedMax);
			distance = DistanceUtils.convertKmToMiles(distance);
		}

		if (greatestDate != 0 && lowestDate != Long.MAX_VALUE) {
			// Timestamps are in seconds, and TimeUtils receives milliseconds. For example, 32400
			// to 45000 gives 12600 s, which is 12,600,000 ms.
			long time = (greatestDate - lowestDate) * 1000;
			timeTextView.setText(TimeUtils.formatTime(time));
		}

		// speed
		maxSpeedTextView.setText(format.format(speedMax).replace('.', ','));
		// distance
		distanceTextView.setText(format.format(distance).replace('.', ','));
		// denivele
		deniveleTextView.setText(denivele + "");
		// nb descentes
		downTextView.setText(down + "");
		// altitude max
		maxAltitudeTextView.setText(altitude + "");

		// The charts and the map entry need at least FILTER_NB_POINTS samples in both lists; if
		// either is shorter, all three blocks are hidden.
		if (remarkableSpeedPosition.size() < FILTER_NB_POINTS || remarkableAltitudePosition.size() < FILTER_NB_POINTS) {
			graphChartBlock.setVisibility(View.GONE);
			barChartBlock.setVisibility(View.GONE);
			mapLayout.setVisibility(View.GONE);

		} else {
			mapLayout.setVisibility(View.VISIBLE);
			mapLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The map fragment receives the same three day keys this fragment was opened
					// with.
					ActivityMapFragment_.FragmentBuilder_ fragment = ActivityMapFragment_.builder();
					fragment.arg(DATE_YEAR_KEY, getArguments().getInt(DATE_YEAR_KEY));
					fragment.arg(DATE_MONTH_KEY, getArguments().getInt(DATE_MONTH_KEY));
					fragment.arg(DATE_DAY_KEY, getArguments().getInt(DATE_DAY_KEY));

					startFragment(fragment);
				}
			});

			graphChartBlock.setVisibility(View.VISIBLE);
			barChartBlock.setVisibility(View.VISIBLE);
			updateGraph(statistic);
		}

		// Sum of the day's badge points, shown as a count and added to the drop points for the
		// gauge percent below.
		int score = 0;
		// badges
		if (badgeList.size() > 0) {
			for (Badge badge : badgeList) {
				score = score + badge.getPoints();
			}
			pointsForBadges.setText(score + "");
			nbBadgeTextView.setText(badgeList.size() + "");
			badgesLayout.setVisibility(View.VISIBLE);

			// At most three badges appear in fixed slots. Empty slots become INVISIBLE, not GONE,
			// so the row keeps its spacing.
			if (badgeList.size() > 0) {
				setBadgeDetail(0, badgeDetail1, badgeList.get(0));
			}
			if (badgeList.size() > 1) {
				setBadgeDetail(1, badgeDetail2, badgeList.get(1));
			} else {
				badgeDetail2.setVisibility(View.INVISIBLE);
			}
			if (badgeList.size() > 2) {
				setBadgeDetail(2, badgeDetail3, badgeList.get(2));
			} else {
				badgeDetail3.setVisibility(View.INVISIBLE);
			}
			seeAllBadges.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BadgesFragment_.FragmentBuilder_ fragment = BadgesFragment_.builder();
					fragment.arg("ARG_START_DATE", startDate);
					fragment.arg("ARG_END_DATE", endDate);
					startFragment(fragment);
				}
			});
			// Challenges are refreshed only inside this branch, that is when the day has at least
			// one badge, and only when the query returned some.
			if (challengeList.size() > 0) {
				this.challengeList.clear();
				this.challengeList.addAll(challengeList);
				adapter.notifyDataSetChanged();
				challengeListView.setFocusable(true);
			}

		} else {
			badgesLayout.setVisibility(View.GONE);
		}
		// Percent of the best day's score: (drop points + badge score) / topScore × 100. For
		// example, 300 + 50 over 700 gives 50. When topScore is not positive, percent stays 0.
		float topScore = TrackingDBHelper.getInstance(getActivity()).getBestScoreSkiDay();
		float percent = 0;
		if (topScore > 0) {
			percent = ((float) (statistic.getPointsDenivele() + score) / topScore) * 100;
		}

		android.view.ViewGroup.LayoutParams paramsFull = skiFull.getLayoutParams();
		android.view.ViewGroup.LayoutParams paramsEmpty = skiEmpty.getLayoutParams();
		// The empty ski image is shrunk to the unfilled share of the full image's height; a 200 px
		// height at 50 percent gives 100 px. The params are changed in place, and requestLayout
		// below applies them.
		paramsEmpty.height = (int) ((float) paramsFull.height * (100 - percent) / 100);
		scoreHintTextView.setText(String.format(getResources().getString(R.string.FRAGMENT_DETAIL_ACTIVITY_COMPARE_SCORE_SKI_DAY), (int) percent));

		skiLayout.requestLayout();

		// Hidden once the day's data has been displayed.
		syncAlert.setVisibility(View.GONE);

	}

	/**
	 * Shows the slot, binds the badge to it, and makes a tap open BadgeFragment_ with that badge's
	 * id; the position argument is not read.
	 */
	private void setBadgeDetail(int position, BadgeDetailLayout badgeDetail, final Badge badge) {
		badgeDetail.setVisibility(View.VISIBLE);
		badgeDetail.setData(badge);

		badgeDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BadgeFragment_.FragmentBuilder_ fragment = BadgeFragment_.builder();
				fragment.arg(ARG_ID_BADGE, badge.getId());
				startFragment(fragment);
			}
		});

	}

	@UiThread
	protected void updateGraph(Statistic statistic) {

		// Clearing tooltips and data first stops repeated calls from stacking datasets on the
		// chart.
		graphChart.dismissAllTooltips();
		graphChart.reset();

		LineSet dataset = new LineSet();
		double maxAltitude = 0;

		// Samples at indexes 0 and 1 and non-positive altitudes are never plotted, yet every
		// sample still counts toward maxAltitude, so the line can have fewer points than the list.
		for (int i = 0, n = remarkableAltitudePosition.size(); i < n; i++) {
			double altitude = remarkableAltitudePosition.get(i).getAlt();
			if (i > 1 && altitude > 0) {
				dataset.addPoint(new Point("", (float) altitude));
			}
			if (maxAltitude < altitude) {
				maxAltitude = altitude;
			}
		}

		int paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		int paddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

		graphChart.setPadding(0, paddingTop, 0, paddingBottom);

		dataset.setDots(true).setDotsColor(Color.parseColor("#FFFFFF")).setDotsRadius(7f).setLineThickness(4f).setLineColor(getResources().getColor(R.color.color_primary)).setDashed(true)
				.setSmooth(false).setDotsStrokeThickness(4f).setDotsStrokeColor(Color.parseColor("#000000"));

		Animation anim = new Animation().setOverlap(1.f).setEasing(new ElasticEaseOut());

		graphChart.addData(dataset);

		// The Y ceiling is the truncated maximum plus 10 with a step of 1, so 2345.7 gives 2355.
		// Axes and labels are hidden.
		graphChart.setYLabels(YController.LabelPosition.NONE).setYAxis(false).setXLabels(XController.LabelPosition.NONE).setXAxis(false).setMaxAxisValue(((int) maxAltitude + 10), 1).animate(anim);

		if (dataset.size() > 0) {
			android.view.ViewGroup.LayoutParams params = graphChart.getLayoutParams();
			// Width is the count of speed samples times LINE_WIDTH dp in pixels; 100 samples at
			// density 2 gives 100 × 20 = 2000 px.
			params.width = remarkableSpeedPosition.size() * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LINE_WIDTH, getResources().getDisplayMetrics());
			graphChart.setLayoutParams(params);
            int def = 0;
			// The cursor labels start on the first sample until the user scrolls.
			updateCursorAltitudeChart(def);
			ViewGroup.MarginLayoutParams paramsMargin = (ViewGroup.MarginLayoutParams) graphChart.getLayoutParams();
			// Side margins of half the screen width minus LINE_WIDTH dp let the first and last
			// points scroll to the screen centre. For example, a 360 dp screen gives 180 − 10 =
			// 170 dp on each side; screenWidthDp / 2 is integer division.
			paramsMargin.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((getResources().getConfiguration().screenWidthDp / 2) - LINE_WIDTH), getResources()
					.getDisplayMetrics());
			paramsMargin.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((getResources().getConfiguration().screenWidthDp / 2) - LINE_WIDTH), getResources()
					.getDisplayMetrics());
			graphChart.setLayoutParams(paramsMargin);
			graphChart.requestLayout();
		}

		// Bar chart
		Animation animChart = new Animation().setEasing(new QuintEaseOut()).setAlpha(1);
		barChart.dismissAllTooltips();
		barChart.reset();
		BarSet barSet = new BarSet();

		// One bar per speed sample, using the raw stored speed with no unit conversion.
		for (int i = 0; i < remarkableSpeedPosition.size(); i++) {
			float value = remarkableSpeedPosition.get(i).getS();
			Bar bar = new Bar("", value);
			barSet.addBar(bar);
		}
		if (barSet.size() > 0) {
			barChart.addData(barSet);
			barChart.setPadding(0, 0, 0, 0);
			// spacing is BAR_WIDTH dp in pixels, 20 px at density 2. It sets the bar gap and set
			// gap and is also the per-bar width below.
			int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BAR_WIDTH, getResources().getDisplayMetrics());
			barChart.setBarSpacing(spacing);
			barChart.setSetSpacing(spacing);
			barChart.setBarBackground(false);
			barChart.setBarBackgroundColor(getResources().getColor(R.color.color_primary));
			barChart.setRoundCorners(0);
			barChart.setBorderSpacing(0).setYLabels(YController.LabelPosition.NONE).setYAxis(false).setXLabels(XController.LabelPosition.NONE).setXAxis(false).animate(animChart);

			android.view.ViewGroup.LayoutParams paramsBarChart = barChart.getLayoutParams();
			paramsBarChart.width = remarkableSpeedPosition.size() * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BAR_WIDTH, getResources().getDisplayMetrics());
			barChart.setLayoutParams(paramsBarChart);
            int def = 0;
			updateCursorSpeedChart(def);
			ViewGroup.MarginLayoutParams paramsMarginBarChart = (ViewGroup.MarginLayoutParams) barChart.getLayoutParams();
			// Margins of half the screen width minus half a bar keep the bar under the screen
			// centre aligned with the scroll index. On a 360 dp screen at density 2, that is 360 −
			// 10 = 350 px.
			paramsMarginBarChart.leftMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getConfiguration().screenWidthDp / 2, getResources().getDisplayMetrics()) - ((float) spacing * 0.5));
			paramsMarginBarChart.rightMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getConfiguration().screenWidthDp / 2, getResources().getDisplayMetrics()) - ((float) spacing * 0.5));

			barChart.setLayoutParams(paramsMarginBarChart);
			barChart.requestLayout();
		}
	}

	/**
	 * index must lie within the list; the scroll listener clamps it before calling, and
	 * updateGraph passes 0. The altitude is shown rounded, in feet for non-metric locales, and the
	 * time is shown as HH:mm:ss from seconds times 1000.
	 */
	private void updateCursorAltitudeChart(int index) {
		if (remarkableAltitudePosition != null && remarkableAltitudePosition.size() > 0) {
			TrackingPosition position = remarkableAltitudePosition.get(index);
			double altitude = position.getAlt();
			if (DistanceUtils.getMeasure(Locale.getDefault()) != DistanceUtils.MEASURE_SYSTEM.METRIC_MEASURE) {
				altitude = (float) DistanceUtils.convertMeterToFeet(position.getAlt());
			}
			currentAltitudeTextView.setText(Math.round(altitude) + " " + DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.ALTITUDE, Locale.getDefault()));
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			currentTimeGraphTextView.setText(sdf.format(new Date(position.getT() * 1000L)));
		}
	}

	/**
	 * Speed goes from m/s to km/h by times 3.6 and then to miles when non-metric, and is shown
	 * with one decimal and a comma.
	 */
	private void updateCursorSpeedChart(int index) {
		if (remarkableSpeedPosition != null && remarkableSpeedPosition.size() > 0) {
			TrackingPosition position = remarkableSpeedPosition.get(index);
			float speed = position.getS() * 3.6f;
			if (DistanceUtils.getMeasure(Locale.getDefault()) != DistanceUtils.MEASURE_SYSTEM.METRIC_MEASURE) {
				speed = (float) DistanceUtils.convertKmToMiles(speed);
			}
            currentSpeedTextView.setText(format.format(speed).replace('.', ',') + " " + DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.SPEED, Locale.getDefault()));
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			currentTimeTextView.setText(sdf.format(new Date(position.getT() * 1000L)));
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		/** handle graph chart scrollView */
		onScrollViewGraphChartChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
			public void onScrollChanged() {
				if (getActivity() != null && remarkableAltitudePosition != null && remarkableAltitudePosition.size() > 0) {
					float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LINE_WIDTH, getResources().getDisplayMetrics());
					float widthView = graphChart.getWidth() - (2 * width);
					int position;
					if ((widthView * remarkableAltitudePosition.size()) == 0)
						position = 0;
					else
						position = Math.round((scrollViewGraphChart.getScrollX() / widthView) * remarkableAltitudePosition.size());
					if (position < 0)
						position = 0;
					else if (position > remarkableAltitudePosition.size() - 1) {
						position = remarkableAltitudePosition.size() - 1;
					}
					updateCursorAltitudeChart(position);
				}
			}
		};

		// The scroll listener is attached when the scroller is touched rather than here. Returning
		// false leaves the touch to the scroll view's own handling.
		scrollViewGraphChart.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ViewTreeObserver vto = scrollViewGraphChart.getViewTreeObserver();
				vto.addOnScrollChangedListener(onScrollViewGraphChartChangedListener);
				return false;
			}
		});

		// Picks the bar nearest the left edge offset: (scrollX + spacing / 2) / spacing. With
		// spacing 20 and scrollX 215, (215 + 10) / 20 gives 11, clamped to the last bar.
		onScrollChangedBarChartListener = new ViewTreeObserver.OnScrollChangedListener() {
			public void onScrollChanged() {
				if (getActivity() != null && remarkableSpeedPosition != null && remarkableSpeedPosition.size() > 0) {
					int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BAR_WIDTH, getResources().getDisplayMetrics());
					int position;
					if (spacing == 0)
						position = 0;
					else
						position = ((scrollViewBarChart.getScrollX() + (int) ((double) spacing / 2)) / spacing);
					if (position < 0)
						position = 0;
					else if (position > remarkableSpeedPosition.size() - 1) {
						position = remarkableSpeedPosition.size() - 1;
					}
					updateCursorSpeedChart(position);
				}
			}
		};

		scrollViewBarChart.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ViewTreeObserver vto = scrollViewBarChart.getViewTreeObserver();
				vto.addOnScrollChangedListener(onScrollChangedBarChartListener);

				return false;
			}
		});
		// Disabled again on every resume; only refreshDisplay turns scrolling back on.
		scrollView.setEnabled(false);
	}

	@Override
	public void onPause() {
		// Detaches both listeners so no cursor updates arrive while paused; onResume builds fresh
		// instances each time.
		ViewTreeObserver vto = scrollViewBarChart.getViewTreeObserver();
		vto.removeOnScrollChangedListener(onScrollChangedBarChartListener);
		vto = scrollViewGraphChart.getViewTreeObserver();
		vto.removeOnScrollChangedListener(onScrollViewGraphChartChangedListener);

		super.onPause();
	}

	// ///////////////////////////////////
	// METHODS
	// ///////////////////////////////////

	protected static List<TrackingPosition> getRemarkablePosition(List<TrackingPosition> positionList, TYPE_VALUE type) {
		// Lists under MAX_REMARKABLE_POINTS come back as the same instance. Longer lists are cut
		// into windows of delta = ceil(size / 100) positions, and only each window's largest value
		// is kept. For example, 250 positions give delta 3.
		if (positionList.size() >= MAX_REMARKABLE_POINTS) {
			int delta = (int) Math.ceil(((float) positionList.size() / (float) MAX_REMARKABLE_POINTS));

			int i = 0;
			float min = 10000;
			float max = 0;
			float localMax = 0;
			List<TrackingPosition> remarkableSpeedPosition = new ArrayList<TrackingPosition>();
			TrackingPosition greatestPosition = null;
			for (TrackingPosition position : positionList) {
				float val;
				if (type == TYPE_VALUE.SPEED) {
					val = position.getS();
				} else {
					val = (float) position.getAlt();
				}
				// localMax resets to 0 per window and only strictly greater values are chosen, so
				// a window whose values are all 0 or below adds nothing.
				if (val > localMax) {
					localMax = val;
					greatestPosition = position;
					if (val > max) {
						max = val;
					}
				}
				if (val < min) {
					min = val;
				}

				if ((i + 1) % delta == 0) {
					// A window is closed only if more than delta positions remain after it, so the
					// last window stays open and adds no sample. With 250 positions and delta 3,
					// emissions happen at i = 2, 5 … 245, which is 82 samples.
					if (positionList.size() - 1 - i > delta) {
						localMax = 0;
						if (greatestPosition != null) {
							remarkableSpeedPosition.add(greatestPosition);
						}
						greatestPosition = null;
					}
				}

				i++;
			}
			positionList = remarkableSpeedPosition;
		}
		return positionList;
	}

	/**
	 * The share action's entry point; it builds the share image and sends it via takeScreenShot.
	 */
	public void shareDetail() {
		takeScreenShot();
	}

	/**
	 * Orders trackings by ascending date, using the difference of the two dates cast to int.
	 */
	private class TrackingFileComparator implements Comparator<TrackingFile> {
		@Override
		public int compare(TrackingFile o1, TrackingFile o2) {
			return (int) (o1.getDate() - o2.getDate());
		}
	}

	/**
	 * Saves the bitmap under the media directory, named by the current millis and compressed as
	 * JPEG at quality 100. A failed write is only printed, and the intent is still sent. The text
	 * carries the drop in the default locale's number format, in feet when non-metric.
	 */
	protected void shareIntent(Bitmap bitmap, Statistic statistic) {
		File path = MediaUtils.getOutputMediaDirectory(getActivity());
		File imageFile = new File(path, System.currentTimeMillis() + ".png");
		try {
			FileOutputStream fos;
			fos = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent sharingIntent = new Intent();
		sharingIntent.setAction(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("image/jpeg");

		NumberFormat form = NumberFormat.getNumberInstance();
		int denivele = (int) statistic.getDenivele();
		if (DistanceUtils.getMeasure(Locale.getDefault()) != DistanceUtils.MEASURE_SYSTEM.METRIC_MEASURE) {
			denivele = (int) DistanceUtils.convertMeterToFeet(denivele);
		}
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.sp_share_day_performance_message, form.format(denivele) + DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DENIVELE, Locale.getDefault())));

		sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + imageFile.getAbsolutePath()));
		startActivity(Intent.createChooser(sharingIntent, getString(R.string.BADGE_FRAGMENT_SHARE)));
	}

	protected void takeScreenShot() {
		// Reads the statistic again from the database on the calling thread; none of the data
		// loaded for the screen is reused.
		final Statistic statistic = TrackingDBHelper.getInstance(getActivity()).searchStatisticWithIdUserAndDate(currentUser.getId(), getArguments().getInt(DATE_DAY_KEY),
				getArguments().getInt(DATE_MONTH_KEY), getArguments().getInt(DATE_YEAR_KEY));
		NumberFormat form = NumberFormat.getNumberInstance();

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// The share layout is built off screen. The values it shows come from the statistic,
		// with distance and speed converted to km and km/h as in the on-screen summary.
		final View view = inflater.inflate(R.layout.share_detail, null, false);
		TextView tv = (TextView) view.findViewById(R.id.distanceTitle);
		tv.setText(getString(R.string.fragment_activity_distance, DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DISTANCE, Locale.getDefault())));
		tv = (TextView) view.findViewById(R.id.dropTitle);
		tv.setText(getString(R.string.fragment_activity_denivele, DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DENIVELE, Locale.getDefault())));
		tv = (TextView) view.findViewById(R.id.daysTitle);
		tv.setText(getString(R.string.fragment_activity_ski_days));
		tv = (TextView) view.findViewById(R.id.altitudeTitle);
		tv.setText(getString(R.string.fragment_activity_altitude_max, DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.ALTITUDE, Locale.getDefault())));
		tv = (TextView) view.findViewById(R.id.runsTitle);
		tv.setText(getString(R.string.fragment_detail_activity_down));
		tv = (TextView) view.findViewById(R.id.speedTitle);
		tv.setText(getString(R.string.fragment_activity_speed_max, DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.SPEED, Locale.getDefault())));

		int altitude = (int) statistic.getMaxAltitude();
		int denivele = (int) statistic.getDenivele();
		double speedMax = statistic.getMaxSpeed() * 3.6f;
		double distance = statistic.getDistance() / 1000f;

		if (DistanceUtils.getMeasure(Locale.getDefault()) != DistanceUtils.MEASURE_SYSTEM.METRIC_MEASURE) {
			altitude = (int) DistanceUtils.convertMeterToFeet(altitude);
			denivele = (int) DistanceUtils.convertMeterToFeet(denivele);
			speedMax = DistanceUtils.convertKmToMiles(speedMax);
			distance = DistanceUtils.convertKmToMiles(distance);
		}

		tv = (TextView) view.findViewById(R.id.distanceValue);
		// Distance and speed are truncated to whole units here, unlike the one-decimal values on
		// screen, so 12.8 shows as 12.
		tv.setText(form.format((int) distance));
		tv = (TextView) view.findViewById(R.id.dropValue);
		tv.setText(form.format(denivele));
		tv = (TextView) view.findViewById(R.id.daysValue);
		// Shows the statistic's day-of-month number, not a count of days.
		tv.setText(statistic.getDay() + "");
		tv = (TextView) view.findViewById(R.id.altitudeValue);
		tv.setText(form.format(altitude));
		tv = (TextView) view.findViewById(R.id.runsValue);
		tv.setText(statistic.getNbDown() + "");
		tv = (TextView) view.findViewById(R.id.speedValue);
		tv.setText(form.format((int) speedMax));

		// Delay before capturing the view
		Handler handler = new Handler();
		// Handler binds to the calling thread's Looper. After 500 ms the offscreen view is
		// captured at 200 × 500 by MediaUtils and passed to shareIntent together with the
		// statistic.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Bitmap returnedBitmap = MediaUtils.getBitmapFromView(view, 200, 500);
				shareIntent(returnedBitmap, statistic);
			}
		}, 500);

	}

	@Override
	public String getTitle() {
		String strDate;
		// Day and month are zero-padded to two digits and the year is appended as is, so day 5 and
		// month 3 give "05/03/" followed by the year.
		if (getArguments().getInt(DATE_DAY_KEY) < 10) {
			strDate = "0" + getArguments().getInt(DATE_DAY_KEY) + "/";
		} else {
			strDate = getArguments().getInt(DATE_DAY_KEY) + "/";
		}
		if (getArguments().getInt(DATE_MONTH_KEY) < 10) {
			strDate += "0" + getArguments().getInt(DATE_MONTH_KEY) + "/";
		} else {
			strDate += getArguments().getInt(DATE_MONTH_KEY) + "/";
		}
		strDate += getArguments().getInt(DATE_YEAR_KEY);
		return getString(R.string.detail_activity_fragment_title) + " " + strDate;
	}

}

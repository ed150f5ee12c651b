/*
 * Shows the challenges between two dates as a clickable grid and opens a tapped challenge in
 * NewChallengeFragment. afterViews starts loadData, which reads the list from the tracking
 * database off the main thread using the ARG_START_DATE and ARG_END_DATE longs. refreshDisplay
 * then builds the adapter and the click listener on the UI thread.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.challenge.ui.adapter.ChallengesGridAdapter;
import fr.zenberel.skiplus.modules.challenge.ui.fragment.NewChallengeFragment_;
import fr.zenberel.skiplus.modules.tracking.core.model.Challenge;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_challenges_layout")
public class ChallengesFragment extends AbstractModuleFragment {
	private static final String TAG = "ChallengesFragment";

	public static final String ARG_START_DATE = "ARG_START_DATE";
	public static final String ARG_END_DATE = "ARG_END_DATE";

	@ViewById
	protected GridView gridView;

	private List<Challenge> challengeList = new ArrayList<Challenge>();

	private Boolean animate = true;

	@AfterViews
	public void afterViews() {
		// loadData only queues the query, so the fonts are applied straight after, before the list
		// arrives.
		loadData();
		FontUtils.applyFonts(FontUtils.FontType.FONT_1, this.getView());
	}

	@Background
	protected void loadData() {
		challengeList = TrackingDBHelper.getInstance(getActivity()).getChallengeListForDates(getArguments().getLong(ARG_START_DATE), getArguments().getLong(ARG_END_DATE));
		refreshDisplay();
	}

	@UiThread
	protected void refreshDisplay() {
		// Also checks getView, so a load that finishes after the view is gone leaves gridView
		// untouched.
		if (getActivity() == null || getView() == null) {
			return;
		}
		gridView.setAdapter(new ChallengesGridAdapter(getActivity(), R.layout.grid_challenges_item, challengeList, animate));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks up the tapped item by position in the challengeList field as it stands at
				// click time.
				challengeListItemClicked(challengeList.get(position));
			}
		});
		// Only the first grid built by this instance animates; later refreshes, even after the
		// view is recreated, do not.
		animate = false;
	}

	protected void challengeListItemClicked(Challenge item) {
		// The chosen challenge goes to the builder, and startFragment shows the resulting
		// fragment.
		startFragment(NewChallengeFragment_.builder().challenge(item));
	}

	@Override
	public String getTitle() {
		return "Challenges";
	}

}

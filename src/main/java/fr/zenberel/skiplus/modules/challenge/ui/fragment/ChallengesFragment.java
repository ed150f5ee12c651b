/*
 * Shows a grid of challenges: the root challenges when no ARG_ID_CHALLENGE argument is given,
 * otherwise the children of that challenge. loadData reads the list off the UI thread, and
 * refreshDisplay puts it into a ChallengesGridAdapter. A tap opens a challenge screen when the
 * tapped challenge has zero or one child, and opens another ChallengesFragment for its children
 * when it has more. Loads rerun on every resume and on each badge-unlocked broadcast received
 * between onResume and onPause.
 */
package fr.zenberel.skiplus.modules.challenge.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.skiplus.modules.challenge.R;
import fr.zenberel.skiplus.modules.challenge.ui.adapter.ChallengesGridAdapter;
import fr.zenberel.skiplus.modules.tracking.core.model.Challenge;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_challenges_layout")
public class ChallengesFragment extends AbstractModuleFragment {
	/**
	 * Same string as ChallengeFragment's key; the default of -1 selects the root list.
	 */
	private static final String ARG_ID_CHALLENGE = "ARG_ID_CHALLENGE";

	@ViewById
	protected GridView gridView;

	private static final String TAG = "ChallengesFragment";

	ChallengesGridAdapter adapter;
	private List<Challenge> challenges;

	private Boolean animate = true;
	
	private BadgeUnlockedReceiver mBadgeReceiver;

	@AfterViews
	public void afterViews() {

		//On charge les données
		loadData();

	}

	@Background
	public void loadData() {
		int idChallenge = getArguments().getInt(ARG_ID_CHALLENGE, -1);

		// Both branches below replace this empty list with the query result.
		challenges = new ArrayList<Challenge>();


		if(idChallenge == -1) {
			challenges = TrackingDBHelper.getInstance(getActivity()).getRootChallengeList();
		}
		else{
			challenges = TrackingDBHelper.getInstance(getActivity()).getChildrenChallengeList(idChallenge);
		}

		refreshDisplay();
	}

	@UiThread
	public void refreshDisplay() {
		// A new adapter is created for each loaded list, so the grid always shows the latest
		// challenges.
		if(adapter == null || gridView.getAdapter() != null){
			// Only the first adapter is built with animate true; every later one gets false.
			adapter = new ChallengesGridAdapter(getActivity(),
					R.layout.grid_challenges_item, challenges, animate);
			animate = false;
		}
		gridView.setAdapter(adapter);
		// Notifies the adapter just set, so the grid redraws with the new list.
		adapter.notifyDataSetChanged();
	}

	@Override
	public String getTitle() {
		return getString(R.string.challenges);
	}

	@ItemClick
	protected void gridViewItemClicked(Challenge item){
		//check si le challenge courant a des enfants
		List<Challenge> childrenList = TrackingDBHelper.getInstance(getActivity()).getChildrenChallengeList(item.getId());
		// A challenge with a single child opens that child's screen directly instead of a one-item
		// grid.
		if(childrenList.size() == 1) {
			//si exactement 1 enfant, on (re)tente l'ouverture du challenge enfant
			Challenge child = childrenList.get(0);
			startFragment(NewChallengeFragment_.
					builder().
					challenge(child)
					);
			
		} else if (childrenList.size() == 0){// si 0 enfant
			// on (re)tente l'ouverture du challenge courant
			startFragment(NewChallengeFragment_.
					builder().
					challenge(item)
					);
		} else {
			//plusieurs enfants : on ouvre la liste des enfants du challenge courant
			startFragment(ChallengesFragment_.builder().arg(ARG_ID_CHALLENGE, item.getId()));
		}
	}
	@Override
	public void onResume() {
		
		super.onResume();
		
		// Registers at most one receiver; onPause clears the field so the next resume registers
		// again.
		if (mBadgeReceiver == null) {
			mBadgeReceiver = new BadgeUnlockedReceiver();
			getActivity().registerReceiver(
					mBadgeReceiver,
					new IntentFilter(getActivity().getPackageName()
							+ "BADGE_UNLOCKED_INTENT"));
		}
		// Reloads on each resume to pick up changes made while paused, when no receiver was
		// registered.
		loadData();
	}
	public class BadgeUnlockedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null && intent.getAction() != null) {
				String action = intent.getAction();
				// Intents with any other action, or with no action, are ignored.
				if (action.equals(getActivity().getPackageName()
						+ "BADGE_UNLOCKED_INTENT")) {
					loadData();
				}
			}
		}
	}
	@Override
	public void onPause() {
		if (mBadgeReceiver != null) {
			// Unregisters before super.onPause so no broadcast reaches a paused fragment.
			getActivity().unregisterReceiver(mBadgeReceiver);
		}
		mBadgeReceiver = null;
		super.onPause();
	}
}

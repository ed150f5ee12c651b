/*
 * Lists the children of the challenge given by ARG_ID_CHALLENGE in a ListView; without that
 * argument the list stays empty and the title is a fixed text. afterViews attaches an adapter over
 * a list held by this fragment, loadData queries the children off the UI thread, and
 * refreshDisplay replaces that list's contents and notifies the adapter. Tapping a challenge with
 * no children opens its challenge screen; tapping one with children opens another list of them.
 * Reloads happen on each resume and on each badge-unlocked broadcast between onResume and onPause.
 */
package fr.zenberel.skiplus.modules.challenge.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.skiplus.modules.challenge.R;
import fr.zenberel.skiplus.modules.challenge.ui.adapter.ChallengesListAdapter;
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

@EFragment(resName = "fragment_challenges_list_layout")
public class ChallengesListFragment extends AbstractModuleFragment{

	@ViewById
	protected ListView listView;
	
	private static final String ARG_ID_CHALLENGE = "ARG_ID_CHALLENGE";
	
	private List<Challenge> challenges;
	
	private ChallengesListAdapter adapter;
	
	private BadgeUnlockedReceiver mBadgeReceiver;

	@AfterViews
	public void afterViews() {
		
		// refreshDisplay fills this list in place and then notifies the adapter built over it
		// here.
		challenges = new ArrayList<Challenge>();
		
		
		adapter = new ChallengesListAdapter(getActivity(),
				R.layout.list_challenges_item, challenges);
		
		listView.setAdapter(adapter);
		
		loadData();
	}

	@Background
	protected void loadData() {
		//Si l'id == -1, la liste est vide
		
		int idChallenge = getArguments().getInt(ARG_ID_CHALLENGE, -1);
		
		// Stays null when no id is given, which refreshDisplay treats as nothing to change.
		List<Challenge> loaded = null;
		if(idChallenge != -1){
			
			loaded = TrackingDBHelper.getInstance(getActivity()).getChildrenChallengeList(idChallenge);
			
		}
		
		refreshDisplay(loaded);
		
	}

	@UiThread
	protected void refreshDisplay(List<Challenge> loaded) {
		
		// The adapter's list is replaced on the UI thread, which it reads on, and each load
		// replaces it whole, so loads that overlap don't add their entries twice.
		if (loaded != null) {
			challenges.clear();
			challenges.addAll(loaded);
		}
		// Also called for a null load, which leaves the shown rows as they were.
		adapter.notifyDataSetChanged();
		
	}
	
	@Override
	public String getTitle() {
		String title = "";
		int idChallenge = getArguments().getInt(ARG_ID_CHALLENGE, -1);
		// Same key and default as loadData; -1 gives the fixed title "Challenges".
		if(idChallenge != -1){
			Challenge ch = TrackingDBHelper.getInstance(getActivity()).searchChallengeWithId(idChallenge);
			title = ch.getName();
		}
		else
			title = "Challenges";
		return title;
	}
	
	@ItemClick
	protected void listViewItemClicked(Challenge item){
		
		TrackingDBHelper dbHelper = TrackingDBHelper.getInstance(getActivity());
		
		List<Challenge> children = dbHelper.getChildrenChallengeList(item.getId());

		
		// Zero children opens the challenge screen; any higher count, even one, opens a nested
		// list, whereas ChallengesFragment opens a single child directly.
		if(children.size() == 0)
			startFragment(NewChallengeFragment_.
					builder().
					challenge(item)
					);
		else{
			
			final ChallengesListFragment_.FragmentBuilder_ builder = ChallengesListFragment_.builder();
			// Passes the tapped id under the same key so the new list loads that challenge's
			// children.
			builder.arg(ARG_ID_CHALLENGE, item.getId());
			startFragment(builder);
		}
		
	}
	/**
	 * An inner class so onReceive can call the enclosing fragment's loadData.
	 */
	public class BadgeUnlockedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null && intent.getAction() != null) {
				String action = intent.getAction();
				if (action.equals(getActivity().getPackageName()
						+ "BADGE_UNLOCKED_INTENT")) {
					loadData();
				}
			}
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		if (mBadgeReceiver == null) {
			mBadgeReceiver = new BadgeUnlockedReceiver();
			getActivity().registerReceiver(
					mBadgeReceiver,
					new IntentFilter(getActivity().getPackageName() + "BADGE_UNLOCKED_INTENT"));
		}
		// Reloads on each resume to pick up badges unlocked while paused.
		loadData();
	}

	@Override
	public void onPause() {
		if (mBadgeReceiver != null) {
			// Unregisters and clears the field so the next onResume registers a fresh receiver.
			getActivity().unregisterReceiver(mBadgeReceiver);
		}
		mBadgeReceiver = null;
		super.onPause();
	}

	
	
}

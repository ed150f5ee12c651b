/*
 * Shows push messages grouped by category as pages of a ViewPager, with one message-list fragment
 * per category. Once the views are bound, the adapter is created and loadNewMessages asks the
 * manager to fetch categories and new messages. It then hands off to loadCategories, which reads
 * the stored categories and messages in the background, builds the page fragments and passes them
 * to updatePagerAdapterData on the UI thread. That method switches between the pager and an
 * empty-state text. A PushMessagesRefreshedEvent runs the same reload path again, and page views
 * are reported to analytics.
 */
package fr.zenberel.modules.common.notification.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.notification.core.NotificationManager;
import fr.zenberel.modules.common.notification.core.PushMessagesRefreshedEvent;
import fr.zenberel.modules.common.notification.core.model.PushCategory;
import fr.zenberel.modules.common.notification.core.model.PushMessage;
import fr.zenberel.modules.common.notification.ui.fragment.adapter.PagerAdapter;
import fr.zenberel.modules.common.settings.ui.SettingsActivity_;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "notifications_pager")
@OptionsMenu(resName = "menu_notif")
public class NotificationCategoriesPagerFragment extends AbstractModuleFragment implements ViewPager.OnPageChangeListener {

	@ViewById
	ViewPager viewPager;

	@ViewById
	TextView no_notif_tv;

	private PagerAdapter pagerAdapter;

	@Bean
	NotificationManager notificationManager;

    @OptionsMenuItem
    MenuItem settingsMenu;

	/**
	 * The adapter has to exist before loadNewMessages starts, because the later UI update writes
	 * its data straight into it.
	 */
	@AfterViews
	void afterViews() {
		pagerAdapter = new PagerAdapter(getActivity(), getChildFragmentManager());
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(pagerAdapter);

		loadNewMessages();
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Marks the screen as visible for the span between onStart and onStop.
		notificaitonFragementIsShowing = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		
		notificaitonFragementIsShowing = false;
	}

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The settings item is captured when the menu is inflated, so it is available here for
        // theme colouring.
        themeHelper.applyActionBarMenuColor(settingsMenu);
    }

	@Override
	public boolean addNotificationMenuItem() {
		return false;
	}

    @Override
    protected String getTitle() {
        // A non-empty title passed in as an argument takes precedence; otherwise the notification
        // list title resource is used.
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : getString(fr.zenberel.modules.common.R.string.notification_list_title);
    }

    @Background
	void loadNewMessages() {
		setLoadingState(true);

		notificationManager.retrievePushCategories();
		// The remote fetch completes before loadCategories runs, so the pages reflect the newly
		// fetched data.
		notificationManager.retrieveNewPushMessages();

		// Through the generated subclass this queues a separate background task, so the loading
		// state set to false below can arrive before that task finishes; loadCategories sets its
		// own loading state.
		loadCategories();
		setLoadingState(false);
	}

	@Background
	void loadCategories() {
		setLoadingState(true);

		List<NotificationMessagesFragment> fragments = new LinkedList<NotificationMessagesFragment>();
		List<PushCategory> pushCategories = notificationManager.loadAllPushCategories();
		Logger.info("Loaded push categories: %s", pushCategories);

		if (!CollectionUtils.isEmpty(pushCategories)) {
			List<PushMessage> pushMessages;
			for (PushCategory pushCategory : pushCategories) {
				// The default category shows the unfiltered message list, and every other category
				// is filtered by its id.
				if (PushCategory.DEFAULT_CATEGORY.equals(pushCategory)) {
					pushMessages = notificationManager.loadPushMessages();
				} else {
					pushMessages = notificationManager.loadPushMessages(pushCategory.getId());
				}
                // Each page gets its own copy of the message list.
                NotificationMessagesFragment frag = NotificationMessagesFragment_.builder().pushMessages(new ArrayList<PushMessage>(pushMessages)).build();
				fragments.add(frag);
			}
		}

		// With no categories the pager update, which goes through the UI thread, shows the
		// empty-state text instead of the pages.
		updatePagerAdapterData(fragments, pushCategories);

		setLoadingState(false);
	}

	@UiThread
	void updatePagerAdapterData(List<NotificationMessagesFragment> fragments, List<PushCategory> pushCategories) {
		// The call arrives posted to the UI thread, so the fragment may already be detached; in
		// that case nothing is updated.
		if (getActivity() != null) {
			boolean empty = CollectionUtils.isEmpty(pushCategories);
			no_notif_tv.setVisibility(empty ? View.VISIBLE : View.GONE);
			viewPager.setVisibility(empty ? View.GONE : View.VISIBLE);
			pagerAdapter.setData(fragments, pushCategories);
			// The first page gets its view event here, while onPageSelected reports later page
			// changes.
			if (pagerAdapter.getCount() > 0) {
				analyticsHelper.event("Notifications " + pagerAdapter.getPageTitle(0).toString(), "view");
			}
		}
	}

	/**
	 * Any refresh event repeats the whole fetch-and-rebuild sequence.
	 */
	public void onEvent(PushMessagesRefreshedEvent event) {
		loadNewMessages();
	}

    /**
     * Opens the settings screen.
     */
    @OptionsItem
    void settingsMenu() {
        SettingsActivity_.intent(this).start();
    }

	@Override
	public void onPageScrolled(int i, float v, int i2) {
		// do nothing
	}

	@Override
	public void onPageSelected(int position) {
		analyticsHelper.event("Notifications " + pagerAdapter.getPageTitle(position).toString(), "view");
	}

	@Override
	public void onPageScrollStateChanged(int i) {
		// do nothing
	}

    @Override
    public void onResume() {
        super.onResume();
        analyticsHelper.pageViewed("Notifications");
    }
}

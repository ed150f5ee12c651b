/*
 * Feeds a ViewPager one NotificationMessagesFragment per push category, with the category's
 * localized name as the page title. setData replaces both lists and notifies the pager, which then
 * asks getCount, getItem and getPageTitle again. The lists are paired by index, so categories must
 * hold at least as many entries as fragments, or getPageTitle throws IndexOutOfBoundsException for
 * the extra pages.
 */
package fr.zenberel.modules.common.notification.ui.fragment.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fr.zenberel.modules.common.notification.core.model.PushCategory;
import fr.zenberel.modules.common.notification.ui.fragment.NotificationMessagesFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of messages per push category, titled with the category's name.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private List<NotificationMessagesFragment> fragments = new ArrayList<>();
    private List<PushCategory> categories = new ArrayList<>();

    public PagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    /** fragments.get(i) lists the messages of categories.get(i). */
    public void setData(List<NotificationMessagesFragment> fragments, List<PushCategory> categories) {
        // Copies, so later edits to the caller's lists can't change getCount or the titles between
        // two notifications.
        this.fragments = new ArrayList<>(fragments);
        this.categories = new ArrayList<>(categories);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName(context);
    }

    /** New data brings new fragments: every page is rebuilt. */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop each page it holds on notifyDataSetChanged and fetch
        // it again through getItem.
        return POSITION_NONE;
    }
}

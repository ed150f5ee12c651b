/*
 * Lets a pager supply an icon resource for each page index.
 */
package fr.zenberel.skiplus.modules.activity.ui.adapter;

public interface IconPagerAdapter {
    int getIconResId(int index);
    int getCount();
}

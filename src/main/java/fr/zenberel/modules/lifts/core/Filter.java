/*
 * Enum of the lift list's views; each constant carries the string resource of its tab title, which
 * the pager adapter reads back.
 */
package fr.zenberel.modules.lifts.core;

import fr.zenberel.modules.lifts.R;

/**
 * The four views of the domain, one pager tab each (see LiftsUtils.getFiltredDomain).
 */
public enum Filter {
    /**
     * Declaration order is the ordinal order, and values() returns the constants in that order.
     */
    ALL(R.string.module_lifts_filter_all),
    LIFTS(R.string.module_lifts_filter_lifts),
    OPEN(R.string.module_lifts_filter_open),
    GROOMED(R.string.module_lifts_filter_groomed);

    private final int titleRes;

    Filter(int titleRes) {
        this.titleRes = titleRes;
    }

    /** The tab title. */
    public int getTitleRes() {
        return titleRes;
    }
}

/*
 * Immutable pair of a label and a click listener, both fixed at construction and exposed as public
 * final fields.
 */
package fr.zenberel.skiplus.modules.myfriends.core.model;

import android.view.View;

public class HeaderAddAll {

    public final String label;
    public final View.OnClickListener listener;

    public HeaderAddAll(final String label, final View.OnClickListener listener) {
        this.label = label;
        this.listener = listener;
    }
}

/*
 * Declares showcasing an action item by id and looking up the action bar view and home button.
 */
package fr.zenberel.modules.common.ui.showcase;

import android.view.View;
import android.view.ViewParent;

interface Reflector {
    public enum ActionBarType {STANDARD, APP_COMPAT, ACTIONBAR_SHERLOCK}

    public void showcaseActionItem(int actionItemId);

    public ViewParent getActionBarView();

    public View getHomeButton();
}

/*
 * Public contract of a showcase view: show, hide or query it, set title, text, button layout and
 * style, and decide how outside touches are handled.
 */
package fr.zenberel.modules.common.ui.showcase;

import android.widget.RelativeLayout;

public interface ShowcaseViewApi {
    public void show();
    public void hide();
    public void setContentTitle(CharSequence title);
    public void setContentText(CharSequence text);
    public void setButtonPosition(RelativeLayout.LayoutParams layoutParams);
    public void setStyle(int theme);
    public void setHideOnTouchOutside(boolean hideOnTouchOutside);
    public void setBlocksTouches(boolean block);
    public boolean isShowing();
}

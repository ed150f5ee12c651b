package fr.zenberel.skiplus.modules.stations;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run as Android's own code on this host (robolectric.properties names them). The host's
 * stand-in TabHost looks its tab bar up in the activity's window only, so the tabs a fragment builds
 * before they are on screen (the resorts' FragmentTabHost) have none and the screen can't open.
 */
@Implements(TabHost.class)
public class AndroidTabHost extends ShadowViewGroup {

    /** The tabs of such a TabHost, as Android's own code too. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}

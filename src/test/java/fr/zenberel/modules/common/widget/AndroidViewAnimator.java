package fr.zenberel.modules.common.widget;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets ViewAnimator (the flipping widgets' ViewFlipper) run as Android's own code on this host
 * (robolectric.properties names it). The host's stand-in turns to the next child modulo the child
 * count, which divides by zero while a widget whose pictures could not load has none to turn.
 */
@Implements(ViewAnimator.class)
public class AndroidViewAnimator extends ShadowViewGroup {
}

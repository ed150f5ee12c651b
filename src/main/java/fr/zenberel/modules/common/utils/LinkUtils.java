/*
 * Makes the web addresses found in a TextView open through a listener rather than the browser.
 * Linkify first marks each address with a URLSpan. Each URLSpan is then swapped for a
 * ClickableSpan over the same range, which passes the span's address to the listener.
 * LinkMovementMethod makes the spans answer taps.
 */
package fr.zenberel.modules.common.utils;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

/**
 * Makes the web addresses of a text clickable and hands each tap to a listener instead of the
 * browser.
 */
public class LinkUtils {

    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }

    /**
     * The text must be set as spannable. Without a listener the links open as usual.
     */
    public static void linkifyWithEvent(TextView textView, final OnLinkClickListener listener) {
        // addLinks reports false when it found no address, so there is nothing to swap and the
        // text is left as it is.
        if (!Linkify.addLinks(textView, Linkify.WEB_URLS) || listener == null) {
            return;
        }
        Spannable text = (Spannable) textView.getText();
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            // The range is read before removeSpan, because a span that has been removed no longer
            // has a start or an end.
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The removed URLSpan is still held by this closure, only to read its address
                    // at tap time.
                    listener.onLinkClick(span.getURL());
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without this movement method, taps on the text never reach the spans' onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

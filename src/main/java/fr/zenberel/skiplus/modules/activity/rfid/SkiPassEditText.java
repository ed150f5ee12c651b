/*
 * Both constructors install the same digit-only key listener. onSelectionChanged then moves the
 * cursor back to the end whenever it lands anywhere else.
 */
package fr.zenberel.skiplus.modules.activity.rfid;

import android.content.Context;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Field of a ski pass number: digits only, typed and erased at its end (the cursor stays after the
 * last digit), so the number shown under the pass mask grows and shrinks one digit at a time.
 */
public class SkiPassEditText extends EditText {

    public SkiPassEditText(Context context) {
        super(context);
        // Signed and decimal are both false, so only 0 to 9 are accepted, with no minus sign or
        // point.
        setKeyListener(DigitsKeyListener.getInstance(false, false));
    }

    public SkiPassEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeyListener(DigitsKeyListener.getInstance(false, false));
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // also called while the field is being built, before it holds any text
        if (getText() != null && (selStart != length() || selEnd != length())) {
            // For example, a tap at position 2 of 12345 jumps to 5. That move calls
            // onSelectionChanged again, now at the end, so the check passes and that call reaches
            // super.
            setSelection(length());
            // Returning here keeps the misplaced selection from being passed to the superclass.
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }
}

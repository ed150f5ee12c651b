/*
 * A text-entry preference drawn with a custom row layout. Its summary line shows the stored RFID
 * number preference, or the preference title when that value is empty or missing. The summary is
 * refreshed on each bind, after the dialog closes and after the initial value is set, so it
 * follows the value as it is saved.
 */
package fr.zenberel.skiplus.modules.core.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.skiplus.modules.core.R;

@SuppressLint("NewApi")
public class CustomEditTextPreference extends EditTextPreference {

    /**
     * Null until the first bind; until then setSummaryText does nothing.
     */
    TextView preferenceSummary;

    public CustomEditTextPreference(Context context) {
        super(context);
    }

    public CustomEditTextPreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // A given view is reused, but it is bound every time so it shows this preference's state.
        if (convertView == null) {
            convertView = onCreateView(parent);
        }
        onBindView(convertView);
        return convertView;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View layout1 = LayoutInflater.from(getContext()).inflate(R.layout.preference_edit_text_custom, parent, false);
        return layout1;
    }

    public void setSummaryText() {
        if (preferenceSummary != null) {
            // A new Typeface is loaded from the assets on each call.
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
            preferenceSummary.setTypeface(tf);

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            // Reads the value from default shared preferences, under the key named by the resource
            // string. The default "" sends a missing value to the title branch.
            String text = sharedPref.getString(getContext().getString(R.string.key_preference_number_rfid), "");

            if (!text.isEmpty()) {
                preferenceSummary.setText(text);
            } else {
                preferenceSummary.setText(getTitle());
            }
        }
    }

    @Override
    protected void onBindView(View view) {
        preferenceSummary = (TextView) view.findViewById(R.id.preference_summary_text);
        setSummaryText();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // On a positive result, super stores the new text first, so the summary reads the updated
        // value.
        super.onDialogClosed(positiveResult);
        setSummaryText();
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Runs after super has applied the restored or default value.
        super.onSetInitialValue(restoreValue, defaultValue);
        setSummaryText();
    }

}

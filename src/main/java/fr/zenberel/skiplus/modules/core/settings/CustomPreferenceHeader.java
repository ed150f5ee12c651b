/*
 * A category header row drawn from a custom layout. On every bind it shows the preference title in
 * the bundled font. The row itself does nothing when clicked.
 */
package fr.zenberel.skiplus.modules.core.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.skiplus.modules.core.R;

@SuppressLint("NewApi")
public class CustomPreferenceHeader extends Preference {

    /**
     * Refers to the title view of the most recently bound row.
     */
    TextView headerTitle;

    public CustomPreferenceHeader(Context context) {
        super(context);
    }

    public CustomPreferenceHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomPreferenceHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // A given view is reused and rebound, so a recycled row takes this preference's title.
        if (convertView == null) {
            convertView = onCreateView(parent);
        }
        onBindView(convertView);
        return convertView;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View layout1 = LayoutInflater.from(getContext()).inflate(R.layout.preference_category_header, parent, false);
        return layout1;
    }

    @Override
    protected void onBindView(View view) {
        headerTitle = (TextView) view.findViewById(R.id.preference_header_title);
        // Layouts without this id are skipped, leaving the row untitled.
        if (headerTitle != null) {
            headerTitle.setText(getTitle());
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
            headerTitle.setTypeface(tf, Typeface.NORMAL);
        }
    }
}

/*
 * A switch preference drawn with a custom header row. Taps on the row and on the switch both go to
 * onClick, which toggles and stores the value through the base class. The row's switch is set from
 * isChecked on each bind and after each toggle.
 */
package fr.zenberel.skiplus.modules.core.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import fr.zenberel.skiplus.modules.core.R;

@SuppressLint("NewApi")
public class CustomSwitchPreference extends SwitchPreference implements View.OnClickListener {

    TextView headerTitle;
    /**
     * Refers to the switch of the most recently bound row. onClick updates this view, not the view
     * that was clicked.
     */
    Switch headerSwitch;

    public CustomSwitchPreference(Context context) {
        super(context);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = onCreateView(parent);
        }
        // Set on every getView call, so a reused row also toggles this preference when tapped
        // anywhere.
        convertView.setOnClickListener(this);
        onBindView(convertView);
        return convertView;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View layout1 = LayoutInflater.from(getContext()).inflate(R.layout.preference_switch_header_screen, parent, false);
        return layout1;
    }

    @Override
    protected void onBindView(View view) {
        headerTitle = (TextView) view.findViewById(R.id.preference_header_title);
        if (headerTitle != null) {
            headerTitle.setText(getTitle());
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
            headerTitle.setTypeface(tf, Typeface.NORMAL);
        }

        headerSwitch = (Switch) view.findViewById(R.id.preference_header_switch);
        // Also routed here, so tapping the switch itself toggles the stored value too.
        headerSwitch.setOnClickListener(this);
        // Shows the stored value, not whatever state a recycled switch had.
        headerSwitch.setChecked(isChecked());
    }

    @Override
    public void onClick(View v) {
        // super.onClick toggles and persists the value. The switch is then set to
        // the new value, so it shows the current state.
        super.onClick();
        headerSwitch.setChecked(isChecked());
    }

}

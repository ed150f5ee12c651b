/*
 * A preference category whose header row has a switch that shows or hides its child preferences.
 * Each child is remembered in a SparseArray the first time it is added, so hideChildViews can
 * remove them all and showChildViews can add them back in their first order. Each bind and each
 * click shows or hides children from isChecked, which reverseOpenCategory (read from XML) inverts.
 * The checked state lives only in this object and is never written to shared preferences here.
 */
package fr.zenberel.skiplus.modules.core.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import fr.zenberel.skiplus.modules.core.R;

@SuppressLint("NewApi")
public class SwitchPreferenceCategory extends PreferenceCategory implements View.OnClickListener {

    /**
     * Starts true, so with the default reverse setting the children are shown at first.
     */
    boolean isChecked = true;
    /**
     * When true, a checked switch hides the children and an unchecked one shows them.
     */
    boolean reverseOpenCategory = false;
    /**
     * Keys 0, 1, 2… follow the order children were first added. Entries are never removed, so
     * hidden children can be restored.
     */
    SparseArray<Preference> preferences;

    /**
     * This constructor creates the map at once; the others leave it null until
     * onPrepareAddPreference or showChildViews creates it.
     */
    SwitchPreferenceCategory(Context context) {
        super(context);
        if (preferences == null) {
            preferences = new SparseArray<Preference>();
        }
    }

    public SwitchPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SwitchPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The attribute is false when absent from XML. The TypedArray is recycled because the
        // platform requires it after use.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SwitchPreferenceCategory);
        boolean reverse = a.getBoolean(R.styleable.SwitchPreferenceCategory_reverseOpenCategory, false);
        reverseOpenCategory = reverse;
        a.recycle();
    }

    /**
     * Binds every time, so a recycled view takes this category's title and switch state.
     */
    @Override
    public View getView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = onCreateView(parent);
        }
        onBindView(convertView);
        return convertView;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View layout1 = LayoutInflater.from(getContext()).inflate(R.layout.preference_switch_header_screen, parent, false);
        // The same listener is set again in onBindView, so a reused row also responds.
        layout1.setOnClickListener(this);
        return layout1;
    }

    @Override
    protected void onBindView(View view) {
        view.setOnClickListener(this);
        TextView headerTitle = (TextView) view.findViewById(R.id.preference_header_title);
        if (headerTitle != null) {
            headerTitle.setText(getTitle());
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
            headerTitle.setTypeface(tf, Typeface.NORMAL);
            // Black is forced here, unlike the other custom header rows.
            headerTitle.setTextColor(Color.BLACK);
        }

        Switch headerSwitch = (Switch) view.findViewById(R.id.preference_header_switch);
        // Without a switch in the layout, children are neither shown nor hidden on bind.
        if (headerSwitch != null) {
            headerSwitch.setChecked(isChecked());
            headerSwitch.setOnClickListener(this);

            // Example: checked with reverse false shows the children, and checked with reverse
            // true hides them. Unchecked rows get the opposite.
            if (isChecked()) {
                if (!reverseOpenCategory) {
                    showChildViews();
                } else {
                    hideChildViews();
                }
            } else {
                if (!reverseOpenCategory) {
                    hideChildViews();
                } else {
                    showChildViews();
                }
            }
        }
    }

    public void hideChildViews() {
        // Children stay in the preferences map, so showChildViews can add them back. removeAll
        // always refreshes the list, which binds this view again, so it runs only with children.
        if (getPreferenceCount() > 0) {
            removeAll();
        }
    }

    public void showChildViews() {
        if (preferences == null) {
            preferences = new SparseArray<Preference>();
        }
        // A clone is needed because addPreference goes through onPrepareAddPreference, which
        // may write into preferences during the loop.
        SparseArray<Preference> tmpPreferences = preferences.clone();
        for (int i = 0; i < tmpPreferences.size(); i++) {
            addPreference(tmpPreferences.valueAt(i));
        }
    }

    @Override
    protected boolean onPrepareAddPreference(Preference preference) {
        if (preferences == null) {
            preferences = new SparseArray<Preference>();
        }
        // Each preference is stored once, in the order it was first added.
        if (preferences.indexOfValue(preference) < 0) {
            // Keyed by the current size, so after A and B a new child C gets key 2. Keys stay
            // increasing, which suits append.
            preferences.append(preferences.size(), preference);
        }
        // The base class still decides whether the add proceeds.
        return super.onPrepareAddPreference(preference);
    }

    @Override
    public void onClick(View v) {
        // The value is toggled first, and the show or hide choice below reads the new value.
        setChecked(!isChecked());

        // v is either the row or the switch. When it is the switch, findViewById matches the
        // view's own id and returns the switch itself.
        final Switch headerSwitch = (Switch) v.findViewById(R.id.preference_header_switch);
        headerSwitch.setChecked(isChecked());

        // Same table as in onBindView. For example, unchecked with reverse true gives false !=
        // true, so the children are shown.
        if (isChecked() != reverseOpenCategory) {
            showChildViews();
        } else {
            hideChildViews();
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

}

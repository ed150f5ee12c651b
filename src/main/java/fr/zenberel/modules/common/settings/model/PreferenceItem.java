/*
 * Models one node of a settings tree and builds, then reacts to, the widget that shows it. Each
 * item holds a key, a label, a display type and a string value, with switch values kept as "true"
 * or "false". Children sit in a list and point back through a parent field, which addChild does
 * not set. The first call to getAssociatedView creates the widget, and for switches and text
 * fields caches it. Switch toggles then go through one listener that applies the "all" and unique
 * rules across sibling items. A single static adapter, shared by every item, is told to refresh on
 * each value change, and a static flag marks changes made by the code itself so that listeners
 * ignore them.
 */
package fr.zenberel.modules.common.settings.model;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.settings.ui.SettingsAdapter;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreferenceItem implements Serializable {

    /**
     * SWITCH and EDIT_TEXT items get a cached widget, ARROW and POPUP get a new chevron image on
     * each call, and NOTHING and SECTION get no widget at all.
     */
    public enum Type {SWITCH, EDIT_TEXT, ARROW, NOTHING, POPUP, SECTION}

    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final Long ID_NOTIFICATION_ALL = -1L;

    private String key;
    private String label;
    private Type type;
    private String value;
    /**
     * A unique switch cannot be turned off by the user, and when turned on it turns off its
     * sibling switches, like a radio button.
     */
    private boolean hasToBeUnique;
    /**
     * Marks the "all" switch of a group; the check listener uses it to drive or block its
     * siblings.
     */
    private boolean isAll;
    /**
     * Cached widget, cleared by resetBeforeSave so that no Android view stays attached to the
     * stored item.
     */
    private View associatedView;
    private Long IdPushCategory;
    private List<PreferenceItem> preferenceItems;
    /**
     * Back pointer that the sibling helpers use to read the parent's child list, so it must be set
     * before any of them run.
     */
    private PreferenceItem parent;
    /**
     * Static, so one adapter serves every item and the last setAdapter call wins; resetBeforeSave
     * on any item clears it for all of them.
     */
    private static SettingsAdapter adapter;
    /**
     * Raised while the code itself changes switch states, so that the listeners fired by those
     * changes skip the user-only branches instead of cascading.
     */
    private static boolean fromMasterPerfomChangeValue = false;


    /**
     * The child list starts empty, and IdPushCategory stays null with this constructor.
     */
    public PreferenceItem(String key, String label, Type type, String value, boolean hasToBeUnique, boolean isAll) {
        super();
        this.key = key;
        this.label = label;
        this.type = type;
        this.value = value;
        this.hasToBeUnique = hasToBeUnique;
        this.isAll = isAll;
        this.preferenceItems = new ArrayList<>();
    }

    public PreferenceItem(String key, String label, Type type, String value, boolean hasToBeUnique, boolean isAll, Long IdPushCategory) {
        super();
        this.key = key;
        this.label = label;
        this.type = type;
        this.value = value;
        this.hasToBeUnique = hasToBeUnique;
        this.isAll = isAll;
        this.IdPushCategory = IdPushCategory;
        this.preferenceItems = new ArrayList<>();
    }

    /**
     * Nettoie la préférence avant de la stocker dans le système de sauvegarde
     */
    public void resetBeforeSave() {
        // Clearing the parent link means it must be set again before the sibling logic can run on
        // a restored item.
        associatedView = null;
        parent = null;
        adapter = null;
    }

    /**
     * Leaves every field at its default, including a null child list.
     */
    public PreferenceItem() {

    }

    public Long getIdPushCategory() {
        return IdPushCategory;
    }

    public String getKey() {
        return this.key;
    }

    public boolean isAll() {
        return this.isAll;
    }

    public boolean hasToBeUnique() {
        return this.hasToBeUnique;
    }

    public PreferenceItem getInstance() {
        return this;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    /**
     * Every value change, including those made by setBrothers and by the listener, asks the shared
     * adapter to redraw if one is set.
     */
    public void setValue(String value) {
        this.value = value;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setAssociatedView(View v) {
        this.associatedView = v;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public List<PreferenceItem> getPreferenceItems() {
        return preferenceItems;
    }

    public PreferenceItem getParent() {
        return parent;
    }

    public void setParent(PreferenceItem parent) {
        this.parent = parent;
    }

    /**
     * Only appends: the child's parent stays as it was, and returning this allows chained calls.
     */
    public PreferenceItem addChild(PreferenceItem preferenceItem) {
        this.getPreferenceItems().add(preferenceItem);
        return this;
    }

    public View getAssociatedView() {
        return this.associatedView;
    }

    /**
     * Only the exact string "true" counts as true; null, "TRUE" or any other text gives false.
     */
    public boolean getBoolean(String val) {
        if (val == null) {
            return false;
        }

        return val.equals(TRUE);
    }

    public static void setAdapter(SettingsAdapter a) {
        adapter = a;
    }

    /**
     * Contrôle sur la checkbox "Tous"
     */
    private void setBrothers(boolean value) {
        // Sets every other switch with a non-empty label under the same parent to value, both in
        // its stored value and on its widget if one is built. Siblings are told apart by label, so
        // one sharing this item's label is skipped. The flag stays up for the whole loop so the
        // sibling listeners fired by setChecked ignore these changes.
        fromMasterPerfomChangeValue = true;
        PreferenceItem preferenceFather = this.getParent();
        for (PreferenceItem p : preferenceFather.getPreferenceItems()) {
            if (p != null && p.getType() == PreferenceItem.Type.SWITCH && StringUtils.hasLength(p.getLabel()) && !p.getLabel().equals(this.getLabel())) {
                p.setValue(String.valueOf(value));
                CompoundButton cb = (CompoundButton) p.getAssociatedView();
                if (cb != null) {
                    cb.setChecked(value);
                }
            }
        }
        fromMasterPerfomChangeValue = false;
    }

    /**
     * Looks among the sibling switches, compared by label as in setBrothers, for one marked as
     * "all".
     */
    private boolean hasBrotherAll() {
        PreferenceItem preferenceFather = this.getParent();
        for (PreferenceItem p : preferenceFather.getPreferenceItems()) {
            if (p.getType() == PreferenceItem.Type.SWITCH && !p.getLabel().equals(this.getLabel())) {
                if (p.isAll) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the stored value of the first sibling "all" switch, or false when there is none.
     */
    private boolean getBrotherAllValue() {
        PreferenceItem preferenceFather = this.getParent();
        for (PreferenceItem p : preferenceFather.getPreferenceItems()) {
            if (p.getType() == PreferenceItem.Type.SWITCH && !p.getLabel().equals(this.getLabel())) {
                if (p.isAll) {
                    return getBoolean(p.getValue());
                }
            }
        }
        return false;
    }

    /**
     * Returns the cached widget when there is one; otherwise it builds a widget from the current
     * type and value.
     */
    public View getAssociatedView(final Context context) {
        if (this.associatedView != null) {
            return this.associatedView;
        }

        View v = null;

        switch (getType()) {
            case SWITCH:
                // The pre-14 CheckBox is initialised from the stored value, like the Switch.
                if (Build.VERSION.SDK_INT >= 14) {
                    // The Switch shows localized yes and no texts and starts from the stored
                    // value; the listener is attached after setChecked so the initial state does
                    // not fire it.
                    Switch checkbox = new Switch(context);
                    checkbox.setChecked(getBoolean(getValue()));
                    checkbox.setTextOff(context.getString(R.string.no));
                    checkbox.setTextOn(context.getString(R.string.yes));
                    v = checkbox;
                    checkbox.setOnCheckedChangeListener(getPreferencesOnCheckedChangeListener(checkbox));
                    // Because the widget is cached, later calls return this same widget and the
                    // listener is attached only once.
                    this.associatedView = v;
                    break;
                }else {
                    CheckBox check = new CheckBox(context);
                    check.setChecked(getBoolean(getValue()));
                    check.setOnCheckedChangeListener(getPreferencesOnCheckedChangeListener(check));
                    this.associatedView = v = check;
                    break;
                }
            case EDIT_TEXT:
                EditText editText = new EditText(context);
                editText.setHint(getLabel());
                this.associatedView = v = editText;
                break;
            case ARROW:
            case POPUP:
                ImageView img = new ImageView(context);
                img.setImageResource(R.drawable.fleche_chevron_droite_gris);
                // Not cached: each call for ARROW or POPUP makes a new image.
                v = img;
                break;
            // NOTHING and SECTION give null.
            default:
                break;
        }

        return v;
    }

    /**
     * Each branch of this listener acts only on changes made by the user, except the last one.
     */
    private CompoundButton.OnCheckedChangeListener getPreferencesOnCheckedChangeListener(final CompoundButton compoundButton) {
        return new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Toggling the "all" switch, on or off, stores its new state and then sets every
                // sibling switch to false.
                if (isAll() && !fromMasterPerfomChangeValue) {
                    PreferenceItem.this.setValue(String.valueOf(isChecked));
                    PreferenceItem.this.setBrothers(false);
                }
                else if (hasBrotherAll() && !fromMasterPerfomChangeValue) {
                    if (getBrotherAllValue()) {
                        PreferenceItem.this.setValue(String.valueOf(isChecked));
                        fromMasterPerfomChangeValue = true;
                        // The widget is re-set under the raised flag so this listener does not act
                        // on its own call.
                        compoundButton.setChecked(isChecked);
                        fromMasterPerfomChangeValue = false;
                    } else {
                        PreferenceItem.this.setValue(FALSE);
                        fromMasterPerfomChangeValue = true;
                        compoundButton.setChecked(false);
                        fromMasterPerfomChangeValue = false;
                    }
                }
                else if (PreferenceItem.this.hasToBeUnique() && !isChecked && !fromMasterPerfomChangeValue) { // On ne le décoche que si c'est volontaire
                    // A unique switch cannot be unchecked by the user: its value goes back to true
                    // and the widget is checked again.
                    PreferenceItem.this.setValue(TRUE);
                    fromMasterPerfomChangeValue = true;
                    compoundButton.setChecked(true);
                    fromMasterPerfomChangeValue = false;
                }
                else if (PreferenceItem.this.hasToBeUnique() && isChecked) {
                    PreferenceItem.this.setValue(TRUE);
                    PreferenceItem.this.setBrothers(false);
                }
            }
        };
    }
}

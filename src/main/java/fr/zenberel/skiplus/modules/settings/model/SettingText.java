/*
 * Adds a second int resource id, resText, to a Setting, next to its label id.
 */
package fr.zenberel.skiplus.modules.settings.model;

public class SettingText extends Setting {
    private int resText;

    public SettingText(Type type, int resString, int resText) {
        super(type, resString);
        this.resText = resText;
    }

    public int getResText() {
        return resText;
    }
}

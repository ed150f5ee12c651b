/*
 * Describes one row of a settings list as a Type that marks its kind plus an int resource id for
 * its label. It is Serializable, so whole instances can go through Java serialization.
 */
package fr.zenberel.skiplus.modules.settings.model;

import java.io.Serializable;

public class Setting implements Serializable{
    private int resString;
    private Type type;

    public Setting(Type type, int resString) {
        this.resString = resString;
        this.type = type;
    }

    public Setting() {
    }

    public int getResString() {
        return resString;
    }

    public Type getType() { return type;}

    public enum Type {
        TEXT,
        CHOICE,
        SECTION,
        OTHER,
        LOGOUT,
        RATE,
        SHARE_MAIL,
        SHARE_FB,
        FRIEND_INVITE
    }


}

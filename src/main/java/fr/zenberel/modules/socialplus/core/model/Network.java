/*
 * Describes one social network account for display: a Type constant supplies default colour and
 * drawable resources, and per-instance fields can override them. The colour and icon getters
 * return the override when its field is not -1 and otherwise delegate to the Type, so type must be
 * non-null whenever one of them is read with its override unset. The nested enum also carries
 * action label and logo resources and a case-insensitive lookup by name.
 */
package fr.zenberel.modules.socialplus.core.model;

import android.graphics.Color;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.socialplus.R;

import java.io.Serializable;

public class Network implements Serializable {

    private Type type;

    private LocalizedString key;

    private LocalizedString title;

    /**
     * -1 means no override. As an ARGB int, -1 is also opaque white, so setColor(-1) leaves
     * getColor returning type.getColor().
     */
    private int color = -1;

    private int widgetIconRes = -1;

    private int iconRes = -1;

    private String iconFile;

    /**
     * Only the five-argument constructor or setUserId changes this. The other constructors leave
     * it at 0 and iconFile null.
     */
    private long userId = 0;

    public Network() {
    }

    public Network(Type type, LocalizedString key, LocalizedString title) {
        this.type = type;
        this.key = key;
        this.title = title;
    }

    /**
     * Chains to the three-argument constructor so that type, key and title are set before userId
     * and iconFile.
     */
    public Network(Type type, LocalizedString key, LocalizedString title, long userId, String iconFile) {

        this(type, key, title);

        this.userId = userId;

        this.iconFile = iconFile;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public LocalizedString getKey() {
        return key;
    }

    public void setKey(LocalizedString key) {
        this.key = key;
    }

    public LocalizedString getTitle() {
        return title;
    }

    public void setTitle(LocalizedString title) {
        this.title = title;
    }

    public int getColor() {
        // With color still -1 and type FACEBOOK this yields Color.rgb(0, 85, 163). After
        // setColor(x) with any x other than -1 it yields x whatever the type.
        return (color != -1) ? color : type.getColor();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getWidgetIconRes() {
        // Same -1 fallback as getColor. If type is null and no override was set, the call throws
        // NullPointerException.
        return (widgetIconRes != -1) ? widgetIconRes : type.getWidgetIconRes();
    }

    public void setWidgetIconRes(int widgetIconRes) {
        this.widgetIconRes = widgetIconRes;
    }

    public int getIconRes() {
        return (iconRes != -1) ? iconRes : type.getIconRes();
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getIconFile() {
        return iconFile;
    }

    public void setIconFile(String iconFile) {
        this.iconFile = iconFile;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public static enum Type {
        FACEBOOK(R.drawable.socialplus_widget_facebook, R.drawable.socialplus_icon_facebook,
                Color.rgb(0, 85, 163), R.string.socialplus_facebook_action_label,
                R.drawable.socialplus_liste_picto_jaime_facebook),
        TWITTER(R.drawable.socialplus_widget_twitter, R.drawable.socialplus_icon_twitter,
                Color.rgb(0, 159, 227), R.string.R_string_socialplus_tiwtter_action_label,
                R.drawable.socialplus_liste_picto_follow_twitter),
        INSTAGRAM(R.drawable.socialplus_widget_instagram, R.drawable.socialplus_icon_instagram,
                Color.rgb(75, 121, 162), R.string.socialplus_instagram_action_label,
                R.drawable.socialplus_liste_picto_sabonner_instagram),
        /**
         * OTHER carries -1 as its action label resource and 0 as its action logo resource, and the
         * getters return exactly those values.
         */
        OTHER(R.drawable.socialplus_widget_other, R.drawable.socialplus_icon_other,
                Color.rgb(162, 162, 162), -1, 0);

        private int widgetIconRes;

        private int iconRes;

        private int color;

        private int actionLabelRes;

        private int actionLogoRes;

        private Type(int widgetIconRes, int iconRes, int color, int actionLabelRes, int actionLogoRes) {

            this.widgetIconRes = widgetIconRes;
            this.iconRes = iconRes;
            this.color = color;
            this.actionLabelRes = actionLabelRes;
            this.actionLogoRes = actionLogoRes;
        }

        public int getActionLabelRes() {
            return actionLabelRes;
        }

        public int getActionLogoRes() {
            return actionLogoRes;
        }

        public int getWidgetIconRes() {
            return widgetIconRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getColor() {
            return color;
        }

        /**
         * Compares constant names ignoring case, so "twitter" and "Twitter" both give TWITTER. A
         * null or unmatched name never satisfies equalsIgnoreCase, so the loop ends and null is
         * returned.
         */
        public static Type fromName(String name) {
            for (Type type: values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }
    }
}

/*
 * Lists the two invite choices, by mail and by Facebook, each as an enum constant holding one
 * Setting with a share type and a label id.
 */
package fr.zenberel.skiplus.modules.settings.model;

import fr.zenberel.skiplus.modules.settings.R;

public enum SettingsFriendsEnum {
    FRIEND_MAIL(new Setting(Setting.Type.SHARE_MAIL, R.string.sp_settings_invite_mail)),
    FRIEND_FB(new Setting(Setting.Type.SHARE_FB, R.string.sp_settings_invite_facebook)),

    ;

    private final Setting setting;

    SettingsFriendsEnum(Setting setting) {
        this.setting = setting;
    }

    public Setting getSetting() {
        return setting;
    }
}

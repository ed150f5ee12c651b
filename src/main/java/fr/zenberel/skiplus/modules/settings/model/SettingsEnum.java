/*
 * Fixes the main settings list as enum constants, each wrapping one Setting built when the enum
 * class is initialized. Declaration order puts each SECTION entry ahead of the items that follow
 * it, and callers reach the Setting through getSetting. TEXT items are built as SettingText, so
 * they also carry a text resource id.
 */
package fr.zenberel.skiplus.modules.settings.model;

import fr.zenberel.skiplus.modules.settings.R;

public enum SettingsEnum
{
    FRIEND_SECTION(new Setting(Setting.Type.SECTION, R.string.sp_settings_friends)),
    FRIEND_INVITE(new Setting(Setting.Type.FRIEND_INVITE, R.string.sp_settings_invite)),
    APP_SECTION(new Setting(Setting.Type.SECTION, R.string.sp_settings_application)),
    APP_ABOUT(new SettingText(Setting.Type.TEXT, R.string.sp_settings_about, R.string.sp_settings_about_text)),
    APP_CHALLENGE(new SettingText(Setting.Type.TEXT, R.string.sp_settings_create_challenge, R.string.sp_settings_create_challenge_text)),
    APP_RATE(new Setting(Setting.Type.RATE, R.string.sp_settings_rate_app)),
    INFO_SECTION(new Setting(Setting.Type.SECTION, R.string.sp_settings_informations)),
    INFO_CGU(new SettingText(Setting.Type.TEXT, R.string.sp_settings_CGU, R.string.sp_settings_CGU_text)),
    INFO_CONTACT(new SettingText(Setting.Type.TEXT, R.string.sp_settings_contact, R.string.sp_settings_contact_text)),
    CONNECTION_SECTION(new Setting(Setting.Type.SECTION, R.string.sp_settings_connection)),
    CONNECTION_LOGOUT(new Setting(Setting.Type.LOGOUT, R.string.sp_settings_logout)),

    /**
     * The lone semicolon ends the constant list, and the trailing comma before it lets a constant
     * be appended without editing the previous line.
     */
    ;

    /**
     * One shared instance per constant, returned as is by getSetting on every call.
     */
    private final Setting setting;

    private SettingsEnum(Setting setting)
    {
        this.setting = setting;
    }

    public Setting getSetting() {
        return setting;
    }
}

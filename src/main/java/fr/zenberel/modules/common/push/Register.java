/*
 * Registration payload holding the platform, device id, locale, an enabled flag and the category
 * ids. PushManager fills it in and converts it to a DTO before sending. The list is stored by
 * reference, so later changes the caller makes to it show through the getter and toString.
 */
package fr.zenberel.modules.common.push;

import java.util.List;

public class Register {
    private String platform;
    private String deviceUid;
    private String locale;
    /**
     * Boxed, so the flag can be null as well as true or false. isEnabled returns it as it is, and
     * unboxing a null to boolean would throw.
     */
    private Boolean enabled;
    private List<Long> registeredCategories;

    public Register(String platform, String deviceUid, String locale, Boolean enabled, List<Long> registeredCategories) {
        this.platform = platform;
        this.deviceUid = deviceUid;
        this.locale = locale;
        this.enabled = enabled;
        this.registeredCategories = registeredCategories;
    }

    @Override
    public String toString() {
        return "Register{" +
                "platform='" + platform + '\'' +
                ", deviceUid='" + deviceUid + '\'' +
                ", locale='" + locale + '\'' +
                ", enabled=" + enabled +
                ", registeredCategories=" + registeredCategories +
                '}';
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public List<Long> getRegisteredCategories() {
        return registeredCategories;
    }

    public void setRegisteredCategories(List<Long> registeredCategories) {
        this.registeredCategories = registeredCategories;
    }

    /**
     * Named isEnabled even though it returns a boxed Boolean. A caller that relies on
     * boolean-style access naming may not pick it up as a property getter.
     */
    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}

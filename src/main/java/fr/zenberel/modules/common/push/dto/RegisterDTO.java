/*
 * Data object with getters only. The Register constructor reads the register's platform, device
 * uid, locale, enabled flag and categories once, so values the register returns later are not
 * picked up by an existing DTO.
 */
package fr.zenberel.modules.common.push.dto;

import fr.zenberel.modules.common.push.Register;

import java.util.List;

/**
 * Body of the push registration call: the device, its language, whether it takes pushes and the
 * categories it takes.
 */
public class RegisterDTO {

    private String platform;
    private String deviceUid;
    private String locale;
    private Boolean enabled;
    private List<Long> registeredCategories;

    /**
     * Leaves every field null, and nothing in this class sets them afterwards.
     */
    public RegisterDTO() {
    }

    public RegisterDTO(Register register) {
        this.platform = register.getPlatform();
        this.deviceUid = register.getDeviceUid();
        this.locale = register.getLocale();
        this.enabled = register.isEnabled();
        this.registeredCategories = register.getRegisteredCategories();
    }

    public String getPlatform() {
        return platform;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public String getLocale() {
        return locale;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public List<Long> getRegisteredCategories() {
        return registeredCategories;
    }
}

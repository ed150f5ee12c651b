/*
 * Carries a device's latitude and longitude together with its device id and platform string.
 * PushManager converts it to a DTO for the location update. toString prints all four fields for
 * log messages.
 */
package fr.zenberel.modules.common.push;

public class LocalizePush {
    /**
     * Boxed, so a coordinate may be null, and toString then prints "null". PushManager always
     * fills both from a Location.
     */
    private Double lat;
    private Double lng;
    private String deviceUid;
    private String platform;

    public LocalizePush(Double lat, Double lng, String deviceUid, String platform) {
        this.lat = lat;
        this.lng = lng;
        this.deviceUid = deviceUid;
        this.platform = platform;
    }

    @Override
    public String toString() {
        return "LocalizePush{" +
                "lat=" + lat +
                ", lng=" + lng +
                ", deviceUid='" + deviceUid + '\'' +
                ", platform='" + platform + '\'' +
                '}';
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}

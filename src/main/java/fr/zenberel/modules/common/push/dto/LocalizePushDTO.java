/*
 * Carries a device's latitude, longitude, device identifier and platform as the body of the
 * location-update POST. Converter builds it from a LocalizePush through the four-argument
 * constructor, while the no-argument constructor and setters allow filling it field by field
 * instead.
 */
package fr.zenberel.modules.common.push.dto;

public class LocalizePushDTO {
	
	private Double lat;
	private Double lng;
	private String deviceUid;
	private String platform;

	public LocalizePushDTO() {
	}
	
	public LocalizePushDTO(Double lat, Double lng, String deviceUid, String platform) {
		this.lat = lat;
		this.lng = lng;
		this.deviceUid = deviceUid;
		this.platform = platform;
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

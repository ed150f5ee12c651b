/*
 * Mutable holder that pairs a latitude and longitude with the PhoneDTO they concern and a phone
 * string for the user, read and written through plain getters and setters.
 */
package fr.zenberel.modules.help.core.rest.dto;

public class PositionDTO {
	private double lat;
	private double lng;
	private PhoneDTO phoneDTO;
	private String phoneUser;

	/**
	 * Leaves lat and lng at 0.0 and both references null until the setters fill them.
	 */
	public PositionDTO() {

	}

	public PositionDTO(double lat, double lng, PhoneDTO phoneDTO, String phoneUser) {
		this.lat = lat;
		this.lng = lng;
		this.phoneDTO = phoneDTO;
		this.phoneUser = phoneUser;
	}

	public PhoneDTO getPhoneDTO() {
		return phoneDTO;
	}

	public void setPhoneDTO(PhoneDTO phoneDTO) {
		this.phoneDTO = phoneDTO;
	}

	public String getPhoneUser() {
		return phoneUser;
	}

	public void setPhoneUser(String phoneUser) {
		this.phoneUser = phoneUser;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

}

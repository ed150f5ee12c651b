/*
 * Plain holder for a map's zoom level, tile URL pattern and sample URL. The no-argument
 * constructor leaves zoom at 0 and both strings null until the setters fill them.
 */
package fr.zenberel.modules.photos.core.model;

public class MapDetail {
	private float zoom;
	private String tileUrlPattern;
	private String sampleUrl;

	public MapDetail() {

	}

	public MapDetail(final float zoom, final String tileUrlPattern, final String sampleUrl) {
		this.zoom = zoom;
		this.tileUrlPattern = tileUrlPattern;
		this.sampleUrl = sampleUrl;
	}

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public String getTileUrlPattern() {
		return tileUrlPattern;
	}

	public void setTileUrlPattern(String tileUrlPattern) {
		this.tileUrlPattern = tileUrlPattern;
	}

	public String getSampleUrl() {
		return sampleUrl;
	}

	public void setSampleUrl(String sampleUrl) {
		this.sampleUrl = sampleUrl;
	}

}

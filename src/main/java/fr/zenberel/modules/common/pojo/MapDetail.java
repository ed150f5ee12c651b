/*
 * Mutable holder for a float zoom value and two URL strings, a tile pattern and a sample. It can
 * be built empty and filled through setters, or set all at once through the constructor.
 */
package fr.zenberel.modules.common.pojo;

public class MapDetail {
	private float zoom;
	
	private String tileUrlPattern;
	
	private String sampleUrl; 
	
	public MapDetail() {
	}

	public MapDetail(float zoom, String tileUrlPattern, String sampleUrl) {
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

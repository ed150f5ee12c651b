/*
 * Mutable holder for one gallery category: an id, a name, a background colour as an Integer, the
 * markers that belong to it, and two URLs. TileMarkerConverter fills instances from server data
 * through the setters, and the full constructor is the other way to build one.
 */
package fr.zenberel.modules.runwaymap.core.model;

import java.util.List;

public class GaleryCateg {
	private Long id;
	private String name;
	/**
	 * Colour integer produced by ColorUtils from the server string; the converter copies the same
	 * value into each marker of this category.
	 */
	private Integer bgColor;
	/**
	 * When built by the converter this is always a list, empty when the server sent no markers.
	 */
	private List<TileMarker> skiicons;

    private String iconUrl;
    private String carouselUrl;

	public GaleryCateg(){
	}

    public GaleryCateg(Long id, String name, Integer bgColor, List<TileMarker> skiicons, String iconUrl, String carouselUrl){
        this.id = id;
        this.name = name;
        this.bgColor = bgColor;
        this.skiicons = skiicons;
        this.iconUrl = iconUrl;
        this.carouselUrl = carouselUrl;
    }

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getBgColor() {
		return bgColor;
	}
	public void setBgColor(Integer bgColor) {
		this.bgColor = bgColor;
	}
	public List<TileMarker> getSkiicons() {
		return skiicons;
	}
	public void setSkiicons(List<TileMarker> skiicons) {
		this.skiicons = skiicons;
	}
    public String getIconUrl() {
        return iconUrl;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public String getCarouselUrl() {
        return carouselUrl;
    }
    public void setCarouselUrl(String carouselUrl) {
        this.carouselUrl = carouselUrl;
    }
}

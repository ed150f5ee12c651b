/*
 * Plain holder that a JSON mapper fills through the no-argument constructor and one setter per
 * field. Nothing is checked or defaulted, so any key missing from the server's data stays null,
 * including the marker list, which callers must handle as absent rather than empty.
 */
package fr.zenberel.modules.runwaymap.core.rest.dto;

import java.util.List;

/**
 * A category of markers of the piste map as the server sends it: bgColor is a colour as
 * ColorUtils.parseColor reads it (e.g. "#FF8800"), skiicons its markers.
 */
public class GaleryCategDTO {

    /**
     * A Long, so a category sent without an id reads as null rather than 0.
     */
    private Long id;
    private String name;
    private String bgColor;
    private String iconUrl;
    private String carouselUrl;
    private List<TileMarkerDTO> skiicons;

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

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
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

    public List<TileMarkerDTO> getSkiicons() {
        return skiicons;
    }

    public void setSkiicons(List<TileMarkerDTO> skiicons) {
        this.skiicons = skiicons;
    }
}

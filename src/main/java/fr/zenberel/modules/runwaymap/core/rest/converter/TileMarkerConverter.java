/*
 * Converts server category DTOs into GaleryCateg models, each with its TileMarker list. fromDTO
 * walks the categories and calls fromTilesMarkers for each one. It passes down the category's
 * parsed colour and carousel URL, so every marker inherits them. A counter field gives each marker
 * built by one converter instance a distinct tag, and the count keeps rising across calls.
 */
package fr.zenberel.modules.runwaymap.core.rest.converter;

import fr.zenberel.modules.common.utils.ColorUtils;
import fr.zenberel.modules.runwaymap.core.model.GaleryCateg;
import fr.zenberel.modules.runwaymap.core.model.TileMarker;
import fr.zenberel.modules.runwaymap.core.rest.dto.GaleryCategDTO;
import fr.zenberel.modules.runwaymap.core.rest.dto.TileMarkerDTO;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class TileMarkerConverter {
  /**
   * Never reset, so a second fromDTO call continues numbering where the first stopped.
   */
  private Long generatedMarkerTag = 0L;

  public List<GaleryCateg> fromDTO(List<GaleryCategDTO> galeryCategDTOs) {
    // The capacity matches the input size; a null input list throws here before any category is
    // built.
    List<GaleryCateg> tileMarkers = new ArrayList<GaleryCateg>(galeryCategDTOs.size());

    for (GaleryCategDTO galeryDTO : galeryCategDTOs) {
      GaleryCateg galeryCateg = new GaleryCateg();
      galeryCateg.setBgColor(ColorUtils.parseColor(galeryDTO.getBgColor()));
      galeryCateg.setId(galeryDTO.getId());
      galeryCateg.setName(galeryDTO.getName());

      galeryCateg.setIconUrl(galeryDTO.getIconUrl());
      galeryCateg.setCarouselUrl(galeryDTO.getCarouselUrl());

      galeryCateg.setSkiicons(fromTilesMarkers(galeryDTO.getSkiicons(), ColorUtils.parseColor(galeryDTO.getBgColor()), galeryDTO.getCarouselUrl()));
      tileMarkers.add(galeryCateg);
    }

    return tileMarkers;
  }

  private List<TileMarker> fromTilesMarkers(List<TileMarkerDTO> markerDTOs, Integer color, String url) {
    List<TileMarker> tileMarkers = new ArrayList<TileMarker>();
    // A null marker list yields an empty list, so the category's marker list is never null.
    if (markerDTOs != null) {
      for (TileMarkerDTO markerDTO : markerDTOs) {
        tileMarkers.add(fromMarkerDTO(markerDTO, color, url));
      }
    }

    return tileMarkers;
  }

  private TileMarker fromMarkerDTO(TileMarkerDTO markerDTO, Integer color, String url) {
    TileMarker tileMarker = new TileMarker();
    // The counter is incremented before use, so the first marker gets tag 1. With two categories
    // holding 3 and 2 markers, the tags run from 1 to 5.
    generatedMarkerTag++;
    tileMarker.setId(markerDTO.getId());
    tileMarker.setTag(generatedMarkerTag);
    tileMarker.setColor(color);
    tileMarker.setLatitude(markerDTO.getLatitude());
    tileMarker.setLongitude(markerDTO.getLongitude());
    tileMarker.setPosX(markerDTO.getPosX());
    tileMarker.setPosY(markerDTO.getPosY());
    tileMarker.setArgs(markerDTO.getArgs());

    tileMarker.setUrl(url);
    tileMarker.setMapType(markerDTO.getMapType());
    tileMarker.setSubType(markerDTO.getSubType());
    tileMarker.setType(markerDTO.getType());

    return tileMarker;
  }
}

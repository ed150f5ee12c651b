/*
 * Carries a list of gallery categories, each holding its tile markers, as the payload of a
 * cacheable event. The no-argument constructor starts with an empty list, while the other
 * constructor and the setter store whatever list they are given.
 */
package fr.zenberel.modules.runwaymap.core.event;

import fr.zenberel.modules.common.cache.CacheableEvent;
import fr.zenberel.modules.runwaymap.core.model.GaleryCateg;

import java.util.ArrayList;
import java.util.List;

public class TileMarkerFetchedEvent extends CacheableEvent {
	private List<GaleryCateg> tileMarkers;

    public TileMarkerFetchedEvent(){
        this.tileMarkers = new ArrayList<GaleryCateg>();
    }

	public TileMarkerFetchedEvent(List<GaleryCateg> tileMarkers){
        this.tileMarkers = tileMarkers;
	}

	public List<GaleryCateg> getTileMarkers() {
        return tileMarkers;
	}

	public void setTileMarkers(List<GaleryCateg> tileMarkers) {
        this.tileMarkers = tileMarkers;
	}
}

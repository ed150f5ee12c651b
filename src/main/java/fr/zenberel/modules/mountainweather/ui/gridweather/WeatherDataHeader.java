/*
 * A WeatherData tile that also carries header text; it is built like any other tile and adds the
 * zone name and the last-update text, both fixed at construction.
 */
package fr.zenberel.modules.mountainweather.ui.gridweather;

import android.view.View;

import java.util.List;

/**
 * The header tile of a zone: its weather, plus the zone's name and last update, and the listener
 * of its previous/next arrows.
 */
public class WeatherDataHeader extends WeatherData {

    /**
     * Display text kept exactly as given; it is not parsed as a date here.
     */
    private final String lastUpdate;
    private final String nameZone;

    public WeatherDataHeader(List<String> mainInfoList, List<String> supInfoList, List<String> bottomInfoList,
                             List<Integer> resourcesInt, Size size, int resourceImgOrColor, Type type,
                             View.OnClickListener clickListener, String lastUpdate, String nameZone) {
        super(mainInfoList, supInfoList, bottomInfoList, resourcesInt, size, resourceImgOrColor, type);
        // The listener goes through the parent's setter right after the parent constructor, so a
        // finished header always has it.
        setClickListener(clickListener);
        this.lastUpdate = lastUpdate;
        this.nameZone = nameZone;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getNameZone() {
        return nameZone;
    }
}

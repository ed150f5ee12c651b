/*
 * Holds the content and presentation settings of one weather tile: text lists whose first entries
 * the adapter shows, image resource ids, a Size giving the tile's grid span and height weight, a
 * background Type, and a data type and zone that select extra binding in GridWeatherAdapter.
 * setDataType and setZone return the instance so they can be chained after a constructor. Size
 * values drive both the adapter's view types and CustomGridView's measuring.
 */
package fr.zenberel.modules.mountainweather.ui.gridweather;

import android.view.View;

import fr.zenberel.modules.mountainweather.core.model.Zone;

import java.util.ArrayList;
import java.util.List;

public class WeatherData {
    private List<String> mainInfoList;
    private List<String> supInfoList;
    private List<String> bottomInfoList;
    private List<Integer> resourcesInt;
    private int resourceImg;
    private Size size;
    private int color;
    private Type type;
    /**
     * Set only through setDataType and null otherwise; GridWeatherAdapter switches on it, and a
     * switch on a null enum throws NullPointerException, so every item shown needs one.
     */
    WeatherDataType dataType;
    private Zone zone;
    private View.OnClickListener clickListener;

    /**
     * Stores the given lists themselves rather than copies, so later changes by the caller show in
     * the tile.
     */
    public WeatherData(List<String> mainInfoList, List<String> supInfoList, List<String> bottomInfoList, List<Integer> resourcesInt, Size size, int resourceImgOrColor, Type type) {
        this.mainInfoList = mainInfoList;
        this.supInfoList = supInfoList;
        this.bottomInfoList = bottomInfoList;
        this.resourcesInt = resourcesInt;
        this.size = size;
        // The last int is an image resource for IMG tiles and a color otherwise; the field not
        // chosen stays 0.
        if (type == Type.IMG)
            this.resourceImg = resourceImgOrColor;
        else
            this.color = resourceImgOrColor;
        this.type = type;
    }

    /**
     * Wraps each value in a one-element list, null included, so the adapter's get(0) calls always
     * find an entry.
     */
    public WeatherData(String mainInfoList, String supInfoList, String bottomInfoList, Integer resourcesInt, Size size, int resourceImgOrColor, Type type) {

        this.mainInfoList = new ArrayList<>();
        this.mainInfoList.add(mainInfoList);
        this.supInfoList = new ArrayList<>();
        this.supInfoList.add(supInfoList);
        this.bottomInfoList = new ArrayList<>();
        this.bottomInfoList.add(bottomInfoList);
        this.resourcesInt = new ArrayList<>();
        this.resourcesInt.add(resourcesInt);
        this.size = size;
        if (type == Type.IMG)
            this.resourceImg = resourceImgOrColor;
        else
            this.color = resourceImgOrColor;
        this.type = type;
    }

    public WeatherData(String mainInfoList, String supInfoList, String bottomInfoList, Integer resourcesInt, Size size, int resourceImgOrColor, Type type, View.OnClickListener clickListener) {

        this.mainInfoList = new ArrayList<>();
        this.mainInfoList.add(mainInfoList);
        this.supInfoList = new ArrayList<>();
        this.supInfoList.add(supInfoList);
        this.bottomInfoList = new ArrayList<>();
        this.bottomInfoList.add(bottomInfoList);
        this.resourcesInt = new ArrayList<>();
        this.resourcesInt.add(resourcesInt);
        this.size = size;
        if (type == Type.IMG)
            this.resourceImg = resourceImgOrColor;
        else
            this.color = resourceImgOrColor;
        this.type = type;
        // The listener is what GridWeatherAdapter attaches to AVALANCHE tiles.
        if(clickListener != null){
            this.clickListener = clickListener;
        }
    }

    public List<String> getMainInfoList() {
        return mainInfoList;
    }

    public void setMainInfoList(List<String> mainInfoList) {
        this.mainInfoList = mainInfoList;
    }

    public List<String> getSupInfoList() {
        return supInfoList;
    }

    public void setSupInfoList(List<String> supInfoList) {
        this.supInfoList = supInfoList;
    }

    public List<Integer> getResourcesInt() {
        return resourcesInt;
    }

    public void setResourcesInt(List<Integer> resourcesInt) {
        this.resourcesInt = resourcesInt;
    }

    public int getResourceImg() {
        return resourceImg;
    }

    public void setResourceImg(int resourceImg) {
        this.resourceImg = resourceImg;
    }

    public Size getSize() {
        return size;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    /**
     * Grid span and height weight both come from the Size, so size must be set before measuring.
     */
    public int getCols() {
        return this.size.getCols();
    }

    public int getRows() {
        return this.size.getRows();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public List<String> getBottomInfoList() {
        return bottomInfoList;
    }

    public WeatherDataType getDataType() {
        return dataType;
    }

    public WeatherData setDataType(WeatherDataType dataType) {
        this.dataType = dataType;
        return this;
    }

    public Zone getZone() {
        return zone;
    }

    public WeatherData setZone(Zone zone) {
        this.zone = zone;
        return this;
    }

    public void setBottomInfoList(List<String> bottomInfoList) {
        this.bottomInfoList = bottomInfoList;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Enum to determine the size of the weather frames to display
     */
    public enum Size {
        /**
         * Constants hold id, row weight and column span. Ids must stay distinct and run 0 to 2, as
         * they serve as adapter view types; spans of 18, 9 and 6 let a line of 18 columns hold one
         * BIG, two NORMAL or three SMALL tiles.
         */
        BIG(0, 48, 18),
        NORMAL(1, 29, 9),
        SMALL(2, 17, 6);
        private int id;
        private int rows;
        private int cols;

        private Size(int id, int rows, int cols) {
            this.id = id;
            this.rows = rows;
            this.cols = cols;
        }

        /**
         * Row weight: CustomGridView gives a tile this many parts of the summed weight of all
         * lines; e.g. a BIG tile gets 48 of them.
         */
        public int getRows() {
            return rows;
        }


        public int getCols() {
            return cols;
        }

        public int getID() {
            return id;
        }
    }

    /**
     * Enum to determine the background color of the weather frames
     */
    public static enum Type {
        /**
         * The adapter applies theme colors only to COLOR tiles.
         */
        COLOR,
        IMG
    }

    /**
     * The data types allowed
     */
    public static enum WeatherDataType {
        /**
         * The adapter adds binding for METEO, WIND and AVALANCHE; other types get only the common
         * text and icon.
         */
        METEO, SNOW1, SNOW2, WIND, AVALANCHE, RAIN;

    }
}

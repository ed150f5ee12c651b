/*
 * Abstract serializable base for playlists and videos, holding id, title, description, publish
 * date, thumbnails keyed by quality and a platform label. Equality and hash code depend only on
 * the id and the exact runtime class, so a Playlist and a Video sharing an id are not equal.
 * getBestThumbnail picks the thumbnail whose width is nearest a given screen width.
 */
package fr.zenberel.modules.video.core.model;

import fr.zenberel.modules.common.utils.Logger;

import java.io.Serializable;
import java.util.Map;

import org.joda.time.DateTime;

public abstract class Item implements Serializable {

    private String id;

    private String title;

    private String description;

    private DateTime publishedDate;

    private Map<Thumbnail.Quality, Thumbnail> thumbnails;

    private String plateforme;

    public Item() { }

    protected Item(String id, String title, String description, DateTime publishedDate, Map<Thumbnail.Quality, Thumbnail> thumbnails, String plateforme){
        this.id = id;
        this.title = title;
        this.description = description;
        this.publishedDate = publishedDate;
        this.thumbnails = thumbnails;
        this.plateforme = plateforme;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof keeps subclasses apart even when ids
        // match.
        if (o == null || getClass() != o.getClass()) return false;

        Item item = (Item) o;

        // Two items of the same class that both have a null id count as equal.
        if (id != null ? !id.equals(item.id) : item.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the id, with 0 for a null id.
        return id != null ? id.hashCode() : 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DateTime getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(DateTime publishedDate) {
        this.publishedDate = publishedDate;
    }

    public Map<Thumbnail.Quality, Thumbnail> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(Map<Thumbnail.Quality, Thumbnail> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getPlateforme() {
        return plateforme;
    }

    public void setPlateforme(String plateforme) {
        this.plateforme = plateforme;
    }

    /**
     * The screen width in pixel is required to choose the best thumbnail.
     * @param screenWidth the screen width in pixel
     * @return the thumbnail object the closer to the screenWidth
     */
    public Thumbnail getBestThumbnail(int screenWidth){
        //Default thumbnail
        Thumbnail bestThumbnail = thumbnails.get(Thumbnail.Quality.DEFAULT_QUALITY);

        // Stays null until the first thumbnail is checked, so the first entry always replaces the
        // default; the default-quality entry is returned only when the map has no values.
        Integer bestDeltaWidth = null;
        //Search the thumbnail which has its width the closer to the screen size
        for(Thumbnail thumbnail : thumbnails.values()){
            int deltaWidth = Math.abs(thumbnail.getWidth()-screenWidth);
            // The strict less-than keeps the earlier entry on ties: for widths 120, 320, 480 and a
            // screen of 400, deltas are 280, 80, 80, so the 320 thumbnail wins if it is iterated
            // before 480.
            if(bestDeltaWidth == null || deltaWidth < bestDeltaWidth){
                bestDeltaWidth = deltaWidth;
                bestThumbnail = thumbnail;
            }
        }
        Logger.debug("Selected thumbnail %s",bestThumbnail);
        return bestThumbnail;
    }
}

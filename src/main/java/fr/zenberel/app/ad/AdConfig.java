/*
 * A plain bean whose fields are all boxed, so each value is null until its setter runs. Callers
 * must check for null before unboxing.
 */
package fr.zenberel.app.ad;

/**
 * The interstitial ad of data.xml (app/ad): its image url and link, when it runs (startDate and
 * endDate in epoch ms), how long it shows (ms), whether it also shows on a return to the app and
 * at most how often (minutes), and its version, which names its image.
 */
public class AdConfig {

    private String url;
    private String link;
    private Long startDate;
    private Long endDate;
    /**
     * In milliseconds: 5000 shows the ad for five seconds.
     */
    private Long displayingTime;
    private Boolean backInAppEnabled;
    private Integer version;
    /**
     * In minutes, unlike the millisecond fields next to it: 30 allows at most one showing every 1
     * 800 000 ms.
     */
    private Long minDisplayInterval;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public Long getDisplayingTime() {
        return displayingTime;
    }

    public void setDisplayingTime(Long displayingTime) {
        this.displayingTime = displayingTime;
    }

    /**
     * Returns a Boolean that may be null. Using it directly in an if unboxes it and throws
     * NullPointerException when it was never set.
     */
    public Boolean isBackInAppEnabled() {
        return backInAppEnabled;
    }

    public void setBackInAppEnabled(Boolean backInAppEnabled) {
        this.backInAppEnabled = backInAppEnabled;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Long getMinDisplayInterval() {
        return minDisplayInterval;
    }

    public void setMinDisplayInterval(Long minDisplayInterval) {
        this.minDisplayInterval = minDisplayInterval;
    }
}

/*
 * A mutable holder for four counts, opened and total for lifts and for trails, as nullable Longs.
 * The constructor takes them in the order liftsOpened, trailOpened, liftsTotal, trailTotal.
 */
package fr.zenberel.modules.lifts.core.model;

public class LiftWidgetDataModel {

    /**
     * Long wrappers allow null for an unknown count, and unboxing a null value throws
     * NullPointerException.
     */
    private Long liftsOpened;
    private Long trailOpened;
    private Long liftsTotal;
    private Long trailTotal;

    public LiftWidgetDataModel(Long liftsOpened, Long trailOpened, Long liftsTotal, Long trailTotal) {
        this.liftsOpened = liftsOpened;
        this.trailOpened = trailOpened;
        this.liftsTotal = liftsTotal;
        this.trailTotal = trailTotal;
    }

    public Long getLiftsOpened() {
        return liftsOpened;
    }

    public void setLiftsOpened(Long liftsOpened) {
        this.liftsOpened = liftsOpened;
    }

    public Long getTrailOpened() {
        return trailOpened;
    }

    public void setTrailOpened(Long trailOpened) {
        this.trailOpened = trailOpened;
    }

    public Long getLiftsTotal() {
        return liftsTotal;
    }

    public void setLiftsTotal(Long liftsTotal) {
        this.liftsTotal = liftsTotal;
    }

    public Long getTrailTotal() {
        return trailTotal;
    }

    public void setTrailTotal(Long trailTotal) {
        this.trailTotal = trailTotal;
    }
}

/*
 * Application-wide single parser that reads plr/XmlResource.xml into a list of map points, each
 * pairing an x/y position with a latitude/longitude, and then finds the point nearest a given
 * location. startParsing parses the asset, and parseSlopes walks each slope's subPaths before
 * calling sortPoints. sortPoints orders the points by distance from 0,0, sets the ready flags and
 * notifies the listener. parseSlopes is annotated to run in the background and sortPoints on the
 * UI thread. Callers should check getDataAreParsed or register a listener before querying.
 */
package fr.zenberel.modules.common.xmlparser;

import android.content.Context;

import fr.zenberel.modules.common.utils.LocationUtils;
import fr.zenberel.modules.common.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@EBean(scope = EBean.Scope.Singleton)
public class ResourcesParser extends BaseParser<List<ResourcesParser.TiledMapPoint>> {

    /**
     * Filled by parseGPS and reordered by sortPoints; it is never cleared, so each parse adds to
     * the points already held.
     */
    private List<TiledMapPoint> tiledMapPoints = new ArrayList<TiledMapPoint>();
    /**
     * Becomes true only at the end of sortPoints.
     */
    private Boolean dataAreParsed = false;
    /**
     * Set before parsing starts; cleared by sortPoints, or here if parseAssetFile throws.
     */
    private Boolean parsingInProgress = false;
    private OnDataSortedListener onDataSortedListener;

    protected ResourcesParser(Context context) {
        super(context, context.getPackageName());
    }

    /**
     * When parseSlopes is dispatched to a background thread, this returns once the document is
     * read and the walk is queued, not when the points are ready.
     */
    public void startParsing() {
        Logger.info("Start parsing XmlResource file from asset");
        try {
            parsingInProgress = true;
            parseAssetFile("plr/XmlResource.xml");
        } catch (Exception e) {
            parsingInProgress = false;
            Logger.error("Couldn't parse XmlResource file", e);
        }
    }

    /**
     * Returns the shared list, which may still be empty at this point if parseSlopes runs
     * asynchronously.
     */
    @Override
    protected List<TiledMapPoint> parseContent(Element rootElement) {
        parseSlopes(rootElement);
        return tiledMapPoints;
    }

    @Background
    void parseSlopes(Element element) {
        // Tag search over all descendants, so slope elements at any depth are found.
        NodeList slopes =  getNodes(element, "slope");
        if (slopes != null) {
            Logger.debug("Parsing %d slopes", slopes.getLength());
            int iSize = slopes.getLength();
            for (int i = 0; i < iSize; i++) {
                // A slope returned by getElementsByTagName is always an Element, so getNodes gives
                // a non-null list here.
                NodeList subPaths = getNodes(slopes.item(i), "subPath");
                int jSize = subPaths.getLength();
                for (int j = 0; j < jSize; j++) {
                    parseSubPath(subPaths.item(j));
                }
            }
        }
        sortPoints();
    }

    /**
     * Each subPath that passes the check contributes only its first gps element.
     */
    private void parseSubPath(Node subPath) {
        NodeList gpsPoints = getNodes(subPath, "gps");
        // Seuls les sous-tracés ayant plus d'un point GPS sont retenus
        if (gpsPoints.getLength() > 1) {
            parseGPS(gpsPoints.item(0));
        }
    }

    /**
     * Expects location and position children holding "a,b" text: location gives lat then lng, and
     * position gives x then y. For example position "120,45" with location "48.6,6.1" gives x=120,
     * y=45, lat=48.6, lng=6.1.
     */
    private void parseGPS(Node element) {
        Node location = getNode(element, "location");
        Node position = getNode(element, "position");
        String[] locationValues = location.getTextContent().split(",");
        String[] positionValues = position.getTextContent().split(",");
        tiledMapPoints.add(new TiledMapPoint(
                Double.parseDouble(positionValues[0]),
                Double.parseDouble(positionValues[1]),
                Double.parseDouble(locationValues[0]),
                Double.parseDouble(locationValues[1])
        ));
    }

    /**
     * Must run after every point has been added, since the flags and the listener call announce
     * that the data is ready.
     */
    @UiThread
    void sortPoints() {
        // The comparator defers to TiledMapPoint.compareTo, so points end up in ascending
        // distanceToZero.
        Collections.sort(tiledMapPoints, new Comparator<TiledMapPoint>() {
            @Override
            public int compare(TiledMapPoint lhs, TiledMapPoint rhs) {
                return lhs.compareTo(rhs);
            }
        });
        Logger.info("Parsing XmlResource finished. Notifying listener %s", onDataSortedListener);
        dataAreParsed = true;
        parsingInProgress = false;
        // The listener is read at call time, so one registered after parsing finishes is never
        // called; check getDataAreParsed for that case.
        if (onDataSortedListener != null) {
            onDataSortedListener.onParseFinished();
        }
    }

    /**
     * A single linear pass keeps the nearest point and the lat/lng bounding box of the whole set.
     */
    public TiledMapPoint getTiledMapPointFromLocation(double lat, double lng) throws UserTooFarException, NoGpsDataException {
        // Fewer than two points counts as no data, which includes parsing that hasn't finished
        // yet.
        if (tiledMapPoints.size() < 2) {
            throw new NoGpsDataException();
        }
        TiledMapPoint closestPoint = tiledMapPoints.get(0);
        float closestDistance = Math.abs(LocationUtils.distance(lat, lng, closestPoint.lat, closestPoint.lng));
        double minLat = closestPoint.lat;
        double minLng = closestPoint.lng;
        double maxLat = closestPoint.lat;
        double maxLng = closestPoint.lng;
        for (int i = 1, n = tiledMapPoints.size(); i < n; i++) {
            TiledMapPoint point = tiledMapPoints.get(i);
            float dist = Math.abs(LocationUtils.distance(lat, lng, point.lat, point.lng));
            if (dist < closestDistance) {
                closestDistance = dist;
                closestPoint = point;
            }
            if (point.lat < minLat) {
                minLat = point.lat;
            }
            if (point.lng < minLng) {
                minLng = point.lng;
            }
            if (point.lat > maxLat) {
                maxLat = point.lat;
            }
            if (point.lng > maxLng) {
                maxLng = point.lng;
            }
        }
        // Rejection needs both conditions: the nearest point lies more than 300 (in
        // LocationUtils.distance units) away, and the location falls outside the box. For example,
        // a location inside the box but 500 from every point still gets the nearest point.
        if (closestDistance > 300F && (lat < minLat || lat > maxLat || lng < minLng || lng > maxLng)) {
            throw new UserTooFarException();
        } else {
            return closestPoint;
        }
    }

    public Boolean isParsingInProgress() {
        return parsingInProgress;
    }

    public void setOnDataSortedListener(OnDataSortedListener onDataSortedListener) {
        this.onDataSortedListener = onDataSortedListener;
    }

    public Boolean getDataAreParsed() {
        return dataAreParsed;
    }

    public interface OnDataSortedListener {
        void onParseFinished();
    }

    /**
     * Non-static inner class, so creating one needs a ResourcesParser instance.
     */
    public class TiledMapPoint implements Comparable<TiledMapPoint> {
        public double x = 0;
        public double y = 0;
        public double lat = 0;
        public double lng = 0;
        public double distanceToZero = 0;
        public TiledMapPoint() {}
        public TiledMapPoint(double x, double y, double lat, double lng) {
            this.x = x;
            this.y = y;
            this.lat = lat;
            this.lng = lng;
            // Computed once per point, so sorting does not recompute distances.
            distanceToZero = Math.abs(LocationUtils.distance(0,0,this.lat, this.lng));
        }

        @Override
        public int compareTo(TiledMapPoint another) {
            // Equal distances give 0, and Collections.sort is stable, so tied points keep their
            // insertion order.
            return distanceToZero < another.distanceToZero ? -1 : distanceToZero > another.distanceToZero ? 1 : 0;
        }
    }

    /**
     * Thrown by getTiledMapPointFromLocation when the location is both far from every point and
     * outside their bounding box.
     */
    public class UserTooFarException extends Exception {
        public UserTooFarException() {
        }

        public UserTooFarException(String detailMessage) {
            super(detailMessage);
        }

        public UserTooFarException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public UserTooFarException(Throwable throwable) {
            super(throwable);
        }
    }

    /**
     * Thrown by getTiledMapPointFromLocation when fewer than two points are loaded.
     */
    public class NoGpsDataException extends Exception {
        public NoGpsDataException() {
        }

        public NoGpsDataException(String detailMessage) {
            super(detailMessage);
        }

        public NoGpsDataException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public NoGpsDataException(Throwable throwable) {
            super(throwable);
        }
    }

}

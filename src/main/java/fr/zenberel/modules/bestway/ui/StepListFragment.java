/*
 * Shows the computed best way as a step list and on a piste map. afterViews sets up the tile map,
 * then parseSlopes reads all sub paths into subPaths, draws them faintly and pins the start and
 * arrival. Only then does it ask BestWayManager for the way, so the callbacks always find subPaths
 * filled. onRetrieveData stores the check points, and mergeData looks up each step's sub path,
 * draws the way over the network, rebuilds the list and ends loading; onDataNotRetrieved shows an
 * error instead. The HD button downloads a zip of tiles, which unzipHDMap unpacks and setMapWithHD
 * puts in place of every detail level.
 */
package fr.zenberel.modules.bestway.ui;

import android.graphics.Paint;
import android.location.Location;
import android.util.SparseArray;
import android.view.View;
import android.widget.IconButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalralio.tileview.TileView;

import fr.zenberel.modules.bestway.BestWayData;
import fr.zenberel.modules.bestway.R;
import fr.zenberel.modules.bestway.core.BestWayManager;
import fr.zenberel.modules.bestway.core.decoder.CustomDecoder;
import fr.zenberel.modules.bestway.core.model.CheckPoint;
import fr.zenberel.modules.bestway.core.model.Header;
import fr.zenberel.modules.bestway.core.model.StartEndPoint;
import fr.zenberel.modules.bestway.core.model.StepTripHeader;
import fr.zenberel.modules.bestway.core.model.UserPref;
import fr.zenberel.modules.bestway.core.parser.BestWayPointsParser;
import fr.zenberel.modules.bestway.core.parser.PLRSubpathParser;
import fr.zenberel.modules.bestway.core.rest.TreeFetchedEvent;
import fr.zenberel.modules.bestway.ui.adapter.StepAdapter;
import fr.zenberel.modules.bestway.ui.adapter.StepAdapter_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.download.DownloadManager;
import fr.zenberel.modules.common.expansion.ExpansionHelper;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.pojo.MapData;
import fr.zenberel.modules.common.pojo.MapPathNodeItem;
import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.xmlparser.ResourcesParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoredWhenDetached;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.io.FileUtils;
import org.joda.time.DateTime;

/**
 * The best way for the user's choices: asks the itinerary service for it, lists its steps (start,
 * slopes and lifts, arrival, with the time each is reached) and draws it on the piste map over the
 * whole network of plr/XmlResource.xml. The start button switches between the list and the map;
 * the map has the GPS position and the HD tiles as the piste map has.
 */
@EFragment(resName = "fragment_step_list")
public class StepListFragment extends AbstractModuleFragment implements CacheManager.CacheCallback<TreeFetchedEvent>, DownloadManager.DownloadListener {

    /**
     * Formatted with the map id to fetch that map's HD tile zip.
     */
    private static final String HD_URL = "http://cms1.maps.example:8080/app/api/slopemap/%d/hd";
    /**
     * HD tiles are unpacked in the external cache under this folder plus the map id, e.g.
     * /tiles_100/7 for map 7.
     */
    private static final String TILES_HD_FOLDER = "/tiles_100/";
    /**
     * The zip is saved under this name with the map id, e.g. tiles_zip_7.zip; afterViews checks
     * for it to resume unpacking later.
     */
    private static final String TEMP_HD_ZIP_FILE = "tiles_zip_%d.zip";
    /**
     * Alpha given to the whole network so the opaque best way stands out: 0x50 is 80 out of 255.
     */
    private static final int NETWORK_ALPHA = 0x50;

    @Bean
    LocationManager locationManager;
    @Bean
    ResourcesParser resourcesParser;
    @Bean
    BestWayPointsParser pointsParser;
    @Bean
    PLRSubpathParser slopeParser;
    @Bean
    BestWayManager manager;
    @Bean
    StepAdapter adapter;
    @Bean
    DateHelper dateHelper;

    @FragmentArg("tiledMapArgs")
    MapData mapData;
    @FragmentArg
    UserPref userPref;

    @ViewById
    ProgressBar pbDownloadHD;
    @ViewById
    IconButton iconHD;
    @ViewById
    TileView tileView;
    @ViewById
    IconButton iconGPS;
    @ViewById(resName = "map_layout")
    View mapLayout;
    @ViewById(resName = "listview")
    ListView listView;

    /**
     * Only created when mapData is set; the HD methods check mapData before using it.
     */
    private DownloadManager downloadManager;
    /**
     * Sub paths keyed by sub path id, the key check points refer to them by; parseSlopes fills it
     * before the way is requested.
     */
    private SparseArray<MapPathNodeItem> subPaths = new SparseArray<>();
    /**
     * Steps of the way in order; the first is the start and the last the arrival.
     */
    private ArrayList<CheckPoint> checkPoints = new ArrayList<>();
    /**
     * Every coordinate pair of the drawn way, used to frame the map on it.
     */
    private List<double[]> wayPoints = new ArrayList<>();
    /**
     * The position marker while it is shown; null means the next tap on iconGPS adds it.
     */
    private ImageView gpsMarker;

    @AfterViews
    void afterViews() {
        // Without the user's choices there is nothing to ask for, and the screen stays empty.
        if (userPref == null) {
            return;
        }
        manager.setSourceId(sourceId);
        setLoadingState(true);
        // The list shows first; the start button brings up the map.
        mapLayout.setVisibility(View.GONE);
        if (mapData != null) {
            downloadManager = new DownloadManager(getActivity());
            downloadManager.setListener(this);
            tileView.setSize(mapData.getWidth(), mapData.getHeight());
            tileView.setDecoder(new CustomDecoder(getActivity().getExternalCacheDir()));
            tileView.setCacheEnabled(true);
            tileView.setTransitionsEnabled(false);
            tileView.defineRelativeBounds(0, 0, 1, 1);
            tileView.setMarkerAnchorPoints(-0.5f, -0.5f);
            tileView.setScaleLimits(0, 4);
            tileView.setScale(0);
            // The 0.25 level always comes from bundled tiles. The 0.5 level comes from bundled
            // tiles when no expansion file is needed; otherwise it comes from the expansion file,
            // which is unpacked first in the background if it was delivered but not yet extracted.
            // If the expansion file is needed but not delivered, only the 0.25 level exists.
            tileView.addDetailLevel(0.25f, getTilePattern("tiles/25/"));
            if (!ExpansionHelper.expansionFileNeeded()) {
                tileView.addDetailLevel(0.5f, getTilePattern("tiles/50/"));
            } else if (ExpansionHelper.expansionFilesDelivered(getActivity())) {
                if (ExpansionHelper.isExpansionFileUnzipped(getActivity())) {
                    loadExpansionMapFromFolder();
                } else {
                    unzipExpansionMap();
                }
            }
            // HD tiles already unpacked replace those levels; a zip downloaded earlier but not
            // unpacked is unpacked now.
            if (getHDFolder().exists()) {
                setMapWithHD(getHDFolder());
            } else if (downloadManager.fileIsDownloaded(getTempZipFilename())) {
                unzipHDMap();
            }
        }
        // The GPS button needs resourcesParser's data to turn a location into a map point, so it
        // shows only once parsing is done; parsing starts here unless it is done or under way.
        resourcesParser.setOnDataSortedListener(new ResourcesParser.OnDataSortedListener() {
            @Override
            public void onParseFinished() {
                iconGPS.setVisibility(View.VISIBLE);
            }
        });
        iconGPS.setVisibility(resourcesParser.getDataAreParsed() ? View.VISIBLE : View.GONE);
        if (!resourcesParser.getDataAreParsed() && !resourcesParser.isParsingInProgress()) {
            resourcesParser.startParsing();
        }
        parseSlopes();
    }

    /** Reads the sub paths of the piste map, draws them, then asks for the best way. */
    @Background
    void parseSlopes() {
        // Parsing runs off the UI thread; drawing is posted back through drawSlopes.
        subPaths = slopeParser.parse();
        ArrayList<MapPathNodeItem> all = new ArrayList<>();
        for (int i = 0; i < subPaths.size(); i++) {
            all.add(subPaths.valueAt(i));
        }
        drawSlopes(all);
        // Points of the pass, of which showPins keeps only the start and the arrival; a missing
        // source id reads source 0.
        showPins(pointsParser.parse(sourceId != null ? sourceId : 0, userPref.getPassId()));
        // Point ids, pass, level, duration and start time all come from the choices made on the
        // earlier screens.
        manager.retrieveBestWay(CacheStrategy.CACHE_THEN_ASYNC, this, userPref.getStartPointId(), userPref.getEndPointId(),
                userPref.getPassId(), userPref.getSkiLevel(), userPref.getTripDuration(), userPref.getStartTime());
    }

    /** Pins the start and the arrival on the map. */
    @UiThread
    void showPins(List<StartEndPoint> points) {
        for (StartEndPoint point : points) {
            String id = String.valueOf(point.getId());
            // Ids are compared as strings because userPref keeps them as strings; a point that is
            // neither start nor end gets no pin.
            boolean start = id.equals(userPref.getStartPointId());
            if (mapData != null && getActivity() != null && (start || id.equals(userPref.getEndPointId()))) {
                ImageView pin = new ImageView(getActivity());
                pin.setImageResource(start ? R.drawable.ic_pin_start : R.drawable.ic_pin_stop);
                tileView.addMarker(pin, point.getX(), point.getY());
            }
        }
    }

    @Override
    public void onRetrieveData(TreeFetchedEvent data, boolean isFromCache) {
        // Replaces any earlier steps, so the list and the drawn way follow the latest answer.
        checkPoints = data.getCheckPoints();
        mergeData();
    }

    @Override
    public void onDataNotRetrieved(Exception e) {
        Logger.error("Couldn't get the best way", e);
        showRequestError();
    }

    /** Puts the sub path of each step with the steps, then shows them. */
    @Background
    void mergeData() {
        // A step whose sub path is unknown or has no coordinates is left off the map but stays in
        // the list.
        ArrayList<MapPathNodeItem> way = new ArrayList<>();
        for (CheckPoint checkPoint : checkPoints) {
            MapPathNodeItem subPath = subPaths.get(checkPoint.getSubPathId());
            if (subPath != null && subPath.getPosition() != null) {
                way.add(subPath);
            }
        }
        drawBestWay(way);
        setListSteps();
        onPartComplete();
    }

    @UiThread
    void drawSlopes(ArrayList<MapPathNodeItem> slopes) {
        for (MapPathNodeItem slope : slopes) {
            // Keeps the RGB of the slope's colour and swaps in NETWORK_ALPHA: 0xFF336699 becomes
            // 0x50336699, drawn at half the base width.
            drawSubPath(slope, (BestWayData.getColor(slope.getColor()) & 0x00FFFFFF) | (NETWORK_ALPHA << 24), 0.5f);
        }
    }

    @UiThread
    void drawBestWay(ArrayList<MapPathNodeItem> slopes) {
        // A new list on each call, so framing uses only this way.
        wayPoints = new ArrayList<>();
        for (MapPathNodeItem slope : slopes) {
            // Drawn at 1.5 times the base stroke with full colour, above the faint network.
            wayPoints.addAll(drawSubPath(slope, BestWayData.getColor(slope.getColor()), 1.5f));
        }
        updateViewPositions();
    }

    /**
     * The position is a flat x, y array: {10, 20, 30, 40, 50} gives the pairs (10, 20) and (30,
     * 40), and the odd last value is dropped. A single pair is returned but not drawn, since a
     * path needs two points; the paint copies the map's path paint so width scales from it.
     */
    private List<double[]> drawSubPath(MapPathNodeItem subPath, int color, float width) {
        List<double[]> points = new ArrayList<>();
        double[] coords = subPath.getPosition();
        for (int i = 0; coords != null && i + 1 < coords.length; i += 2) {
            points.add(new double[]{coords[i], coords[i + 1]});
        }
        if (mapData != null && points.size() > 1) {
            Paint paint = new Paint(tileView.getPathPaint());
            paint.setColor(color);
            paint.setStrokeWidth(paint.getStrokeWidth() * width);
            tileView.drawPath(points, paint);
        }
        return points;
    }

    /** The list: where and when the trip starts and ends, how many steps, then the steps. */
    @UiThread
    void setListSteps() {
        // If the fragment is detached or the way has no steps, the list is left as it is.
        if (getActivity() == null || checkPoints.isEmpty()) {
            return;
        }
        CheckPoint start = checkPoints.get(0);
        CheckPoint end = checkPoints.get(checkPoints.size() - 1);
        // A fresh adapter on each call keeps rows from an earlier answer from piling up.
        adapter = StepAdapter_.getInstance_(getActivity());
        adapter.add(new StepTripHeader(start.getName(), end.getName(), formatHour(start.getHour()), formatHour(end.getHour())));
        int steps = 0;
        for (CheckPoint checkPoint : checkPoints) {
            // Only steps between the start and the arrival count: 5 check points with the first
            // and last flagged give 3.
            steps += checkPoint.isFirst() || checkPoint.isLast() ? 0 : 1;
        }
        adapter.add(new Header(getResources().getQuantityString(R.plurals.bestway_steps, steps, steps)));
        adapter.addAll(checkPoints);
        listView.setAdapter(adapter);
    }

    private String formatHour(int minutes) {
        // Minutes since midnight become a clock time, with the hour wrapping at 24, so 1050 gives
        // 17:30 and 1500 gives 01:00; the date part only carries the time.
        return dateHelper.formatTime(new DateTime(1, 1, 1, minutes / 60 % 24, minutes % 60));
    }

    @UiThread
    void onPartComplete() {
        setLoadingState(false);
    }

    /** Frames the whole way on the map, once the map is laid out. */
    @UiThread
    void updateViewPositions() {
        if (mapData != null && !wayPoints.isEmpty()) {
            // wayPoints is read when the runnable runs, so it frames the latest way drawn.
            tileView.post(new Runnable() {
                @Override
                public void run() {
                    tileView.framePoints(wayPoints);
                }
            });
        }
    }

    @UiThread
    void showRequestError() {
        setLoadingState(false);
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.bestway_request_error, Toast.LENGTH_LONG).show();
        }
    }

    /** Switches between the list of the steps and the map of the way. */
    @Click
    void onStartButtonClick() {
        // Without mapData the map never shows, and a tap always leaves the list up.
        boolean showMap = mapData != null && mapLayout.getVisibility() != View.VISIBLE;
        mapLayout.setVisibility(showMap ? View.VISIBLE : View.GONE);
        listView.setVisibility(showMap ? View.GONE : View.VISIBLE);
        if (showMap) {
            updateViewPositions();
        }
    }

    /** Shows the map at the step's slope or lift. */
    @ItemClick
    void listViewItemClicked(CheckPoint checkPoint) {
        MapPathNodeItem subPath = subPaths.get(checkPoint.getSubPathId());
        // Needs at least one coordinate pair; the map is opened, then slid to the first point of
        // the sub path.
        if (mapData != null && subPath != null && subPath.getPosition() != null && subPath.getPosition().length > 1) {
            onStartButtonClick();
            tileView.slideToAndCenter(subPath.getPosition()[0], subPath.getPosition()[1]);
        }
    }

    @Click
    void iconGPS() {
        if (mapData == null) {
            return;
        }
        // A second tap removes the marker instead of refreshing it.
        if (gpsMarker != null) {
            tileView.removeMarker(gpsMarker);
            gpsMarker = null;
            return;
        }
        Location location = locationManager.getLastKnownLocation();
        if (location == null) {
            noGpsData();
            return;
        }
        try {
            // Converts latitude and longitude to map coordinates; the parser raises
            // UserTooFarException or NoGpsDataException when it cannot.
            ResourcesParser.TiledMapPoint point = resourcesParser.getTiledMapPointFromLocation(location.getLatitude(), location.getLongitude());
            gpsMarker = new ImageView(getActivity());
            gpsMarker.setImageResource(R.drawable.ic_my_position);
            tileView.addMarker(gpsMarker, point.x, point.y);
            tileView.slideToAndCenter(point.x, point.y);
        } catch (ResourcesParser.UserTooFarException e) {
            userTooFar();
        } catch (ResourcesParser.NoGpsDataException e) {
            noGpsData();
        }
    }

    @UiThread
    void noGpsData() {
        Toast.makeText(getActivity(), R.string.bestway_no_gps_data, Toast.LENGTH_LONG).show();
    }

    @UiThread
    void userTooFar() {
        Toast.makeText(getActivity(), R.string.bestway_user_too_far, Toast.LENGTH_LONG).show();
    }

    @Click
    void iconHD() {
        if (mapData == null) {
            return;
        }
        setLoadingState(true);
        try {
            // Progress, end and failure come back through the DownloadListener methods below, run
            // on the UI thread and ignored once the fragment is detached.
            downloadManager.startDownloading(String.format(HD_URL, mapData.getId()), getTempZipFilename());
        } catch (IOException e) {
            Logger.error("Can't start download for HD map %d", e, mapData.getId());
            setLoadingState(false);
        }
    }

    @IgnoredWhenDetached
    @UiThread
    @Override
    public void downloadProgressPercent(int percent) {
        pbDownloadHD.setProgress(percent);
    }

    @IgnoredWhenDetached
    @UiThread
    @Override
    public void downloadEnded() {
        setLoadingState(false);
        // An ended download is not proof of success: only a file present under the temp name hides
        // the HD button and gets unpacked.
        if (downloadManager.fileIsDownloaded(getTempZipFilename())) {
            iconHD.setVisibility(View.GONE);
            unzipHDMap();
        } else {
            showMessage(getString(R.string.bestway_download_map_failed));
        }
    }

    @IgnoredWhenDetached
    @UiThread
    @Override
    public void downloadFailed() {
        setLoadingState(false);
        showMessage(getString(R.string.bestway_download_map_failed));
    }

    @IgnoredWhenDetached
    @UiThread
    void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /** Unpacks the downloaded HD tiles into their folder; an entry that would land outside it stops all. */
    @Background
    void unzipHDMap() {
        File hdFolder = getHDFolder();
        try {
            FileUtils.forceMkdir(hdFolder);
            ZipFile zipFile = new ZipFile(new File(downloadManager.getFile(getTempZipFilename())));
            // Example: with the folder .../tiles_100/7, an entry "../70/a.png" resolves to
            // .../tiles_100/70/a.png, which fails because the separator is part of the prefix;
            // then nothing is extracted.
            String hdFolderPath = hdFolder.getCanonicalPath();
            for (Object header : zipFile.getFileHeaders()) {
                String entryPath = new File(hdFolder, ((FileHeader) header).getFileName()).getCanonicalPath();
                if (!entryPath.equals(hdFolderPath) && !entryPath.startsWith(hdFolderPath + File.separator)) {
                    throw new IOException("Zip entry " + entryPath + " is outside of " + hdFolderPath);
                }
            }
            zipFile.extractAll(hdFolder.getAbsolutePath());
            setMapWithHD(hdFolder);
        } catch (Exception e) {
            Logger.error("Couldn't unzip HD map file %s", e, hdFolder);
            // Any failure deletes the folder, so a later visit never takes a partial folder for
            // ready HD tiles.
            FileUtils.deleteQuietly(hdFolder);
        }
    }

    /** Shows the HD tiles alone, at scales up to 6. */
    @UiThread
    void setMapWithHD(File hdFolder) {
        // Drops the bundled levels; the HD tiles form a single level at scale 1.
        tileView.resetDetailLevels();
        tileView.addDetailLevel(1, getTilePattern(hdFolder.getAbsolutePath() + "/"), null);
        tileView.setScaleLimits(0.1d, 6);
        tileView.refresh();
        iconHD.setVisibility(View.GONE);
    }

    @Background
    void unzipExpansionMap() {
        ExpansionHelper.extractExpansionFile(getActivity());
        loadExpansionMapFromFolder();
    }

    @UiThread
    void loadExpansionMapFromFolder() {
        // Covers the case where the views are gone by the time the background extraction ends.
        if (tileView != null) {
            tileView.addDetailLevel(0.5f, getTilePattern(ExpansionHelper.getExtractedExpansionFolder(getActivity()) + "/tiles/50/"));
        }
    }

    private String getTilePattern(String folderPath) {
        // Example: "tiles/25/" with path "map", id 7 and extension "png" gives
        // tiles/25/map_7_%row%_%col%.png, in which the tile view fills in the row and column.
        return folderPath + mapData.getPath() + "_" + mapData.getId() + "_%row%_%col%." + mapData.getExtension();
    }

    private File getHDFolder() {
        return new File(getActivity().getExternalCacheDir() + TILES_HD_FOLDER + mapData.getId());
    }

    private String getTempZipFilename() {
        return String.format(TEMP_HD_ZIP_FILE, mapData.getId());
    }

    @Override
    protected String getTitle() {
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : getString(R.string.bestway_title);
    }

    @Override
    public boolean addNotificationMenuItem() {
        return false;
    }
}

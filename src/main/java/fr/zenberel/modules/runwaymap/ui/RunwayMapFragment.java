/*
 * Displays a zoomable tiled map whose marker categories the user toggles from a wheel carousel,
 * and switches the map to a high-detail tile set once one is available locally. afterViews sets up
 * the TileView with low-detail levels, starts fetching categories through TileMarkerManager and
 * checks for HD tiles. onRetrieveData then fills categs together with drawables and selection
 * flags indexed by wheel position, which refreshAdapter reads. A wheel click toggles one position
 * and either places that category's marker views, built once and cached in holders, or removes
 * them. HD tiles go through a download, a zip extraction and setMapWithHD, split between
 * background and UI threads by the AndroidAnnotations thread annotations.
 */
package fr.zenberel.modules.runwaymap.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.location.Location;
import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.IconButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lukedeighton.wheelview.WheelView;
import com.lukedeighton.wheelview.adapter.WheelAdapter;
import com.jalralio.tileview.TileView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.download.DownloadManager;
import fr.zenberel.modules.common.expansion.ExpansionHelper;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.pojo.MapData;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.xmlparser.ResourcesParser;
import fr.zenberel.modules.runwaymap.R;
import fr.zenberel.modules.runwaymap.core.TileMarkerManager;
import fr.zenberel.modules.runwaymap.core.decoder.CustomDecoder;
import fr.zenberel.modules.runwaymap.core.event.TileMarkerFetchedEvent;
import fr.zenberel.modules.runwaymap.core.model.GaleryCateg;
import fr.zenberel.modules.runwaymap.core.model.HelpItem;
import fr.zenberel.modules.runwaymap.core.model.MarkerHolder;
import fr.zenberel.modules.runwaymap.core.model.TileMarker;
import fr.zenberel.modules.runwaymap.ui.adapter.HelpAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;
import org.apache.commons.io.FileUtils;
import org.joda.time.DateTime;

/**
 * Display an interactive map
 *
 */

@EFragment(resName = "runway_map_fragment")
public class RunwayMapFragment extends AbstractModuleFragment implements CacheManager.CacheCallback<TileMarkerFetchedEvent>, DownloadManager.DownloadListener {
    /**
     * Appended to the external cache directory path, then the map id is added: id 12 gives
     * <cache>/tiles_100/12.
     */
    public static final String TILES_HD_FOLDER = "/tiles_100/";
    public static final String TILES_SD_25_FOLDER = "tiles/25/";
    public static final String TILES_SD_50_FOLDER = "tiles/50/";
    /**
     * Starts with a slash because it is appended directly to the extracted expansion folder's
     * path, unlike the two relative SD folders above.
     */
    public static final String TILES_SD_50_EXPANSION_FOLDER = "/tiles/50/";
    /**
     * Formatted with the map id, so map 12 downloads to "tiles_zip_12.zip"; the same name is used
     * to start the download, to test completion and to unzip.
     */
    public static final String TEMP_HD_ZIP_FILE = "tiles_zip_%d.zip";

    @Bean
    TileMarkerManager tileMarkerManager;

    @Bean
    LocationManager locationManager;

    @Bean
    ResourcesParser resourcesParser;

    /**
     * When this argument is null, afterViews sets up nothing, and the GPS, marker and popup paths
     * all check it before use.
     */
    @FragmentArg("tiledMapArgs")
    MapData mapData;

    @DimensionPixelSizeRes
    int mapMarkerBorderSize;

    @ViewById
    TileView tileView;

    @ViewById
    WheelView wheelView;

    @ViewById(resName = "item_label")
    TextView itemLabel;

    @ViewById
    ProgressBar pbDownloadHD;

    @ViewById
    ViewGroup layoutGallery;

    @ViewById
    IconButton iconHD;

    @ViewById
    IconButton iconGPS;

    @ViewById
    ImageView needle;

    private DownloadManager downloadManager;

    // marker of user position
    private ImageView gpsMarker;

    private GaleryCateg currentGaleryCateg;

    private LayoutInflater inflater;

    private ViewGroup popup;

    /**
     * Keyed by category id; each list holds one view per marker of that category. Reads and writes
     * are synchronized because placeMarkers fills it on a background thread while removeMarkers
     * reads it on the UI thread.
     */
    private LongSparseArray<MarkerHolder> tileMarkers = new LongSparseArray<>();

    private List<GaleryCateg> categs = new ArrayList<>();

    private LongSparseArray<List<MarkerHolder>> holders = new LongSparseArray<>();

    /**
     * Both drawable maps and selectedStates are keyed by the category's index in categs, which is
     * also its wheel position.
     */
    private SparseArray<Drawable> carouselDrawables;
    private SparseArray<Drawable> carouselSelectedDrawables;
    private SparseBooleanArray selectedStates;
    private ArrayList<CarouselTarget> targets; // just to keep strong reference to targets

    /**
     * Order matters here: loading state and listeners are set first, then the marker fetch starts,
     * then the TileView is configured with SD levels before loadHDMap may replace them with the HD
     * level.
     */
    @AfterViews
    void afterViews() {

        if (mapData != null) {

            setLoadingState(true);

            inflater = LayoutInflater.from(getActivity());

            // Show the GPS icon when the data are parsed
            resourcesParser.setOnDataSortedListener(new ResourcesParser.OnDataSortedListener() {
                @Override
                public void onParseFinished() {
                    // The parser can finish after this fragment is shown, so the GPS button is
                    // revealed either here on completion or immediately below if parsing is
                    // already done.
                    if (resourcesParser.getDataAreParsed())
                        iconGPS.setVisibility(View.VISIBLE);
                }
            });

            if (resourcesParser.getDataAreParsed()) {
                iconGPS.setVisibility(View.VISIBLE);
            }

            tileMarkerManager.setSourceId(sourceId);

            // get data from web
            tileMarkerManager.retrieveRunways(CacheStrategy.CACHE_THEN_ASYNC, this);

            downloadManager = new DownloadManager(getActivity());
            downloadManager.setListener(this);

            tileView.setSize(mapData.getWidth(), mapData.getHeight());
            tileView.setSuppressRenderOnMovement(false);
            tileView.setDecoder(new CustomDecoder(getHDMapsRootFolder()));
            tileView.setCacheEnabled(true);
            tileView.setTransitionsEnabled(false);

            // With relative bounds 0 to 1, every marker and centring coordinate below is a
            // fraction of the map, so 0.5, 0.5 is its centre.
            tileView.defineRelativeBounds(0, 0, 1, 1);

            // Centres each marker view on its point; showPopup relies on this when it pads the
            // popup to sit above its marker.
            tileView.setMarkerAnchorPoints(-0.5f, -0.5f);

            tileView.setScaleLimits(0, 4);
            tileView.setScale(0);

            // The quarter-scale level always comes from the bundled SD folder, while the
            // half-scale level comes from the expansion file when one is required.
            tileView.addDetailLevel(0.25f, getTilePattern(TILES_SD_25_FOLDER));

            if (ExpansionHelper.expansionFileNeeded()) {
                loadExpansionMap();
            } else {
                tileView.addDetailLevel(0.5f, getTilePattern(TILES_SD_50_FOLDER));
            }

            loadHDMap();

            wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectListener() {
                @Override
                public void onWheelItemSelected(WheelView wheelView, Drawable drawable, int position) {
                    GaleryCateg categ = ((GaleryCateg) wheelView.getAdapter().getItem(position));
                    itemLabel.setText(categ.getName());

                }
            });

            wheelView.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener() {
                @Override
                public void onWheelItemClick(WheelView wheelView, int position, boolean isSelected) {

                    GaleryCateg categ = ((GaleryCateg) wheelView.getAdapter().getItem(position));

                    HashMap<String, String> eventData = new HashMap<>();
                    eventData.put("Bouton", categ.getName());
                    analyticsHelper.event("Plan des pistes", "Carousel click", eventData);

                    // The selection flag is toggled first, so isSelected below reads the new
                    // state: a first click shows the category's markers, a second click removes
                    // them.
                    updateCarouselSelectedPosition(position);

                    removeInfoWindow();
                    if (isSelected(position)) {
                        showMarker(position);
                    } else {
                        removeMarkers(position);
                    }
                }
            });

            /**
             * Toggle Fullscreen mode on TileView tap event
             */
            tileView.addTileViewEventListener(new SimpleViewTapListener() {
                @Override
                public void onTap(int x, int y) {
                    setFullscreen(!isFullscreen());
                }
            });

            // Remove popup window when user swipe map
            tileView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent arg1) {
                    removeInfoWindow();
                    return false;
                }
            });

            // Posted so the centring runs after the view has been laid out and its size is known.
            tileView.post(new Runnable() {

                @Override
                public void run() {
                    tileView.moveToAndCenter(0.5d, 0.5d);
                }

            });

            tileView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            setFullscreen(false);

        }

    }

    private boolean isSelected(int position) {
        return selectedStates.get(position);
    }

    /**
     * If the expansion files have not been delivered, no half-scale level is added and the map
     * stays with the quarter-scale tiles only.
     */
    private void loadExpansionMap() {
        if (ExpansionHelper.expansionFilesDelivered(getActivity())) {
            if (ExpansionHelper.isExpansionFileUnzipped(getActivity())) {
                loadExpansionMapFromFolder();
            } else {
                unzipExpansionMap();
            }
        }
    }

    /**
     * Can run after unzipExpansionMap completes in the background, when the fragment's views may
     * already be gone, hence the tileView check.
     */
    @UiThread
    public void loadExpansionMapFromFolder() {
        File expansionFolder = ExpansionHelper.getExtractedExpansionFolder(getActivity());
        if (tileView != null) {
            tileView.addDetailLevel(0.5f, getTilePattern(expansionFolder + TILES_SD_50_EXPANSION_FOLDER));
        }
    }

    /**
     * Builds a TileView file pattern whose %row% and %col% are replaced per tile; for folder
     * "tiles/25/", path "map", id 3 and extension "jpg" it gives "tiles/25/map_3_%row%_%col%.jpg".
     */
    private String getTilePattern(String folderPath) {
        return folderPath + mapData.getPath() + "_" + mapData.getId() + "_%row%_%col%."+ mapData.getExtension();
    }

    /**
     * Runs off the UI thread because extraction touches the file system, then hands over to the
     * UI-thread loader.
     */
    @Background
    public void unzipExpansionMap() {
        ExpansionHelper.extractExpansionFile(getActivity());
        loadExpansionMapFromFolder();
    }

    /**
     * Checks in order: an extracted HD folder is used directly, a fully downloaded zip is
     * extracted, and only otherwise is the user asked whether to download.
     */
    private void loadHDMap() {
        File hdFolder = getHDFolder();
        if (hdFolder.exists()) {
            setMapWithHD(hdFolder);
        } else {
            if (downloadManager.fileIsDownloaded(getTempZipFilename())) {
                unzipHDMap();
            } else {
                DialogUtils.confirmDialog(getActivity(), R.string.hp_map, R.string.would_you_want_to_download_hd_map,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadHD();
                            }
                        }).show();
            }
        }
    }

    @Override
    public void setFullscreen(boolean isFullscreen) {
        super.setFullscreen(isFullscreen);

        if (!isFullscreen) {
            layoutGallery.setVisibility(View.VISIBLE);
        } else {
            layoutGallery.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces every detail level with a single full-scale HD level, so the SD tiles are no longer
     * used once this runs, and widens the scale limits from 0–4 to 0.1–6.
     */
    @UiThread
    public void setMapWithHD(File hdFolder) {
        if (mapData != null) {
            tileView.resetDetailLevels();
            tileView.addDetailLevel(1, hdFolder.getAbsolutePath() + "/" + mapData.getPath() + "_" + mapData.getId() +
                    "_%row%_%col%."+mapData.getExtension(), null);
            tileView.setScaleLimits(0.1d, 6);
            tileView.setScale(tileView.getScale() - 9);
            tileView.refresh();

            iconHD.setVisibility(View.GONE);
        }
    }

    @Click
    public void iconHD() {
        downloadHD();
    }

    @Click
    public void iconHelp() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.help_dialog, null);

        ListView listView = (ListView) view.findViewById(R.id.listView);

        ArrayList<HelpItem> items = new ArrayList<>();
        items.add(new HelpItem(R.drawable.btn_recentre_utilisateur, R.string.help_location));
        items.add(new HelpItem(R.drawable.btn_hd, R.string.help_hd));
        items.add(new HelpItem(R.drawable.etat_piste_ouvert, R.string.help_trail_open));
        items.add(new HelpItem(R.drawable.etat_piste_prevision, R.string.help_trail_scheduled));
        items.add(new HelpItem(R.drawable.etat_piste_fermee, R.string.help_trail_closed));
        items.add(new HelpItem(R.drawable.etat_piste_hors_periode, R.string.help_trail_off_period));
        items.add(new HelpItem(R.drawable.carroussel_horaires_big_dark, R.string.help_schedules));
        items.add(new HelpItem(R.drawable.carroussel_damage_rond_big_dark, R.string.help_grooming));
        items.add(new HelpItem(R.drawable.carroussel_point_de_vue_big_dark, R.string.help_useful_info));

        HelpAdapter adapter = new HelpAdapter(getActivity());
        adapter.addAll(items);
        listView.setAdapter(adapter);

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())//
                .setTitle(R.string.help)
                .setPositiveButton("OK", null)
                .setView(view).create();
        alertDialog.show();

    }

    /**
     * The loading state is cleared later by downloadEnded or downloadFailed; if starting the
     * download throws, the error is only logged.
     */
    private void downloadHD() {
        setLoadingState(true);
        String tempZipFilename = getTempZipFilename();
        try {
            downloadManager.startDownloading("http://cms1.maps.example:8080/app/api/slopemap/" + mapData
                    .getId() + "/hd", tempZipFilename);
        } catch (IOException e) {
            Logger.error("Can't start download for HD map %d on %s", mapData.getId(), tempZipFilename);
        }
    }

    /**
     * Acts as a toggle: a second press removes the position marker, a press with no marker places
     * one at the last known location and slides the map to it.
     */
    @Click
    public void iconGPS() {
        if (mapData != null) {
            analyticsHelper.event("Plan des pistes", "Centrer click");
            if (gpsMarker != null) {
                tileView.removeMarker(gpsMarker);
                gpsMarker = null;
            } else {
                Location myLocation = locationManager.getLastKnownLocation();
                if (myLocation != null) {

                    if (gpsMarker != null) {
                        tileView.removeMarker(gpsMarker);
                    }

                    try {
                        // Converts latitude and longitude to map coordinates; it throws when the
                        // user is outside the mapped area or when no GPS data is available, and
                        // each case shows its own toast.
                        ResourcesParser.TiledMapPoint tiledMapPoint = resourcesParser.getTiledMapPointFromLocation(myLocation.getLatitude(), myLocation.getLongitude());

                        gpsMarker = new ImageView(getActivity());
                        showBitmapToImageView(gpsMarker, getResources().getDrawable(R.drawable.pistes_img_plan_you), tiledMapPoint.x, tiledMapPoint.y);
                        tileView.slideToAndCenter(tiledMapPoint.x, tiledMapPoint.y);
                    } catch (ResourcesParser.UserTooFarException e) {
                        userTooFar();
                    } catch (ResourcesParser.NoGpsDataException e) {
                        noGpsData();
                    }
                } else {
                    noGpsData();
                }
            }
        }
    }

    @UiThread
    void userTooFar() {
        Toast.makeText(getActivity(), getString(R.string.user_too_far), Toast.LENGTH_LONG).show();
    }

    @UiThread
    void noGpsData() {
        Toast.makeText(getActivity(), getString(R.string.no_available_gps_data), Toast.LENGTH_LONG).show();
    }

    /**
     * Creates the HD folder, checks every zip entry, then extracts and switches the map to HD
     * tiles. Any failure deletes the folder, because loadHDMap treats an existing folder as
     * complete HD tiles.
     */
    @Background
    public void unzipHDMap() {
        File hdFolder = getHDFolder();
        try {
            FileUtils.forceMkdir(hdFolder);
            File file = new File(downloadManager.getFile(getTempZipFilename()));
            ZipFile zipFile = new ZipFile(file);
            String hdFolderPath = hdFolder.getCanonicalPath();
            for (Object header : zipFile.getFileHeaders()) {
                String entryName = ((FileHeader) header).getFileName();
                String entryPath = new File(hdFolder, entryName).getCanonicalPath();
                // Each entry's canonical path must be the HD folder or lie inside it; an entry
                // such as "../x" resolves outside, so the whole zip is rejected before anything is
                // extracted.
                if (!entryPath.equals(hdFolderPath) && !entryPath.startsWith(hdFolderPath + File.separator)) {
                    throw new IOException("Zip entry " + entryName + " is outside of " + hdFolderPath);
                }
            }
            // Extracts all files to the path specified
            zipFile.extractAll(hdFolder.getAbsolutePath());
            setMapWithHD(hdFolder);
        } catch (Exception e) {
            Logger.error("Couldn't unzip HD map file %s", e, hdFolder);
            FileUtils.deleteQuietly(hdFolder);
        }
    }

    @Override
    protected String getTitle() {
        return StringUtils.hasLength(overidedTitle) ? overidedTitle :
                getString(R.string.module_runway_map_action_bar_title);
    }

    /**
     * Only detaches the views from the map; the cached holders stay in place so a later selection
     * reuses the same views.
     */
    @UiThread
    public void removeMarkers(int position) {

        // If holders has no list for this id yet, there is nothing to remove.
        GaleryCateg galeryCategs = categs.get(position);
        List<MarkerHolder> holdersTemp;
        synchronized (holders) {
            holdersTemp = holders.get(galeryCategs.getId());
        }
        if (holdersTemp == null) {
            return;
        }
        int n = holdersTemp.size();
        for (int i = 0; i < n; i++) {
            View view = holdersTemp.get(i).view;
            tileView.removeMarker(view);
        }
    }

    /**
     * When the category's first marker is of schedule type, an off-hours notice may be shown
     * before the markers are placed; currentGaleryCateg records the last category shown.
     */
    @UiThread
    protected void setupMarkers(GaleryCateg galeryCategs) {
        if (mapData != null) {
            if (!galeryCategs.getSkiicons().isEmpty() && galeryCategs.getSkiicons().get(0).getMapType() == TileMarker.MAP_TYPE
                    .SCHEDULE) {
                showInfoPopup();
            }

            placeMarkers(galeryCategs);
            currentGaleryCateg = galeryCategs;
        }
    }

    /**
     * Holders for a category are created the first time it is selected and reused afterwards; each
     * view is then attached on the UI thread through addMarkerView.
     */
    @Background
    protected void placeMarkers(GaleryCateg galeryCategs) {

        if (holders.get(galeryCategs.getId()) == null) {
            createHolders(galeryCategs);
        }

        List<MarkerHolder> holdersTemp;
        synchronized (holders) {
            holdersTemp = holders.get(galeryCategs.getId());
        }
        int n = holdersTemp.size();
        for (int i = 0; i < n; i++) {
            MarkerHolder markerHolder = holdersTemp.get(i);
            try {
                addMarkerView(markerHolder.view, markerHolder.marker);
            } catch (Exception e) {
                Logger.error("Couldn't show marker's bitmap", e);
            }
        }
    }

    @SuppressLint("NewApi")
    @UiThread
    protected void addMarkerView(View view, TileMarker marker) {
        if (isAdded()) {
            final double realX = marker.getPosX();
            final double realY = marker.getPosY();

            // Markers with a zero or negative coordinate are treated as unplaced and skipped, so a
            // marker at x = 0 never appears.
            if (realX <= 0 || realY <= 0) {
                return;
            }

            // detach the view if it is already shown on the map
            try {
                if (null != view.getParent()) {
                    tileView.removeMarker(view);
                }
            } catch (Exception e) {
            }

            View v = tileView.addMarker(view, realX, realY);
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showPopup(marker);
                }
            });
        }
    }

    /**
     * Scans all of categs and keeps markers from every entry whose id equals the given category's
     * id, so two entries sharing an id have their markers merged into one list.
     */
    private void createHolders(GaleryCateg categ) {

        // Create markers
        List<MarkerHolder> markerHolders = new ArrayList<>();

        for (GaleryCateg gc : categs) {
            if (gc.getSkiicons() != null) {
                for (TileMarker tileMarker : gc.getSkiicons()) {
                    if (categ.getId().equals(gc.getId())) {
                        MarkerHolder markerHolder = new MarkerHolder();
                        markerHolder.marker = tileMarker;
                        markerHolder.view = createMarkerView(tileMarker);
                        markerHolders.add(markerHolder);
                    }
                }
            }
        }

        synchronized (holders) {
            holders.put(categ.getId(), markerHolders);
        }
    }

    /**
     * Builds an 18 dp square image inside a frame. Slope-state markers get a state icon on a
     * transparent frame; every other marker type, and any slope state not matched below, gets a
     * circle background tinted with the marker's colour.
     */
    private View createMarkerView(TileMarker marker) {
        FrameLayout layout = new FrameLayout(getActivity());
        ImageView imageView = new ImageView(getActivity());
        layout.addView(imageView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                18, getActivity().getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP, 18, getActivity().getResources().getDisplayMetrics()));
        imageView.setLayoutParams(params);
        int color = marker.getColor();
        int res = 0;

        if (marker.getMapType() == TileMarker.MAP_TYPE.SLOPE_STATE) {

            String data = marker.getArgs().get("state");
            if ("OPEN".equals(data)) {
                res = R.drawable.etat_piste_ouvert;
            }

            if ("CLOSED".equals(data)) {
                res = R.drawable.etat_piste_fermee;
            }

            if ("OPEN_EXPECTATION".equals(data)) {
                res = R.drawable.etat_piste_prevision;
            }

            // Two state values map to the same off-period icon; any other value leaves res at 0.
            if ("OFF_OPERATION_PERIOD".equals(data) || "OFF_PERIOD".equals(data)) {
                res = R.drawable.etat_piste_hors_periode;
            }

            imageView.setBackgroundResource(res);
        } else {
            loadImage(imageView, marker.getUrl());
        }

        if (res == 0) {
            layout.setBackgroundResource(R.drawable.circle);
        } else {
            layout.setBackgroundColor(Color.TRANSPARENT);
        }

        if (res == 0) {
            // mutate() gives this frame its own copy of the circle drawable, so tinting one marker
            // does not recolour others that share the same resource.
            GradientDrawable bgShape = (GradientDrawable) layout.getBackground().mutate();
            bgShape.setColor(color);
        }

        return layout;
    }

    @UiThread
    protected void loadImage(ImageView imageView, String url) {
        if (getActivity() != null) {
            Picasso.with(getActivity()).load(url).noFade().into(imageView);
        }
    }

    @UiThread
    protected void showBitmapToImageView(ImageView imageView, Drawable drawable, double realX, double realY) {

        if (isAdded()) {
            imageView.setImageDrawable(drawable);
            tileView.addMarker(imageView, realX, realY);
        }

    }

    protected void initPopup() {
        popup = (ViewGroup) inflater.inflate(R.layout.info_window, null);
        popup.setLayoutParams(new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageButton closeButton = (ImageButton) popup.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                removeInfoWindow();
            }
        });
    }

    /**
     * Builds the popup text from the marker's type: schedule markers show only their "hours",
     * classic markers a title and description plus an action when an "id" is present, and text
     * markers their "text". Nothing is shown when both title and description are empty.
     */
    protected void showPopup(final TileMarker marker) {

        removeInfoWindow();

        popup = (ViewGroup) inflater.inflate(R.layout.info_window, null);
        popup.setLayoutParams(new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageButton closeButton = (ImageButton) popup.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                removeInfoWindow();
            }
        });

        tileView.slideToAndCenter(marker.getPosX(), marker.getPosY());
        String title = null;
        String desc = null;
        boolean action = false;

        switch (marker.getMapType()) {
            case SCHEDULE:
                if (marker.getArgs() != null && marker.getArgs().containsKey("hours")) {
                    desc = marker.getArgs().get("hours");
                }
                break;
            case CLASSIC:
                title = marker.getArgs().get("title");
                desc = marker.getArgs().get("description");
                if (marker.getArgs().get("id") != null) {
                    action = true;
                }
                break;
            case TEXT:
                desc = marker.getArgs().get("text");
                break;
        }

        if (StringUtils.hasLength(title) || StringUtils.hasLength(desc)) {

            initPopup();

            initPopupWith(marker, title, desc, action);

            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getActivity().getResources()
                    .getDisplayMetrics());

            // The measured height comes from the measure call at the end of initPopupWith, so that
            // call must run before this read.
            int popupHeight = popup.getMeasuredHeight();
            Logger.debug("popup height " + popupHeight);
            // Side padding is a quarter of 250 dp. Bottom padding equal to the content height
            // doubles the view's height, so with markers centred on their point the content sits
            // in the upper half, just above the marker.
            popup.setPadding(margin / 4, 0, margin / 4, popupHeight);

            tileView.addMarker(popup, marker.getPosX(), marker.getPosY());
        }

    }

    /**
     * Fills the popup's title, description and action button, then measures it at exactly the
     * popup width dimension and at most that same size in height, so the caller can read its
     * measured height.
     */
    private void initPopupWith(final TileMarker marker, String title, String desc, boolean action) {
        TextView titleTV = (TextView) popup.findViewById(R.id.title);
        TextView descTV = (TextView) popup.findViewById(R.id.description);
        ViewGroup actionButton = (ViewGroup) popup.findViewById(R.id.know_more_button);
        View divider = popup.findViewById(R.id.divider);
        int height = 200;

        titleTV.setText(title != null ? title : "");

        if (desc != null) {
            descTV.setText(desc);
            descTV.setVisibility(View.VISIBLE);
            // Without a title, the description is centred and larger (16 sp instead of 12 sp).
            descTV.setGravity(title == null ? Gravity.CENTER : Gravity.LEFT);
            descTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, title == null ? 16 : 12);
            descTV.setGravity(title == null ? Gravity.CENTER : Gravity.LEFT);

            height = title == null ? 140 : 200;
        } else {
            descTV.setVisibility(View.GONE);
        }

        if (action) {
            actionButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    removeInfoWindow();
                    action(marker);
                }
            });
        } else {
            actionButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            actionButton.setOnClickListener(null);
        }

        Logger.debug("height = " + height);

        int width = View.MeasureSpec.makeMeasureSpec(
                getResources().getDimensionPixelSize(R.dimen.runway_map_popup_width),
                View.MeasureSpec.EXACTLY);
        int heightMS = View.MeasureSpec.makeMeasureSpec(
                getResources().getDimensionPixelSize(R.dimen.runway_map_popup_width),
                View.MeasureSpec.AT_MOST);
        popup.measure(width, heightMS);
    }

    /**
     * Only classic markers lead anywhere; their "id" argument is parsed as a long, so a
     * non-numeric id throws NumberFormatException.
     */
    private void action(TileMarker marker) {
        switch (marker.getMapType()) {
            case CLASSIC:
                redirectDataModel(new DataModel(marker.getType(), marker.getSubType(), Long.parseLong(marker
                        .getArgs().get("id")), marker.getArgs()));
                break;
        }
    }

    @IgnoredWhenDetached
    @UiThread
    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Every call rebuilds the carousel from scratch, clearing any previous selections. Categories
     * with no markers are dropped, so wheel positions index the filtered categs list, not the
     * fetched list.
     */
    @UiThread
    @Override
    public void onRetrieveData(TileMarkerFetchedEvent data, boolean isFromCache) {
        setLoadingState(false);

        if (getActivity() != null) {

            categs = new ArrayList<>();
            carouselDrawables = new SparseArray<>();
            carouselSelectedDrawables = new SparseArray<>();
            selectedStates = new SparseBooleanArray();
            targets = new ArrayList<>();

            for (GaleryCateg g : data.getTileMarkers()) {
                if (g.getSkiicons() != null && g.getSkiicons().size() > 0) {
                    categs.add(g);

                    // categs.size() - 1 is the index just given to this category, keeping the
                    // drawables, the selection flag and the image target aligned with its wheel
                    // position.
                    carouselDrawables.put(categs.size() - 1, createDefaultDrawable(g.getBgColor()));
                    carouselSelectedDrawables.put(categs.size() - 1, createDefaultSelectedDrawable(g.getBgColor()));
                    CarouselTarget target = new CarouselTarget(categs.size() - 1, g);
                    targets.add(target);
                    // Plain coloured circles are shown until the icon arrives; CarouselTarget then
                    // swaps in drawables that include the icon.
                    Picasso.with(getActivity())//
                            .load(g.getCarouselUrl())//
                            .into(target);
                }
            }

            // The needle, wheel and label are revealed only when at least one category has
            // markers, and they start with the first category's colour and name.
            if (categs.size() > 0) {
                // Apply the same color for the default color of the carousel
                themeHelper.applyColorToImageView(categs.get(0).getBgColor(), needle);
                needle.setVisibility(View.VISIBLE);

                wheelView.setVisibility(View.VISIBLE);

                itemLabel.setText(categs.get(0).getName());
                itemLabel.setVisibility(View.VISIBLE);

                refreshAdapter();
            }
        }
    }

    @UiThread
    @Override
    public void onDataNotRetrieved(Exception e) {
        setLoadingState(false);
        showMessage(e.getMessage());
    }

    @UiThread
    protected void showMarker(int position) {
        setupMarkers((GaleryCateg) wheelView.getAdapter().getItem(position));
    }

    @Override
    public boolean addNotificationMenuItem() {
        return true;
    }

    @IgnoredWhenDetached
    @UiThread
    @Override
    public void downloadProgressPercent(int progressPercent) {
        pbDownloadHD.setProgress(progressPercent);
    }

    @IgnoredWhenDetached
    @UiThread
    @Override
    public void downloadFailed() {
        setLoadingState(false);
    }

    @IgnoredWhenDetached
    @UiThread
    @Override
    public void downloadEnded() {
        setLoadingState(false);
        if (downloadManager.fileIsDownloaded(getTempZipFilename())) {
            iconHD.setVisibility(View.GONE);
            unzipHDMap();
        } else {
            showMessage(getString(R.string.download_map_failed));
        }
    }

    /**
     * Uses the device's current local time: the notice appears from 17:31 until 06:59, so 17:30
     * and 07:00 show nothing.
     */
    private void showInfoPopup() {
        DateTime now = DateTime.now();
        // Display the popup if we are in non-business hours
        if (now.getHourOfDay() > 17 || (now.getHourOfDay() == 17 && now.getMinuteOfHour() > 30) || now.getHourOfDay
                () < 7) {
            DialogUtils.simpleDialog(getActivity(), "Message", getString(R.string.message_horraire)).show();
        }
    }

    private void removeInfoWindow() {
        if (popup != null) {
            tileView.removeMarker(popup);
        }
    }

    private File getHDFolder() {
        return new File(getActivity().getExternalCacheDir() + TILES_HD_FOLDER + mapData.getId());
    }

    private File getHDMapsRootFolder() {
        return new File(getActivity().getExternalCacheDir().getAbsolutePath());
    }

    private String getTempZipFilename() {
        return String.format(TEMP_HD_ZIP_FILE, mapData.getId());
    }

    @Override
    public int getScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_USER;
    }

    @Override
    public void onResume() {
        super.onResume();

        analyticsHelper.pageViewed("Plan des pistes");
    }

    /**
     * A new adapter is set on every call, choosing the selected or default drawable for each
     * position, so any change to selectedStates or to the drawables only appears after this runs.
     */
    protected void refreshAdapter() {
        Drawable[] drawables = new Drawable[categs.size()];
        int n = categs.size();

        for (int i = 0; i < n; i++) {
            if (selectedStates.get(i)) {
                // Selected state
                drawables[i] = carouselSelectedDrawables.get(i);
            } else {
                // Default state
                drawables[i] = carouselDrawables.get(i);
            }
        }
        if (getActivity() != null) {
            wheelView.setAdapter(new CustomWheelAdapter(drawables, categs));
        }
    }

    private Drawable createDefaultDrawable(int bgColor) {
        ShapeDrawable cricleOuter = new ShapeDrawable(new OvalShape());
        cricleOuter.setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
        return cricleOuter;
    }

    /**
     * A tinted circle with a stroked red ring on top, whose width comes from
     * carousel_state_selected_thickness; it marks a selected category until its icon loads.
     */
    private Drawable createDefaultSelectedDrawable(int bgColor) {
        ShapeDrawable cricleOuter = new ShapeDrawable(new OvalShape());
        cricleOuter.setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
        ShapeDrawable cricleBorder = new ShapeDrawable(new OvalShape());
        cricleBorder.setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);
        cricleBorder.getPaint().setStyle(Paint.Style.STROKE);
        cricleBorder.getPaint().setStrokeWidth(getResources().getDimensionPixelSize(R.dimen
                .carousel_state_selected_thickness));
        return new LayerDrawable(new Drawable[]{cricleOuter, cricleBorder});
    }

    /**
     * Replaces both drawables for a position with ones that layer the loaded icon over the tinted
     * circle, the selected one adding the red ring; both layers share the same circle instance.
     */
    private void createStateDrawables(Bitmap iconBitmap, int position, int bgColor) {
        if (getActivity() != null) {
            ShapeDrawable cricleOuter = new ShapeDrawable(new OvalShape());
            cricleOuter.setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
            BitmapDrawable icon = new BitmapDrawable(getResources(), iconBitmap);
            ShapeDrawable cricleBorder = new ShapeDrawable(new OvalShape());
            cricleBorder.setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);
            cricleBorder.getPaint().setStyle(Paint.Style.STROKE);
            cricleBorder.getPaint().setStrokeWidth(getResources().getDimensionPixelSize(R.dimen
                    .carousel_state_selected_thickness));

            carouselDrawables.put(position, new LayerDrawable(new Drawable[]{cricleOuter, icon}));
            carouselSelectedDrawables.put(position, new LayerDrawable(new Drawable[]{cricleOuter, icon,
                    cricleBorder}));
        }
    }

    private void updateCarouselSelectedPosition(int position) {
        selectedStates.put(position, !selectedStates.get(position));
        refreshAdapter();
    }

    /**
     * Expects the drawable array to have one entry per category in the same order, as
     * refreshAdapter builds it.
     */
    private static class CustomWheelAdapter implements WheelAdapter {
        private final List<GaleryCateg> data;
        private final Drawable[] carouselDrawables;

        private CustomWheelAdapter(Drawable[] carouselDrawables, List<GaleryCateg> data) {
            this.carouselDrawables = carouselDrawables;
            this.data = data;
        }

        @Override
        public Drawable getDrawable(int position) {
            return carouselDrawables[position];
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }
    }

    /**
     * Carries the wheel position and category of one carousel icon download. On success it
     * rebuilds that position's drawables and the adapter, then drops itself from targets; a failed
     * load keeps the placeholder circle.
     */
    private class CarouselTarget implements Target {

        public final int position;
        public final GaleryCateg categ;

        public CarouselTarget(int position, GaleryCateg categ) {
            this.position = position;
            this.categ = categ;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            createStateDrawables(bitmap, position, categ.getBgColor());
            refreshAdapter();
            // remove target from keep alive hold
            targets.remove(this);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }
}

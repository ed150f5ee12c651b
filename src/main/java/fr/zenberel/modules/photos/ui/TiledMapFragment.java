/*
 * Shows the user's photos as round thumbnail markers on a zoomable tiled map. afterViews builds a
 * TileView sized from mapData with a 0.25 detail level, then adds a 0.5 level either from bundled
 * tiles or from the extracted expansion folder, unzipping it first on a background thread if
 * needed. setupMarkers loads each thumbnail off the main thread and hands it to
 * showBitmapToImageView, which places the marker once ResourcesParser has finished parsing.
 * Tapping a marker reads the photo id from the view tag, finds the photo in pictures and opens a
 * pager at its index. tileView is the shared state: onDestroy nulls it so late callbacks return
 * early.
 */
package fr.zenberel.modules.photos.ui;

import android.graphics.Bitmap;
import android.support.v4.util.LongSparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.jalralio.tileview.TileView;
import com.jalralio.tileview.markers.MarkerEventListener;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.expansion.ExpansionHelper;
import fr.zenberel.modules.common.pojo.MapData;
import fr.zenberel.modules.common.utils.BitmapUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.xmlparser.ResourcesParser;
import fr.zenberel.modules.photos.R;
import fr.zenberel.modules.photos.core.PhotosManager;
import fr.zenberel.modules.photos.core.decoder.CustomDecoder;
import fr.zenberel.modules.photos.core.model.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

@EFragment(resName = "photo_tiled_map_fragment")
@OptionsMenu(resName = "menu_tiled_map")
public class TiledMapFragment extends AbstractModuleFragment {


    private static int MAP_WIDTH = 3706;
    private static int MAP_HEIGHT = 2858;

    /**
     * Relative tile folders, prefixed onto the name pattern by getTilePattern.
     */
    public static final String TILES_SD_25_FOLDER = "tiles/25/";
    public static final String TILES_SD_50_FOLDER = "tiles/50/";
    /**
     * Starts with a slash because it is appended to the string form of the extracted folder in
     * loadExpansionMapFromFolder.
     */
    public static final String TILES_SD_50_EXPANSION_FOLDER = "/tiles/50/";

    @ViewById
    RelativeLayout tiledMap;

    @FragmentArg("tiledMapArgs")
    MapData mapData;

    @DimensionPixelSizeRes
    int mapMarkerBorderSize;

    @Bean
    PhotosManager photosManager;

    /**
     * Overwritten by each displayPhoto call, so it only ever holds the last marker's point.
     */
    ResourcesParser.TiledMapPoint	tiledMapPoint;

    private TileView tileView;

    @Bean
    ResourcesParser resourcesParser;

    /**
     * Photos keyed by id, filled in setupMarkers and read by the marker tap listener, which gets
     * the id from the view tag.
     */
    private LongSparseArray<Photo> pictures = new LongSparseArray<Photo>();

    @Override
    protected String getTitle() {
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : getResources().getString(R.string.photos_title);
    }

    /**
     * Same list passed to the pager; indexOf in this list gives the pager start position.
     */
    ArrayList<Photo> photos = new ArrayList<Photo>();

    @AfterViews
    void afterViews() {

        // Without map arguments nothing is built and tileView stays null, which the lifecycle
        // methods check for.
        if (mapData != null) {

            tileView = new TileView(getActivity());

            photos = photosManager.retrievePhotos(getActivity());

            // Full-size map in pixels; the 0.25 and 0.5 detail levels are fractions of this size.
            tileView.setSize(mapData.getWidth(), mapData.getHeight());

            // set decoders before loading any map
            tileView.setDecoder(new CustomDecoder(ExpansionHelper.getExtractedExpansionFolder(getActivity())));

            tileView.setSuppressRenderOnMovement(false);

            // load 25% map first
            tileView.addDetailLevel(0.25f, getTilePattern(TILES_SD_25_FOLDER));

            tileView.setTransitionsEnabled( true );

            // define map bounds (top,left,right,bottom) between 0.0 and 1.0
            tileView.defineRelativeBounds(0, 0, 1, 1);

            // position markers using anchor
            tileView.setMarkerAnchorPoints(-0.5f, -0.5f);

            tileView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            // enable tile caching
            tileView.setCacheEnabled(true);
            // The scale starts at the lower limit, so the whole map is zoomed out on first
            // display.
            tileView.setScale(0);
            tileView.setScaleLimits(0, 4);

            // add the tile view to the layout container
            tiledMap.addView(tileView);

            tileView.addMarkerEventListener(new MarkerEventListener() {
                @Override
                public void onMarkerTap(View view, int x, int y) {
                    if(view!=null) {
                        // The tag is the photo id set in showBitmapToImageView, boxed as a Long.
                        long markerId = (Long) view.getTag();
                        Photo photo = pictures.get(markerId);
                        if(photo != null) {
                            // indexOf relies on Photo equality; the same list is passed so the
                            // pager can page through every photo.
                            startFragment( PagerPhotosFragment_.builder().position(photos.indexOf(photo)).photosList(photos));
                        } else {
                            Logger.info("no id found");
                        }
                    }
                }
            });

            // if we don't have a expansion file or not delivered,
            // we only display the 25 % map
            if(ExpansionHelper.expansionFileNeeded()){
                loadExpansionMap();
            } else {
                tileView.addDetailLevel(0.5f, getTilePattern(TILES_SD_50_FOLDER));
            }
            // The subclass runs this on a background executor, so afterViews returns before any
            // marker exists.
            setupMarkers(photos);
        }

    }

    /**
     * Three outcomes: no delivered file adds nothing, an unzipped file loads at once, otherwise
     * the file is extracted first.
     */
    private void loadExpansionMap() {
        Logger.trace("loadExpansionMap");
        if (ExpansionHelper.expansionFilesDelivered(getActivity())) {
            Logger.trace("Expansion file present");
            if (ExpansionHelper.isExpansionFileUnzipped(getActivity())) {
                Logger.trace("loadExpansionMapFromFolder");
                loadExpansionMapFromFolder();
            } else {
                Logger.trace("unzipHDMap expansion file");
                unzipExpansionMap();
            }
        }
    }

    /**
     * Runs on the UI thread because it is reached from the background unzip; tileView may already
     * be null if the fragment was destroyed meanwhile.
     */
    @UiThread
    public void loadExpansionMapFromFolder() {
        Logger.trace("loading tiles");
        File expansionFolder = ExpansionHelper.getExtractedExpansionFolder(getActivity());
        if (tileView != null) {
            tileView.addDetailLevel(0.5f, getTilePattern(expansionFolder + TILES_SD_50_EXPANSION_FOLDER));
        }
    }

    /**
     * Example: folder "tiles/25/", path "map", id 3, extension "jpg" give
     * "tiles/25/map_3_%row%_%col%.jpg"; the row and column placeholders are filled in for each
     * tile.
     */
    private String getTilePattern(String projectionPath) {
        return projectionPath + mapData.getPath() + "_" + mapData.getId() + "_%row%_%col%." + mapData.getExtension();
    }

    /**
     * Extraction blocks, so it runs off the main thread; the map level is added only after it
     * returns.
     */
    @Background
    public void unzipExpansionMap() {
        ExpansionHelper.extractExpansionFile(getActivity());
        loadExpansionMapFromFolder();
    }

    @OptionsItem
    void menuSwitchListView() {
        deleteFragments(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(tileView != null) {
            tileView.resume();
        }
        // Reports this screen to analytics on every resume, not only the first.
        analyticsHelper.pageViewed("Galerie plan");
    }

    @Override
    public void onDestroy() {
        // Nulling the field lets displayPhoto and loadExpansionMapFromFolder skip work that
        // arrives after destruction.
        if (tileView != null) {
            tileView.destroy();
            tileView = null;
        }
        super.onDestroy();
    }


    @Background
    void setupMarkers(List<Photo> photos) {

        // Cleared before refilling so a repeated call keeps no ids of removed photos.
        pictures.clear();

        for (Photo photo : photos)
        {
            // The id is recorded even when the fragment is no longer added, although no marker is
            // then built.
            pictures.put(photo.getId(), photo);

            // Checked on every photo because the fragment can detach while the loop is still
            // loading bitmaps.
            if (isAdded())
            {

                final ImageView imageView = new ImageView(getActivity());

                File photoFile = photo.getFile();

                try {
                    // Picasso's get() loads synchronously and must not run on the main thread,
                    // which is why this method runs in the background.
                    Bitmap outBitmap  = Picasso.with(getActivity())
                            .load(photoFile)
                                    .resizeDimen( R.dimen.map_marker_size, R.dimen.map_marker_size)
                                    .transform(BitmapUtils.roundTransformation( mapMarkerBorderSize, -1))
                                    .get();

                    showBitmapToImageView(imageView, outBitmap,photo);

                } catch (Exception e){
                    // A failed image only skips that photo's marker; the loop goes on with the
                    // next one.
                    Logger.error("Couldn't load marker image '%s'",e,photoFile);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        IconDrawable potsIcon =
               new IconDrawable(getActivity(), Iconify.IconValue.fa_list);

        potsIcon.actionBarSize().color(getResources().getColor(R.color.style_navbar_color));

        // Relies on the menu being inflated before this super call, so the item exists.
        MenuItem itemView = menu.findItem(R.id.menuSwitchListView);
        itemView.setIcon(potsIcon);
    }

    @UiThread
    protected void showBitmapToImageView(final ImageView imageView,
                                         final Bitmap outBitmap, final Photo photo) {

        // Checked again because this runs later, posted to the UI thread, and the fragment may
        // have detached.
        if (isAdded()) {

            imageView.setImageBitmap(outBitmap);
            // The marker tap listener reads this tag back to find the photo.
            imageView.setTag(photo.getId());

            // A zero latitude or longitude counts as having no location, so such a photo gets no
            // marker; a photo exactly on the equator is skipped too.
            if (photo.getLatitude() != 0 && photo.getLongitude() != 0) {

                // If the parser has not finished, a toast is shown and placement waits for the
                // parse-finished callback.
                if(!resourcesParser.getDataAreParsed()){

                    Toast.makeText(getActivity(), getString( R.string.data_computing), Toast.LENGTH_LONG).show();

                    resourcesParser.setOnDataSortedListener(new ResourcesParser.OnDataSortedListener() {
                        @Override
                        public void onParseFinished() {
                            displayPhoto(imageView,photo);
                        }
                    });

                } else {
                    displayPhoto(imageView,photo);
                }


            }
        }
    }

    /**
     * Touches tileView, so it must run on the UI thread. It returns early when tileView is null,
     * which happens if the parse callback fires after onDestroy.
     */
    private void displayPhoto(final ImageView imageView, final Photo photo) {
        if (tileView == null) {
            return;
        }
        try {
            tiledMapPoint = resourcesParser.getTiledMapPointFromLocation(
                    photo.getLatitude(), photo.getLongitude());

            tileView.addMarker(imageView, tiledMapPoint.x, tiledMapPoint.y);

        } catch (ResourcesParser.UserTooFarException e){
            userTooFar();
        } catch (ResourcesParser.NoGpsDataException e){
            noGpsData();
        }
    }


    @UiThread
    void noGpsData() {
        Toast.makeText(getActivity(), getString(R.string.no_available_gps_data), Toast.LENGTH_LONG).show();
    }


    @UiThread
    void userTooFar() {
        Toast.makeText(getActivity(),getString(R.string.user_too_far_message), Toast.LENGTH_LONG).show();
    }


}

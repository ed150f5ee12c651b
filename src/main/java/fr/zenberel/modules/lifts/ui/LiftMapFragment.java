/*
 * Shows a tiled map and draws a path over it, framing the view around that path. afterViews sizes
 * the TileView from mapData and adds a 0.25 detail level from bundled tiles. The 0.50 level comes
 * either from bundled tiles or from the expansion folder; when that folder is not yet extracted,
 * it is unzipped on a background thread and the level is then added on the UI thread. drawPath
 * runs on the UI thread after a short delay. It turns node positions into a drawn path, a bounding
 * box, a zoom scale and a framed area.
 */
package fr.zenberel.modules.lifts.ui;

import android.graphics.Paint;
import android.graphics.Point;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.jalralio.tileview.TileView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.drawer.Drawer;
import fr.zenberel.modules.common.drawer.PointDrawer;
import fr.zenberel.modules.common.expansion.ExpansionHelper;
import fr.zenberel.modules.common.pojo.MapData;
import fr.zenberel.modules.common.pojo.MapPathNodeItem;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.lifts.core.decoder.CustomDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

@EFragment(resName = "lifts_tiled_fragment")
@OptionsMenu(resName = "detail_map")
public class LiftMapFragment extends AbstractModuleFragment {


    /**
     * Tile folders. The expansion variant starts with a slash because it is appended to the string
     * form of the extracted expansion folder.
     */
    public static final String TILES_SD_25_FOLDER = "tiles/25/";
    public static final String TILES_SD_50_EXPANSION_FOLDER = "/tiles/50/";
    public static final String TILES_SD_50_FOLDER = "tiles/50/";

    @FragmentArg
    String actionBarTitle;

    @ViewById(resName = "tile_view")
    TileView tileView;
    /**
     * When this argument is absent, afterViews configures nothing and no path is drawn.
     */
    @FragmentArg("tiledMapArgs")
    MapData mapData;
    /**
     * Node positions are fractions of the map size; drawPath multiplies them by the map width and
     * height.
     */
    @FragmentArg
    ArrayList<MapPathNodeItem> nodeItems;

    @DimensionPixelSizeRes
    int mapMarkerBorderSize;

    /**
     * Holds a running sum of the drawn positions, which drawPath then divides into their mean.
     */
    private double[] centerPoint = { 0.0, 0.0 };

    /**
     * Runs once the views are injected. setSize must come before the detail levels, because tile
     * patterns are laid out against that size.
     */
    @AfterViews
    void afterViews() {
        if (mapData != null) {

            tileView.indexOfChild(tileView.getPathManager());
            tileView.setSize(mapData.getWidth(), mapData.getHeight());
            tileView.setSuppressRenderOnMovement(false);
            // The decoder is given the extracted expansion folder, so tiles under that path can be
            // read from disk.
            tileView.setDecoder(new CustomDecoder(ExpansionHelper.getExtractedExpansionFolder((getActivity()))));
            tileView.setMarkerAnchorPoints(-0.5f, -1f);
            tileView.setScaleLimits(0, 4);
            tileView.setTransitionsEnabled(false);
            // Declares coordinates as fractions from 0 to 1. drawPath, moveToAndCenter and
            // framePoints all pass values in this space.
            tileView.defineRelativeBounds(0, 0, 1, 1);
            

            // The 0.25 level is always added. Only the 0.50 level depends on whether an expansion
            // file is required.
            tileView.addDetailLevel(0.25f, getTilePattern(TILES_SD_25_FOLDER));
            if (ExpansionHelper.expansionFileNeeded()) {
                loadExpansionMap();
            } else {
                tileView.addDetailLevel(0.50f, getTilePattern(TILES_SD_50_FOLDER));
            }
            // Called last; the path is drawn about 200 ms later on the UI thread.
            drawPath();
        }
    }



    /**
     * Converts each node to pixels for PointDrawer; for example, 0.5 on a 4000-wide map gives x =
     * 2000. Drawer then returns the nodes to draw, and their relative positions drive the path,
     * the bounds and the zoom.
     */
    @UiThread(delay = 200)
    protected void drawPath() {
        if (nodeItems != null) {
            PointDrawer drawer = new PointDrawer();
            for (MapPathNodeItem node : nodeItems) {
                final double[] position = node.getPosition();
                int x = (int) (position[0] * mapData.getWidth());
                int y = (int) (position[1] * mapData.getHeight());
                drawer.listPoint.add(new Point(x, y));
            }
            Drawer drawerPoint = new Drawer(drawer);
            List<MapPathNodeItem> drawedNodes = drawerPoint.getDrawedPath(nodeItems, 5, mapData.getWidth(), mapData.getHeight());

            // Copies the view's path paint, so the colour change does not alter the paint TileView
            // keeps.
            Paint paint = new Paint(tileView.getPathPaint());
            paint.setColor(0xff8F00FD);

            // -1 marks "no point seen yet"; the first node seeds all four bounds, and later nodes
            // only widen them.
            double minX = -1, maxX = -1, minY = -1, maxY = -1;
            List<double[]> coords = new ArrayList<double[]>();
            for (int i = 0; i < drawedNodes.size(); i++) {
                double[] position = drawedNodes.get(i).getPosition();
                centerPoint[0] += position[0];
                centerPoint[1] += position[1];

                coords.add(position);

                if (minX == -1) {
                    minX = position[0];
                    maxX = position[0];
                    minY = position[1];
                    maxY = position[1];
                }

                final double x = position[0];
                final double y = position[1];
                if (x < minX) {
                    minX = x;
                }
                if (x > maxX) {
                    maxX = x;
                }
                if (y < minY) {
                    minY = y;
                }
                if (y > maxY) {
                    maxY = y;
                }

            }
            
            centerPoint[0] /= coords.size();
            centerPoint[1] /= coords.size();

            // The drawing and framing below run only when at least one node was returned.
            if (!coords.isEmpty()) {
                tileView.drawPath(coords, paint);

                // Widens the box by 0.05 on each side; x from 0.2 to 0.6 becomes 0.15 to 0.65,
                // with its centre at 0.4.
                double pad = 0.05f;
                minX -= pad;
                minY -= pad;
                maxX += pad;
                maxY += pad;
                final List<double[]> recoords = new ArrayList<double[]>();
                recoords.add(new double[] { minX, minY });
                recoords.add(new double[] { maxX, minY });
                recoords.add(new double[] { minX, maxY });
                recoords.add(new double[] { maxX, maxY });

                tileView.moveToAndCenter((maxX + minX) / 2, (maxY + minY) / 2);
                
                // The view size in pixels divided by the box span; the smaller of the two ratios
                // is the scale at which the box fits on both axes.
                double scaleX = Math.abs(tileView.getWidth() / (maxX - minX));
                double scaleY = Math.abs(tileView.getHeight() / (maxY - minY));
                tileView.setScaleFromCenter(Math.min(scaleX, scaleY));

                tileView.framePoints(recoords);

                tileView.addDetailLevel(0.25f, getTilePattern(TILES_SD_25_FOLDER));

            }
        }

    }

    /**
     * Adds no 0.50 level when the expansion file has not been delivered. An already-unzipped
     * folder is loaded at once; otherwise unzipping happens first.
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
     * Runs on a background thread. Extraction finishes before loadExpansionMapFromFolder is
     * called, and that call is posted back to the UI thread.
     */
    @Background
    public void unzipExpansionMap() {
        ExpansionHelper.extractExpansionFile(getActivity());
        loadExpansionMapFromFolder();
    }

    @UiThread
    public void loadExpansionMapFromFolder() {
        
        Logger.trace("loading tiles");
        File internal = ExpansionHelper.getExtractedExpansionFolder(getActivity());
        
        // Adds the level only when the tile view has been injected.
        if (tileView != null) {
            tileView.addDetailLevel(0.50f, getTilePattern(internal+TILES_SD_50_EXPANSION_FOLDER));
        }
    }


    /**
     * Builds a tile name template; base "tiles/25/", path "map", id 3 and extension "png" give
     * "tiles/25/map_3_%row%_%col%.png", where TileView fills in the row and column.
     */
    private String getTilePattern(String baseFolder) {

        return baseFolder + mapData.getPath() + "_" + mapData.getId() + "_%row%_%col%."
                + mapData.getExtension();
    }

    @Override
    protected String getTitle() {
        // The overriding title argument wins whenever it is non-empty.
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : actionBarTitle;
    }

    /**
     * The subclass inflates the detail_map menu before calling this, so findItem locates the
     * switch item here.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        IconDrawable menuIcon = new IconDrawable(getActivity(), Iconify.IconValue.fa_list);
        menuIcon.actionBarSize().color(getResources().getColor(fr.zenberel.modules.lifts.R.color.style_navbar_color));
        MenuItem item = menu.findItem(fr.zenberel.modules.lifts.R.id.menuSwitchMapList);
        item.setIcon(menuIcon);
    }

    /**
     * Reached through the subclass's onOptionsItemSelected when the switch item is tapped.
     */
    @OptionsItem
    void menuSwitchMapList() {
        deleteFragments(1);
    }
}

/*
 * Loads the start and end points that belong to one pass from an XML asset. parse stores the pass
 * id on the instance, then has the base parser read the file and call back parseContent. Each
 * "point" element lists the pass ids it belongs to; only points listing the stored pass become
 * StartEndPoint objects with id, passes and x and y. Because the pass id lives in a field, one
 * instance should not run two parses with different passes at once.
 */
package fr.zenberel.modules.bestway.core.parser;

import android.content.Context;

import fr.zenberel.modules.bestway.core.model.StartEndPoint;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.xmlparser.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@EBean
public class BestWayPointsParser extends BaseParser<List<StartEndPoint>> {

    // **************************************************************************************
    //  Attributes
    // **************************************************************************************

    private int passId;

    // **************************************************************************************
    //  Constructor
    // **************************************************************************************

    protected BestWayPointsParser(final Context context) {
        // The base parser gets the context and the app's package name.
        super(context, context.getPackageName());
    }

    // **************************************************************************************
    //  Public methods
    // **************************************************************************************

    public List<StartEndPoint> parse(final long pointsListId, final int passId) {
        // Must be set before parsing starts, because parsePoint reads it through isRightPass while
        // the file is walked.
        this.passId = passId;
        // For example pointsListId 2 reads "xmls/bestway_points_2.xml" from the assets.
        final String filename = "xmls/bestway_points_" + pointsListId + ".xml";
        List<StartEndPoint> result;
        try {
            result = parseAssetFile(filename);
        } catch (Exception e) {
            Logger.error("Couldn't parse file " + filename, e);
            // Any exception that reaches here yields an empty list, never a thrown error.
            result = new ArrayList<StartEndPoint>();
        }

        return result;
    }

    // **************************************************************************************
    //  Private methods
    // **************************************************************************************
    
    @Override
    protected List<StartEndPoint> parseContent(final Element rootElement) {
        final NodeList points = getNodes(rootElement, "point");
        List<StartEndPoint> result = null;
        // When getNodes returns null, null is returned instead of an empty list.
        if (points != null) {
            Logger.debug("Parsing %d points", points.getLength());
            result = new ArrayList<StartEndPoint>();
            final int n = points.getLength();
            for (int i = 0; i < n; i++) {
                final StartEndPoint point = parsePoint(points.item(i));
                // parsePoint returns null for points of other passes, so they are left out rather
                // than added as nulls.
                if (point != null) {
                    result.add(point);
                }
            }
        }
        
        return result;
    }
    
    private StartEndPoint parsePoint(final Node point) {
        final NamedNodeMap attrs = point.getAttributes();
        // "forfait" is required on every point, even one that is later skipped. It holds
        // comma-separated pass ids such as "3,7,12".
        final String s_passIds = attrs.getNamedItem("forfait").getNodeValue();
        final String[] s_passIdsArray = s_passIds.split(",");
        final int[] passIds = new int[s_passIdsArray.length];
        for (int i = 0, n = s_passIdsArray.length; i < n; i++) {
            // Each entry is parsed with 0 as the fallback value. With that fallback, "3,x" gives
            // {3, 0}, so such a point also counts as belonging to pass 0.
            final int p = parseInteger(s_passIdsArray[i], 0);
            passIds[i] = p;
        }
        
        StartEndPoint result = null;
        // id, x and y are read only for matching points, so a point of another pass may lack them
        // without breaking the parse.
        if (isRightPass(passIds)) {
            final String s_id = attrs.getNamedItem("id").getNodeValue();
            final String s_x = attrs.getNamedItem("x").getNodeValue();
            final String s_y = attrs.getNamedItem("y").getNodeValue();
            
            result = new StartEndPoint();
            // A non-numeric id here throws NumberFormatException, which ends the parse.
            result.setId(Integer.parseInt(s_id));
            // The whole pass-id array is kept, not just the matching pass.
            result.setPasses(passIds);
            result.setX(parseFloat(s_x));
            result.setY(parseFloat(s_y));
        }
        
        return result;
    }

    /**
     * Linear scan that stops at the first id equal to the stored passId; an empty array returns
     * false.
     */
    private boolean isRightPass(final int[] passesIds) {
        boolean result = false;
        for (final int id : passesIds) {
            if (id == passId) {
                result = true;
                break;
            }
        }

        return result;
    }
}

/*
 * Reads the same slope asset as PLRParser but keeps geometry. It produces one MapPathNodeItem per
 * "subPath" element, keyed by the subPath's integer id. Each item takes the parent slope's id,
 * name, color and optional elementType, type and level, plus its own coordinates and optional
 * start and end point ids. parseContent fills a field map through parseRentaLorApplet and returns
 * it, and parse turns any exception into an empty map.
 */
package fr.zenberel.modules.bestway.core.parser;

import android.content.Context;
import android.util.SparseArray;

import fr.zenberel.modules.common.pojo.MapPathNodeItem;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.xmlparser.BaseParser;

import org.androidannotations.annotations.EBean;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@EBean
public class PLRSubpathParser
    extends BaseParser<SparseArray<MapPathNodeItem>>
{

    /**
     * Recreated on each parse, so an earlier returned map is never modified.
     */
    private SparseArray<MapPathNodeItem>      data;

    public PLRSubpathParser(final Context context) {
        super(context, context.getPackageName());
    }

    public SparseArray<MapPathNodeItem> parse() {

        final String plrFileName = "plr/XmlResource.xml";
        SparseArray<MapPathNodeItem> result;
        try {
            result = parseAssetFile(plrFileName);
        } catch (Exception e) {
            Logger.error("Couldn't parse XmlResource file", e);
            result = new SparseArray<MapPathNodeItem>();
        }

        return result;
    }

    @Override
    protected SparseArray<MapPathNodeItem> parseContent(Element rootElement) {
        parseRentaLorApplet(rootElement);

        return data;
    }

    private void parseRentaLorApplet(final Element rootElement) {
        // A new map is made here, before any slope is read.
        data = new SparseArray<MapPathNodeItem>();

        final NodeList applet = getXNodes(rootElement, "/rentaLorApplet/slope");
        final int n = applet.getLength();
        for (int i = 0; i < n; i++) {
            parseSlope(applet.item(i));
        }
    }

    private void parseSlope(final Node node) {
        String name;
        String slopeId;
        String s_color;
        int color;

        String s_elementType = null;
        String s_type = null;
        String s_level = null;

        String points;

        // name, id and color are required on every slope; a missing one makes getNamedItem return
        // null and the following call throw.
        name = node.getAttributes().getNamedItem("name").getNodeValue();
        slopeId = node.getAttributes().getNamedItem("id").getNodeValue();
        s_color = node.getAttributes().getNamedItem("color").getNodeValue();
        color = parseInteger(s_color, 0);

        // These three attributes are optional and stay null when absent. They are read once per
        // slope and copied onto every subpath of it.
        Node tmp = node.getAttributes().getNamedItem("elementType");
        if (tmp != null) {
            s_elementType = tmp.getNodeValue();
        }

        tmp = node.getAttributes().getNamedItem("type");
        if (tmp != null) {
            s_type = tmp.getNodeValue();
        }

        tmp = node.getAttributes().getNamedItem("level");
        if (tmp != null) {
            s_level = tmp.getNodeValue();
        }   

        // Subpaths are looked up per slope, so each is tied to the slope it is nested in.
        final NodeList subPathList = getNodes(node, "subPath");
        final int n2 = subPathList.getLength();
        for (int j = 0; j < n2; j++) {
            final Node subPath = subPathList.item(j);
            int id;
            double[] coordsArray;
            MapPathNodeItem item;
            
            // The subPath id is the map key, so it must be unique across the whole file.
            id = parseInteger(subPath.getAttributes().getNamedItem("id").getNodeValue());
            points = getNodeContent(subPath, "points");
            
            // An empty points string gives a zero-length array instead of going through the split.
            if (points.isEmpty()) {
                coordsArray = new double[0];
            } else {
                // The points text is "x,y" pairs split by semicolons and flattened into x0, y0,
                // x1, y1 and so on: "1.5,2;3,4" becomes {1.5, 2.0, 3.0, 4.0}.
                final String[] coords = points.split(";");
                coordsArray = new double[coords.length * 2];
                for (int k = 0, m = coords.length; k < m; ++k) {
                    final String[] xy = coords[k].split(",");
                    // Each value is parsed with 0.0 as the fallback. A pair without a comma has no
                    // xy[1], and reading it throws.
                    coordsArray[k * 2] = parseDouble(xy[0], 0.0);
                    coordsArray[k * 2 + 1] = parseDouble(xy[1], 0.0);
                }
            }
            
            item = new MapPathNodeItem(slopeId, coordsArray, color, name);
            
            // start and end are only set when present, so a subpath without them keeps the item's
            // own defaults.
            if (subPath.getAttributes().getNamedItem("start") != null) {
                item.setStartPointId(parseInteger(subPath.getAttributes().getNamedItem("start").getNodeValue()));
            }
            if (subPath.getAttributes().getNamedItem("end") != null) {
                item.setEndPointId(parseInteger(subPath.getAttributes().getNamedItem("end").getNodeValue()));
            }
            item.setElementType(s_elementType);
            item.setType(s_type);
            item.setLevel(s_level);
            
            // SparseArray.put replaces any earlier entry with the same key, so a repeated subPath
            // id keeps only its last item.
            data.put(id, item);
        }
    }
}

/*
 * Reads the list of slopes from the shared "plr/XmlResource.xml" asset. Each slope becomes one
 * MapPathNodeItem holding its id, name and color but no coordinates. parseContent fills a field
 * list through parseRentaLorApplet and returns it, and parse turns any exception into an empty
 * list.
 */
package fr.zenberel.modules.bestway.core.parser;

import android.content.Context;

import fr.zenberel.modules.common.pojo.MapPathNodeItem;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.xmlparser.BaseParser;

import java.util.ArrayList;

import org.androidannotations.annotations.EBean;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@EBean
public class PLRParser
    extends BaseParser<ArrayList<MapPathNodeItem>>
{

    /**
     * Replaced with a new list on every parse, so a list returned earlier is not changed by later
     * parses.
     */
    private ArrayList<MapPathNodeItem>      data;

    public PLRParser(final Context context) {
        super(context, context.getPackageName());
    }

    public ArrayList<MapPathNodeItem> parse() {

        // The same asset is read by PLRSubpathParser, which builds the per-subpath geometry from
        // it.
        final String plrFileName = "plr/XmlResource.xml";
        ArrayList<MapPathNodeItem> result;
        try {
            result = parseAssetFile(plrFileName);
        } catch (Exception e) {
            Logger.error("Couldn't parse XmlResource file", e);
            result = new ArrayList<MapPathNodeItem>();
        }
        
        return result;
    }

    @Override
    protected ArrayList<MapPathNodeItem> parseContent(Element rootElement) {
        // Must run before the return, since it is what creates and fills data.
        parseRentaLorApplet(rootElement);

        return data;
    }

    private void parseRentaLorApplet(final Element rootElement) {
        data = new ArrayList<MapPathNodeItem>();

        // XPath from the document root: only "slope" elements directly under a root
        // "rentaLorApplet" are taken, one item each, in document order.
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

        name = node.getAttributes().getNamedItem("name").getNodeValue();
        slopeId = node.getAttributes().getNamedItem("id").getNodeValue();
        s_color = node.getAttributes().getNamedItem("color").getNodeValue();
        // The color attribute is parsed as an integer with 0 as the fallback value.
        color = parseInteger(s_color, 0);

        // Coordinates are left null here; only the slope's identity, name and color are kept.
        data.add(new MapPathNodeItem(slopeId, null, color, name));
    }
}

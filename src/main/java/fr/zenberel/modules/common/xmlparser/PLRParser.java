/*
 * Reads the bundled plr/XmlResource.xml asset as soon as it is constructed. For the first slope
 * whose alias matches the given name, it turns every point of every subPath into a
 * MapPathNodeItem. Parse failures are logged rather than thrown to the constructor's caller.
 * getItems then returns the list parseContent built, or null if parsing failed before parseContent
 * ran.
 */
package fr.zenberel.modules.common.xmlparser;

import android.content.Context;

import fr.zenberel.modules.common.pojo.MapPathNodeItem;
import fr.zenberel.modules.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parser du fichier XML des tracés PLR
 *
 */
public class PLRParser extends BaseParser<List<MapPathNodeItem>> {

    /**
     * {@link List} des items {@link MapPathNodeItem} générés par le parsing.
     */
    private List<MapPathNodeItem> items = null;
    /**
     * Compared with each slope's alias attribute, and also stored in every item produced.
     */
    private String plrName;

    /**
     * Constructeur du parser.
     *
     * @param context    le {@link Context}
     * @param plrName    l'alias de la piste à extraire
     */
    public PLRParser(Context context, String appPackageName, String plrName) {
        // Order matters: super sets the context that asset loading needs, and plrName must be
        // assigned before parseAssetFile so the alias filter can see it.
        super(context, appPackageName);
        this.plrName = plrName;
        try {
            parseAssetFile("plr/XmlResource.xml");
        } catch (Exception e) {
            Logger.error("Couldn't parse XmlResource file", e);
        }
    }

    /**
     * A fresh list on each call, so a new parse replaces earlier results instead of adding to
     * them.
     */
    @Override
    protected List<MapPathNodeItem> parseContent(Element rootElement) {
        items = new ArrayList<MapPathNodeItem>();
        parseRentaLorApplet(rootElement);
        return items;
    }

    private void parseRentaLorApplet(Element rootElement) {
        // An absolute path, resolved from the document root whatever rootElement is; it matches
        // only slope elements directly under a rentaLorApplet root.
        NodeList applet = getXNodes(rootElement, "/rentaLorApplet/slope");
        for (int i = 0; i < applet.getLength(); i++) {
            // Only the first slope whose alias equals plrName is parsed; the break skips any later
            // slopes with the same alias.
            if (getAttributeByName(applet.item(i), "alias").equals(plrName)) {
                parseSlope(applet.item(i));
                break;
            }
        }
    }

    private void parseSlope(Node node) {
        // Every point of the slope gets the same fixed color value.
        parsePosition(node, 0xFF00FF00);
    }


    /**
     * The points text is a list of "x,y" pairs separated by ';'. For example "1.5,2;3,4" adds
     * (1.5, 2) then (3, 4); subPaths are taken in document order, and values after the second one
     * in a pair are ignored.
     */
    private void parsePosition(Node node, int color) {
        NodeList subPathList = getNodes(node, "subPath");
        for (int i = 0; i < subPathList.getLength(); i++) {
            String[] coords = getNodeContent(subPathList.item(i), "points").split(";");
            for (String s : coords) {
                String[] coord = s.split(",");
                double x = Double.parseDouble(coord[0]);
                double y = Double.parseDouble(coord[1]);
                items.add(new MapPathNodeItem(new double[]{x, y}, color, plrName));
            }
        }
    }

    /**
     * @return the items
     */
    public List<MapPathNodeItem> getItems() {
        return items;
    }

}

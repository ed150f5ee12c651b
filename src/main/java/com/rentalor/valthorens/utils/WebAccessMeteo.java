/*
 * Downloads a resort's weather feed through HttpUtil, parses it into a DOM tree and publishes the
 * results in public static fields that callers read after the call returns. fetchAndParseMeteoData
 * first clears both lists. It then walks the children of the first METEO element, filling the
 * summary strings and etatRoute and adding one MeteoData per ZONE to meteoStorage. Next it walks
 * the first PREVISIONS element, adding one forecast MeteoData per ZONE to prevStorage.
 * getNodeValue and getNodeAttribut turn a node's first child or a named attribute into a trimmed
 * string, with "" when it is absent. Because all state is static and shared, a failure partway
 * through leaves the lists partly filled, and the boolean result tells callers whether to trust
 * them.
 */
package com.rentalor.valthorens.utils;

import android.util.Log;

import com.rentalor.valthorens.meteo.MeteoData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class WebAccessMeteo
{
    private static final String TAG = "WebAccessMeteo";

    private static final boolean isLogged = false;

    // List of MeteoData for Row Conditions
    public static List<MeteoData> meteoStorage = new ArrayList<MeteoData>();
    // List of MeteoData for Forecasting
    public static List<MeteoData> prevStorage = new ArrayList<MeteoData>();

    /**
     * Parsed ETAT_ROUTE value, forced to 0 when the element's text is empty; if the feed has no
     * ETAT_ROUTE element the value from an earlier call is kept, because nothing resets it before
     * parsing.
     */
    public static int etatRoute = 0;

    // Business attributs
    public static String meteoDateInfo = new String();
    /**
     * These summary strings start empty and are overwritten only when their element is present in
     * the feed, so a feed that omits one keeps the value from an earlier call; they are never
     * cleared at the start of a fetch the way the lists are.
     */
    public static String pistesTotal = new String();
    public static String pistesOuvertes = new String();
    public static String remonteesTotal = new String();
    public static String remonteesOuvertes = new String();

    // Read node and return corresponding text
    static String getNodeValue(Node aNode)
    {
        // Only the first child is read: for an element written as TEMPERATURE with text " -5 ",
        // that child is the text node, giving "-5" after trim; an element with no children gives
        // "".
        String res = "";
        Node lNode = aNode.getChildNodes().item(0);
        if (lNode != null)
        {
            res = lNode.getNodeValue();
            // DOM returns a null node value for element children, so "" is returned instead, and
            // callers never need a null check.
            if (res == null)
                res = "";
            else
                res = res.trim();
        }

        return res;
    }

    // get XML node's attribute named attribut for the node aNode
    static String getNodeAttribut(Node aNode, String attribut)
    {
        String res = "";
        // aNode must be an element, since DOM returns null attributes for other node types and
        // this line would then throw; an altitude attribute of " 2300 " yields "2300".
        Node lNode = aNode.getAttributes().getNamedItem(attribut);
        if (lNode != null)
        {
            res = lNode.getNodeValue();
            if (res == null)
                res = "";
            else
                res = res.trim();
        }

        return res;
    }

    /**
     * Returns true only if both the fetch and the whole parse finish without an exception; on
     * false, meteoStorage and prevStorage hold whatever was added before the failure.
     */
    public static boolean fetchAndParseMeteoData(String resortName)
    {
        boolean res = true;

        // Both lists are emptied before the download, so after this call they hold only this
        // feed's data, or nothing if the fetch itself fails.
        if (meteoStorage.size() > 0)
            meteoStorage.clear();
        if (prevStorage.size() > 0)
            prevStorage.clear();

        try
        {
            // Get XML data
            HttpUtil lHttpUtil = HttpUtil.getInstance();

            InputStream is = lHttpUtil.getFluxMeteo(resortName);

            // The inner catch takes every exception thrown while parsing or walking the tree, so
            // the outer catch only sees failures from HttpUtil.getInstance or getFluxMeteo; both
            // catches set the same false result.
            try
            {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                // Parses the whole stream into memory before any field is set, so malformed XML
                // fails here and leaves every static field as it was, apart from the cleared
                // lists.
                Document dom = db.parse(is);

                // get the root elememt
                Element docEle = dom.getDocumentElement();

                // get a nodelist of elements
                NodeList nl1 = docEle.getElementsByTagName("METEO").item(0).getChildNodes();

                // Loop through XML / Meteo
                for (int i = 0; i < nl1.getLength(); i++)
                {
                    // Only direct children of the first METEO element are examined; whitespace
                    // text nodes between elements have names such as #text, match no branch and
                    // are skipped.
                    Node aNode1 = nl1.item(i);

                    String nodeName1 = aNode1.getNodeName();
                    // Element names are compared case-sensitively and exactly, so a tag spelled
                    // differently in the feed is silently ignored and its field keeps its old
                    // value.
                    if (nodeName1.equals("DATEINFO"))
                    {
                        meteoDateInfo = getNodeValue(aNode1);
                    }
                    else if (nodeName1.equals("PISTESTOTAL"))
                    {
                        pistesTotal = getNodeValue(aNode1);
                    }
                    else if (nodeName1.equals("PISTES_OUVERTES"))
                    {
                        pistesOuvertes = getNodeValue(aNode1);
                    }
                    else if (nodeName1.equals("REMONTEES_TOTAL"))
                    {
                        remonteesTotal = getNodeValue(aNode1);
                    }
                    else if (nodeName1.equals("REMONTES_OUVERTES"))
                    {
                        remonteesOuvertes = getNodeValue(aNode1);
                    }
                    else if (nodeName1.equals("ETAT_ROUTE"))
                    {
                        // Integer.valueOf throws NumberFormatException on text such as "2a"; the
                        // inner catch then ends parsing and returns false, leaving meteoStorage
                        // with only the zones added so far. A value of "3" sets etatRoute to 3.
                        String val = getNodeValue(aNode1);
                        // If val = "" means sensor is off
                        if (!val.equals(""))
                            etatRoute = Integer.valueOf(val);
                        else
                            etatRoute = 0;
                    }
                    else if (nodeName1.equals("ZONE"))
                    {
                        // Column of data
                        MeteoData md = new MeteoData(false);

                        // Add altitude
                        md.libaltitude = getNodeAttribut(aNode1, "altitude");

                        // get the children of this node
                        NodeList nl2 = aNode1.getChildNodes();
                        // Unknown child tags and whitespace nodes are ignored, so any field whose
                        // tag is missing in a zone stays as the MeteoData(false) constructor left
                        // it.
                        for (int j = 0; j < nl2.getLength(); j++)
                        {
                            Node aNode2 = nl2.item(j);
                            String nodeName2 = aNode2.getNodeName();
                            if (nodeName2.equals("VALRISQUE"))
                            {
                                md.valRisque = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("LIBRISQUE"))
                            {
                                md.libRisque = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("RSQ_REEL"))
                            {
                                md.risqueReel = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("TEMPERATURE"))
                            {
                                md.temperature = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("TEMPERATURE_APM")) {
                                md.temperatureapm = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("TEMPERATURE_RESSENTIE")) {
                                md.temperatureressentie = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("NEIGE"))
                            {
                                md.neige = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("CUMUL"))
                            {
                                md.cumul = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("VENT"))
                            {
                                md.vent = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("RAFALES"))
                            {
                                md.rafales = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("DIRECTION")) {
                                // Upper-casing first lets lower-case input match too: "nw" becomes
                                // "NW" and then "NO". Only exact W, NW and SW are rewritten; other
                                // values such as "NE" or "" pass through unchanged.
                                String val = getNodeValue(aNode2).toUpperCase();
                                // Convert English wind directions to French
                                if(val.equals("W")) val = "O";
                                if(val.equals("NW")) val = "NO";
                                if(val.equals("SW")) val = "SO";
                                md.direction = val;
                            }
                            else if (nodeName2.equals("QUALITE"))
                            {
                                md.qualite = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("QLT_ID"))
                            {
                                md.qlid = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("VISIBILITE"))
                            {
                                md.visibilite = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("CIEL"))
                            {
                                md.ciel = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("CIEL_ID"))
                            {
                                md.cielid = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("CIEL_ID_APM"))
                            {
                                md.cielidapm = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("DERNIERE_CHUTE"))
                            {
                                md.derniereChute = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("LIMITE_ISOTERME_0")) {
                                md.li0 = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("LIMITE_ISOTERME_10")) {
                                md.li10 = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("LIMITE_PLUIE_NEIGE")) {
                                md.lpn = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("INDICE_UV")) {
                                md.uv = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("RISQUE_ORAGE")) {
                                md.ro = getNodeValue(aNode2);
                            }
                        }
                        // add meteodata to list
                        meteoStorage.add(md);
                    }
                }

                // Loop through XML / Previsions
                NodeList nl11 = docEle.getElementsByTagName("PREVISIONS").item(0).getChildNodes();
                // If the feed has no PREVISIONS element, item(0) is null and getChildNodes throws
                // NullPointerException; the inner catch then returns false, even though
                // meteoStorage is already fully filled.
                for (int i = 0; i < nl11.getLength(); i++)
                {
                    Node aNode1 = nl11.item(i);
                    String nodeName1 = aNode1.getNodeName();

                    // Forecast zones carry a jour attribute instead of altitude; each one becomes
                    // its own MeteoData, appended to prevStorage in document order.
                    if (nodeName1.equals("ZONE"))
                    {
                        // Column of data
                        MeteoData md = new MeteoData(false);

                        // Add jour
                        md.jour = getNodeAttribut(aNode1, "jour");

                        // get the children of this node
                        NodeList nl2 = aNode1.getChildNodes();
                        for (int j = 0; j < nl2.getLength(); j++)
                        {
                            Node aNode2 = nl2.item(j);
                            String nodeName2 = aNode2.getNodeName();
                            // Forecast zones read only temperature, wind, direction and sky
                            // fields; any other child tag is ignored, and every other MeteoData
                            // field keeps its constructor value.
                            if (nodeName2.equals("TEMPERATURE"))
                            {
                                md.temperature = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("VENT"))
                            {
                                md.vent = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("DIRECTION"))
                            {
                                // Applies the same upper-casing and W/NW/SW rewriting as the
                                // current-conditions zones, so directions from both sections use
                                // the same letters.
                                String val = getNodeValue(aNode2).toUpperCase();
                                // Convert English wind directions to French
                                if(val.equals("W")) val = "O";
                                if(val.equals("NW")) val = "NO";
                                if(val.equals("SW")) val = "SO";
                                md.direction = val;
                            }
                            else if (nodeName2.equals("CIEL"))
                            {
                                md.ciel = getNodeValue(aNode2);
                            }
                            else if (nodeName2.equals("CIEL_ID"))
                            {
                                md.cielid = getNodeValue(aNode2);
                            }
                        }
                        // add meteodata to list
                        prevStorage.add(md);
                    }
                }
            }
            catch (Exception e)
            {
                // Parsing stops at the first error, so entries added before it stay in the lists
                // and are still visible to callers.
                res = false;
                Log.e("WebAccessMeteo", e.getMessage());
            }
        }
        catch (Exception e)
        {
            // Reached when the stream could not be obtained; the lists are already empty at this
            // point because they were cleared before the fetch.
            res = false;
            Log.e("WebAccessMeteo", e.getMessage());
        }

        return res;
    }
}

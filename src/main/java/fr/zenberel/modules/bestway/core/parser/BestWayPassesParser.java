/*
 * Loads the list of passes for one pass list from an XML asset. parse builds the asset path from
 * the list id and hands it to the base parser, which calls back parseContent with the root
 * element. parseContent turns each "pass" element into a Pass holding an int id and a name. Any
 * exception that reaches parse becomes an empty list.
 */
package fr.zenberel.modules.bestway.core.parser;

import android.content.Context;

import fr.zenberel.modules.bestway.core.model.Pass;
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
public class BestWayPassesParser extends BaseParser<List<Pass>> {

    // **************************************************************************************
    //  Constructor
    // **************************************************************************************

    protected BestWayPassesParser(final Context context) {
        // The base parser gets the context and the app's package name.
        super(context, context.getPackageName());
    }

    // **************************************************************************************
    //  Public methods
    // **************************************************************************************

    public List<Pass> parse(final long forfaitsListId) {
        // The list id is appended as is, so forfaitsListId 5 reads "xmls/bestway_passes_5.xml"
        // from the assets.
        final String filename = "xmls/bestway_passes_" + forfaitsListId + ".xml";
        List<Pass> result;
        try {
            result = parseAssetFile(filename);
        } catch (Exception e) {
            Logger.error("Couldn't parse file " + filename, e);
            // On any exception the caller gets an empty, modifiable list instead of the exception.
            result = new ArrayList<Pass>();
        }

        return result;
    }

    // **************************************************************************************
    //  Private methods
    // **************************************************************************************
    
    @Override
    protected List<Pass> parseContent(final Element rootElement) {
        final NodeList passes = getNodes(rootElement, "pass");
        List<Pass> result = null;
        // When getNodes returns null, result stays null and null is returned, which is not the
        // same outcome as the empty list from a failed parse.
        if (passes != null) {
            Logger.debug("Parsing %d points", passes.getLength());
            result = new ArrayList<Pass>();
            final int n = passes.getLength();
            // Passes are added in document order, one per element, with no de-duplication of ids.
            for (int i = 0; i < n; i++) {
                result.add(parsePass(passes.item(i)));
            }
        }
        
        return result;
    }
    
    /**
     * Both "id" and "name" are required. A missing attribute makes getNamedItem return null and
     * the next call throw, and a non-numeric id throws NumberFormatException, so one bad element
     * ends the whole parse.
     */
    private Pass parsePass(final Node pass) {
        final NamedNodeMap attrs = pass.getAttributes();
        final String s_id = attrs.getNamedItem("id").getNodeValue();
        final String s_name = attrs.getNamedItem("name").getNodeValue();
        
        final Pass result = new Pass();
        result.setId(Integer.parseInt(s_id));
        result.setName(s_name);
        
        return result;
    }
}

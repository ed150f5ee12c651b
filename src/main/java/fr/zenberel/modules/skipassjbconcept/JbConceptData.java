/*
 * Static holder for the pass module's configuration, filled by the module factory each time it
 * builds the entry fragment.
 */
package fr.zenberel.modules.skipassjbconcept;

import java.util.HashMap;

public class JbConceptData {

    public static int portailId;
    public static String serverUrl;
    public static HashMap<String, String> domains;
    public static String cgvUrl;
    public static String keyCardImageUrl;

}

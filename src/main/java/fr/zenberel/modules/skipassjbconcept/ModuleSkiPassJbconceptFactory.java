/*
 * Sets up the ski-pass reload module. When asked for its fragment, it first copies the portal id,
 * the server, terms and pass-image URLs, and a name-to-URL domain map from the module
 * configuration into the static fields of JbConceptData. It then picks the entry screen from the
 * stored login state. Other screens read those static fields, so this method has to run before
 * them. The module offers no dynamic widget.
 */
package fr.zenberel.modules.skipassjbconcept;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.skipassjbconcept.ui.A0Fragment_;
import fr.zenberel.modules.skipassjbconcept.ui.C111Fragment_;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleSkiPassJbconceptFactory extends BaseModuleFactory {

    /**
     * Opening modes passed to the module's fragments. This factory uses only MODE_LOGGED_IN.
     */
    public static final int MODE_REGISTER = 1;
    public static final int MODE_LOGIN = 2;
    public static final int MODE_LOGGED_IN = 3;
    public static final int MODE_NOT_LOGGED = 4;

    @Override
    public String getKey() {
        return "skipassjbconcept";
    }

    @Override
    public String settingsName() {
        return "Rechargement de forfait";
    }


    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, ConfigArgs moduleConfig) {

        JbConceptData.portailId = moduleConfig.getInteger("portalIdentifier");
        JbConceptData.serverUrl = moduleConfig.getString("serverUrl");
        JbConceptData.cgvUrl = moduleConfig.getString("tosUrl");
        JbConceptData.keyCardImageUrl = moduleConfig.getString("passImageUrl");

        Logger.debug("portailId " + JbConceptData.portailId);
        Logger.debug("serverUrl " + JbConceptData.serverUrl);
        Logger.debug("cgvUrl " + JbConceptData.cgvUrl);
        Logger.debug("keyCardImageUrl " + JbConceptData.keyCardImageUrl);

        //creation domain list
        List<ConfigArgs> skipasses = moduleConfig.getArray("skipasses");
        // The map is filled completely before it is published, so JbConceptData.domains changes in
        // one assignment. If a name repeats, the URL of its last entry wins.
        HashMap<String, String> domains = new HashMap<String, String>();
        for (ConfigArgs s : skipasses) {
            domains.put(s.getString("name"), s.getString("url"));
            Logger.debug("domain " + s.getString("name") + "=> " + s.getString("url"));
        }
        JbConceptData.domains = domains;

        // A stored non-zero user id opens C111Fragment in MODE_LOGGED_IN. Otherwise A0Fragment
        // opens without an opening mode.
        return AccountManager.isLoggedIn(context) ? C111Fragment_.builder().openingMode(MODE_LOGGED_IN) : A0Fragment_.builder();
    }

    @Override
    public BaseWidgetAdapter buildDynamicWidgetAdapter(Context context, ConfigArgs attrs) {
        return null;
    }

}

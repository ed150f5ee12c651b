/*
 * Concrete application that supplies the module factories which AbstractApplication's loadConf
 * registers into Config, ahead of the SettingFactory it always adds last.
 */
package fr.zenberel.app;

import fr.zenberel.modules.bestway.ModuleBestwayFactory;
import fr.zenberel.modules.classicsocial.ModuleClassicSocialFactory;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.dynamic.ModuleDynamicFactory;
import fr.zenberel.modules.help.ModuleHelpFactory;
import fr.zenberel.modules.lifts.ModuleLiftsFactory;
import fr.zenberel.modules.mountainweather.ModuleMountainWeatherFactory;
import fr.zenberel.modules.photos.ModulePhotosFactory;
import fr.zenberel.modules.runwaymap.ModuleRunwayMapFactory;
import fr.zenberel.modules.skipassjbconcept.ModuleSkiPassJbconceptFactory;
import fr.zenberel.modules.skiplus.ModuleSkiPlusFactory;
import fr.zenberel.modules.socialplus.ModuleSocialPlusFactory;
import fr.zenberel.modules.video.ModuleVideoFactory;
import fr.zenberel.modules.webcam.ModuleWebcamFactory;

import org.androidannotations.annotations.EApplication;

@EApplication
public class CMSApplication extends AbstractApplication {
    @Override
    public BaseModuleFactory[] getModulesFactories() {
        // Array order is the order in which loadConf registers the factories. Each call builds new
        // factory instances, so calling it again returns fresh objects rather than the registered
        // ones.
        return new BaseModuleFactory[] {
                new ModuleBestwayFactory(),
                new ModuleDynamicFactory(),
                new ModuleHelpFactory(),
                new ModulePhotosFactory(),
                new ModuleRunwayMapFactory(),
                new ModuleLiftsFactory(),
                new ModuleSkiPlusFactory(),
                new ModuleSkiPassJbconceptFactory(),
                new ModuleSocialPlusFactory(),
                new ModuleVideoFactory(),
                new ModuleMountainWeatherFactory(),
                new ModuleClassicSocialFactory(),
                new ModuleWebcamFactory()
        };
    }
}

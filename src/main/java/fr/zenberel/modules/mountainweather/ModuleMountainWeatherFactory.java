/*
 * Registers the mountain weather module with the shared module framework under the key
 * mountainweather. Building the fragment first copies configuration values into static fields of
 * WeatherUtils and then returns the pager fragment's builder. The widget path reads only the
 * season argument and hands it to a widget adapter obtained through its generated accessor.
 */
package fr.zenberel.modules.mountainweather;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.article.core.model.type.Season;
import fr.zenberel.modules.common.utils.EnumUtils;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.mountainweather.ui.ModuleMountainWeatherPagerFragment_;
import fr.zenberel.modules.mountainweather.ui.WeatherUtils;
import fr.zenberel.modules.mountainweather.ui.widget.MountainWeatherWidgetAdapter;
import fr.zenberel.modules.mountainweather.ui.widget.MountainWeatherWidgetAdapter_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleMountainWeatherFactory extends BaseModuleFactory {

	@Override
	public String getKey() {
		return "mountainweather";
	}

	@Override
	public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(final Context context, final ConfigArgs args) {

		// These are static writes, so each call replaces the values left by the previous call for
		// every reader of WeatherUtils.
		WeatherUtils.today = args.getString("today");
		
		WeatherUtils.forecast = args.getString("forecast");
		

		WeatherUtils.bulletin = args.getString("bulletin");
		WeatherUtils.road = args.getString("road");
		// true is passed as the default for showSnowfall; none of the string keys here is given a
		// default.
		WeatherUtils.showSnowfall = args.getBoolean("showSnowfall", true);
		WeatherUtils.bulletinUrl = args.getString("bulletinUrl");
	    WeatherUtils.area=args.getString("area");
        	WeatherUtils.roadUrl = args.getString("roadUrl");
        	// The snowfallType key is stored in the field named lastSnowFall.
        	WeatherUtils.lastSnowFall = args.getString("snowfallType");
		
		
		WeatherUtils.season=args.getString("season");
		return ModuleMountainWeatherPagerFragment_.builder();
	}

	@Override
	public String settingsName() {
		return "M\u00e9t\u00e9o des neiges";
	}

	@Override
	public BaseWidgetAdapter buildDynamicWidgetAdapter(Context context, ConfigArgs args){
		final MountainWeatherWidgetAdapter dynamicAdapter = MountainWeatherWidgetAdapter_.getInstance_(context);
		// Season.WINTER is passed to EnumUtils.safeValueOf as the fallback season.
		dynamicAdapter.setSeason(EnumUtils.safeValueOf(Season.class, args.getString("season"), Season.WINTER));
		return dynamicAdapter;
	}
}

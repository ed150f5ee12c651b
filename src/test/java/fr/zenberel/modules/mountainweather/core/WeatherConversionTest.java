/*
 * Reads a weather answer with the app's own Jackson ObjectMapper into the generated result DTO. It
 * then converts the data part with MountainWeatherConverter into a Weather of zones. The JSON
 * carries counts as numbers but most zone values as strings, with one full zone and one zone that
 * has an out-of-range risk, an unknown wind direction and missing fields. The assertions pin how
 * each string is turned into a number or an enum.
 */
package fr.zenberel.modules.mountainweather.core;

import static org.junit.Assert.assertEquals;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.mountainweather.core.model.AvalancheChance;
import fr.zenberel.modules.mountainweather.core.model.Weather;
import fr.zenberel.modules.mountainweather.core.model.WindDirection;
import fr.zenberel.modules.mountainweather.core.model.Zone;
import fr.zenberel.modules.mountainweather.core.rest.converter.MountainWeatherConverter_;
import fr.zenberel.modules.mountainweather.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_WeatherDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The snow weather the server sends (read through the Lombok-built DTOs) turned into zones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class WeatherConversionTest {

    @Test
    public void numbersRisksAndWindsOfEachZone() throws Exception {
        // The second area omits temperature, snow and wind and gives risk 9 and direction "??", to
        // exercise the defaults.
        String json = "{\"status\":0,\"data\":{\"totalSlopes\":80,\"openedSlopes\":62,\"totalSkiLifts\":30,"
                + "\"openedSkiLifts\":25,\"roadState\":2,\"pavementState\":3,\"bulletin\":{\"today\":\"Beau temps\"},"
                + "\"forecasts\":[{\"dateinfo\":\"2016-02-19T00:00:00+01:00\",\"areas\":["
                + "{\"name\":\"Sommets\",\"stationId\":\"1\",\"observationAreaId\":\"7\",\"updatedDate\":\"2016-02-19T07:15:00+01:00\","
                + "\"riskValue\":\"3\",\"temperature\":\"+3\",\"pmTemperature\":\"-2.456\",\"snow\":\"12\",\"total\":\"180\","
                + "\"wind\":\"40\",\"direction\":\"NO\",\"exConditionId\":\"104\",\"snowLastStorm\":\"35.5\"},"
                + "{\"name\":\"Station\",\"stationId\":\"1\",\"observationAreaId\":\"8\",\"updatedDate\":\"2016-02-19T07:15:00Z\","
                + "\"riskValue\":\"9\",\"direction\":\"??\"}]}]}}";
        // The converter's own ObjectMapper is used, so its date and field settings apply exactly
        // as in the app.
        ResultDTO_WeatherDTO result = new CustomJacksonHttpMessageConverter().getObjectMapper().readValue(json, ResultDTO_WeatherDTO.class);

        Weather weather = MountainWeatherConverter_.getInstance_(RuntimeEnvironment.getApplication()).fromDTO(result.getData());

        assertEquals(80, weather.getPistestotal());
        assertEquals(25, weather.getRemontes_ouvertes());
        assertEquals(2, weather.getEtat_route());
        // pavementState is an Integer, unlike roadState, so it is compared as an object.
        assertEquals(Integer.valueOf(3), weather.getPavementState());
        assertEquals("Beau temps", weather.getBulletin().get("today"));
        Zone summit = weather.getZone().get(0);
        assertEquals(AvalancheChance.LEVEL_3, summit.getAvalancheChance());
        // The string "+3" is read with its sign as 3.
        assertEquals(3f, summit.getTemperature(), 0);
        // "-2.456" comes out as -2.46, which is rounded to two decimals rather than truncated.
        assertEquals(-2.46f, summit.getTemperature_apm(), 0.0001);
        assertEquals(180, summit.getCumul());
        // The direction string "NO" maps to north-west.
        assertEquals(WindDirection.NORTH_WEST, summit.getWindDirection());
        assertEquals(104, summit.getCiel_id());
        assertEquals(35.5, summit.getSnowLastStorm(), 0);
        // 07:15+01:00 keeps hour 7, since the offset is not converted.
        assertEquals(7, summit.getDatemaj().getHourOfDay());
        Zone station = weather.getZone().get(1);
        // A risk of 9 is outside the known levels and becomes UNKNOWN.
        assertEquals(AvalancheChance.UNKNOWN, station.getAvalancheChance());
        // An unreadable direction falls back to SOUTH rather than null.
        assertEquals(WindDirection.SOUTH, station.getWindDirection());
        // A missing temperature reads as 0, not null.
        assertEquals(0f, station.getTemperature(), 0);
    }
}

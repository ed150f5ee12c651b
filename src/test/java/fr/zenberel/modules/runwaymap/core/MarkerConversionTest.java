/*
 * Parses a piste-map JSON response with the app's own Jackson mapper into
 * ResultDTO_List_GaleryCategDTO. TileMarkerConverter_ then converts its data into GaleryCateg
 * objects that hold TileMarker lists. The assertions follow each value from JSON to model: the
 * category's id and colour, a marker's type, args, position and coordinates, and the colour and
 * carouselUrl a marker takes from its category. A second category with no skiicons covers the
 * empty case.
 */
package fr.zenberel.modules.runwaymap.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.runwaymap.core.model.GaleryCateg;
import fr.zenberel.modules.runwaymap.core.model.TileMarker;
import fr.zenberel.modules.runwaymap.core.rest.converter.TileMarkerConverter_;
import fr.zenberel.modules.runwaymap.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_GaleryCategDTO;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The categories of the piste map the server sends, turned into markers that carry their category's look. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MarkerConversionTest {

    @Test
    public void markersTakeTheirCategorysColourAndIconAndKeepTheirArgs() throws Exception {
        String json = "{\"status\":0,\"data\":[{\"id\":3,\"name\":\"Etat des pistes\",\"bgColor\":\"#FF8800\","
                + "\"carouselUrl\":\"http://cms.example/etat.png\",\"skiicons\":["
                + "{\"id\":11,\"posX\":0.4,\"posY\":0.5,\"mapType\":\"SLOPE_STATE\",\"args\":{\"state\":\"OPEN\"}},"
                + "{\"id\":12,\"posX\":0.6,\"posY\":0.2,\"latitude\":45.29,\"longitude\":6.58,\"mapType\":\"CLASSIC\","
                + "\"type\":\"article\",\"subType\":\"restaurant\",\"args\":{\"title\":\"Chalet\",\"id\":\"42\"}}]},"
                + "{\"id\":4,\"name\":\"Horaires\",\"bgColor\":\"0,128,255\"}]}";
        // The mapper comes from CustomJacksonHttpMessageConverter, so the JSON is read with that
        // converter's settings rather than a plain ObjectMapper's.
        ResultDTO_List_GaleryCategDTO result = new CustomJacksonHttpMessageConverter().getObjectMapper()
                .readValue(json, ResultDTO_List_GaleryCategDTO.class);

        List<GaleryCateg> categs = TileMarkerConverter_.getInstance_(RuntimeEnvironment.getApplication()).fromDTO(result.getData());

        GaleryCateg states = categs.get(0);
        assertEquals(Long.valueOf(3), states.getId());
        // "#FF8800" becomes a full-alpha ARGB int: an alpha byte FF is put in front, giving
        // 0xFFFF8800.
        assertEquals(Integer.valueOf(0xFFFF8800), states.getBgColor());
        TileMarker open = states.getSkiicons().get(0);
        assertEquals(TileMarker.MAP_TYPE.SLOPE_STATE, open.getMapType());
        assertEquals("OPEN", open.getArgs().get("state"));
        // In the JSON the SLOPE_STATE marker has no colour or url of its own; both come from
        // category 3's bgColor and carouselUrl.
        assertEquals(Integer.valueOf(0xFFFF8800), open.getColor());
        assertEquals("http://cms.example/etat.png", open.getUrl());
        TileMarker chalet = states.getSkiicons().get(1);
        assertEquals(0.6, chalet.getPosX(), 0);
        assertEquals(45.29, chalet.getLatitude(), 0);
        assertEquals("restaurant", chalet.getSubType());
        assertEquals("42", chalet.getArgs().get("id"));
        // Each marker gets its own tag, even within one category.
        assertNotEquals(open.getTag(), chalet.getTag());
        // bgColor also accepts a comma-separated "r,g,b": 0, 128 and 255 are 0x00, 0x80 and 0xFF,
        // so with full alpha the result is 0xFF0080FF.
        assertEquals(Integer.valueOf(0xFF0080FF), categs.get(1).getBgColor());
        // A category without skiicons gets an empty list, not null.
        assertTrue(categs.get(1).getSkiicons().isEmpty());
    }
}

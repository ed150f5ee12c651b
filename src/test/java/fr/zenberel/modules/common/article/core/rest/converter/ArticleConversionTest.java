/*
 * Reads article answers with the app's own Jackson converter, then turns the DTO into its model
 * article through the generated Converter. read parses the envelope, checks status 0 and returns
 * the data. Each test then checks the model class chosen from the model field, along with the
 * dates, lists, pictures, position and address. TestApplication is used so that Joda's zone data
 * are loaded before dates are read.
 */
package fr.zenberel.modules.common.article.core.rest.converter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.modules.common.article.core.model.BaseArticle;
import fr.zenberel.modules.common.article.core.model.ComplexArticle;
import fr.zenberel.modules.common.article.core.model.PDFArticle;
import fr.zenberel.modules.common.article.core.rest.dto.ArticleDTO;
import fr.zenberel.modules.common.article.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_ArticleDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** An article web service answer, read by the JSON converter and turned into the article of its model. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ArticleConversionTest {

    /**
     * Uses the object mapper of CustomJacksonHttpMessageConverter, so the JSON is parsed the way
     * the REST client parses it, including date handling and unknown fields.
     */
    private static ArticleDTO read(String json) throws Exception {
        ResultDTO_ArticleDTO result = new CustomJacksonHttpMessageConverter().getObjectMapper()
                .readValue(json, ResultDTO_ArticleDTO.class);
        assertEquals(0, result.getStatus());
        return result.getData();
    }

    @Test
    public void aComplexArticleWithItsDatesTextsAndPictograms() throws Exception {
        // The payload mixes several cases the reader must handle. The publish date is in epoch
        // milliseconds while the other dates are ISO texts with an offset. notAField is an unknown
        // field that must be skipped. The name and description carry characters from the C1
        // control range.
        ArticleDTO dto = read("{\"status\":0,\"data\":{"
                + "\"id\":42,\"model\":\"COMPLEXE\",\"name\":\"Caf\u00e9 \u0096 Bar\","
                + "\"latitude\":45.2978,\"longitude\":6.5801,\"notAField\":\"ignored\","
                + "\"publishDate\":1455874200000,\"startShowingDate\":\"2016-01-01T00:00:00+01:00\","
                + "\"startEventDate\":\"2016-02-19T10:30:00+01:00\",\"endEventDate\":\"2016-02-19T18:00:00+01:00\","
                + "\"description\":\"Prix en \u0080\",\"rankingValue\":3,\"phoneNumber\":\"0479000000\","
                + "\"services\":[\"WIFI\"],\"payments\":[\"CASH\",\"PAYPAL\"],"
                + "\"openHours\":[{\"id\":1,\"startDate\":\"2015-12-05T00:00:00+01:00\",\"days\":[\"MONDAY\"],\"comment\":\"Midi\"}],"
                + "\"pictures\":[{\"id\":5,\"url\":\"http://cms.example/p.jpg\",\"new\":true}],"
                + "\"address\":{\"line1\":\"Place centrale\",\"zipCode\":\"73440\",\"city\":\"Val Thorens\"}}}");

        // fromArticleDTO picks the model class from the model field; COMPLEXE gives a
        // ComplexArticle.
        BaseArticle article = Converter_.getInstance_(RuntimeEnvironment.getApplication()).fromArticleDTO(dto);

        assertTrue(article instanceof ComplexArticle);
        ComplexArticle complex = (ComplexArticle) article;
        // Reading and converting turn the C1-range characters into the plain dash and euro sign
        // the assertions expect.
        assertEquals("Café - Bar", complex.getName());
        assertEquals("Prix en €", complex.getDescription());
        // getPosition returns latitude first, then longitude.
        assertArrayEquals(new double[]{45.2978, 6.5801}, complex.getPosition(), 0);
        // Joda's DateTime equality also compares the zone, so this passes only if the parsed start
        // keeps its +1 hour offset.
        assertEquals(new DateTime(2016, 2, 19, 10, 30, DateTimeZone.forOffsetHours(1)), complex.getStartEventDate());
        assertEquals(18, complex.getEndEventDate().getHourOfDay());
        assertEquals(Integer.valueOf(3), complex.getRankingValue());
        assertEquals(Arrays.asList("CASH", "PAYPAL"), complex.getPayments());
        // A list absent from the JSON, such as equipments, comes out empty rather than null.
        assertTrue(complex.getEquipments().isEmpty());
        assertEquals(Arrays.asList("MONDAY"), complex.getOpenHours().get(0).getDays());
        assertEquals(5, complex.getOpenHours().get(0).getStartDate().getDayOfMonth());
        assertEquals("http://cms.example/p.jpg", complex.getPictures().get(0).getUrl());
        // toFormattedString puts line1 on the first line, then the zip code and city joined by a
        // space on the next.
        assertEquals("Place centrale\n73440 Val Thorens", complex.getAddress().toFormattedString());
    }

    @Test
    public void aPdfArticleAndAnArticleWithoutPlace() throws Exception {
        ArticleDTO pdf = read("{\"status\":0,\"data\":{\"id\":7,\"model\":\"PDF\",\"name\":\"Plan des pistes\","
                + "\"link\":\"http://cms.example/plan.pdf\"}}");
        // The PDF model gives a PDFArticle that keeps its link.
        PDFArticle article = (PDFArticle) Converter_.getInstance_(RuntimeEnvironment.getApplication()).fromArticleDTO(pdf);
        assertEquals("http://cms.example/plan.pdf", article.getLink());

        ArticleDTO simple = read("{\"status\":0,\"data\":{\"id\":8,\"model\":\"SIMPLE\",\"name\":\"Info\"}}");
        BaseArticle info = Converter_.getInstance_(RuntimeEnvironment.getApplication()).fromArticleDTO(simple);
        // With no latitude or longitude, the position defaults to 0 for both.
        assertArrayEquals(new double[]{0, 0}, info.getPosition(), 0);
    }
}

package fr.zenberel.modules.skipassjbconcept;

import static com.rentalor.valthorens.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.modules.skipassjbconcept.core.model.Pass;
import fr.zenberel.modules.skipassjbconcept.core.model.SkiPassOrder;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;
import fr.zenberel.modules.skipassjbconcept.ui.A12Fragment_;
import fr.zenberel.modules.skipassjbconcept.ui.A1Fragment_;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A family member's pass (A1): the domain's catalogue fetched from its address, the prices of the
 * member's age, the member's own keycard, then into the basket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PassChoiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer catalogue;
    private ModuleHostActivity host;

    @Before
    public void setUp() throws Exception {
        catalogue = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        catalogue.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The file starts with a UTF-8 byte order mark
                byte[] body = ("\uFEFF" + CATALOGUE).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/xml");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        catalogue.start();
        JbConceptData.domains = new HashMap<String, String>();
        JbConceptData.domains.put("Val Thorens", "http://127.0.0.1:" + catalogue.getAddress().getPort() + "/vt" + System.nanoTime());
        AccountManager_.getInstance_(context).context = context;
        AccountManager_.getInstance_(context).saveUserId(7);
        PassOrderManager_.getInstance_(context).clear();
        host = Robolectric.buildActivity(ModuleHostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        catalogue.stop(0);
    }

    @Test
    public void putsTheMembersPassOnTheirKeycardInTheBasket() {
        ContactWithKeycardResult anne = new ContactWithKeycardResult();
        anne.setContactId(7);
        anne.setFirstName("Anne");
        anne.setLastName("Martin");
        anne.setBirthDate("1985-03-07T00:00:00");
        anne.setChipId("01");
        anne.setSerialNumber("16147111422324562581");
        anne.setLuhnNumber("8");
        ArrayList<ContactWithKeycardResult> members = new ArrayList<ContactWithKeycardResult>();
        members.add(anne);
        host.startFragment(A1Fragment_.builder().members(members).openingMode(ModuleSkiPassJbconceptFactory.MODE_LOGGED_IN), false, false);

        host.findViewById(R.id.domain_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.findViewById(R.id.pass_progress).getVisibility() == View.GONE;
            }
        });
        host.findViewById(R.id.pass_layout).performClick();
        // Only the adult's price: the child's doesn't fit her age
        assertEquals(1, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(((TextView) host.findViewById(R.id.cost_textview)).getText().toString().startsWith("247"));
        host.findViewById(R.id.validate_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(host.started.get(1) instanceof A12Fragment_.FragmentBuilder_);
        SkiPassOrder order = PassOrderManager_.getInstance_(context).getPassList().get(0);
        assertEquals("01161471114223245625818", order.getSerialNumber());
        Pass pass = order.getPass();
        assertEquals("Forfait 6 jours - Adulte", pass.getName());
        assertEquals(245f, pass.getPrice(), 0f);
        assertEquals(2f, pass.getLinkedProductPrice(), 0f);
        assertEquals(15f, pass.getInsurance().getPrice(), 0f);
        assertEquals(12, pass.getStationId());
        assertEquals(5, pass.getValidityCategoryId());
        assertEquals(31, pass.getConsumerCategoryId());
    }

    private static String price(int consumerId, String name, int ageMin, int ageMax, String amount) {
        return "<productPrice><consumerCategory><consumerCategoryId>" + consumerId + "</consumerCategoryId>"
                + "<consumerCategoryIdentity>C" + consumerId + "</consumerCategoryIdentity><name lang=\"fr\">" + name + "</name>"
                + "<consumerCategoryTypage>1</consumerCategoryTypage><consumerCategoryAgeMin>" + ageMin
                + "</consumerCategoryAgeMin><consumerCategoryAgeMax>" + ageMax + "</consumerCategoryAgeMax></consumerCategory>"
                + "<priceCategory><priceCategoryId>1</priceCategoryId><priceCategoryIdentity>P</priceCategoryIdentity>"
                + "<priceCategoryType>0</priceCategoryType></priceCategory>"
                + "<timePeriod><timePeriodId>1</timePeriodId><timePeriodIdentity>T</timePeriodIdentity><name>Saison</name>"
                + "<timePeriodStart>2000-01-01T00:00:00</timePeriodStart><timePeriodEnd>2099-12-31T00:00:00</timePeriodEnd></timePeriod>"
                + "<productPriceQuantity>1</productPriceQuantity><productPriceAmount>" + amount + "</productPriceAmount></productPrice>";
    }

    private static String additional(int id, String name, int categoryType, String amount) {
        return "<additionalProduct><name lang=\"fr\">" + name + "</name><additionalProductId>" + id + "</additionalProductId>"
                + "<additionalProductIdentity>A" + id + "</additionalProductIdentity><productType>OPT</productType>"
                + "<productDepotTicket>false</productDepotTicket><productCategory><productCategoryId>" + (40 + categoryType)
                + "</productCategoryId><productCategoryIdentity>PC</productCategoryIdentity><name>" + name + "</name>"
                + "<productCategoryType>" + categoryType + "</productCategoryType></productCategory><validityCategories/>"
                + "<consumerCategoryIdKey>31</consumerCategoryIdKey><priceCategoryIdKey>1</priceCategoryIdKey>"
                + "<consumerCategoryId>31</consumerCategoryId><additionalProductQuantity>1</additionalProductQuantity>"
                + "<additionalProductUsage>1</additionalProductUsage><additionalProductIssueOnSameTicket>true"
                + "</additionalProductIssueOnSameTicket><productPrices>" + price(31, name, 0, 99, amount)
                + "</productPrices></additionalProduct>";
    }

    private static final String CATALOGUE = "<?xml version=\"1.0\" encoding=\"utf-8\"?><products><station>12</station>"
            + "<billetterie>VT</billetterie><canal>3</canal><delaisLivraisonDomicile>5</delaisLivraisonDomicile>"
            + "<delaisLivraisonStation>1</delaisLivraisonStation><delaisLivraisonSkibadge>0</delaisLivraisonSkibadge>"
            + "<urlJBConcept>http://jbconcept.example/</urlJBConcept>"
            + "<product><additionalProducts>" + additional(99, "Assurance", 1, "15.00") + additional(98, "Support keycard", 2, "2.00")
            + "</additionalProducts><name lang=\"fr\">Forfait 6 jours</name><productId>11</productId><productIdentity>F6</productIdentity>"
            + "<productType>SKI</productType><productCategory><productCategoryId>4</productCategoryId>"
            + "<productCategoryIdentity>FOR</productCategoryIdentity><name>Forfaits</name><productCategoryType>0</productCategoryType>"
            + "</productCategory><validityCategories><validityCategory><validityCategoryId>5</validityCategoryId>"
            + "<validityCategoryIdentity>6J</validityCategoryIdentity><name>6 jours</name><validityCategoryTypageQte>6"
            + "</validityCategoryTypageQte><validityCategoryTypageDebut>0</validityCategoryTypageDebut>"
            + "<validityCategoryTypageDuree>6</validityCategoryTypageDuree></validityCategory></validityCategories>"
            + "<productPrices>" + price(31, "Adulte", 18, 64, "245.00") + price(32, "Enfant", 5, 12, "196.00")
            + "</productPrices></product></products>";
}

package fr.zenberel.modules.help;

import static org.junit.Assert.assertEquals;

import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.modules.common.utils.LocationUtils;
import fr.zenberel.modules.help.core.HelpManager_;
import fr.zenberel.modules.help.core.model.Phone;
import fr.zenberel.modules.help.ui.HelpListFragment_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The emergency numbers a source lists, nearest to the user first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class HelpTest {

    private static LocalizedString text(String french) {
        LocalizedString text = new LocalizedString();
        text.put("fr", french);
        return text;
    }

    private static ConfigArgs phone(String name, String number, Double lat, Double lng) {
        ConfigArgs phone = new ConfigArgs();
        phone.put("name", text(name));
        phone.put("phone", number);
        phone.put("lat", lat);
        phone.put("lng", lng);
        phone.put("description", text("24h/24"));
        return phone;
    }

    @Test
    public void numbersOfTheSourceAreListedNearestFirst() {
        ConfigArgs source = new ConfigArgs();
        source.put("phones", Arrays.asList(
                phone("Médecin Moûtiers", "0479240000", 45.4847, 6.5339),
                phone("Pisteurs", "0479000112", 45.2976, 6.5797),
                phone("Gendarmerie", "17", null, null)));
        source.put("description", text("En cas d'accident, restez près du blessé."));

        @SuppressWarnings("unchecked")
        List<Phone> phones = (ArrayList<Phone>) new ModuleHelpFactory().buildFragmentBuilder(RuntimeEnvironment.getApplication(), source)
                .args().getSerializable(HelpListFragment_.PHONES_ARG);

        assertEquals(3, phones.size());
        Phone patrol = phones.get(1);
        assertEquals("Pisteurs", patrol.getName().get("fr"));
        assertEquals("0479000112", patrol.getPhone());
        assertEquals("24h/24", patrol.getDescription().get("fr"));
        assertEquals(45.2976, patrol.getPostion().getLat(), 0);
        // no place given: 0, 0, which the list shows as an unknown distance
        assertEquals(0, phones.get(2).getPostion().getLng(), 0);

        // as HelpListFragment does once the user's place is known, here the Val Thorens resort
        for (Phone phone : phones) {
            phone.setDistance(LocationUtils.distance(45.2980, 6.5800, phone.getPostion().getLat(), phone.getPostion().getLng()));
        }
        List<Phone> sorted = HelpManager_.getInstance_(RuntimeEnvironment.getApplication()).sortList(phones);
        assertEquals("Pisteurs", sorted.get(0).getName().get("fr"));
        assertEquals("Médecin Moûtiers", sorted.get(1).getName().get("fr"));
        assertEquals("17", sorted.get(2).getPhone());
    }
}

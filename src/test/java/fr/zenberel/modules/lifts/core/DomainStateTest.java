package fr.zenberel.modules.lifts.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.lifts.core.model.Domain;
import fr.zenberel.modules.lifts.core.model.LiftType;
import fr.zenberel.modules.lifts.core.model.State;
import fr.zenberel.modules.lifts.core.model.WayLevel;
import fr.zenberel.modules.lifts.core.model.WayState;
import fr.zenberel.modules.lifts.core.rest.converter.Converter_;
import fr.zenberel.modules.lifts.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_DomainDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The domain state the server sends, turned into lifts, slopes and links, and the four filters of its pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DomainStateTest {

    private Domain domain;

    @Before
    public void readDomain() throws Exception {
        String json = "{\"status\":0,\"data\":{\"dateinfo\":\"2016-02-19T10:30:00+01:00\","
                + "\"slopesOpened\":1,\"slopesTotal\":3,\"skiliftOpened\":1,\"skiliftTotal\":2,\"states\":[{"
                + "\"name\":\"Péclet\",\"stationId\":1,\"sectorId\":2,\"low\":1800,\"high\":3000,\"exposition\":\"N\","
                + "\"skilifts\":[{\"name\":\"Funitel\",\"state\":\"o\",\"type\":\"FNT\",\"capacity\":\"24\",\"speed\":\"6\"},"
                + "{\"name\":\"Plateau\",\"state\":\"F\",\"type\":\"TK\"}],"
                + "\"slopes\":[{\"name\":\"Lac Blanc\",\"state\":\"O\",\"level\":\"B\",\"maintenanceId\":1},"
                + "{\"name\":\"Roc Noir\",\"state\":\"O\",\"level\":\"N\",\"maintenanceId\":0},"
                + "{\"name\":\"Combe\",\"state\":\"HP\",\"level\":\"R\",\"maintenanceId\":1}],"
                + "\"links\":[{\"name\":\"Passerelle\",\"state\":\"P\"}]}]}}";
        ResultDTO_DomainDTO result = new CustomJacksonHttpMessageConverter().getObjectMapper().readValue(json, ResultDTO_DomainDTO.class);
        domain = Converter_.getInstance_(RuntimeEnvironment.getApplication()).fromDTO(result.getData());
    }

    @Test
    public void liftsSlopesAndLinksLandInTheirOwnListsWithTheirStates() {
        State state = domain.getStates().get(0);
        assertEquals("Péclet", state.getNom());
        assertEquals(2, state.getLifts().size());
        assertEquals(LiftType.FUNITEL, state.getLifts().get(0).getType());
        assertEquals(WayState.OPEN, state.getLifts().get(0).getEtat());
        assertEquals(3, state.getWays().size());
        assertEquals(WayLevel.BLUE, state.getWays().get(0).getNiveau());
        assertTrue(state.getWays().get(0).isGroomed());
        assertEquals(WayState.OUT_OF_PERIOD, state.getWays().get(2).getEtat());
        assertEquals(WayState.OPEN_PREVISION, state.getLinks().get(0).getEtat());
        assertEquals(19, domain.getDateInfo().getDayOfMonth());
        assertEquals(Long.valueOf(3), domain.getSlopesTotal());
    }

    @Test
    public void eachFilterKeepsItsComponentsAndLeavesTheDomainAsItWas() {
        State all = LiftsUtils.getFiltredDomain(domain, Filter.ALL).getStates().get(0);
        assertEquals(6, all.getLifts().size() + all.getWays().size() + all.getLinks().size());

        State lifts = LiftsUtils.getFiltredDomain(domain, Filter.LIFTS).getStates().get(0);
        assertEquals(2, lifts.getLifts().size());
        assertEquals(0, lifts.getWays().size() + lifts.getLinks().size());

        State open = LiftsUtils.getFiltredDomain(domain, Filter.OPEN).getStates().get(0);
        assertEquals("Funitel", open.getLifts().get(0).getNom());
        assertEquals(1, open.getLifts().size());
        assertEquals(2, open.getWays().size());
        assertEquals(0, open.getLinks().size());

        State groomed = LiftsUtils.getFiltredDomain(domain, Filter.GROOMED).getStates().get(0);
        assertEquals(0, groomed.getLifts().size() + groomed.getLinks().size());
        assertEquals(2, groomed.getWays().size());
        assertEquals("Combe", groomed.getWays().get(1).getNom());

        assertEquals(3, domain.getStates().get(0).getWays().size());
        assertEquals(1, domain.getStates().get(0).getLinks().size());
    }
}

package fr.zenberel.modules.dynamic.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.cache.CacheableEvent;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.dynamic.core.model.SubCategory;
import fr.zenberel.modules.dynamic.core.model.Tree;
import fr.zenberel.modules.dynamic.core.rest.RestClientProxy;
import fr.zenberel.modules.dynamic.core.rest.dto.SubCategoriesDTO;
import fr.zenberel.modules.dynamic.core.rest.dto.TreeDTO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The dynamic module's category tree and the items of a category, as its web service answers them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DynamicTest {

    private final ObjectMapper json = new CustomJacksonHttpMessageConverter().getObjectMapper();
    private final List<String> calls = new ArrayList<>();
    private final List<CacheableEvent> delivered = new ArrayList<>();
    private DynamicManager manager;

    private <T> T read(String text, TypeReference<T> type) {
        try {
            return json.readValue(text.replace('\'', '"'), type);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private <E extends CacheableEvent> CacheManager.CacheCallback<E> callback() {
        return new CacheManager.CacheCallback<E>() {
            @Override
            public void onRetrieveData(E data, boolean fromCache) {
                delivered.add(data);
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
                throw new AssertionError(e);
            }
        };
    }

    @Before
    public void setUp() {
        manager = DynamicManager_.getInstance_(RuntimeEnvironment.getApplication());
        // the plain bean answers on the calling thread
        manager.cacheManager = new CacheManager();
        manager.restClient = new RestClientProxy() {
            @Override
            public List<TreeDTO> getTree(Long sourceId) {
                calls.add("tree " + sourceId);
                return read("[{'id':1,'name':'Restaurants','sort':'DISTANCE','treeList':[{'id':11,'name':'Pizzerias','sort':'ALPHA'}]},"
                        + "{'id':2,'name':'Agenda','sort':'START_DATE','treeList':[]}]", new TypeReference<List<TreeDTO>>() { });
            }

            @Override
            public List<SubCategoriesDTO> getSubCategories(Long sourceId, Long levelId) {
                calls.add("level " + sourceId + "/" + levelId);
                return read("[{'id':5,'name':'L\u0092Ours','type':'ARTICLE','subType':'COMPLEXE','args':{'id':'305','latitude':'45.29',"
                        + "'longitude':'6.58','address':'Place Caron'}},{'id':6,'name':'Aiguille','type':'WEBCAM','args':{'id':'9'}}]",
                        new TypeReference<List<SubCategoriesDTO>>() { });
            }
        };
        manager.setSourceId(4L);
    }

    @Test
    public void treeKeepsItsLevelsAndTheirSorts() {
        manager.retrieveTree(CacheStrategy.NO_CACHE, this.<TreeFetchedEvent>callback());

        assertEquals("[tree 4]", calls.toString());
        List<Tree> tree = ((TreeFetchedEvent) delivered.get(0)).getTreeList();
        assertEquals(2, tree.size());
        Tree restaurants = tree.get(0);
        assertEquals(1L, (long) restaurants.getId());
        assertEquals("Restaurants", restaurants.getName());
        assertEquals("DISTANCE", restaurants.getSort());
        Tree pizzerias = restaurants.getTreeList().get(0);
        assertEquals("Pizzerias", pizzerias.getName());
        assertEquals("ALPHA", pizzerias.getSort());
        // a category listing items
        assertNull(pizzerias.getTreeList());
        assertTrue(tree.get(1).getTreeList().isEmpty());
    }

    @Test
    public void itemsOfALevelKeepTheirTypeAndArgs() {
        manager.retrieveSubCategories(CacheStrategy.NO_CACHE, this.<SubCategoriesFetchedEvent>callback(), 11L);

        assertEquals("[level 4/11]", calls.toString());
        List<SubCategory> items = ((SubCategoriesFetchedEvent) delivered.get(0)).getSubCategoryList();
        SubCategory ours = items.get(0);
        assertEquals("L'Ours", ours.getName());
        assertEquals(DynamicType.ARTICLE, ours.getType());
        assertEquals("COMPLEXE", ours.getSubType());
        assertEquals("305", ours.getArgs().get("id"));
        assertTrue(ours.hasGpsCoordinates());
        assertEquals(DynamicType.WEBCAM, items.get(1).getType());
        // the name order the list falls back to
        assertEquals("Aiguille", manager.getSortedCategory(items, DynamicManager.SortType.ALPHA).get(0).getName());
    }
}

package fr.zenberel.modules.skiplus;

import static com.rentalor.valthorens.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.modules.common.menu.MenuHolder;
import fr.zenberel.skiplus.modules.activity.ui.fragment.ActivityFragment;
import fr.zenberel.skiplus.modules.core.config.SkiPlusConfig;
import fr.zenberel.skiplus.modules.core.ui.activity.AuthenticationActivity_;
import fr.zenberel.skiplus.modules.core.ui.activity.MainActivity_;
import fr.zenberel.skiplus.modules.core.ui.activity.TutorialActivity_;
import fr.zenberel.skiplus.modules.core.ui.activity.UpdateActivity_;
import fr.zenberel.skiplus.modules.stations.HostActivity;
import fr.zenberel.skiplus.modules.tracking.SkiPlusTestData;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Opening SkiPlus from the content app's menu: the tutorial the first time, the sign-in while
 * nobody is signed in, the loading screen then the main screen for a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OpenSkiPlusTest {

    private Context context;
    private Activity contentApp;
    private SkiPlusTestData.WebService webService;

    @Before
    public void setUp() throws Exception {
        context = SkiPlusTestData.reset();
        contentApp = Robolectric.buildActivity(HostActivity.class).setup().get();
        webService = new SkiPlusTestData.WebService(context);
    }

    @After
    public void tearDown() {
        webService.close();
    }

    private String open() {
        new ModuleSkiPlusFactory().onNavigationItemSelected(null, contentApp);
        return shadowOf(contentApp).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theTutorialComesOnceThenTheSignIn() {
        assertEquals(TutorialActivity_.class.getName(), open());

        // SkiPlus runs inside the resort's app, on the resort of the build, with its modules
        assertEquals(0, ConfigHelper.getInstance(context).isFromSkiPlus());
        assertEquals(3, ConfigHelper.getInstance(context).getIdStation());
        List<String> modules = new ArrayList<>();
        for (MenuHolder menu : SkiPlusConfig.getInstance().getMenuHolders()) {
            modules.add(menu.getModuleFactory().getKey());
        }
        assertEquals(List.of("activity", "challenges", "stations", "friends", "parameters"), modules);

        assertEquals(AuthenticationActivity_.class.getName(), open());
    }

    @Test
    public void theEssentialAppHasNoTutorial() {
        ConfigHelper.getInstance(context).setAppLevel(ConfigHelper.APP_LEVEL_ESSENTIAL);
        assertEquals(AuthenticationActivity_.class.getName(), open());
    }

    @Test
    public void aSignedInUserGetsTheDataBroughtUpToDateThenTheMainScreen() throws Exception {
        SkiPlusTestData.signIn(context, 7);
        // the resort of the build, and the one of the days skied elsewhere
        webService.answers.put("/stations/0", "{\"timestamp\":1000,\"stations\":[{\"id\":3,\"name\":\"Val Thorens\"},"
                + "{\"id\":131,\"name\":\"Hors station\",\"estFictive\":true}]}");
        webService.answers.put("/medias/station/0/*", "[]");
        webService.answers.put("/user/7/challenges/*", "{\"timestamp\":2000,\"challenges\":[]}");
        webService.answers.put("/user/7/badges/*", "{\"timestamp\":3000,\"badges\":[]}");
        webService.answers.put("/user/7/stat", "[]");

        new ModuleSkiPlusFactory().onNavigationItemSelected(null, contentApp);
        Intent update = shadowOf(contentApp).getNextStartedActivity();
        assertEquals(UpdateActivity_.class.getName(), update.getComponent().getClassName());
        assertEquals(0, update.getIntExtra("skiPlusOpenMode", -1));

        Activity loading = Robolectric.buildActivity(UpdateActivity_.class, update).setup().get();
        // the main screen is started, then the loading screen finished, off the main thread
        waitFor(loading::isFinishing);
        Intent main = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        assertTrue(loading.isFinishing());
        assertEquals(1000, ConfigHelper.getInstance(context).getTimestampForStation());

        MainActivity_ skiPlus = Robolectric.buildActivity(MainActivity_.class, main).setup().get();
        assertTrue(skiPlus.getSupportFragmentManager().findFragmentByTag("main") instanceof ActivityFragment);
    }
}

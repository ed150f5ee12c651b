/*
 * Opens SkiPlus from the content app and follows it to its home screen. SkiPlusTestData resets
 * SkiPlus's stored state, walks the first-opening path, signs in and reads the texts shown. The
 * local CmsServer is started after the reset and answers every sync. The second test starts signed
 * in with the station's timestamp set to 0, so a sync shows as that timestamp changing.
 */
package fr.zenberel.modules.skiplus;

import static com.rentalor.valthorens.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.example.cms.CmsServer;
import com.rentalor.valthorens.AppLauncher;

import fr.zenberel.app.CMSApplication_;
import fr.zenberel.app.ContentApp;
import fr.zenberel.app.ContentJobTest;
import fr.zenberel.skiplus.modules.activity.ui.fragment.ActivityFragment;
import fr.zenberel.skiplus.modules.core.ui.activity.AuthenticationActivity_;
import fr.zenberel.skiplus.modules.core.ui.activity.MainActivity_;
import fr.zenberel.skiplus.modules.core.ui.activity.UpdateActivity_;
import fr.zenberel.skiplus.modules.tracking.SkiPlusTestData;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Opening SkiPlus from the content app's drawer: the tutorial the first time, the sign-in while
 * nobody is signed in, the sync, then the home screen with the user's served days, figures and
 * challenges; once signed in, the loading screen syncs again at each opening.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CMSApplication_.class)
public class OpenSkiPlusTest extends ContentJobTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // The reset returns the context that the ConfigHelper checks read.
        context = SkiPlusTestData.reset();
        CmsServer.start();
    }

    @After
    public void tearDown() throws Exception {
        CmsServer.stop();
    }

    @Test
    public void theTutorialTheSignInThenTheHomeWithTheServedDays() throws Exception {
        // past the tutorial of a first opening
        AuthenticationActivity_ signIn = SkiPlusTestData.openFromContentApp();
        // SkiPlus runs inside the resort's app, on the resort of the build
        assertEquals(0, ConfigHelper.getInstance(context).isFromSkiPlus());
        assertEquals(3, ConfigHelper.getInstance(context).getIdStation());

        MainActivity_ skiPlus = (MainActivity_) SkiPlusTestData.signIn(signIn, "jean.dupont@example.fr", "secret");
        // The home fragment is looked up by the tag "main".
        assertTrue(skiPlus.getSupportFragmentManager().findFragmentByTag("main") instanceof ActivityFragment);
        List<String> home = SkiPlusTestData.shown(skiPlus);
        // the root challenge and its badges won, 2 days: their km, drop, top altitude, runs and top speed
        assertTrue(home.toString(), home.containsAll(List.of("Val Thorens", "1/4 badges", "7", "1,030", "2", "2,650", "5", "54")));
    }

    @Test
    public void aSignedInUserGetsTheDataBroughtUpToDateAtEachOpening() throws Exception {
        // Leaves a signed-in user behind; the activity that set it up is finished, so only the
        // drawer's opening is exercised.
        SkiPlusTestData.signedIn().finish();
        // With the timestamp at 0, any value a sync stores afterwards shows up as a change.
        ConfigHelper.getInstance(context).setTimestampForStation(0);

        // For a signed-in user the drawer entry opens UpdateActivity_ rather than the sign-in.
        Activity loading = (Activity) ContentApp.open(ContentApp.start(), 15);
        assertEquals(UpdateActivity_.class, loading.getClass());
        // UpdateActivity_ finishes after syncing; the activity it started is then read from its
        // shadow.
        waitFor(loading::isFinishing);
        Intent main = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        // After the sync the timestamp holds the value the server sent.
        assertEquals(1450000000, ConfigHelper.getInstance(context).getTimestampForStation());
        // The intent UpdateActivity_ started is launched to check that the home screen shows the
        // synced challenge.
        assertTrue(SkiPlusTestData.shown(AppLauncher.start(main)).contains("1/4 badges"));
    }
}

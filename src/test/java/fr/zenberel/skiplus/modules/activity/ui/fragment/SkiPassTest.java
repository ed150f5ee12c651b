/*
 * Checks the ski pass screen's mask and the checks made before a number is kept. setUp resets the
 * data and SkiPassManager's shared instance, signs in and creates stations 3 and 131. tearDown
 * resets the instance again so a kept pass cannot reach another test. open builds MainActivity_,
 * starts ForfaitFragment_ on it and runs pending transactions so shown can read the fragment at
 * once. refusal returns the latest alert's message and clears it, so each check sees only its own
 * dialog.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.rfid.SkiPassManager;
import fr.zenberel.skiplus.modules.core.ui.activity.MainActivity_;
import fr.zenberel.skiplus.modules.tracking.SkiPlusTestData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The ski pass screen: the number typed shows under the pass's mask, and is kept only when it has
 * its 23 digits and a resort (a pass kept, and its media, are in SkiPlusScreensTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SkiPassTest {

    /**
     * A full 23-digit number, the length the screen keeps.
     */
    private static final String PASS = "12345678901234567890123";

    private Context context;
    private MainActivity_ skiPlus;
    private ForfaitFragment screen;

    @Before
    public void setUp() throws Exception {
        context = SkiPlusTestData.reset();
        SkiPassManager.resetSharedInstance(context);
        SkiPlusTestData.signIn(context, 7);
        SkiPlusTestData.station(context, 3);
        SkiPlusTestData.station(context, 131);
    }

    @After
    public void tearDown() {
        SkiPassManager.resetSharedInstance(context);
    }

    /** The ski pass screen over the home of the SkiPlus main screen. */
    private void open() {
        skiPlus = Robolectric.buildActivity(MainActivity_.class).setup().get();
        skiPlus.startFragment(ForfaitFragment_.builder(), true, false);
        // Running the pending transactions puts the fragment in the container before shown reads
        // it.
        skiPlus.getSupportFragmentManager().executePendingTransactions();
        screen = (ForfaitFragment) shown();
    }

    private Object shown() {
        return skiPlus.getSupportFragmentManager().findFragmentById(fr.zenberel.skiplus.modules.core.R.id.container);
    }

    private String refusal() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reset after reading, so a later call returns null unless a new alert was shown in
        // between.
        ShadowAlertDialog.reset();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void theNumberIsShownUnderTheMaskAndCheckedBeforeItIsKept() {
        open();
        screen.numberEditText.setText("123");
        // Missing digits are filled with zeros under the mask, grouped as 2, then five groups of
        // 4, then 1: 2 + 20 + 1 = 23.
        assertEquals("12 3000 0000 0000 0000 0000 0", screen.numberFormatedTextView.getText().toString());
        screen.numberEditText.setText(PASS + "45");
        // Typing 25 digits keeps only the first 23; the two extra digits are dropped.
        assertEquals(PASS, screen.numberEditText.getText().toString());
        assertEquals("12 3456 7890 1234 5678 9012 3", screen.numberFormatedTextView.getText().toString());

        screen.numberEditText.setText("1234");
        // A four-digit number is refused with the ask for a full pass number.
        screen.saveButtonClicked();
        assertEquals(context.getString(R.string.please_enter_ski_pass), refusal());

        screen.numberEditText.setText(PASS);
        screen.saveButtonClicked();
        // With all 23 digits, the next refusal is for the resort, which has not been chosen.
        assertEquals(context.getString(R.string.please_choose_a_station), refusal());
        // Neither refusal kept a pass.
        assertNull(SkiPassManager.getInstance(context).getCurrentSkyPass());
    }
}

/*
 * Lets the user type a keycard number, prefilled from userSerial, next to a picture of where it is
 * printed. Validating normalises the text and checks its shape. When the number fits, the screen
 * finishes with it. A bad number only shows an error and keeps the screen open.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.widget.EditText;
import android.widget.ImageView;

import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.ImageUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.skipassjbconcept.JbConceptData;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.TicketItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Entry of a keycard (the reloadable pass) number, e.g. "01-1614-7111-4223-2456-2581-8": 2 chip
 * characters, 20 serial digits and the check digit, the dashes optional. The picture shows where
 * the number is printed. Returns RESULT_OK with the number in "extraSerial".
 */
@EActivity(resName = "a11_activity")
public class A11Activity extends ActionBarActivity {

    public static final String EXTRA_SERIAL = "extraSerial";

    @Extra
    String userSerial;

    @ViewById(resName = "serial_edittext")
    EditText serialEditText;

    @ViewById(resName = "keycard_imageview")
    ImageView keycardImageView;

    @AfterViews
    void afterViews() {
        setTitle(R.string.a11_title);
        serialEditText.setText(userSerial);
        // Without a configured image address, the layout's own picture stays.
        if (StringUtils.hasLength(JbConceptData.keyCardImageUrl)) {
            ImageUtils.load(this, JbConceptData.keyCardImageUrl, keycardImageView);
        }
    }

    @Click(resName = "validate_button")
    void onValidateButtonClick() {
        // Dashes and spaces are dropped and letters are upper-cased, so the example number becomes
        // 01161471114223245625818, which is 23 characters.
        String serial = serialEditText.getText().toString().replace("-", "").replace(" ", "").toUpperCase();
        // TicketItem and the order envelope cut the number at these places
        if (!serial.matches("[0-9A-Z]{2}[0-9]{21}")) {
            // Any other shape, such as 22 characters or a letter among the last 21, only shows the
            // error.
            DialogUtils.simpleDialog(this, getString(R.string.error), getString(R.string.a11_error_serial)).show();
            return;
        }
        TicketItem ticket = new TicketItem();
        ticket.setKeycard(serial);
        // The number is returned as TicketItem writes it, which is the form A1Fragment also builds
        // from a member's keycard parts.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SERIAL, ticket.getKeycard()));
        finish();
    }
}

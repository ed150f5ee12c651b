/*
 * Offers three ways into the pass purchase, each by opening the next fragment: login,
 * registration, or purchase without an account. Only registration reads the two fields here. It
 * checks them before handing the e-mail and password to C11, so nothing reaches the server from
 * this screen.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.widget.EditText;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.skipassjbconcept.ModuleSkiPassJbconceptFactory;
import fr.zenberel.modules.skipassjbconcept.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The module's entry when nobody is logged in: log in (B1), create an account with an e-mail and a
 * password (then C11 asks for the holder's name and birth date), or buy without an account (A1).
 */
@EFragment(resName = "a0_fragment")
public class A0Fragment extends AbstractModuleFragment {

    @ViewById(resName = "a0_email_edittext")
    EditText emailEditText;

    @ViewById(resName = "a0_password_edittext")
    EditText passwordEditText;

    @Click(resName = "a0_login_button")
    void onLoginButtonClick() {
        // The typed e-mail and password are not passed to B1.
        startFragment(B1Fragment_.builder());
    }

    /**
     * The same rules as the login: an e-mail, well formed, and a password.
     */
    @Click(resName = "a0_register_button")
    void onRegisterButtonClick() {
        String login = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        // 0 stands for no error, since a resource id is never 0. The else-if chain stops at the
        // first failed check, so only one message is shown.
        int error = 0;
        if (login.isEmpty()) {
            error = R.string.b1_login_empty;
        } else if (!StringUtils.isValidMail(login)) {
            error = R.string.b1_login_format_error;
        } else if (password.isEmpty()) {
            error = R.string.b1_password_empty;
        }
        if (error != 0) {
            DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(error)).show();
        } else {
            // The e-mail doubles as the login.
            startFragment(C11Fragment_.builder().login(login).password(password));
        }
    }

    @Click(resName = "a0_guest_button")
    void onGuestButtonClick() {
        // A guest purchase opens A1 in the not-logged mode with no member list, so A1 asks for the
        // skier's name.
        startFragment(A1Fragment_.builder().openingMode(ModuleSkiPassJbconceptFactory.MODE_NOT_LOGGED));
    }

    @Override
    protected String getTitle() {
        // A title set by the host takes precedence over the fragment's own.
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : getString(R.string.a0_fragment_title);
    }
}

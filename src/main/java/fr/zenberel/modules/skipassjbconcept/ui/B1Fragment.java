/*
 * Handles a login screen that takes an email and a password, checks them locally, then
 * authenticates through skiPassManager.auth on a background thread. The click and the password
 * field's editor action both lead to login(). It shows a non-cancelable progress dialog, which
 * both result handlers dismiss on the UI thread. On success it stores the user id and opens
 * C111Fragment_ with sourceId and openingMode 2; on failure it shows an error dialog.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.skipassjbconcept.AccountManager;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.AuthResult;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "b1_fragment")
public class B1Fragment extends AbstractModuleFragment {

    /**
     * Created in login and shared with onLoginSuccess and onLoginError, which dismiss it and reset
     * it to null.
     */
    private ProgressDialog progressDialog;
    @ViewById(resName = "login_button")
    Button loginButton;
    @ViewById(resName = "login_edittext")
    EditText loginEditText;
    @ViewById(resName = "password_edittext")
    EditText passwordEditText;
    @Bean
    SkiPassManager skiPassManager;

    @Bean
    AccountManager accountManager;

    @AfterViews
    void afterViews() {
        // Lets the keyboard's action on the password field start the same login path as the
        // button.
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        && event != null
                        && (event.getAction() == EditorInfo.IME_ACTION_DONE || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    login();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Click(resName = "login_button")
    void onLoginButtonClick(View button) {
        Logger.debug("Click");

        login();
    }

    /**
     * Runs on the UI thread because it reads the fields and shows dialogs, whichever entry point
     * calls it.
     */
    @UiThread
    void login() {
        // Hides the soft keyboard using the focused view's window token; nothing is hidden when no
        // view has focus.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        String login = loginEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        // Checks run in order: empty login, mail format, then empty password. The first failure
        // shows its dialog and returns without a request. For example, "abc" passes the first
        // check, fails isValidMail and gets the format error.
        if(login == null || login.isEmpty()) {
            DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(R.string.b1_login_empty)).show();
            return;
        }
        if( !StringUtils.isValidMail(login) ) {
            DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(R.string.b1_login_format_error)).show();
            return;
        }
        if(password == null || password.isEmpty()) {
            DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(R.string.b1_password_empty)).show();
            return;
        }
        // The dialog is indeterminate and non-cancelable, so it stays up until a result handler
        // dismisses it.
        progressDialog = ProgressDialog.show(getActivity(), getString(R.string.b1_login_dialog_title),
                getString(R.string.b1_login_dialog_message), true, false);

        makeLoginRequest(login, password);
    }

    @Background
    void makeLoginRequest(String login, String password) {
        skiPassManager.auth(login, password, new SkiPassManager.AuthCallback() {

            @Override
            public void onSuccess(AuthResult result) {
                Logger.debug("id " + result.getId() );
                onLoginSuccess(result);
            }

            @Override
            public void onError() {
                onLoginError();
            }
        });
    }

    @UiThread
    protected void onLoginSuccess( AuthResult user ) {
        // If the fragment has been detached while the request ran, the whole handler is skipped.
        if( getActivity() != null) {
            Logger.debug("B1Fragment", "onRegisterSuccess ");
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.b1_login_success, Toast.LENGTH_SHORT).show();
                // The user id is saved before navigating. sourceId is passed on to C111Fragment_
                // unchanged.
                accountManager.saveUserId(user.getId());
                startFragment(C111Fragment_.builder().sourceId(sourceId).openingMode(2));
            }
        }
    }

    @UiThread
    protected void onLoginError() {
        Logger.debug("B1Fragment", "onRegisterError");
        // The dialog is dismissed whether or not the fragment is still attached; only the error
        // dialog needs an activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (getActivity() != null) {
            DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(R.string.b1_login_error)).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before its views were bound.
        if(passwordEditText != null) {
            passwordEditText.setOnEditorActionListener(null);
        }
    }

    @Override
    protected String getTitle() {
        // Uses overidedTitle when it has at least one character, otherwise the b1_fragment_title
        // resource.
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : getString(R.string.b1_fragment_title);
    }
}

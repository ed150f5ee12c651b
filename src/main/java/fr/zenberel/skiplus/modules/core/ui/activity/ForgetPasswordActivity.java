/*
 * Screen where the user enters an email address to ask for a password reset. AndroidAnnotations
 * generates a subclass that binds the @ViewById fields, wires the @Click methods by name, runs
 * @Background methods on a worker thread and posts @UiThread methods to the main thread. The
 * validate button checks the address locally and then sends the request in the background. The
 * result comes back to the UI thread as an alert dialog, and cancelling the success dialog leaves
 * the screen.
 */
package fr.zenberel.skiplus.modules.core.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.EmailValidator;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.core.R;
import fr.zenberel.skiplus.modules.core.core.rest.UserService;
import fr.zenberel.skiplus.modules.tracking.ui.utils.DialogUtils;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_forget_password")
public class ForgetPasswordActivity extends Activity {

    @ViewById
    TextView forgetViewForgetPasswordTitle;

    @ViewById
    EditText forgetViewMailInput;

    @ViewById
    TextView forgetViewHint;

    @ViewById
    RelativeLayout loadingLayout;

    UserService userService;

    private EmailValidator emailValidator = new EmailValidator();

    @AfterViews
    void afterViews() {
        FontUtils.applyFont(FontUtils.FontType.FONT_1, this.forgetViewForgetPasswordTitle, this.forgetViewMailInput, this.forgetViewHint);
        // The service is created only once the views are bound; sendMailforgetPassword depends on
        // it.
        userService = new UserService(this);
    }

    @Click
    void forgetViewBackButtonClicked() {
        onBackPressed();
    }


    @Click
    public void forgetViewValidateButtonClicked() {
        String email = this.forgetViewMailInput.getText().toString();
        // An invalid address only shows an alert, and no request is sent.
        if (!emailValidator.validate(email))
            DialogUtils.displayAlertDialog(this, android.R.drawable.ic_dialog_alert, getString(R.string.authentication_activity_email_not_validate_title), getString(R.string.authentication_activity_email_not_validate_detail));
        else {
           sendMailforgetPassword(email);
        }
    }


    @Background
    public void sendMailforgetPassword(String email){
        try {
            userService.forgetPassword(email);
            hideLoadingView();
            displayForgetPasswordMessage();
        } catch (IOException e) {
            hideLoadingView();
            displayNetworkError();
        }
    }

    @UiThread
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.scale_up, R.anim.slide_right_out);
    }

    @UiThread
    public void displayForgetPasswordMessage(){
        // Cancelling this dialog leaves the screen through onBackPressed, with the same exit
        // animation.
        DialogUtils.displayAlertDialog(ForgetPasswordActivity.this, R.drawable.password_connexion_ski_plus_noir_android, getString(R.string.password), getString(R.string.forget_password_validate_message), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ForgetPasswordActivity.this.onBackPressed();
            }
        });
    }

    @UiThread
    public void displayNetworkError() {
        // Hiding here as well means callers do not need to hide first; on the IOException path it
        // runs twice, which only re-applies the fade-out.
        hideLoadingView();
        DialogUtils.displayAlertDialog(ForgetPasswordActivity.this, android.R.drawable.ic_dialog_alert, getString(R.string.authentication_activity_network_error), getString(R.string.authentication_activity_network_error_detail));
    }

    @UiThread
    public void displayLoadingView() {
        this.loadingLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        this.loadingLayout.setVisibility(View.VISIBLE);
    }

    @UiThread
    public void hideLoadingView() {
        this.loadingLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
        // INVISIBLE, unlike GONE, keeps the layout's space reserved.
        this.loadingLayout.setVisibility(View.INVISIBLE);
    }
}

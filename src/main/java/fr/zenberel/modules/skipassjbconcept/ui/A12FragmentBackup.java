/*
 * Runs the checkout screen for the ski pass orders held by passOrderManager. It builds three lists
 * of rows from those orders: skiers, optional insurance, and keycard serial numbers. It keeps the
 * total price up to date and checks the form before ordering. On checkout it runs a chain that
 * alternates between background and UI-thread methods: check the pass count, create the order,
 * fetch a payment redirect, then open the payment screen. The pending fields carry ids and the
 * progress dialog between steps, and screens started for a result edit an order or its serial
 * before the rows are rebuilt.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.ui.WebViewFragment_;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.skipassjbconcept.AccountManager;
import fr.zenberel.modules.skipassjbconcept.JbConceptData;
import fr.zenberel.modules.skipassjbconcept.PassOrderManager;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager;
import fr.zenberel.modules.skipassjbconcept.core.model.SkiPassOrder;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Contact;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Create;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates a subclass that inflates the layout named here and injects the
 * beans, views and fragment arguments below; code starting this screen uses that generated class.
 */
@EFragment(resName = "a12_fragment")
public class A12FragmentBackup extends AbstractModuleFragment {

    /**
     * Request codes that let onActivityResult tell the serial entry screen (SERIAL_CODE) apart
     * from the order edit screen (UPDATE_CODE).
     */
    protected static final int SERIAL_CODE = 798;
    private static final int UPDATE_CODE = 658;

    @Bean PassOrderManager passOrderManager;
    @Bean AccountManager accountManager;
    @Bean SkiPassManager skiPassManager;

    @ViewById(resName = "skiers_layout") LinearLayout skiersLayout;
    @ViewById(resName = "insurance_layout") LinearLayout insuranceLayout;
    @ViewById(resName = "serial_layout") LinearLayout serialLayout;
    @ViewById(resName = "serial_checkbox") CheckBox serialCheckbox;
    @ViewById(resName = "cgv_checkbox") CheckBox cgvCheckbox;
    @ViewById(resName = "email_edittext") EditText emailEditText;
    @ViewById(resName = "cost_textview") TextView costTextView;
    @ViewById(resName = "contact_label_textview") TextView contactLabelTextView;

    @ViewById(resName = "insurance_label") TextView insuranceLabel;

    /**
     * Not read here except to pass it unchanged to the payment fragment.
     */
    @FragmentArg int openingMode;
    
    private DateFormat dateFormat;
    private NumberFormat numberFormat;

    /**
     * Contacts used to find the logged-in user's own contact at checkout; also handed to the order
     * edit screen.
     */
    @FragmentArg ArrayList<ContactWithKeycardResult> members;

    /**
     * Shown while the checkout chain runs and cleared by hideProgress, so whichever step ends the
     * chain must call that.
     */
    private ProgressDialog progressDialog;
    /**
     * Station and contact ids are set in onPayButtonClick, and the order id in
     * onCreateOrderSuccess; all three are read together when the payment URL is built.
     */
    private int pendingStationId;
    private int pendingOrderId;
    private int pendingContactId;
    /**
     * Order whose serial is being edited, kept between the row click and the activity result.
     */
    private SkiPassOrder pendingOrder;

    /**
     * Formats are set up before refreshData because building the rows uses them; the number format
     * always shows two decimals, so 12.5 displays as 12.50 (separator per locale).
     */
    @AfterViews void afterViews() {
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        dateFormat = DateFormat.getDateInstance();
        // Logged-in users need no email field, because checkout takes their contact from members.
        if (accountManager.isLoggedIn()) {
            contactLabelTextView.setVisibility(View.GONE);
            emailEditText.setVisibility(View.GONE);
        }
        refreshData();
        refreshTotalCost();
    }

    /**
     * Rebuilds all rows from the current order list. Every order gets a skier row and a serial
     * row, but an insurance row appears only when its pass offers insurance.
     */
    private void refreshData() {
        List<SkiPassOrder> orderList = passOrderManager.getPassList();
        ArrayList<View> skiers = new ArrayList<>();
        ArrayList<View> insurances = new ArrayList<>();
        ArrayList<View> serials = new ArrayList<>();
        // Clearing first matters because this runs again after each activity result; without it,
        // rows would be duplicated.
        skiersLayout.removeAllViews();
        insuranceLayout.removeAllViews();
        serialLayout.removeAllViews();
        for (final SkiPassOrder order : orderList) {
            Log.d("A12Fragment", "afterViews " + order.getSerialNumber());
            Log.d("A12Fragment", "afterViews " + order.getStartDate());
            Log.d("A12Fragment", "afterViews " + order.getPass().getProductId());
            Log.d("A12Fragment", "afterViews " + order.getPass().getDomain());
            Log.d("A12Fragment", "afterViews " + order.getPass().getName());
            Log.d("A12Fragment", "afterViews " + order.getPass().getPrice());
            Log.d("A12Fragment", "afterViews " + order.getPass().getLinkedProductPrice());
            Log.d("A12Fragment", "afterViews " + order.getPass().getInsurance());
            skiers.add(createSkierView(order));
            if (order.getPass().getInsurance() != null) {
                insurances.add(createInsuranceView(order));
            }
            serials.add(createSerialView(order));
        }

        addViewsToViewGroup(skiers, skiersLayout);

        if (insurances.size() > 0) {
            addViewsToViewGroup(insurances, insuranceLayout);
        } else {
            insuranceLabel.setVisibility(View.GONE);
        }

        addViewsToViewGroup(serials, serialLayout);
    }

    /**
     * Sums the pass price and linked product price per order, plus the insurance price only when
     * the order has insurance switched on. For example, two orders of 30 + 5 with a selected
     * insurance of 2 give 74, shown as 74.00.
     */
    private void refreshTotalCost() {
        List<SkiPassOrder> orderList = passOrderManager.getPassList();
        float cost = 0;
        for (final SkiPassOrder order : orderList) {
            cost += order.getPass().getPrice() + order.getPass().getLinkedProductPrice();
            if (order.hasInsurance()) {
                cost += order.getPass().getInsurance().getPrice();
            }
        }
        costTextView.setText(getString(R.string.a12_total, numberFormat.format(cost)));
    }


    /**
     * Each row gets full-width, wrap-height params before being added, replacing the params lost
     * by inflating without a parent.
     */
    private void addViewsToViewGroup(ArrayList<View> views, ViewGroup viewGroup) {
        for (View view : views) {
            view.setLayoutParams(getViewLayoutParams());
            viewGroup.addView(view);
        }
    }

    private LinearLayout.LayoutParams getViewLayoutParams() {
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Inflates with no parent, so the root layout params from the XML are not applied;
     * addViewsToViewGroup sets them instead.
     */
    private View createView(@LayoutRes int layoutRes) {
        return getActivity().getLayoutInflater().inflate(layoutRes, null, false);
    }

    /**
     * The price shown here leaves out insurance, which has its own row. Tapping the row opens the
     * edit screen with this order and members under UPDATE_CODE.
     */
    private View createSkierView(final SkiPassOrder order) {
        View view = createView(R.layout.item_a12_skier);
        TextView name = (TextView) view.findViewById(R.id.name_textView);
        TextView pass = (TextView) view.findViewById(R.id.pass_textView);
        TextView date = (TextView) view.findViewById(R.id.date_textView);
        TextView price = (TextView) view.findViewById(R.id.price_textView);
        name.setText(order.getSkier().getFullName());
        pass.setText(order.getPass().getName());
        // The start date is used as epoch milliseconds and shown in the locale's default date
        // style.
        date.setText(getString(R.string.a12_date, dateFormat.format(new Date(order.getStartDate()))));
        price.setText(getString(R.string.a12_price, numberFormat.format(order.getPass().getPrice() + order.getPass().getLinkedProductPrice())));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(A1Activity_.intent(A12FragmentBackup.this).order(order).members(members).get(), UPDATE_CODE);
            }
        });
        return view;
    }

    /**
     * refreshData calls this only when the pass has an insurance object, so its price can be read
     * here. The checkbox writes straight to the order, so the total and the price color follow
     * each toggle.
     */
    private View createInsuranceView(final SkiPassOrder order) {
        View view = createView(R.layout.item_a12_insurance);
        CheckBox name = (CheckBox) view.findViewById(R.id.name_checkbox);
        final TextView price = (TextView) view.findViewById(R.id.price_textView);
        name.setText(order.getSkier().getFullName());
        price.setText(getString(R.string.a12_price, numberFormat.format(order.getPass().getInsurance().getPrice())));
        if (order.hasInsurance()) {
            themeHelper.applyTextPrimaryColor(price);
        } else {
            themeHelper.applyTextInactiveColor(price);
        }
        name.setChecked(order.hasInsurance());
        name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                order.setInsurance(isChecked);
                if (order.hasInsurance()) {
                    themeHelper.applyTextPrimaryColor(price);
                } else {
                    themeHelper.applyTextInactiveColor(price);
                }
                refreshTotalCost();
            }
        });
        return view;
    }

    /**
     * Tapping stores the order in pendingOrder and opens the serial entry screen with the current
     * serial; onActivityResult writes the new value back.
     */
    private View createSerialView(final SkiPassOrder order) {
        View view = createView(R.layout.item_a12_pass);
        TextView name = (TextView) view.findViewById(R.id.name_textView);
        TextView serial = (TextView) view.findViewById(R.id.serial_textView);
        name.setText(order.getSkier().getFullName());
        serial.setText(order.getSerialNumber());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingOrder = order;
                startActivityForResult(A11Activity_.intent(A12FragmentBackup.this).userSerial(order.getSerialNumber()).get(), SERIAL_CODE);
            }
        });
        return view;
    }


    /**
     * Opens the terms page URL from JbConceptData in an in-app web view.
     */
    @Click(resName = "cgv_textview") void onCgvClick() {
        Logger.debug("CGV click");
        startFragment(WebViewFragment_.builder().url(JbConceptData.cgvUrl));
    }

    /**
     * Checks run in a fixed order: email (only for guests), serial confirmation, terms acceptance,
     * then duplicate keycards. Each failure shows one dialog and stops, so the user sees only the
     * first problem.
     */
    private boolean checkForm() {
        boolean formOk = true;
        if (!accountManager.isLoggedIn()) {
            String email = emailEditText.getText().toString();
            if (email == null || email.isEmpty() || !StringUtils.isValidMail(email)) {
                Logger.debug("");
                formOk = false;
                displayErrorMsg(R.string.a12_error_email);
            }
        }
        if (!formOk) {
            return false;
        }
        if (!serialCheckbox.isChecked()) {
            formOk = false;
            displayErrorMsg(R.string.a12_error_serial);
        } else if (!cgvCheckbox.isChecked()) {
            formOk = false;
            displayErrorMsg(R.string.a12_error_cgv);
        } else if (!checkKeycards()) {
            displayErrorMsg(R.string.a12_error_duplicate_keycard);
            formOk = false;
        }

        return formOk;
    }

    /**
     * Compares every pair of orders once (j starts after i). A null serial on the earlier order is
     * skipped, so two missing serials never count as duplicates. With serials A, B, A the pair (0,
     * 2) matches and false is returned; with zero or one order the loops do not run and the result
     * is true.
     */
    private boolean checkKeycards() {
        List<SkiPassOrder> orders = passOrderManager.getPassList();
        int n = orders.size();
        for (int i = 0; i < n - 1; i++) {
            SkiPassOrder pass = orders.get(i);
            for (int j = i + 1; j < n; j++) {
                SkiPassOrder pass2 = orders.get(j);
                if (pass.getSerialNumber() != null && pass.getSerialNumber().equals(pass2.getSerialNumber())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Fills the contact of the order request from a main contact before anything is sent. For a
     * logged-in user, that is the member whose contact id equals the stored user id; for a guest,
     * it is the first order's skier.
     */
    @Click(resName = "checkout_button") void onPayButtonClick() {
        if (checkForm()) {
            Create orders = passOrderManager.getOrders();
            Contact contact = orders.getContact();

            ContactWithKeycardResult mainContact = null;
            if (accountManager.isLoggedIn()) {
                int userId = accountManager.getUserId();
                Logger.debug("user id "+userId);
                for (ContactWithKeycardResult c : members) {
                    Logger.debug("Comparing user id "+c.getContactId()+" to store id "+userId);
                    if (c.getContactId() == userId) {
                        mainContact = c;
                        break;
                    }
                }
            } else {
                Logger.debug("pass size "+passOrderManager.getPassList().size());
                mainContact = passOrderManager.getPassList().get(0).getSkier();
                // Copies the typed email onto the skier so that the contact.setEmail call below
                // picks it up.
                mainContact.setEmail(emailEditText.getText().toString());
            }
            contact.setId(mainContact.getContactId());
            contact.setFirstName(mainContact.getFirstName());
            contact.setLastName(mainContact.getLastName());
            contact.setBirthDate(mainContact.getBirthDate());
            contact.setEmail(mainContact.getEmail());

            // The station id for the payment URL comes from the last order only.
            SkiPassOrder order = passOrderManager.getLastOrder();
            pendingStationId = order.getPass().getStationId();
            pendingContactId = mainContact.getContactId();

            // Indeterminate and not cancelable, so it stays until hideProgress runs on success or
            // on one of the error paths.
            progressDialog = ProgressDialog.show(getActivity(), getString(R.string.a12_progress_title), getString(R.string.a12_progress_message), true, false);

            checkSkiPass(orders);
        }
    }

    @Background void checkSkiPass(final Create orders) {
        Logger.debug("checkNbSkiPass");
        skiPassManager.checkNbSkiPass(orders, new SkiPassManager.CheckNbSkiPassCallback() {
            @Override public void onSuccess() {
                onCheckSkiPassSuccess(orders);
            }

            @Override public void onError(String error) {
                onCheckSkiPassError(error);
            }

            @Override
            public void onError() {
                onCheckSkiPassError();
            }
        });
    }

    /**
     * Continues the chain without hiding the progress dialog; createOrder moves back to a
     * background thread.
     */
    @UiThread void onCheckSkiPassSuccess(Create orders) {
        createOrder(orders);
    }

    /**
     * Ends the chain with the server's message; the no-argument overload below uses a generic
     * message instead.
     */
    @UiThread void onCheckSkiPassError(String error) {
        Logger.debug("Msg onCheckSkiPassError");
        hideProgress();
        showErrorMsg(error);
    }

    @UiThread void onCheckSkiPassError() {
        Logger.debug("Msg onCheckSkiPassError");
        hideProgress();
        showErrorMsg(R.string.rest_errorGeneric);
    }

    /**
     * Three outcomes: an order id continues to the payment redirect, while a keycard error or a
     * general error ends the chain with a matching message.
     */
    @Background void createOrder(final Create orders) {
        Logger.debug("createOrder");
        skiPassManager.createOrder(orders, new SkiPassManager.OrderCallback() {
            @Override public void onSuccess(int orderId) {
                Logger.debug("onCreateOrderSuccess");
                onCreateOrderSuccess(orderId);
            }

            @Override public void onKeycardError() {
                Logger.debug("onKeycardError");
                onCreateOrderKeycardError();
            }

            @Override public void onError() {
                Logger.debug("onCreateOrderError");
                onCreateOrderError();
            }
        });
    }

    /**
     * Saves the order id for the payment URL before requesting the redirect; both redirect
     * callbacks go to UI-thread methods.
     */
    @UiThread void onCreateOrderSuccess(int orderId) {
        pendingOrderId = orderId;
        skiPassManager.redirPayment(orderId, new SkiPassManager.RediPaymentCallback() {
            @Override public void onSuccess(String url) {
                Logger.debug("onRedirPaymentSuccess");
                onRedirPaymentSuccess(url);
            }

            @Override public void onError() {
                Logger.debug("onRedirPaymentError");
                onRedirPaymentError();
            }
        });
    }

    /**
     * Builds the payment URL from the redirect result and the three pending ids, then opens the
     * payment screen with the same openingMode.
     */
    @UiThread void onRedirPaymentSuccess(String url) {
        hideProgress();
        startFragment(PaymentFragment_.builder()
                .url(skiPassManager.getRedirPaymentURL(url, pendingOrderId, pendingStationId, pendingContactId))
                .openingMode(openingMode));
    }

    /**
     * Keycard-specific failure from order creation, reported apart from the generic error.
     */
    @UiThread void onCreateOrderKeycardError() {
        Logger.debug("Msg onCreateOrderKeycardError");
        hideProgress();
        showErrorMsg(R.string.a12_error_keycard);
    }

    @UiThread void onCreateOrderError() {
        Logger.debug("Msg onCreateOrderError");
        hideProgress();
        showErrorMsg(R.string.rest_errorGeneric);
    }
    
    @UiThread void onRedirPaymentError() {
        Logger.debug("Msg onRedirPaymentError");
        hideProgress();
        showErrorMsg(R.string.rest_errorGeneric);
    }
    
    /**
     * Shows a message that is already text, such as one returned by the server.
     */
    private void showErrorMsg(String msg) {
        DialogUtils.simpleDialog(getActivity(), getString(R.string.error), msg).show();
    }
    
    private void showErrorMsg(@StringRes int msg) {
        DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(msg)).show();
    }
    
    /**
     * Used by form validation; it shows the same dialog as the resource overload of showErrorMsg.
     */
    private void displayErrorMsg(@StringRes int msg) {
        DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(msg)).show();
    }

    /**
     * Setting the field to null makes repeated calls do nothing, and several error paths may call
     * it.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Results that are cancelled or carry other codes are ignored.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new serial does not change any price, so only the rows are rebuilt. pendingOrder is
        // cleared so a later result cannot write to the wrong order.
        if (requestCode == SERIAL_CODE && resultCode == Activity.RESULT_OK) {
            if (pendingOrder != null) {
                pendingOrder.setSerialNumber(data.getStringExtra("extraSerial"));
                pendingOrder = null;
                refreshData();
            }
        } else if (requestCode == UPDATE_CODE && resultCode == Activity.RESULT_OK) {
            refreshData();
            refreshTotalCost();
        }
    }

    /**
     * Uses overidedTitle when it has text, otherwise the default title string.
     */
    @Override
    protected String getTitle() {
        return (StringUtils.hasLength(overidedTitle)?overidedTitle:getString(R.string.a121_fragment_title));
    }
}

/*
 * Shows a checkout summary for the ski pass orders held by the pass order manager. It asks the
 * price service for a calculated Order, then builds one row per skier for the pass, an optional
 * insurance row and a keycard serial row, plus a total. Editing a skier, toggling insurance or
 * returning OK from the skier edit screen reruns the price calculation, while changing a serial
 * only patches the ticket and rebuilds the rows. Checkout validates the form and builds a Create
 * request around the main contact. It then chains validation, order creation and the payment
 * redirect, with each callback passing to a UI-thread method, and ends by opening a payment
 * fragment. The field order holds the last calculated Order, and the pending* fields carry ids
 * from one step of that chain to the next.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.ui.WebViewFragment_;
import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.skipassjbconcept.AccountManager;
import fr.zenberel.modules.skipassjbconcept.JbConceptData;
import fr.zenberel.modules.skipassjbconcept.PassOrderManager;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager.CalculatePriceCallback;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager.CheckAllValidationCallback;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager.OrderCallback;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager.RediPaymentCallback;
import fr.zenberel.modules.skipassjbconcept.core.model.SkiPassOrder;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Contact;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Create;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Order;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.OrderItem;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.TicketItem;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.CalculatePriceResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EFragment(resName = "a12_fragment")
public class A12Fragment extends AbstractModuleFragment
{
    /**
     * Request code for the serial-entry activity. onActivityResult applies the returned serial
     * only when this code comes back with RESULT_OK.
     */
    protected static final int SERIAL_CODE = 0x31E;
    /**
     * Request code for the skier edit activity. An OK result triggers a full price recalculation.
     */
    private static final int UPDATE_CODE = 0x292;

    @Bean
    PassOrderManager passOrderManager;

    @Bean
    SkiPassManager skiPassManager;

    @Bean
    AccountManager accountManager;

    @Bean
    DateHelper dateHelper;

    /**
     * Contacts supplied by the caller. They are handed on to the skier edit screen, and checkout
     * searches them by contact id to find the logged-in user's own record.
     */
    @FragmentArg
    ArrayList<ContactWithKeycardResult> members;

    /**
     * Not read here except to forward it unchanged to the payment fragment.
     */
    @FragmentArg
    int openingMode;

    @ViewById(resName = "contact_label_textview")
    TextView contactLabelTextView;

    @ViewById(resName = "email_edittext")
    EditText emailEditText;

    @ViewById(resName = "container")
    ViewGroup container;

    @ViewById(resName = "skiers_layout")
    LinearLayout skiersLayout;

    @ViewById(resName = "insurance_label")
    TextView insuranceLabel;

    @ViewById(resName = "insurance_layout")
    LinearLayout insuranceLayout;

    @ViewById(resName = "serial_checkbox")
    CheckBox serialCheckbox;

    @ViewById(resName = "serial_layout")
    LinearLayout serialLayout;

    @ViewById(resName = "cgv_checkbox")
    CheckBox cgvCheckbox;

    @ViewById(resName = "cost_textview")
    TextView costTextView;

    @ViewById(resName = "checkout_button")
    Button checkoutButton;

    @ViewById(resName = "error_msg")
    TextView errorMsg;

    @ViewById(resName = "retry_button")
    Button retryButton;

    /**
     * Fixed to exactly two decimals, so 12.5 is shown as "12.50" with the device locale's
     * separator.
     */
    private NumberFormat numberFormat;
    private DateFormat dateFormat;

    /**
     * Result of the last successful price calculation. refreshData, refreshTotalCost and checkout
     * all read it, so they only make sense after onCalculatePriceSuccess has run.
     */
    private Order order;

    /**
     * Shown for the whole checkout chain. Every terminal outcome of that chain calls hideProgress.
     */
    private ProgressDialog progressDialog;

    /**
     * Ids saved during checkout so onRedirPaymentSuccess can build the payment URL after the
     * asynchronous steps have finished.
     */
    private int pendingStationId;
    private int pendingContactId;
    private int pendingOrderId;

    /**
     * The item whose serial row was tapped. It is set before the serial activity starts and
     * cleared once the result is applied; while it is null, a serial result is ignored.
     */
    private OrderItem pendingOrder;

    @AfterViews
    void afterViews()
    {
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        dateFormat = DateFormat.getDateInstance();

        if (accountManager.isLoggedIn())
        {
            contactLabelTextView.setVisibility(View.GONE);
            emailEditText.setVisibility(View.GONE);
        }

        // Starts the price request right away, so the screen opens in its loading state.
        calculatePrice();
    }

    /**
     * Hides the content, the checkout button, the error text and the retry button while the
     * request runs. The callback then reveals either the content or the error with retry. Retry,
     * insurance toggles and the skier update result all reuse this method.
     */
    private void calculatePrice()
    {
        setLoadingState(true);
        container.setVisibility(View.GONE);
        checkoutButton.setVisibility(View.GONE);
        errorMsg.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        skiPassManager.calculatePrice(passOrderManager.getOrders(), new CalculatePriceCallback()
        {
            @Override
            public void onSuccess(CalculatePriceResult result)
            {
                onCalculatePriceSuccess(result.getOrder());
            }

            @Override
            public void onError()
            {
                onCalculatePriceError();
            }
        });
    }

    /**
     * Stores the calculated order, rebuilds every row and the total, and only then reveals the
     * content and the checkout button.
     */
    private void onCalculatePriceSuccess(Order order)
    {
        this.order = order;

        Logger.debug(order.getClientId() + "");
        Logger.debug(order.getPortailId() + "");
        Logger.debug(order.getOrderItems().size() + "");
        refreshData();

        refreshTotalCost();
        setLoadingState(false);
        container.setVisibility(View.VISIBLE);
        checkoutButton.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the content hidden; the retry button reruns calculatePrice.
     */
    private void onCalculatePriceError()
    {
        errorMsg.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        setLoadingState(false);
    }

    @Click(resName = "retry_button")
    protected void onRetryButtonClick()
    {
        calculatePrice();
    }

    /**
     * Clears the three layouts first, so repeated calls replace rows instead of adding to them.
     * Each order item yields one skier row and one serial row. An insurance row is added only when
     * the pass order for the item's first ticket has a pass with a non-null insurance.
     */
    private void refreshData()
    {
        ArrayList<View> skiers = new ArrayList<View>();
        ArrayList<View> insurances = new ArrayList<View>();
        ArrayList<View> serials = new ArrayList<View>();

        skiersLayout.removeAllViews();
        insuranceLayout.removeAllViews();
        serialLayout.removeAllViews();

        SkiPassOrder spo;
        // The loop variable shadows the field, but the loop expression still reads the field,
        // because the variable is only in scope inside the body.
        for (final OrderItem order : order.getOrderItems())
        {
            skiers.add(createSkierView(order));
            // Each item is expected to have at least one ticket. The first ticket's contact id
            // links the item to its pass order.
            spo = passOrderManager.getSkiPassOrder(order.getTickets().get(0).getContactId());
            if (spo != null && spo.getPass().getInsurance() != null)
            {
                insurances.add(createInsuranceView(order));
            }
            serials.add(createSerialView(order));
        }

        addViewsToViewGroup(skiers, skiersLayout);
        if (insurances.size() > 0)
        {
            addViewsToViewGroup(insurances, insuranceLayout);
        }
        else
        {
            insuranceLabel.setVisibility(View.GONE);
        }
        addViewsToViewGroup(serials, serialLayout);
    }

    private void refreshTotalCost()
    {
        // Inserts the two-decimal total into the a12_total string, so 42.5 becomes "42.50".
        costTextView.setText(getString(R.string.a12_total, numberFormat.format(order.getTotalPrice())));
    }

    private void addViewsToViewGroup(ArrayList<View> views, ViewGroup viewGroup)
    {
        for (View view : views)
        {
            // Each row gets fresh full-width, wrap-height params, because createView inflates
            // without a parent.
            view.setLayoutParams(getViewLayoutParams());
            viewGroup.addView(view);
        }
    }

    private LayoutParams getViewLayoutParams()
    {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private View createView(@LayoutRes int layoutRes)
    {
        // Inflating with a null root drops the layout params of the XML root. addViewsToViewGroup
        // supplies them instead.
        return getActivity().getLayoutInflater().inflate(layoutRes, null, false);
    }

    /**
     * Builds a row with the name, pass description, valid-from date and price. Tapping it opens
     * A1Activity_ with that skier's pass order and members, and a later OK result triggers a
     * recalculation.
     */
    private View createSkierView(final OrderItem order)
    {
        View view = createView(R.layout.item_a12_skier);
        TextView name = (TextView) view.findViewById(R.id.name_textView);
        TextView pass = (TextView) view.findViewById(R.id.pass_textView);
        TextView date = (TextView) view.findViewById(R.id.date_textView);
        TextView priceTV = (TextView) view.findViewById(R.id.price_textView);

        // Nom et forfait
        final TicketItem ticketItem = order.getTickets().get(0);
        name.setText(ticketItem.getFullName());
        pass.setText(order.getDescription());
        // Date de début de validité et prix
        date.setText(getString(R.string.a12_date, dateHelper.formatDate(new DateTime(order.getValidFrom()))));
        // Adds the unit prices of every non-insurance sub-item to the item's own unit price. For
        // example, a 30.00 pass with a 5.00 extra and a 4.00 insurance shows 35.00; the insurance
        // appears in its own row.
        float price = order.getUnitPriceValue();
        if (order.getOrderItems()  != null) {
        	for (OrderItem orderItem : order.getOrderItems()) {
                if (!orderItem.isInsurance())
                {
                	price+=orderItem.getUnitPriceValue();
                }
                
        	}
        }
        priceTV.setText(getString(R.string.a12_price, numberFormat.format(price)));

        view.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Looked up at click time, so it reflects the manager's state when the row is
                // tapped rather than when it was built.
                final SkiPassOrder spo = passOrderManager.getSkiPassOrder(order.getTickets().get(0)
                        .getContactId());
                startActivityForResult(A1Activity_.intent(A12Fragment.this).order(spo).members(members).get(),
                        UPDATE_CODE);
            }
        });
        return view;
    }

    /**
     * The checkbox starts checked only when the item carries an insurance sub-item. The price
     * shows that sub-item's unit price, or "0.00" with the inactive colour when there is none.
     */
    private View createInsuranceView(final OrderItem order)
    {

        View view = createView(R.layout.item_a12_insurance);
        final CheckBox name = (CheckBox) view.findViewById(R.id.name_checkbox);
        final TextView price = (TextView) view.findViewById(R.id.price_textView);

        final TicketItem ticketItem = order.getTickets().get(0);
        final OrderItem insurance = order.getInsuranceItem();
        name.setText(ticketItem.getFullName());
        price.setText(getString(R.string.a12_price, numberFormat.format(insurance != null ? insurance.getUnitPriceValue()
                : 0)));
        boolean insuranceSelected = insurance != null;
        if (insuranceSelected)
        {
            themeHelper.applyTextPrimaryColor(price);
        }
        else
        {
            themeHelper.applyTextInactiveColor(price);
        }
        name.setChecked(insuranceSelected);

        final TicketItem ticket = order.getTickets().get(0);
        // The listener is attached after setChecked, so setting the initial state does not fire
        // it. A toggle records the choice for the ticket's contact and recalculates, which
        // rebuilds every row.
        name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                passOrderManager.userSelectedInsurance(ticket.getContactId(), isChecked);
                calculatePrice();
            }
        });
        return view;
    }

    private View createSerialView(final OrderItem order)
    {
        // Shows the first ticket's holder and keycard. Tapping opens A11Activity_ with the current
        // keycard for editing.
        View view = createView(R.layout.item_a12_pass);
        TextView name = (TextView) view.findViewById(R.id.name_textView);
        TextView serial = (TextView) view.findViewById(R.id.serial_textView);

        final TicketItem ticketItem = order.getTickets().get(0);
        name.setText(ticketItem.getFullName());
        serial.setText(ticketItem.getKeycard());
        view.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Remembers which item was tapped, so onActivityResult knows which ticket gets the
                // returned serial.
                pendingOrder = order;
                startActivityForResult(A11Activity_.intent(A12Fragment.this).userSerial(ticketItem.getKeycard())
                        .get(), SERIAL_CODE);
            }
        });
        return view;
    }

    @Click(resName = "cgv_textview")
    void onCgvClick()
    {
        Logger.debug("CGV click");
        // Opens the page at JbConceptData.cgvUrl in the shared web view fragment.
        startFragment(WebViewFragment_.builder().url(JbConceptData.cgvUrl));
    }

    private boolean checkForm()
    {
        // Checks run in order and the first failure shows its dialog. The email is checked for
        // guests only, then the serial checkbox, the cgv checkbox and keycard uniqueness; true is
        // returned only when all of them pass.
        boolean result = false;

        // Check mail
        if (!accountManager.isLoggedIn())
        {
            String email = emailEditText.getText().toString();
            if (email == null || email.isEmpty() || !StringUtils.isValidMail(email))
            {
                Logger.debug("");
                displayErrorMsg(R.string.a12_error_email);
                return result;
            }
        }

        // Check form values
        if (!serialCheckbox.isChecked())
        {
            displayErrorMsg(R.string.a12_error_serial);
        }
        else if (!cgvCheckbox.isChecked())
        {
            displayErrorMsg(R.string.a12_error_cgv);
        }
        else if (!checkKeycards())
        {
            displayErrorMsg(R.string.a12_error_duplicate_keycard);
        }
        else
        {
            result = true;
        }

        return result;
    }

    private boolean checkKeycards()
    {
        // Compares every pair of passes by serial number and returns false on the first match.
        // Lists with zero or one pass return true; serials A, B, A fail at i=0, j=2.
        List<SkiPassOrder> orders = passOrderManager.getPassList();
        int n = orders.size();
        SkiPassOrder spo1, spo2;
        for (int i = 0; i < n - 1; i++)
        {
            spo1 = orders.get(i);
            for (int j = i + 1; j < n; j++)
            {
                spo2 = orders.get(j);
                if (spo1.getSerialNumber().equals(spo2.getSerialNumber()))
                {
                    return false;
                }
            }
        }
        return true;
    }

    @Click(resName = "checkout_button")
    void onPayButtonClick()
    {
        if (checkForm())
        {
            final Create orders = passOrderManager.getOrders();
            final Contact contact = orders.getContact();

            ContactWithKeycardResult mainContact = null;

            // Info client connecté
            if (accountManager.isLoggedIn())
            {
                final int userId = accountManager.getUserId();
                Logger.debug("user id " + userId);
                // For a logged-in user, the main contact is the first member whose contact id
                // equals the stored user id.
                for (ContactWithKeycardResult c : members)
                {
                    Logger.debug("Comparing user id " + c.getContactId() + " to store id " + userId);
                    if (c.getContactId() == userId)
                    {
                        mainContact = c;
                        break;
                    }
                }

            }
            else
            {
                // Recuperation des data du responsable en mémoire suite à A1
                Logger.debug("pass size " + passOrderManager.getPassList().size());
                // For a guest, the first pass's skier becomes the main contact, and the typed
                // email is written onto that skier.
                mainContact = passOrderManager.getPassList().get(0).getSkier();
                mainContact.setEmail(emailEditText.getText().toString());

            }
            contact.setId(mainContact.getContactId());
            contact.setFirstName(mainContact.getFirstName());
            contact.setLastName(mainContact.getLastName());
            contact.setBirthDate(mainContact.getBirthDate());
            contact.setEmail(mainContact.getEmail());

            // Reads the field order, the calculated result. The local order declared below shadows
            // the field only from its declaration on.
            Order newOrder = new Order(order);

            final Create create = new Create();
            create.setOrder(newOrder);
            create.setContact(contact);

            SkiPassOrder order = passOrderManager.getLastOrder();
            // The station id comes from the manager's last pass order and is kept for the payment
            // URL.
            pendingStationId = order.getPass().getStationId();
            pendingContactId = mainContact.getContactId();

            // The last two arguments make the dialog indeterminate and not cancelable, so the user
            // cannot dismiss it while the chain runs.
            progressDialog = ProgressDialog.show(getActivity(), getString(R.string.a12_progress_title),
                    getString(R.string.a12_progress_message), true, false);

            checkAllValidation(create);

        }
    }

    @Background
    void checkAllValidation(final Create orders)
    {
        Logger.debug("checkAllValidation");
        // One error overload carries a server message that is shown as-is; the other falls back to
        // the generic error string.
        skiPassManager.checkAllValidation(orders, new CheckAllValidationCallback()
        {
            @Override
            public void onSuccess()
            {
                onCheckAllValidationSuccess(orders);
            }

            @Override
            public void onError(String error)
            {
                onCheckAllValidationError(error);
            }

            @Override
            public void onError()
            {
                onCheckAllValidationError();
            }
        });
    }

    @UiThread
    void onCheckAllValidationSuccess(Create orders)
    {
        createOrder(orders);
    }

    @UiThread
    void onCheckAllValidationError(String error)
    {
        Logger.debug("Msg onCheckAllValidationError");
        hideProgress();
        showErrorMsg(error);
    }

    @UiThread
    void onCheckAllValidationError()
    {
        Logger.debug("Msg onCheckAllValidationError");
        hideProgress();
        showErrorMsg(R.string.rest_errorGeneric);
    }

    @Background
    void createOrder(Create orders)
    {
        Logger.debug("createOrder");
        skiPassManager.createOrder(orders, new OrderCallback()
        {

            @Override
            public void onSuccess(int orderId)
            {
                Logger.debug("onCreateOrderSuccess");
                onCreateOrderSuccess(orderId);
            }

            @Override
            public void onKeycardError()
            {
                Logger.debug("onKeycardError");
                onCreateOrderKeycardError();
            }

            @Override
            public void onError()
            {
                Logger.debug("onCreateOrderError");
                onCreateOrderError();
            }
        });
    }

    @UiThread
    void onCreateOrderSuccess(int orderId)
    {
        pendingOrderId = orderId;
        skiPassManager.redirPayment(orderId, new RediPaymentCallback()
        {

            @Override
            public void onSuccess(String url)
            {
                Logger.debug("onRedirPaymentSuccess");
                onRedirPaymentSuccess(url);
            }

            @Override
            public void onError()
            {
                Logger.debug("onRedirPaymentError");
                onRedirPaymentError();
            }
        });
    }

    @UiThread
    void onRedirPaymentSuccess(String url)
    {
        hideProgress();
        startFragment(PaymentFragment_.builder()
                .url(skiPassManager.getRedirPaymentURL(url, pendingOrderId, pendingStationId, pendingContactId)).openingMode(openingMode));
    }

    @UiThread
    void onCreateOrderKeycardError()
    {
        Logger.debug("Msg onCreateOrderKeycardError");
        hideProgress();
        showErrorMsg(R.string.a12_error_keycard);
    }

    @UiThread
    void onCreateOrderError()
    {
        Logger.debug("Msg onCreateOrderError");
        hideProgress();
        showErrorMsg(R.string.rest_errorGeneric);
    }

    @UiThread
    void onRedirPaymentError()
    {
        Logger.debug("Msg onRedirPaymentError");
        hideProgress();
        showErrorMsg(R.string.rest_errorGeneric);
    }

    /**
     * Shows a message string as-is, such as a server error text.
     */
    private void showErrorMsg(String msg)
    {
        DialogUtils.simpleDialog(getActivity(), getString(R.string.error), msg).show();
    }

    /**
     * Resolves the string resource before showing the same error dialog.
     */
    private void showErrorMsg(@StringRes int msg)
    {
        DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(msg)).show();
    }

    /**
     * Used by form validation. It builds the same dialog as the resource overload of showErrorMsg.
     */
    private void displayErrorMsg(@StringRes int msg)
    {
        DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(msg)).show();
    }

    /**
     * The null check and reset let every error path call this, even when no dialog is showing.
     */
    private void hideProgress()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SERIAL_CODE && resultCode == Activity.RESULT_OK)
        {
            if (pendingOrder != null)
            {
                final TicketItem ticket = pendingOrder.getTickets().get(0);
                final String serialNumber = data.getStringExtra("extraSerial");
                ticket.setKeycard(serialNumber);
                passOrderManager.updateKeycardForContact(ticket.getContactId(), serialNumber);
                pendingOrder = null;
                // The rows are rebuilt from the field order, whose ticket was changed in place, so
                // the new serial appears.
                refreshData();
            }
        }
        else if (requestCode == UPDATE_CODE && resultCode == Activity.RESULT_OK)
        {
            calculatePrice();
        }
    }

    @Override
    protected String getTitle()
    {
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : getString(R.string.a121_fragment_title);
    }
}

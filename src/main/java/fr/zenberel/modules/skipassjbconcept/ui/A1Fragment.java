/*
 * Collects one skier's pass choices in fields and redraws them through refreshViews after every
 * change. Picking a domain starts an asynchronous catalogue fetch whose result refreshPassList
 * stores on the UI thread. Whenever the catalogue, birth date, first day or skier changes,
 * refreshPasses rebuilds the offered passes through toPass and re-matches the chosen one.
 * Validating may first register or update the contact through SkiPassManager callbacks, and then
 * saveOrder writes the basket through PassOrderManager.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.skipassjbconcept.AccountManager;
import fr.zenberel.modules.skipassjbconcept.JbConceptData;
import fr.zenberel.modules.skipassjbconcept.PassOrderManager;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager;
import fr.zenberel.modules.skipassjbconcept.core.event.PassListFetchedEvent;
import fr.zenberel.modules.skipassjbconcept.core.model.LinkedProduct;
import fr.zenberel.modules.skipassjbconcept.core.model.Pass;
import fr.zenberel.modules.skipassjbconcept.core.model.SkiPassOrder;
import fr.zenberel.modules.skipassjbconcept.core.rest.dto.AdditionalProductDTO;
import fr.zenberel.modules.skipassjbconcept.core.rest.dto.NameDTO;
import fr.zenberel.modules.skipassjbconcept.core.rest.dto.ProductDTO;
import fr.zenberel.modules.skipassjbconcept.core.rest.dto.ProductPriceDTO;
import fr.zenberel.modules.skipassjbconcept.core.rest.dto.ProductsDTO;
import fr.zenberel.modules.skipassjbconcept.core.rest.dto.TimePeriodDTO;
import fr.zenberel.modules.skipassjbconcept.core.rest.dto.ValidityCategoryDTO;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.TicketItem;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactCreateUpdateResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.LocalDate;
import org.joda.time.Years;

/**
 * One skier's pass: who skis (a family member, or a new skier registered here), the birth date
 * that sets the age price, the domain whose catalogue is fetched, the first day, the pass and the
 * keycard it goes on. Validating puts it in the basket (PassOrderManager) and opens the basket
 * (A12), or, when an order of the basket is edited (A1Activity), updates it and tells the listener.
 */
@EFragment(resName = "a1_fragment")
public class A1Fragment extends AbstractModuleFragment {

    /**
     * Told when an edited basket order has been saved, in place of opening the basket. If no
     * listener was set, an edit is saved silently.
     */
    public interface A1FragmentListener {
        void onUpdateComplete();
    }

    /**
     * Request code of the keycard screen; onActivityResult ignores results that carry another
     * code.
     */
    private static final int SERIAL_CODE = 0x1A1;

    /** Product category type of an insurance (OrderItem.isInsurance). */
    private static final int INSURANCE_CATEGORY_TYPE = 1;

    @FragmentArg
    SkiPassOrder order;

    /**
     * The family members the skier is chosen from. A newly registered skier is appended, and the
     * list is passed on to the basket.
     */
    @FragmentArg
    ArrayList<ContactWithKeycardResult> members;

    /**
     * Passed on unchanged to the basket screen.
     */
    @FragmentArg
    int openingMode;

    @Bean
    SkiPassManager skiPassManager;

    @Bean
    AccountManager accountManager;

    @Bean
    PassOrderManager passOrderManager;

    @ViewById(resName = "skier_label")
    TextView skierLabel;

    @ViewById(resName = "skier_layout")
    ViewGroup skierLayout;

    @ViewById(resName = "skier_textview")
    TextView skierTextView;

    @ViewById(resName = "add_skier_layout")
    ViewGroup addSkierLayout;

    @ViewById(resName = "add_skier_icon")
    ImageView addSkierIcon;

    @ViewById(resName = "add_skier_textview")
    TextView addSkierTextView;

    @ViewById(resName = "skier_firstname_edittext")
    EditText skierFirstNameEditText;

    @ViewById(resName = "skier_lastname_edittext")
    EditText skierLastNameEditText;

    @ViewById(resName = "birth_date_layout")
    ViewGroup birthdateDateLayout;

    @ViewById(resName = "birthdate_date_textview")
    TextView birthDateTextView;

    @ViewById(resName = "domain_layout")
    ViewGroup domainLayout;

    @ViewById(resName = "domain_textview")
    TextView domainTextView;

    @ViewById(resName = "start_date_textview")
    TextView startDateTextView;

    @ViewById(resName = "pass_layout")
    ViewGroup passLayout;

    @ViewById(resName = "pass_textview")
    TextView passTextView;

    @ViewById(resName = "pass_progress")
    ProgressBar passProgress;

    @ViewById(resName = "serial_layout")
    ViewGroup serialLayout;

    @ViewById(resName = "serial_textview")
    TextView serialTextView;

    @ViewById(resName = "add_serial_icon")
    ImageView addSerialIcon;

    @ViewById(resName = "add_serial_textview")
    TextView addSerialTextView;

    @ViewById(resName = "cost_layout")
    ViewGroup costLayout;

    @ViewById(resName = "cost_textview")
    TextView costTextView;

    @ViewById(resName = "validate_button")
    Button validateButton;

    /**
     * Set through setListener by the host that edits an order.
     */
    private A1FragmentListener listener;

    /**
     * Formats every price shown; afterViews fixes it to two decimals, with the device locale's
     * separator.
     */
    private final NumberFormat numberFormat = NumberFormat.getNumberInstance();

    /** The chosen family member; null while a new skier is typed in. */
    private ContactWithKeycardResult skier;

    /** yyyy-MM-dd, as the contact service sends and takes it. */
    private String birthDate;

    /**
     * The domain name as keyed in JbConceptData.domains; null until one is picked.
     */
    private String domain;

    /**
     * Milliseconds of the first day's local midnight. It is today unless an edited order or the
     * date picker sets it.
     */
    private long startDate;

    /**
     * The domain's catalogue. It is null while loading or after a failed fetch, and refreshPasses
     * offers nothing while it is null.
     */
    private ProductsDTO products;

    /**
     * Built by refreshPasses for the current skier, day and catalogue; the pass dialog picks from
     * it by position.
     */
    private List<Pass> passes = new ArrayList<Pass>();

    /**
     * The chosen pass. refreshPasses swaps it for the matching entry of a new list, or for null
     * when that pass is no longer offered.
     */
    private Pass pass;

    /**
     * The keycard number as TicketItem writes it, or null while none is chosen.
     */
    private String serial;

    /**
     * Held so that hideProgress can dismiss it.
     */
    private ProgressDialog progressDialog;

    public void setListener(A1FragmentListener listener) {
        this.listener = listener;
    }

    @AfterViews
    void afterViews() {
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        skiPassManager.setSourceId(sourceId);
        // The first day defaults to today's local midnight, so that it reads back as a whole day
        // against the catalogue periods.
        startDate = new LocalDate().toDate().getTime();

        if (order != null) {
            // An order of the basket: its skier stays, the rest may change
            skier = order.getSkier();
            // The age price starts from the birth date stored on the order's skier.
            birthDate = skier.getBirthDate();
            pass = order.getPass();
            startDate = order.getStartDate();
            serial = order.getSerialNumber();
            // domain is still null here, so selectDomain keeps the saved pass. Once the catalogue
            // arrives, refreshPasses matches it again and gives its current price.
            selectDomain(pass.getDomain());
        } else if (members != null && !members.isEmpty()) {
            // Preselects the logged-in user when listed, and otherwise the first member. If
            // several members matched, the last one would win.
            ContactWithKeycardResult member = members.get(0);
            for (ContactWithKeycardResult m : members) {
                if (m.getContactId() == accountManager.getUserId()) {
                    member = m;
                }
            }
            selectSkier(member);
        }

        skierLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkierClick();
            }
        });
        domainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDomainClick();
            }
        });
        passLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPassClick();
            }
        });
        // Draws the state set above; every later change calls it again.
        refreshViews();
    }

    private void refreshViews() {
        // hasMembers decides whether a member list can be offered, and typedSkier whether the name
        // fields are shown. Editing an order hides the skier choice, since that order's skier
        // stays fixed.
        boolean hasMembers = members != null && !members.isEmpty();
        boolean typedSkier = skier == null;
        skierLabel.setVisibility(hasMembers || typedSkier ? View.VISIBLE : View.GONE);
        skierLayout.setVisibility(hasMembers && order == null ? View.VISIBLE : View.GONE);
        skierTextView.setText(skier != null ? skier.getFullName() : getString(R.string.a1_skier_new));
        addSkierLayout.setVisibility(hasMembers && !typedSkier && order == null ? View.VISIBLE : View.GONE);
        skierFirstNameEditText.setVisibility(typedSkier ? View.VISIBLE : View.GONE);
        skierLastNameEditText.setVisibility(typedSkier ? View.VISIBLE : View.GONE);

        // The stored yyyy-MM-dd text is parsed back to a day and shown in the device's date style.
        birthDateTextView.setText(birthDate != null ? formatDate(parseDate(birthDate).toDate().getTime())
                : getString(R.string.a1_choose));
        domainTextView.setText(domain != null ? domain : getString(R.string.a1_choose));
        startDateTextView.setText(formatDate(startDate));
        passTextView.setText(pass != null ? pass.getName() : getString(R.string.a1_choose));

        // The keycard row appears only once a number exists, and the add button's label switches
        // between adding and changing.
        serialLayout.setVisibility(serial != null ? View.VISIBLE : View.GONE);
        serialTextView.setText(serial);
        addSerialTextView.setText(serial != null ? R.string.a1_serial_change : R.string.a1_serial_add);

        // The cost is the pass price plus its linked products, e.g. 42.5 + 3 shows as 45.50, with
        // the locale's separator. Insurance is kept outside this sum.
        costLayout.setVisibility(pass != null ? View.VISIBLE : View.GONE);
        if (pass != null) {
            costTextView.setText(getString(R.string.a12_price,
                    numberFormat.format(pass.getPrice() + pass.getLinkedProductPrice())));
        }
    }

    private void selectSkier(ContactWithKeycardResult member) {
        skier = member;
        // An empty stored birth date counts as none, so one must be picked before any pass is
        // offered.
        birthDate = StringUtils.hasLength(member.getBirthDate()) ? member.getBirthDate() : null;
        // A member who has a keycard reloads it, written as the keycard screen writes it, so the
        // basket finds the same keycard twice
        if (StringUtils.hasLength(member.getChipId()) && StringUtils.hasLength(member.getSerialNumber())
                && StringUtils.hasLength(member.getLuhnNumber())) {
            TicketItem ticket = new TicketItem();
            ticket.setKeycard(member.getChipId() + member.getSerialNumber() + member.getLuhnNumber());
            serial = ticket.getKeycard();
        } else {
            // A member missing any of the three parts has no keycard yet, and one must be added
            // before validating.
            serial = null;
        }
        // The age may have changed, so the passes are rebuilt; the caller redraws.
        refreshPasses();
    }

    private void onSkierClick() {
        // Reachable only while the skier row is visible, and that row needs a non-empty member
        // list.
        String[] names = new String[members.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = members.get(i).getFullName();
        }
        new AlertDialog.Builder(getActivity()).setTitle(R.string.a1_skier).setItems(names,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectSkier(members.get(which));
                        refreshViews();
                    }
                }).show();
    }

    void onAddSkierClick() {
        // Switches to typing a new skier. The previous member's birth date and keycard no longer
        // apply, and with no birth date no pass is offered.
        skier = null;
        birthDate = null;
        serial = null;
        refreshPasses();
        refreshViews();
    }

    void onBirthDateButtonClick() {
        Calendar cal = Calendar.getInstance();
        // The picker opens on the current birth date, or on today when none is set.
        if (birthDate != null) {
            cal.setTime(parseDate(birthDate).toDate());
        }
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker counts months from 0 and LocalDate from 1. toString gives the
                // yyyy-MM-dd text the contact service takes.
                birthDate = new LocalDate(year, monthOfYear + 1, dayOfMonth).toString();
                refreshPasses();
                refreshViews();
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // No birth date after today can be picked.
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
        dpd.show();
    }

    void onStartDateButtonClick() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(startDate);
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Stored as local midnight, so new LocalDate(startDate) in refreshPasses gives
                // back the same day.
                startDate = new LocalDate(year, monthOfYear + 1, dayOfMonth).toDate().getTime();
                refreshPasses();
                refreshViews();
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // The first day can't be earlier than today.
        dpd.getDatePicker().setMinDate(new LocalDate().toDate().getTime());
        dpd.show();
    }

    private void onDomainClick() {
        // Without configured domains, the row does nothing.
        if (JbConceptData.domains == null || JbConceptData.domains.isEmpty()) {
            return;
        }
        // The TreeSet sorts the names, and the same array maps the clicked index back to a name.
        final String[] names = new TreeSet<String>(JbConceptData.domains.keySet()).toArray(new String[0]);
        new AlertDialog.Builder(getActivity()).setTitle(R.string.a1_domain).setItems(names,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectDomain(names[which]);
                        refreshViews();
                    }
                }).show();
    }

    /**
     * The catalogue of a domain comes from the address the module's configuration gives it.
     */
    private void selectDomain(String name) {
        // Another domain's catalogue has other passes
        if (domain != null && !name.equals(domain)) {
            pass = null;
        }
        // Every call drops the old catalogue and its passes and shows the spinner until
        // refreshPassList runs.
        domain = name;
        products = null;
        passes = new ArrayList<Pass>();
        passProgress.setVisibility(View.VISIBLE);
        // The cache may answer at once or later. Either way, refreshPassList receives the
        // catalogue, or null on failure. The request goes to the address JbConceptData.domains
        // holds for this name.
        skiPassManager.retrievePassList(CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.CacheCallback<PassListFetchedEvent>() {
            @Override
            public void onRetrieveData(PassListFetchedEvent data, boolean fromCache) {
                refreshPassList(data.getProducts());
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
                refreshPassList(null);
            }
        }, JbConceptData.domains.get(name));
    }

    @UiThread
    public void refreshPassList(ProductsDTO products) {
        // A result that arrives after the fragment has left its activity is dropped, since the
        // views and getString need the activity.
        if (getActivity() == null) {
            return;
        }
        passProgress.setVisibility(View.GONE);
        // A failed fetch still carries on: the passes become empty while the chosen pass stays.
        if (products == null) {
            showToast(getString(R.string.a1_error_pass_list), Toast.LENGTH_LONG);
        }
        this.products = products;
        refreshPasses();
        refreshViews();
    }

    private void onPassClick() {
        // An empty list is explained to the user: either no birth date has been given yet, or no
        // pass fits this skier, day and domain.
        if (passes.isEmpty()) {
            showToast(getString(birthDate == null ? R.string.a1_error_birthdate : R.string.a1_no_pass),
                    Toast.LENGTH_LONG);
            return;
        }
        String[] names = new String[passes.size()];
        for (int i = 0; i < names.length; i++) {
            Pass p = passes.get(i);
            // Each entry shows the name and the same total as the cost row.
            names[i] = getString(R.string.a1_pass_item, p.getName(),
                    numberFormat.format(p.getPrice() + p.getLinkedProductPrice()));
        }
        new AlertDialog.Builder(getActivity()).setTitle(R.string.a1_pass).setItems(names,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes passes, the same list the names were built from.
                        pass = passes.get(which);
                        refreshViews();
                    }
                }).show();
    }

    /**
     * The passes of the catalogue for the skier's age on the first day; the chosen one stays when
     * it is still offered, in its new price. Without a catalogue (loading, or not loaded) the
     * choice stays as it is.
     */
    private void refreshPasses() {
        // Cleared first, so every early return leaves no passes on offer.
        passes = new ArrayList<Pass>();
        if (products == null) {
            return;
        }
        if (products.getProducts() != null && birthDate != null) {
            // The age counts full years at the first day. A skier born on the 15th is still 13 on
            // the 14th of the month they turn 14, and 14 from the 15th.
            LocalDate day = new LocalDate(startDate);
            int age = Years.yearsBetween(parseDate(birthDate), day).getYears();
            for (ProductDTO product : products.getProducts()) {
                // Each price of a product can become its own pass, and toPass returns null for one
                // that doesn't fit.
                for (ProductPriceDTO price : listOrEmpty(product.getProductPrices())) {
                    Pass p = toPass(products, product, price, age, day);
                    if (p != null) {
                        passes.add(p);
                    }
                }
            }
        }
        // The previous choice is matched by its four category ids. If several entries match, the
        // last one wins; with no match, no pass stays chosen.
        Pass chosen = pass;
        pass = null;
        for (Pass p : passes) {
            if (chosen != null && p.getProductId() == chosen.getProductId()
                    && p.getValidityCategoryId() == chosen.getValidityCategoryId()
                    && p.getConsumerCategoryId() == chosen.getConsumerCategoryId()
                    && p.getPriceCategoryId() == chosen.getPriceCategoryId()) {
                pass = p;
            }
        }
    }

    /**
     * A price of a product is a pass for this skier when the age fits its consumer category and the
     * first day is in its period. Its additional products of category type 1 are the insurance the
     * basket offers; the others come with the pass and add to its price.
     */
    private Pass toPass(ProductsDTO products, ProductDTO product, ProductPriceDTO price, int age, LocalDate day) {
        Float amount = amountOf(price, day);
        // The age bounds are inclusive: with 5 to 12, ages 5 and 12 fit and 13 doesn't. A price
        // outside its period, or one that can't be read, gives no pass.
        if (amount == null || price.getConsumerCategory().getConsumerCategoryAgeMin() > age
                || price.getConsumerCategory().getConsumerCategoryAgeMax() < age) {
            return null;
        }
        Pass p = new Pass();
        p.setClientId(products.getCanal());
        p.setStationId(products.getStation());
        p.setDomain(domain);
        p.setProductId(product.getProductId());
        p.setProductCategoryId(product.getProductCategory().getProductCategoryId());
        p.setConsumerCategoryId(price.getConsumerCategory().getConsumerCategoryId());
        p.setPriceCategoryId(price.getPriceCategory().getPriceCategoryId());
        p.setPrice(amount);
        ValidityCategoryDTO validity = validityOf(price, product.getValidityCategories());
        String name = nameOf(product.getName());
        if (validity != null) {
            p.setValidityCategoryId(validity.getValidityCategoryId());
            String validityName = nameOf(validity.getName());
            // The validity name is appended only when the product name lacks it. "Forfait" with "6
            // jours" and "Adulte" gives "Forfait - 6 jours - Adulte", while "Forfait 6 jours"
            // gives "Forfait 6 jours - Adulte".
            if (StringUtils.hasLength(validityName) && !name.contains(validityName)) {
                name += " - " + validityName;
            }
        }
        p.setName(name + " - " + nameOf(price.getConsumerCategory().getName()));

        ArrayList<LinkedProduct> linkedProducts = new ArrayList<LinkedProduct>();
        for (AdditionalProductDTO additional : listOrEmpty(product.getAdditionalProducts())) {
            // Only additional products keyed to this price's consumer and price categories belong
            // to this pass.
            if (additional.getConsumerCategoryIdKey() != p.getConsumerCategoryId()
                    || additional.getPriceCategoryIdKey() != p.getPriceCategoryId()) {
                continue;
            }
            for (ProductPriceDTO additionalPrice : listOrEmpty(additional.getProductPrices())) {
                Float additionalAmount = amountOf(additionalPrice, day);
                // The first price that is in period and belongs to the additional product's own
                // consumer category is taken, and the break below stops there.
                if (additionalAmount == null
                        || additionalPrice.getConsumerCategory().getConsumerCategoryId() != additional.getConsumerCategoryId()) {
                    continue;
                }
                LinkedProduct linked = new LinkedProduct();
                linked.setProductId(additional.getAdditionalProductId());
                linked.setPrice(additionalAmount);
                ValidityCategoryDTO additionalValidity = validityOf(additionalPrice, additional.getValidityCategories());
                if (additionalValidity != null) {
                    linked.setValidityCategoryId(additionalValidity.getValidityCategoryId());
                }
                linked.setProductCategoryId(additional.getProductCategory().getProductCategoryId());
                linked.setProductCategoryType(additional.getProductCategory().getProductCategoryType());
                linked.setConsumerCategoryId(additional.getConsumerCategoryId());
                linked.setPriceCategoryId(additionalPrice.getPriceCategory().getPriceCategoryId());
                // An insurance is kept apart and not added to the price, and a later one replaces
                // an earlier one. The other products add up, e.g. 3 and 2 give a linked price of
                // 5.
                if (linked.getProductCategoryType() == INSURANCE_CATEGORY_TYPE) {
                    p.setInsurance(linked);
                } else {
                    linkedProducts.add(linked);
                    p.setLinkedProductPrice(p.getLinkedProductPrice() + additionalAmount);
                }
                break;
            }
        }
        // Always set from here, even when empty, so the pass never carries a null list from this
        // method.
        p.setLinkedProducts(linkedProducts);
        return p;
    }

    /** The price's amount when the day is in its period, else (or when unreadable) null. */
    private static Float amountOf(ProductPriceDTO price, LocalDate day) {
        try {
            TimePeriodDTO period = price.getTimePeriod();
            // Both ends of the period count as inside it. A missing period, a bad date or an
            // amount that isn't a number throws, and the catch turns any of these into null.
            if (day.isBefore(parseDate(period.getTimePeriodStart())) || day.isAfter(parseDate(period.getTimePeriodEnd()))) {
                return null;
            }
            // Amounts may carry a decimal comma and spaces: " 12,50 " reads as 12.5.
            return Float.parseFloat(price.getProductPriceAmount().trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The price's own validity category wins, then the product's first one. Otherwise the result
     * is null, and the pass gets no validity id here.
     */
    private static ValidityCategoryDTO validityOf(ProductPriceDTO price, List<ValidityCategoryDTO> validities) {
        if (price.getValidityCategory() != null) {
            return price.getValidityCategory();
        }
        return validities != null && !validities.isEmpty() ? validities.get(0) : null;
    }

    private static String nameOf(NameDTO name) {
        // A missing name or text reads as empty, so building a name never meets null.
        return name != null && name.getValue() != null ? name.getValue().trim() : "";
    }

    private static <T> List<T> listOrEmpty(List<T> list) {
        // A fresh empty list, so the loops treat a missing list like an empty one.
        return list != null ? list : new ArrayList<T>();
    }

    /** The day of a "yyyy-MM-dd" text, also when a time follows it. */
    private static LocalDate parseDate(String date) {
        // Texts longer than ten characters are cut to their first ten. Text that isn't a
        // yyyy-MM-dd day makes LocalDate.parse throw, and only amountOf catches that.
        return LocalDate.parse(date.length() > 10 ? date.substring(0, 10) : date);
    }

    private String formatDate(long millis) {
        // The device locale's default date style.
        return DateFormat.getDateInstance().format(new Date(millis));
    }

    void onAddSerialClick() {
        // The keycard screen opens with the current number ready to edit, and its answer comes
        // back in onActivityResult.
        startActivityForResult(A11Activity_.intent(this).userSerial(serial).get(), SERIAL_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SERIAL_CODE && resultCode == Activity.RESULT_OK) {
            // The number comes back already checked and written by TicketItem; cancelling keeps
            // the old one.
            serial = data.getStringExtra(A11Activity.EXTRA_SERIAL);
            refreshViews();
        }
    }

    /**
     * Every choice must be made; a new skier is registered first (with the logged-in user as
     * parent), a member whose birth date was given here is updated first.
     */
    void onValidateButtonClick() {
        String firstName = skierFirstNameEditText.getText().toString().trim();
        String lastName = skierLastNameEditText.getText().toString().trim();
        int error = 0;
        // The checks run in this order and only the first failure is shown. The names matter only
        // for a new skier.
        if (skier == null && (firstName.isEmpty() || lastName.isEmpty())) {
            error = R.string.a1_error_skier;
        } else if (birthDate == null) {
            error = R.string.a1_error_birthdate;
        } else if (pass == null) {
            error = R.string.a1_error_pass;
        } else if (serial == null) {
            error = R.string.a1_error_serial;
        }
        if (error != 0) {
            DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(error)).show();
            return;
        }

        if (skier == null) {
            final ContactWithKeycardResult newSkier = new ContactWithKeycardResult();
            newSkier.setFirstName(firstName);
            newSkier.setLastName(lastName);
            newSkier.setBirthDate(birthDate);
            showProgress(R.string.c11_register_dialog_message);
            // Login and password are null, so the new skier is created without credentials of
            // their own.
            skiPassManager.createContact(null, null, firstName, lastName, birthDate, accountManager.getUserId(),
                    new SkiPassManager.CreateCallback() {
                        @Override
                        public void onSuccess(ContactCreateUpdateResult result) {
                            onRegisterSuccess(result, newSkier);
                        }

                        @Override
                        public void onError() {
                            onRegisterError();
                        }
                    });
        } else if (!birthDate.equals(skier.getBirthDate())) {
            // Reached when the picked birth date differs from the member's, including a member
            // with none. The member is changed now and put back if the update fails, so it keeps
            // its stored date on error.
            final ContactWithKeycardResult updated = skier;
            final String previousBirthDate = updated.getBirthDate();
            updated.setBirthDate(birthDate);
            showProgress(R.string.c11_updating);
            skiPassManager.updateContact(updated, accountManager.getUserId(), new SkiPassManager.UpdateCallback() {
                @Override
                public void onSuccess(ContactCreateUpdateResult result) {
                    onUpdateSuccess(result, updated);
                }

                @Override
                public void onError() {
                    updated.setBirthDate(previousBirthDate);
                    onUpdateError();
                }
            });
        } else {
            // Nothing to send, so the basket is written at once.
            saveOrder(skier);
        }
    }

    @UiThread
    public void onRegisterSuccess(ContactCreateUpdateResult user, ContactWithKeycardResult skier) {
        // The dialog is closed even if the fragment has left; saving needs an activity, so it is
        // skipped then.
        hideProgress();
        skier.setContactId(user.getId());
        // The new skier joins the list that is passed to the basket and becomes the chosen skier,
        // so validating again won't register them a second time.
        if (members != null) {
            members.add(skier);
        }
        this.skier = skier;
        if (getActivity() != null) {
            saveOrder(skier);
        }
    }

    @UiThread
    public void onRegisterError() {
        hideProgress();
        if (getActivity() != null) {
            DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(R.string.c11_register_error)).show();
        }
    }

    @UiThread
    public void onUpdateSuccess(ContactCreateUpdateResult user, ContactWithKeycardResult skier) {
        hideProgress();
        if (getActivity() != null) {
            saveOrder(skier);
        }
    }

    @UiThread
    public void onUpdateError() {
        hideProgress();
        if (getActivity() != null) {
            DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(R.string.c11_update_error)).show();
        }
    }

    /**
     * One order per skier: a skier already in the basket has the order replaced.
     */
    private void saveOrder(ContactWithKeycardResult skier) {
        // Editing reuses the order object that was passed in, so it keeps its id.
        SkiPassOrder saved = order != null ? order : new SkiPassOrder();
        saved.setSkier(skier);
        saved.setPass(pass);
        saved.setStartDate(startDate);
        saved.setSerialNumber(serial);
        // An edit is saved in place and reported to the listener, and no screen is opened.
        if (order != null) {
            passOrderManager.update(saved);
            if (listener != null) {
                listener.onUpdateComplete();
            }
            return;
        }
        // Looked up by contact id. An existing order keeps its id and insurance choice and is
        // overwritten.
        SkiPassOrder existing = passOrderManager.getSkiPassOrder(skier.getContactId());
        if (existing != null) {
            saved.setId(existing.getId());
            saved.setInsurance(existing.hasInsurance());
            passOrderManager.update(saved);
        } else {
            passOrderManager.add(saved);
        }
        // The basket receives the member list, which may have grown, and the same opening mode.
        startFragment(A12Fragment_.builder().members(members).openingMode(openingMode));
    }

    private void showProgress(int message) {
        // Not cancelable, so the user waits for the callback that hides it.
        progressDialog = ProgressDialog.show(getActivity(), getString(R.string.a1_fragment_title), getString(message), true, false);
    }

    private void hideProgress() {
        // The null check makes a second call do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected String getTitle() {
        // A title set by the host takes precedence over the fragment's own.
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : getString(R.string.a1_fragment_title);
    }
}

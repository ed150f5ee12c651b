/*
 * Wraps A1Fragment so that it gets its arguments, helper singletons, bound views and click
 * handlers, and so that some UI callbacks run on the main thread. A caller builds it with
 * builder(), whose setters put values into an arguments Bundle under the *_ARG keys. onCreate
 * installs this fragment's notifier, and init_ registers the fragment as a view listener, copies
 * the arguments into fields and fetches each manager from the activity. After onCreateView,
 * onViewCreated fires onViewChanged, which binds the fields and listeners and then calls
 * afterViews. The overridden callbacks either run directly when already on the main thread or are
 * posted to handler_.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.modules.skipassjbconcept.AccountManager_;
import fr.zenberel.modules.skipassjbconcept.PassOrderManager_;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager_;
import fr.zenberel.modules.skipassjbconcept.core.model.SkiPassOrder;
import fr.zenberel.modules.skipassjbconcept.core.rest.dto.ProductsDTO;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactCreateUpdateResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class A1Fragment_
    extends A1Fragment
    implements HasViews, OnViewChangedListener
{


    /**
     * These keys are written by the FragmentBuilder_ setters and read back by
     * injectFragmentArguments_. Changing a key on only one side leaves the matching field unset
     * without any error.
     */
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String ORDER_ARG = "order";
    public final static String OPENING_MODE_ARG = "openingMode";
    public final static String MEMBERS_ARG = "members";
    /**
     * Holds the root view from onCreateView until onDestroyView, and serves as the only source for
     * findViewById.
     */
    private View contentView_;
    /**
     * Collects the listeners registered during onCreate; it is notified once, from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so Runnables posted here run on the UI thread whatever thread
     * posts them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so the registration in init_ lands in
        // it. The previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the arguments and managers are already assigned when
        // A1Fragment's own onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, so a view lookup at those times
     * yields null.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view. The a1_fragment layout is inflated only when it
        // returns null, with attachToRoot false because the fragment manager attaches the view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a1_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference makes later findViewById calls return null instead of views from
        // the destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Calls getActivity() for every helper, so it needs the fragment to be attached. Arguments are
     * injected before the managers are fetched, but neither step depends on the other.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        skiPassManager = SkiPassManager_.getInstance_(getActivity());
        accountManager = AccountManager_.getInstance_(getActivity());
        passOrderManager = PassOrderManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment only after the superclass has finished its own
        // onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Usage example: builder().sourceId(id).openingMode(2).build() returns an A1Fragment_ whose
     * arguments hold both values.
     */
    public static A1Fragment_.FragmentBuilder_ builder() {
        return new A1Fragment_.FragmentBuilder_();
    }

    /**
     * Each field is looked up by id in contentView_, so an id missing from the layout leaves that
     * field null. start_date_layout and add_serial_layout are not kept in fields; they are looked
     * up only to attach click listeners.
     */
    public void onViewChanged(HasViews hasViews) {
        skierTextView = ((TextView) hasViews.findViewById(R.id.skier_textview));
        domainLayout = ((ViewGroup) hasViews.findViewById(R.id.domain_layout));
        birthdateDateLayout = ((ViewGroup) hasViews.findViewById(R.id.birth_date_layout));
        addSerialIcon = ((ImageView) hasViews.findViewById(R.id.add_serial_icon));
        birthDateTextView = ((TextView) hasViews.findViewById(R.id.birthdate_date_textview));
        startDateTextView = ((TextView) hasViews.findViewById(R.id.start_date_textview));
        passTextView = ((TextView) hasViews.findViewById(R.id.pass_textview));
        skierFirstNameEditText = ((EditText) hasViews.findViewById(R.id.skier_firstname_edittext));
        serialTextView = ((TextView) hasViews.findViewById(R.id.serial_textview));
        serialLayout = ((ViewGroup) hasViews.findViewById(R.id.serial_layout));
        addSkierTextView = ((TextView) hasViews.findViewById(R.id.add_skier_textview));
        costLayout = ((ViewGroup) hasViews.findViewById(R.id.cost_layout));
        passProgress = ((ProgressBar) hasViews.findViewById(R.id.pass_progress));
        costTextView = ((TextView) hasViews.findViewById(R.id.cost_textview));
        validateButton = ((Button) hasViews.findViewById(R.id.validate_button));
        skierLabel = ((TextView) hasViews.findViewById(R.id.skier_label));
        skierLayout = ((ViewGroup) hasViews.findViewById(R.id.skier_layout));
        skierLastNameEditText = ((EditText) hasViews.findViewById(R.id.skier_lastname_edittext));
        addSkierIcon = ((ImageView) hasViews.findViewById(R.id.add_skier_icon));
        addSerialTextView = ((TextView) hasViews.findViewById(R.id.add_serial_textview));
        passLayout = ((ViewGroup) hasViews.findViewById(R.id.pass_layout));
        addSkierLayout = ((ViewGroup) hasViews.findViewById(R.id.add_skier_layout));
        domainTextView = ((TextView) hasViews.findViewById(R.id.domain_textview));
        View view_learnMoreStartDate = hasViews.findViewById(R.id.start_date_layout);
        // Listeners are attached only to views that were found, so a missing view means no click
        // handler rather than a NullPointerException.
        if (view_learnMoreStartDate!= null) {
            view_learnMoreStartDate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((A1Fragment_) A1Fragment_.this).onStartDateButtonClick();
                }

            }
            );
        }
        if (validateButton!= null) {
            validateButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((A1Fragment_) A1Fragment_.this).onValidateButtonClick();
                }

            }
            );
        }
        if (addSkierLayout!= null) {
            addSkierLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((A1Fragment_) A1Fragment_.this).onAddSkierClick();
                }

            }
            );
        }
        if (birthdateDateLayout!= null) {
            birthdateDateLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((A1Fragment_) A1Fragment_.this).onBirthDateButtonClick();
                }

            }
            );
        }
        View view_addSerial = hasViews.findViewById(R.id.add_serial_layout);
        if (view_addSerial!= null) {
            view_addSerial.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((A1Fragment_) A1Fragment_.this).onAddSerialClick();
                }

            }
            );
        }
        // Called last, so afterViews sees every field bound and every click listener in place.
        afterViews();
    }

    /**
     * A null Bundle skips injection entirely, and a missing key leaves the field at its current
     * value. The Boolean, Long, SkiPassOrder and list casts throw ClassCastException if a key
     * holds a value of another type.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = args_.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(ORDER_ARG)) {
                order = ((SkiPassOrder) args_.getSerializable(ORDER_ARG));
            }
            if (args_.containsKey(OPENING_MODE_ARG)) {
                // Read with getInt to match the putInt in the openingMode builder setter.
                openingMode = args_.getInt(OPENING_MODE_ARG);
            }
            if (args_.containsKey(MEMBERS_ARG)) {
                members = ((ArrayList<ContactWithKeycardResult> ) args_.getSerializable(MEMBERS_ARG));
            }
        }
    }

    @Override
    public void showToast(final String message, final int duration) {
        // On the main thread the toast is shown at once. From any other thread it is posted, so
        // this method returns before the toast appears. redirectDataModel, setTitle and
        // setLoadingState below follow the same rule.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    A1Fragment_.super.showToast(message, duration);
                }

            }
            );
        }
    }

    @Override
    public void redirectDataModel(final  DataModel dataModel) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    A1Fragment_.super.redirectDataModel(dataModel);
                }

            }
            );
        }
    }

    @Override
    public void setTitle(final String title) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(title);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    A1Fragment_.super.setTitle(title);
                }

            }
            );
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    A1Fragment_.super.setLoadingState(active);
                }

            }
            );
        }
    }

    @Override
    public void onRegisterSuccess(final  ContactCreateUpdateResult user, final  ContactWithKeycardResult skier) {
        // Posts unconditionally, even from the main thread, so the superclass handler never runs
        // synchronously inside the caller. onRegisterError, refreshPassList, onUpdateSuccess and
        // onUpdateError behave the same way.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                A1Fragment_.super.onRegisterSuccess(user, skier);
            }

        }
        );
    }

    @Override
    public void onRegisterError() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                A1Fragment_.super.onRegisterError();
            }

        }
        );
    }

    @Override
    public void refreshPassList(final  ProductsDTO products) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                A1Fragment_.super.refreshPassList(products);
            }

        }
        );
    }

    @Override
    public void onUpdateSuccess(final  ContactCreateUpdateResult user, final  ContactWithKeycardResult skier) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                A1Fragment_.super.onUpdateSuccess(user, skier);
            }

        }
        );
    }

    @Override
    public void onUpdateError() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                A1Fragment_.super.onUpdateError();
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<A1Fragment_ .FragmentBuilder_, A1Fragment>
    {


        @Override
        public A1Fragment build() {
            // Creates the A1Fragment_ subclass so that the argument and view injection above takes
            // place, and attaches the Bundle filled by the setters.
            A1Fragment_ fragment_ = new A1Fragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns this for chaining. Calling the same setter twice overwrites the
         * earlier value under its key.
         */
        public A1Fragment_ .FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public A1Fragment_ .FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public A1Fragment_ .FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public A1Fragment_ .FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public A1Fragment_ .FragmentBuilder_ order(SkiPassOrder order) {
            args.putSerializable(ORDER_ARG, order);
            return this;
        }

        public A1Fragment_ .FragmentBuilder_ openingMode(int openingMode) {
            args.putInt(OPENING_MODE_ARG, openingMode);
            return this;
        }

        public A1Fragment_ .FragmentBuilder_ members(ArrayList<ContactWithKeycardResult>  members) {
            args.putSerializable(MEMBERS_ARG, members);
            return this;
        }

    }

}

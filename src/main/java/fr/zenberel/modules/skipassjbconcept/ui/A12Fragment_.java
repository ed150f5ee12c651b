/*
 * A fragment subclass of A12Fragment that fills in its dependencies, arguments and views, and
 * routes its methods onto the right threads. During onCreate it installs its own change notifier,
 * registers itself on it, copies bundle arguments into inherited fields and looks up the shared
 * helper and manager instances. onViewCreated then fires that notifier, which runs onViewChanged
 * to bind the views, attach click handlers and call afterViews. UI methods run on the main thread
 * through handler_, and checkAllValidation and createOrder run on BackgroundExecutor. The nested
 * builder writes arguments under the same keys that injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.DateHelper_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.modules.skipassjbconcept.AccountManager_;
import fr.zenberel.modules.skipassjbconcept.PassOrderManager_;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager_;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Create;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class A12Fragment_
    extends A12Fragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_. The constant names and
     * string values differ (OVERIDED_TITLE_ARG is stored as "moduleTitleArg"), so a change must
     * keep both sides on the same string.
     */
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String MEMBERS_ARG = "members";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OPENING_MODE_ARG = "openingMode";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    /**
     * Root view returned from onCreateView. It is null before the view exists and after
     * onDestroyView, and findViewById depends on it.
     */
    private View contentView_;
    /**
     * Holds the listeners registered in init_ and calls them once the view hierarchy exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the current static notifier, and registerOnViewChangedListener in
        // init_ adds to whichever one is current. init_ must therefore run between the two swaps,
        // and restoring the previous notifier afterwards leaves any outer notifier unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so injected fields and arguments are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView this returns null rather than searching a
        // stale hierarchy. onViewChanged null-checks every view it wires.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view. The a12_fragment layout is inflated only when it
        // returns null, and attachToRoot is false because the fragment manager attaches the
        // returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a12_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The fragment instance can outlive its view, so the root is dropped here and later
        // lookups return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier installed in onCreate, so onViewChanged runs after the view
        // is created.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // onCreate runs after the fragment is attached, so getActivity is available for these
        // lookups.
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        passOrderManager = PassOrderManager_.getInstance_(getActivity());
        accountManager = AccountManager_.getInstance_(getActivity());
        dateHelper = DateHelper_.getInstance_(getActivity());
        skiPassManager = SkiPassManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the parent's onViewCreated, which makes onViewChanged the last step of
        // view setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static A12Fragment_.FragmentBuilder_ builder() {
        return new A12Fragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks the id. A view of a different class makes
        // the cast throw ClassCastException.
        serialCheckbox = ((CheckBox) hasViews.findViewById(R.id.serial_checkbox));
        insuranceLayout = ((LinearLayout) hasViews.findViewById(R.id.insurance_layout));
        retryButton = ((Button) hasViews.findViewById(R.id.retry_button));
        errorMsg = ((TextView) hasViews.findViewById(R.id.error_msg));
        emailEditText = ((EditText) hasViews.findViewById(R.id.email_edittext));
        checkoutButton = ((Button) hasViews.findViewById(R.id.checkout_button));
        cgvCheckbox = ((CheckBox) hasViews.findViewById(R.id.cgv_checkbox));
        container = ((ViewGroup) hasViews.findViewById(R.id.container));
        skiersLayout = ((LinearLayout) hasViews.findViewById(R.id.skiers_layout));
        costTextView = ((TextView) hasViews.findViewById(R.id.cost_textview));
        insuranceLabel = ((TextView) hasViews.findViewById(R.id.insurance_label));
        serialLayout = ((LinearLayout) hasViews.findViewById(R.id.serial_layout));
        contactLabelTextView = ((TextView) hasViews.findViewById(R.id.contact_label_textview));
        // The CGV text view is kept local because it is only needed to attach a click handler.
        View view_cgv_textview = hasViews.findViewById(R.id.cgv_textview);
        if (checkoutButton!= null) {
            checkoutButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    A12Fragment_.this.onPayButtonClick();
                }

            }
            );
        }
        if (retryButton!= null) {
            retryButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    A12Fragment_.this.onRetryButtonClick();
                }

            }
            );
        }
        if (view_cgv_textview!= null) {
            view_cgv_textview.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    A12Fragment_.this.onCgvClick();
                }

            }
            );
        }
        // Called last, once every view field and click handler is set, so afterViews can use any
        // of them.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Arguments are null when the fragment was created without the builder, and then every
        // field keeps its default. Each key is checked separately, so a missing key leaves only
        // its own field untouched.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean)(args_.getSerializable(FROM_SUPER_MODULE_ARG)));
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(MEMBERS_ARG)) {
                // A key present with a null value still passes containsKey, so members(null) on
                // the builder sets the field to null here.
                members = ((ArrayList<ContactWithKeycardResult>) args_.getSerializable(MEMBERS_ARG));
            }
            if (args_.containsKey(OPENING_MODE_ARG)) {
                openingMode = args_.getInt(OPENING_MODE_ARG);
            }
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // On the main thread the parent runs at once, before this method returns. From any other
        // thread the call is posted and returns right away, so the parent runs later on the main
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    A12Fragment_.super.redirectDataModel(dataModel);
                }

            });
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
                    A12Fragment_.super.setTitle(title);
                }

            });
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
                    A12Fragment_.super.setLoadingState(active);
                }

            });
        }
    }

    @Override
    public void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    A12Fragment_.super.showToast(message, duration);
                }

            });
        }
    }

    @Override
    public void onCreateOrderSuccess(final int orderId) {
        // These callbacks are always posted, even from the main thread. The parent body therefore
        // never runs inside the caller's stack; for example, onCreateOrderSuccess(42) returns at
        // once and the parent receives 42 on a later main-loop turn.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                A12Fragment_.super.onCreateOrderSuccess(orderId);
            }

        });
    }

    @Override
    public void onCheckAllValidationError() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                A12Fragment_.super.onCheckAllValidationError();
            }

        });
    }

    @Override
    public void onCreateOrderError() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                A12Fragment_.super.onCreateOrderError();
            }

        });
    }

    @Override
    public void onCheckAllValidationSuccess(final Create orders) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                A12Fragment_.super.onCheckAllValidationSuccess(orders);
            }

        });
    }

    @Override
    public void onRedirPaymentError() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                A12Fragment_.super.onRedirPaymentError();
            }

        });
    }

    @Override
    public void onCreateOrderKeycardError() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                A12Fragment_.super.onCreateOrderKeycardError();
            }

        });
    }

    @Override
    public void onCheckAllValidationError(final String error) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                A12Fragment_.super.onCheckAllValidationError(error);
            }

        });
    }

    @Override
    public void onRedirPaymentSuccess(final String url) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                A12Fragment_.super.onRedirPaymentSuccess(url);
            }

        });
    }

    @Override
    public void checkAllValidation(final Create orders) {
        // The parent work runs off the UI thread, and the caller returns before it starts. Any
        // Throwable is handed to the default uncaught exception handler, the same one an uncaught
        // exception on a plain thread would reach.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    A12Fragment_.super.checkAllValidation(orders);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void createOrder(final Create orders) {
        // Same pattern as checkAllValidation: the parent's createOrder runs on BackgroundExecutor,
        // and failures go to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    A12Fragment_.super.createOrder(orders);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects arguments in the inherited args bundle through chainable setters, then produces the
     * fragment with build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<A12Fragment_.FragmentBuilder_, A12Fragment>
    {


        @Override
        public A12Fragment build() {
            // Creates the A12Fragment_ subclass so that argument injection and view binding
            // happen, although callers receive it typed as A12Fragment.
            A12Fragment_ fragment_ = new A12Fragment_();
            // Arguments are attached before any lifecycle call, so init_ finds them in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns this so calls can be chained. A later call with the same setter
         * overwrites the earlier value in the bundle.
         */
        public A12Fragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public A12Fragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public A12Fragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public A12Fragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        /**
         * The list is stored as a Serializable, and the injector casts it back to ArrayList of
         * ContactWithKeycardResult.
         */
        public A12Fragment_.FragmentBuilder_ members(ArrayList<ContactWithKeycardResult> members) {
            args.putSerializable(MEMBERS_ARG, members);
            return this;
        }

        /**
         * Stored with putInt and read back with getInt, so the value keeps its int type.
         */
        public A12Fragment_.FragmentBuilder_ openingMode(int openingMode) {
            args.putInt(OPENING_MODE_ARG, openingMode);
            return this;
        }

    }

}

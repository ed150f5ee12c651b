/*
 * Wraps the A12FragmentBackup ski pass checkout screen with lifecycle and threading plumbing.
 * onCreate reads the fragment arguments and fetches the shared helper and manager instances before
 * the base class runs; onCreateView and onViewCreated then bind widgets and click handlers and
 * call afterViews. UI-facing methods are moved onto the main thread through a main-looper Handler.
 * checkSkiPass and createOrder are moved onto BackgroundExecutor instead. FragmentBuilder_ packs
 * the arguments into a Bundle that injectFragmentArguments_ later unpacks under the same key
 * constants.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class A12FragmentBackup_
        extends A12FragmentBackup
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by FragmentBuilder_ (write side) and injectFragmentArguments_ (read
     * side), so renaming one key must keep both sides in step.
     */
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String MEMBERS_ARG = "members";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OPENING_MODE_ARG = "openingMode";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    /**
     * Per-instance notifier that holds this fragment as its listener and fires onViewChanged once
     * the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView, cleared in onDestroyView so findViewById stops returning views
     * from a destroyed hierarchy.
     */
    private View contentView_;
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread whatever
     * thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while init_ runs, so the registerOnViewChangedListener
        // call lands on onViewChangedNotifier_. The previous notifier is put back afterwards so
        // later registrations elsewhere are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so arguments and helper fields are already set when the base
        // class's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why onViewChanged
        // null-checks the clickable views.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view. Only when it returns null is a12_fragment
        // inflated, with attachToRoot false because the fragment manager attaches the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a12_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Each helper is fetched through getInstance_ with the hosting activity, so getActivity
        // must be non-null here, which holds during onCreate.
        languageHelper = LanguageHelper_.getInstance_(this.getActivity());
        dataRedirector = DataRedirector_.getInstance_(this.getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(this.getActivity());
        themeHelper = ThemeHelper_.getInstance_(this.getActivity());
        settingsManager = SettingsManager_.getInstance_(this.getActivity());
        accountManager = AccountManager_.getInstance_(this.getActivity());
        passOrderManager = PassOrderManager_.getInstance_(this.getActivity());
        skiPassManager = SkiPassManager_.getInstance_(this.getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base onViewCreated, so widget fields and click listeners are bound only
        // once the view tree is complete.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Looks up each widget field in the supplied view holder. A missing id leaves its field null
     * without an error. afterViews runs last, so it can rely on every field that was found.
     */
    public void onViewChanged(HasViews hasViews) {
        costTextView = ((TextView) hasViews.findViewById(R.id.cost_textview));
        serialLayout = ((LinearLayout) hasViews.findViewById(R.id.serial_layout));
        skiersLayout = ((LinearLayout) hasViews.findViewById(R.id.skiers_layout));
        cgvCheckbox = ((CheckBox) hasViews.findViewById(R.id.cgv_checkbox));
        contactLabelTextView = ((TextView) hasViews.findViewById(R.id.contact_label_textview));
        serialCheckbox = ((CheckBox) hasViews.findViewById(R.id.serial_checkbox));
        insuranceLabel = ((TextView) hasViews.findViewById(R.id.insurance_label));
        emailEditText = ((EditText) hasViews.findViewById(R.id.email_edittext));
        insuranceLayout = ((LinearLayout) hasViews.findViewById(R.id.insurance_layout));
        View view_checkout_button = hasViews.findViewById(R.id.checkout_button);
        // Clicks are wired only if the button exists in the inflated layout; otherwise
        // onPayButtonClick is unreachable from the UI.
        if (view_checkout_button!= null) {
            view_checkout_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onPayButtonClick();
                }
            });
        }
        View view_cgv_textview = hasViews.findViewById(R.id.cgv_textview);
        if (view_cgv_textview!= null) {
            view_cgv_textview.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onCgvClick();
                }
            });
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing Bundle or missing key leaves the field at its base-class value. For example, a
        // builder that only set sourceId(5L) changes sourceId alone.
        if (args_!= null) {
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                // Read back through getSerializable and cast, so a key stored with a null value
                // sets sourceId to null rather than leaving its default.
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(MEMBERS_ARG)) {
                // Unchecked cast: the stored list's element type is not verified, so a list of
                // another type fails only when an element is used.
                members = ((ArrayList<ContactWithKeycardResult> ) args_.getSerializable(MEMBERS_ARG));
            }
            if (args_.containsKey(OPENING_MODE_ARG)) {
                // getInt returns 0 if the key maps to a non-int value; the containsKey check only
                // guards against an absent key.
                openingMode = args_.getInt(OPENING_MODE_ARG);
            }
        }
    }

    @Override
    public void showToast(final String message, final int duration) {
        // Same-thread calls run immediately. Calls from other threads are posted to the main
        // looper and run after the calling method has returned.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {
                public void run() {
                    A12FragmentBackup_.super.showToast(message, duration);
                }
            });
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        // Same main-thread dispatch as showToast: direct on the UI thread, posted otherwise.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {
                public void run() {
                    A12FragmentBackup_.super.setLoadingState(active);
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
                public void run() {
                    A12FragmentBackup_.super.setTitle(title);
                }
            });
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // Posting here means a redirect requested from a background task reaches
        // super.redirectDataModel only on the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {
                public void run() {
                    A12FragmentBackup_.super.redirectDataModel(dataModel);
                }
            });
        }
    }

    @Override
    public void onCheckSkiPassSuccess(final Create orders) {
        // Unlike the methods above, result callbacks are always posted, even from the main thread.
        // The base handler therefore runs on a later message, never inline.
        handler_.post(new Runnable() {
            public void run() {
                A12FragmentBackup_.super.onCheckSkiPassSuccess(orders);
            }
        });
    }

    @Override
    public void onCheckSkiPassError(final String error) {
        handler_.post(new Runnable() {
            public void run() {
                A12FragmentBackup_.super.onCheckSkiPassError(error);
            }
        });
    }

    @Override
    public void onRedirPaymentError() {
        handler_.post(new Runnable() {
            public void run() {
                A12FragmentBackup_.super.onRedirPaymentError();
            }
        });
    }

    @Override
    public void onCreateOrderKeycardError() {
        handler_.post(new Runnable() {
            public void run() {
                A12FragmentBackup_.super.onCreateOrderKeycardError();
            }
        });
    }

    @Override
    public void onCheckSkiPassError() {
        handler_.post(new Runnable() {
            public void run() {
                A12FragmentBackup_.super.onCheckSkiPassError();
            }
        });
    }

    @Override
    public void onCreateOrderError() {
        handler_.post(new Runnable() {
            public void run() {
                A12FragmentBackup_.super.onCreateOrderError();
            }
        });
    }

    @Override
    public void onCreateOrderSuccess(final int orderId) {
        handler_.post(new Runnable() {
            public void run() {
                A12FragmentBackup_.super.onCreateOrderSuccess(orderId);
            }
        });
    }

    @Override
    public void onRedirPaymentSuccess(final String url) {
        handler_.post(new Runnable() {
            public void run() {
                A12FragmentBackup_.super.onRedirPaymentSuccess(url);
            }
        });
    }

    @Override
    public void checkSkiPass(final Create orders) {
        // The base checkSkiPass runs off the UI thread; its results are expected to arrive through
        // the posted onCheckSkiPass callbacks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    A12FragmentBackup_.super.checkSkiPass(orders);
                } catch (Throwable e) {
                    // Any throwable, including errors, goes to the process-wide default uncaught
                    // handler along with the background thread, instead of being lost in the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void createOrder(final Create orders) {
        // createOrder is moved off the UI thread in the same way, with the same failure
        // forwarding.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    A12FragmentBackup_.super.createOrder(orders);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, A12FragmentBackup> {

        @Override
        public A12FragmentBackup build() {
            // Always builds the subclass, so the threading and injection overrides above apply,
            // even though the return type is the base class.
            A12FragmentBackup_ fragment_ = new A12FragmentBackup_();
            // The builder's accumulated Bundle becomes the fragment's arguments and is read back
            // by injectFragmentArguments_ during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes one key and returns this for chaining. For example,
         * builder().sourceId(5L).openingMode(1).build() yields arguments holding exactly those two
         * keys.
         */
        public FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FragmentBuilder_ members(ArrayList<ContactWithKeycardResult> members) {
            // Stored as Serializable, so each ContactWithKeycardResult in the list must itself be
            // serializable for the Bundle to be saved.
            args.putSerializable(MEMBERS_ARG, members);
            return this;
        }

        public FragmentBuilder_ openingMode(int openingMode) {
            args.putInt(OPENING_MODE_ARG, openingMode);
            return this;
        }

    }

}

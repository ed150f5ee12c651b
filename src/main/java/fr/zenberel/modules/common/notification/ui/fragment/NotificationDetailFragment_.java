/*
 * Sets up a screen that holds one PushMessage, a WebView and a share menu, using
 * AndroidAnnotations. onCreate runs init_ while this instance's notifier is installed, and init_
 * injects the arguments and the helper singletons. onViewCreated later fires onViewChanged, which
 * binds webView and then runs afterViews. UI-facing overrides run on the main thread, while
 * menuShare runs on a BackgroundExecutor thread. FragmentBuilder_ writes each argument under a key
 * equal to one of the *_ARG constants, and injectFragmentArguments_ reads them back by the same
 * keys.
 */
package fr.zenberel.modules.common.notification.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.notification.core.model.PushMessage;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationDetailFragment_
    extends NotificationDetailFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys read by injectFragmentArguments_. The builder setters use the same literal
     * strings, so changing one key means changing both places.
     */
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String NOTIFICATION_ARG = "notification";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    /**
     * Root view returned from onCreateView. It is null before the view exists and again after
     * onDestroyView, and findViewById relies on that.
     */
    private View contentView_;
    /**
     * Per-instance notifier. onViewCreated uses it to call onViewChanged once the view hierarchy
     * exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Handler bound to the main looper. The thread-dispatching overrides post to it when they are
     * called from any other thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one while init_ runs, so the
        // registration in init_ lands on this instance's notifier. The previous notifier is put
        // back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the argument fields and helper beans are already
        // set when the superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null instead of throwing when there is no view yet or the view has been
        // destroyed.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence. The layout is inflated only when super
        // returns null, and it is not attached to the container because the fragment manager does
        // that.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.notification_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference makes findViewById return null from here on and stops the
        // fragment from keeping the destroyed view alive.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier onCreate installed, which is this instance's own
        // notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Each helper is fetched with getActivity(), so this only works once the fragment is
        // attached, as it is by the time onCreate runs.
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        // Without this, Android would never call onCreateOptionsMenu, and the share item would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the superclass has finished, so afterViews runs each time a
        // new view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // The cast result is null if the layout has no R.id.webView. afterViews runs immediately
        // after this binding.
        webView = ((WebView) hasViews.findViewById(R.id.webView));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present overwrite a field, so a missing argument leaves its field
        // default in place. For example, builder().sourceId(42L) stores a Long under
        // "sourceIdArg", and here it is cast back into sourceId.
        if (args_!= null) {
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = args_.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args_.containsKey(NOTIFICATION_ARG)) {
                notification = args_.getParcelable(NOTIFICATION_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated before delegating, so the superclass sees the share item already in
        // the menu.
        inflater.inflate(R.menu.menu_notification_detail, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId_ = item.getItemId();
        boolean result_;
        // Consumes the share item by returning true. Every other item goes to the superclass.
        if (itemId_ == R.id.menuShare) {
            menuShare();
            result_ = true;
        } else {
            result_ = super.onOptionsItemSelected(item);
        }
        return result_;
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // On the main thread the call is synchronous. From any other thread it is posted, so the
        // caller returns before the redirect happens.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    NotificationDetailFragment_.super.redirectDataModel(dataModel);
                }
            });
        }
    }

    @Override
    public void showToast(final String text, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(text, duration);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    NotificationDetailFragment_.super.showToast(text, duration);
                }
            });
        }
    }

    @Override
    public void setLoadingState(final boolean isLoading) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(isLoading);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    NotificationDetailFragment_.super.setLoadingState(isLoading);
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
                    NotificationDetailFragment_.super.setTitle(title);
                }
            });
        }
    }

    @Override
    public void menuShare() {
        // Runs the superclass menuShare off the main thread, so onOptionsItemSelected returns true
        // before the share work finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    NotificationDetailFragment_.super.menuShare();
                } catch (Throwable e) {
                    // A failure on the background thread goes to the default uncaught-exception
                    // handler instead of disappearing with the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NotificationDetailFragment>
    {


        @Override
        public NotificationDetailFragment build() {
            // build returns the subclass so that the injection, view binding and threading above
            // take effect. The builder's args Bundle becomes the fragment's arguments.
            NotificationDetailFragment_ fragment_ = new NotificationDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString("moduleTitleArg", overidedTitle);
            return this;
        }

        public FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable("sourceIdArg", sourceId);
            return this;
        }

        public FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable("fromSuperModule", fromSuperModule);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public FragmentBuilder_ notification(PushMessage notification) {
            args.putParcelable("notification", notification);
            return this;
        }

    }

}

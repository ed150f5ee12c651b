/*
 * Subclass that wires the annotated fragment into the Android lifecycle. In onCreate it reads
 * arguments from the Bundle and injects singleton helpers and the notification manager. Once the
 * view is created, it binds the pager and empty-state text by id and then calls afterViews.
 * Methods that touch the UI are routed to the main thread through a Handler, posting only when the
 * caller is on another thread, except updatePagerAdapterData, which is always posted. The two
 * loading methods run their base versions on BackgroundExecutor. A nested builder puts arguments
 * into a Bundle under the same keys that injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.common.notification.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.notification.core.NotificationManager_;
import fr.zenberel.modules.common.notification.core.model.PushCategory;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationCategoriesPagerFragment_
    extends NotificationCategoriesPagerFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by the builder, which writes them, and injectFragmentArguments_, which
     * reads them; both sides must keep the same strings.
     */
    public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread in posting
     * order.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current while init_ runs, so the listener registration
        // in init_ attaches to onViewChangedNotifier_; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // There is no content view before onCreateView or after onDestroyView, so id lookups
        // return null then.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The notifications_pager layout is used only when the base class supplies no view.
            contentView_ = inflater.inflate(R.layout.notifications_pager, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base teardown, so lookups made during or after it find no stale view.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Uses getActivity to fetch the helper instances, so it must run while the fragment is
     * attached, as it does inside onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        notificationManager = NotificationManager_.getInstance_(getActivity());
        // Without this the options menu callbacks below would not be invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and then runs afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NotificationCategoriesPagerFragment_.FragmentBuilder_ builder() {
        return new NotificationCategoriesPagerFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views are assigned before afterViews is called, because afterViews uses viewPager
        // right away.
        no_notif_tv = ((TextView) hasViews.findViewById(R.id.no_notif_tv));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present overwrite fields, so a missing argument leaves the field at
        // its existing value; with no Bundle at all, nothing is set.
        if (args_!= null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_notif, menu);
        // The item is stored before the base call, so onPrepareOptionsMenu can colour it.
        settingsMenu = menu.findItem(R.id.settingsMenu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId_ = item.getItemId();
        // The settings item is handled here and reported as consumed; every other id is left to
        // the base class.
        boolean returnValue_ = true;
        if (itemId_ == R.id.settingsMenu) {
            settingsMenu();
        } else {
            returnValue_ = super.onOptionsItemSelected(item);
        }
        return returnValue_;
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // Called on the main thread, the base method runs at once; called from any other thread,
        // it is posted to the main looper. The next three methods follow the same pattern.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    NotificationCategoriesPagerFragment_.super.redirectDataModel(dataModel);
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
                    NotificationCategoriesPagerFragment_.super.setTitle(title);
                }



            });
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        // The background loaders call this, so their loading-state changes reach the UI as posts
        // that keep their relative order.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    NotificationCategoriesPagerFragment_.super.setLoadingState(active);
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
                    NotificationCategoriesPagerFragment_.super.showToast(message, duration);
                }



            });
        }
    }

    @Override
    public void updatePagerAdapterData(final List<NotificationMessagesFragment> fragments, final List<PushCategory> pushCategories) {
        // Posted even when called from the main thread, so the pager update always runs on a later
        // turn of the main loop.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NotificationCategoriesPagerFragment_.super.updatePagerAdapterData(fragments, pushCategories);
            }



        }
        );
    }

    @Override
    public void loadNewMessages() {
        // The base body runs on a BackgroundExecutor worker, so callers, including afterViews and
        // onEvent, return immediately.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NotificationCategoriesPagerFragment_.super.loadNewMessages();
                } catch (Throwable e) {
                    // A failure on the worker is passed to the default uncaught-exception handler
                    // instead of ending silently with the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }



        }
        );
    }

    @Override
    public void loadCategories() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NotificationCategoriesPagerFragment_.super.loadCategories();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }



        }
        );
    }

    /**
     * Builds the fragment with its arguments held in the inherited args Bundle; each setter
     * returns the builder so calls can be chained.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<NotificationCategoriesPagerFragment_.FragmentBuilder_, NotificationCategoriesPagerFragment>
    {


        @Override
        public NotificationCategoriesPagerFragment build() {
            NotificationCategoriesPagerFragment_ fragment_ = new NotificationCategoriesPagerFragment_();
            // Arguments are attached before the fragment is returned, so injectFragmentArguments_
            // can read them during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public NotificationCategoriesPagerFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            // Stored as Serializable and read back with a cast to Long, so both sides must keep
            // the boxed type.
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public NotificationCategoriesPagerFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public NotificationCategoriesPagerFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public NotificationCategoriesPagerFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

    }

}

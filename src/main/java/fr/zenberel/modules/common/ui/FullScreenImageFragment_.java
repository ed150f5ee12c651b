/*
 * Fills a fragment's fields before and after its view exists, and gives callers a builder to
 * create it with arguments. onCreate first installs this instance's view-change notifier, which
 * registers the fragment, injects bundle arguments and fetches helper singletons. Once the view is
 * created, onViewChanged binds the picture, progress bar and title views and then calls
 * afterViews. The UI overrides always run the base method on the main thread. loadPicture and
 * menuShare run theirs on a background executor, so a base class can load or share on a worker and
 * report back through those UI methods.
 */
package fr.zenberel.modules.common.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FullScreenImageFragment_
    extends FullScreenImageFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys used by both FragmentBuilder_ and injectFragmentArguments_; a key must match on
     * both sides or the value is silently not injected.
     */
    public final static String ACTION_BAR_TITLE_ARG = "actionBarTitle";
    public final static String FILE_ARG = "file";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String MENU_SHARE_IS_PRESENT_ARG = "menuShareIsPresent";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String TITLE_ARG = "title";
    public final static String URL_ARG = "url";
    /**
     * Root view returned by onCreateView. It is null before the view exists and after
     * onDestroyView, which makes findViewById return null.
     */
    private View contentView_;
    /**
     * Per-instance notifier. It must be the current static notifier while init_ registers this
     * fragment, so that onViewCreated's notifyViewChanged reaches onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread, in posting
     * order.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so registrations made by other
        // fragments are not routed to this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base onCreate already sees injected arguments and
        // helpers.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view. The default layout is inflated only when it
        // returns null, and it is not attached to the container, as a fragment requires.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.common_fullscreen_image_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Called only from onCreate, while onViewChangedNotifier_ is current; registering at any other
     * time would bind the listener to whichever notifier is current then.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are bound only after the base onViewCreated has run, and afterViews runs after
        // binding, so it can use pictureImage, progressBar and titleText.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FullScreenImageFragment_.FragmentBuilder_ builder() {
        return new FullScreenImageFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields null rather than an exception, so afterViews must tolerate absent
        // views if the layout changes.
        pictureImage = ((TouchImageView) hasViews.findViewById(R.id.pictureImage));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        titleText = ((TextView) hasViews.findViewById(R.id.titleText));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Each field is assigned only when its key is present. A missing key keeps the field's
        // default, and a key stored with a null value sets it to null.
        if (args_!= null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(MENU_SHARE_IS_PRESENT_ARG)) {
                menuShareIsPresent = args_.getBoolean(MENU_SHARE_IS_PRESENT_ARG);
            }
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(ACTION_BAR_TITLE_ARG)) {
                actionBarTitle = args_.getString(ACTION_BAR_TITLE_ARG);
            }
            if (args_.containsKey(URL_ARG)) {
                url = args_.getString(URL_ARG);
            }
            if (args_.containsKey(FILE_ARG)) {
                file = ((File) args_.getSerializable(FILE_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The share item is kept in menuShare before super runs, so the base onCreateOptionsMenu
        // can already use it.
        inflater.inflate(R.menu.menu_share, menu);
        menuShare = menu.findItem(R.id.menuShare);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_ = true;
        int itemId_ = item.getItemId();
        // A share click starts menuShare on a background thread and returns true at once. Every
        // other item is delegated to the base class.
        if (itemId_ == R.id.menuShare) {
            menuShare();
        } else {
            result_ = super.onOptionsItemSelected(item);
        }
        return result_;
    }

    @Override
    public void showToast(final String message, final int duration) {
        // On the main thread the call is synchronous. From any other thread it is posted, so the
        // caller returns before the toast is shown.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {
            public void run() {
                    FullScreenImageFragment_.super.showToast(message, duration);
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
                    FullScreenImageFragment_.super.setTitle(title);
                }
            });
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {
            public void run() {
                    FullScreenImageFragment_.super.redirectDataModel(dataModel);
                }
            });
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        // On every path the base setLoadingState ends up running on the main thread: directly when
        // already there, otherwise after one post to handler_.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.setLoadingState(active);
            } else {
                handler_.post(new Runnable() {
                public void run() {
                        FullScreenImageFragment_.super.setLoadingState(active);
                    }
                });
            }
        } else {
            handler_.post(new Runnable() {
            public void run() {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        FullScreenImageFragment_.super.setLoadingState(active);
                    } else {
                        handler_.post(new Runnable() {
                        public void run() {
                                FullScreenImageFragment_.super.setLoadingState(active);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void showPicture(final Bitmap bitmap) {
        // Posted even when already on the main thread, so the base showPicture always runs later,
        // after the current UI work, and never inside the caller.
        handler_.post(new Runnable() {
        public void run() {
                FullScreenImageFragment_.super.showPicture(bitmap);
            }
        });
    }

    @Override
    public void loadPicture() {
        // Returns immediately. The base loadPicture runs on the executor's thread, and any
        // Throwable is handed to the default uncaught-exception handler instead of disappearing
        // inside the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FullScreenImageFragment_.super.loadPicture();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void menuShare() {
        // Same background dispatch as loadPicture: the share work never blocks the menu click on
        // the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FullScreenImageFragment_.super.menuShare();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Chained setters store values under the same keys that injectFragmentArguments_ reads. For
     * example, builder().url("u").title("t").build() yields a fragment whose url and title are set
     * during onCreate.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FullScreenImageFragment_.FragmentBuilder_, FullScreenImageFragment>
    {


        @Override
        public FullScreenImageFragment build() {
            FullScreenImageFragment_ fragment_ = new FullScreenImageFragment_();
            // The arguments must be attached before the fragment is added; onCreate reads them
            // through getArguments().
            fragment_.setArguments(args);
            return fragment_;
        }

        public FullScreenImageFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FullScreenImageFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public FullScreenImageFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FullScreenImageFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public FullScreenImageFragment_.FragmentBuilder_ menuShareIsPresent(boolean menuShareIsPresent) {
            args.putBoolean(MENU_SHARE_IS_PRESENT_ARG, menuShareIsPresent);
            return this;
        }

        public FullScreenImageFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public FullScreenImageFragment_.FragmentBuilder_ actionBarTitle(String actionBarTitle) {
            args.putString(ACTION_BAR_TITLE_ARG, actionBarTitle);
            return this;
        }

        public FullScreenImageFragment_.FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

        public FullScreenImageFragment_.FragmentBuilder_ file(File file) {
            args.putSerializable(FILE_ARG, file);
            return this;
        }

    }

}

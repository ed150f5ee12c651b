/*
 * Wires the detail fragment to Android and AndroidAnnotations. onCreate injects arguments and
 * singletons, onCreateView inflates the layout when the parent returns none, and onViewCreated
 * notifies onViewChanged. onViewChanged binds the views and calls afterViews. parseData runs on
 * BackgroundExecutor; invalidateMenu, and several base helpers called off the main thread, are
 * posted to a main-looper Handler. FragmentBuilder_ writes arguments under the same keys that
 * injectFragmentArguments_ reads, so the two must stay in step.
 */
package fr.zenberel.modules.lifts.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.pojo.MapData;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.DateHelper_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.modules.lifts.R;
import fr.zenberel.modules.lifts.core.LiftsManager_;
import fr.zenberel.modules.lifts.core.model.BaseStationComponent;
import fr.zenberel.modules.lifts.ui.adapter.DetailAdapter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetailBaseStationComponentFragment_
    extends DetailBaseStationComponentFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder and the injector; MAP_DATA_ARG matches the "tiledMapArgs"
     * name on the mapData field.
     */
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String COMPONENT_ARG = "component";
    public final static String MAP_DATA_ARG = "tiledMapArgs";
    /**
     * Root view, null before onCreateView and after onDestroyView; findViewById returns null
     * during those periods.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed while init_ runs, so registerOnViewChangedListener
        // attaches here. The previous notifier is then restored, leaving other components
        // unaffected. init_ runs before super.onCreate, so fields are set before the base class
        // sees them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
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
        // The parent's view is used if it supplies one; otherwise the layout is inflated without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.detail_base_station_component, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so that later lookups return null rather than views from the
        // destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Reads the arguments and fetches the singleton beans through the activity, including the
     * base-class helpers. setHasOptionsMenu makes onCreateOptionsMenu get called.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        this.analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        this.themeHelper = ThemeHelper_.getInstance_(getActivity());
        this.dataRedirector = DataRedirector_.getInstance_(getActivity());
        this.languageHelper = LanguageHelper_.getInstance_(getActivity());
        this.settingsManager = SettingsManager_.getInstance_(getActivity());
        this.liftsManager = LiftsManager_.getInstance_(getActivity());
        this.dateHelper = DateHelper_.getInstance_(getActivity());
        this.adapter = DetailAdapter_.getInstance_(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, and through it afterViews, once the view hierarchy exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DetailBaseStationComponentFragment_.FragmentBuilder_ builder() {
        return new DetailBaseStationComponentFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the current view.
        name = ((TextView) hasViews.findViewById(R.id.name));
        list = ((ListView) hasViews.findViewById(R.id.list));
        infoDetailRight = ((TextView) hasViews.findViewById(R.id.infoDetailRight));
        update = ((TextView) hasViews.findViewById(R.id.update));
        dameuse = ((ImageView) hasViews.findViewById(R.id.dameuse));
        info = ((TextView) hasViews.findViewById(R.id.info));
        picto_left = ((ImageView) hasViews.findViewById(R.id.picto_left));
        message = ((RelativeLayout) hasViews.findViewById(R.id.message));
        picto_right = ((ImageView) hasViews.findViewById(R.id.picto_right));
        // Called after every view field is assigned, because afterViews uses them all.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves the matching field at its current value.
        if (args_!= null) {
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                // Long and Boolean travel as Serializable; a value of another type makes the cast
                // throw ClassCastException.
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(COMPONENT_ARG)) {
                component = ((BaseStationComponent) args_.getSerializable(COMPONENT_ARG));
            }
            if (args_.containsKey(MAP_DATA_ARG)) {
                mapData = ((MapData) args_.getSerializable(MAP_DATA_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflating before super lets the base menu code find menuSwitchListMap.
        menuInflater.inflate(R.menu.detail_component_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean echappeesuccess;
        int itemId_ = item.getItemId();
        // Only menuSwitchListMap is handled here and consumed with true; other items go to the
        // superclass.
        if (itemId_ == R.id.menuSwitchListMap) {
            menuSwitchListMap();
            echappeesuccess = true;
        } else {
            echappeesuccess = super.onOptionsItemSelected(item);
        }
        return echappeesuccess;
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // On the main thread the call runs at once; otherwise it is posted. For example, a call
        // made from parseData's background thread runs later, on the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    DetailBaseStationComponentFragment_.super.redirectDataModel(dataModel);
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
                    DetailBaseStationComponentFragment_.super.setLoadingState(active);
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
                    DetailBaseStationComponentFragment_.super.showToast(message, duration);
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
                    DetailBaseStationComponentFragment_.super.setTitle(title);
                }

            });
        }
    }

    @Override
    public void invalidateMenu() {
        handler_ .post(new Runnable() {


            @Override
            public void run() {
                DetailBaseStationComponentFragment_.super.invalidateMenu();
            }

        });
    }

    @Override
    public void parseData() {
        // Queued with a zero delay, so the superclass parseData runs on an executor thread rather
        // than the caller's.
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("", 0, "") {


                @Override
                public void execute() {
                    try {
                        DetailBaseStationComponentFragment_.super.parseData();
                    } catch (Throwable e) {
                        // Any Throwable is passed to the default uncaught exception handler rather
                        // than being swallowed inside the executor.
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            });
    }

    /**
     * Fluent builder: each setter stores one argument and returns the builder for chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<DetailBaseStationComponentFragment_.FragmentBuilder_, DetailBaseStationComponentFragment>
    {


        @Override
        public DetailBaseStationComponentFragment build() {
            // Creates the subclass, so the wiring above applies, and attaches the bundle that
            // onCreate reads back.
            DetailBaseStationComponentFragment_ fragment_ = new DetailBaseStationComponentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public DetailBaseStationComponentFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public DetailBaseStationComponentFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public DetailBaseStationComponentFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public DetailBaseStationComponentFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public DetailBaseStationComponentFragment_.FragmentBuilder_ component(BaseStationComponent component) {
            // Stored as Serializable under the key that injectFragmentArguments_ reads in
            // onCreate.
            args.putSerializable(COMPONENT_ARG, component);
            return this;
        }

        public DetailBaseStationComponentFragment_.FragmentBuilder_ mapData(MapData mapData) {
            // Stored under the "tiledMapArgs" key expected by the mapData field.
            args.putSerializable(MAP_DATA_ARG, mapData);
            return this;
        }

    }

}

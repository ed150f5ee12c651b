/*
 * Subclass of LiftMapFragment that performs the wiring its annotations ask for. onCreate reads a
 * dimension resource, copies fragment arguments from the Bundle into fields, fetches the helper
 * singletons and registers for view-change notification. Once the view exists, it looks up
 * tileView and calls afterViews. Annotated methods are overridden to run on the main thread
 * through a Handler on the main looper, or on BackgroundExecutor, before calling the parent
 * version. FragmentBuilder_ stores arguments under the same keys that injectFragmentArguments_
 * reads.
 */
package fr.zenberel.modules.lifts.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.jalralio.tileview.TileView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.pojo.MapData;
import fr.zenberel.modules.common.pojo.MapPathNodeItem;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LiftMapFragment_
    extends LiftMapFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys; each one matches a key read in injectFragmentArguments_ and written by a
     * FragmentBuilder_ setter.
     */
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String MAP_DATA_ARG = "tiledMapArgs";
    public final static String NODE_ITEMS_ARG = "nodeItems";
    public final static String ACTION_BAR_TITLE_ARG = "actionBarTitle";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    /**
     * Holds the root view between onCreateView and onDestroyView; findViewById searches inside it.
     */
    private View contentView_;
    /**
     * Gathers listeners registered during init_ and fires them from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while init_ runs, so the registration there lands on
        // it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view is created and after it is destroyed.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it returns one. Otherwise the layout is inflated without
        // attaching it, leaving attachment to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(fr.zenberel.modules.lifts.R.layout.lifts_tiled_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Needs the activity, which onCreate provides. setHasOptionsMenu lets the menu callbacks below
     * run.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getActivity().getResources();
        this.mapMarkerBorderSize = resources_.getDimensionPixelSize(fr.zenberel.modules.lifts.R.dimen.map_marker_border_size);
        injectFragmentArguments_();
        this.settingsManager = SettingsManager_.getInstance_(getActivity());
        this.analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        this.languageHelper = LanguageHelper_.getInstance_(getActivity());
        this.dataRedirector = DataRedirector_.getInstance_(getActivity());
        this.themeHelper = ThemeHelper_.getInstance_(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds tileView and then runs afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Must be assigned before afterViews, which dereferences tileView.
        this.tileView = ((TileView) hasViews.findViewById(fr.zenberel.modules.lifts.R.id.tile_view));
        afterViews();
    }

    /**
     * Only keys present in the Bundle overwrite fields; missing keys, or a null Bundle, leave
     * fields at their current values.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("moduleFragmentArg")) {
                this.moduleMessage = ((LocalizedString) args_.getParcelable("moduleFragmentArg"));
            }
            if (args_.containsKey("fromSuperModule")) {
                this.fromSuperModule = ((Boolean) args_.getSerializable("fromSuperModule"));
            }
            if (args_.containsKey("sourceIdArg")) {
                this.sourceId = ((Long) args_.getSerializable("sourceIdArg"));
            }
            if (args_.containsKey("moduleTitleArg")) {
                this.overidedTitle = args_.getString("moduleTitleArg");
            }
            if (args_.containsKey("actionBarTitle")) {
                this.actionBarTitle = args_.getString("actionBarTitle");
            }
            if (args_.containsKey("tiledMapArgs")) {
                this.mapData = ((MapData) args_.getSerializable("tiledMapArgs"));
            }
            if (args_.containsKey("nodeItems")) {
                this.nodeItems = ((ArrayList<MapPathNodeItem> ) args_.getSerializable("nodeItems"));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflates before calling the parent, so the parent's findItem for the switch item finds
        // it.
        menuInflater.inflate(fr.zenberel.modules.lifts.R.menu.detail_map, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId_ = item.getItemId();
        // Reports the switch item as handled; any other item is left to the parent.
        boolean returnValue_ = true;
        if (itemId_ == fr.zenberel.modules.lifts.R.id.menuSwitchMapList) {
            menuSwitchMapList();
        } else {
            returnValue_ = super.onOptionsItemSelected(item);
        }
        return returnValue_;
    }

    @Override
    public void showToast(final String message, final int duration) {
        // Calls straight through on the main thread and otherwise posts to it. The next three
        // overrides follow the same pattern.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    LiftMapFragment_.super.showToast(message, duration);
                }

            }
            );
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    LiftMapFragment_.super.redirectDataModel(dataModel);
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
                    LiftMapFragment_.super.setTitle(title);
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
                    LiftMapFragment_.super.setLoadingState(active);
                }

            }
            );
        }
    }

    /**
     * Always posts, even from the main thread, so the parent method runs after the current UI work
     * finishes.
     */
    @Override
    public void loadExpansionMapFromFolder() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LiftMapFragment_.super.loadExpansionMapFromFolder();
            }

        }
        );
    }

    /**
     * Posts with a 200 ms delay, so afterViews returns before the path is drawn.
     */
    @Override
    public void drawPath() {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                LiftMapFragment_.super.drawPath();
            }

        }
        , 200);
    }

    @Override
    public void unzipExpansionMap() {
        // Queues the unzip on BackgroundExecutor with no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LiftMapFragment_.super.unzipExpansionMap();
                } catch (Throwable e) {
                    // Sends any throwable from the unzip to the thread's default
                    // uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments in the inherited args Bundle. build creates this subclass, so argument
     * and view injection happen for it.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder <FragmentBuilder_, LiftMapFragment> 
    {


        @Override
        public LiftMapFragment build() {
            LiftMapFragment_ fragment_ = new LiftMapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes under the key that injectFragmentArguments_ reads back, and returns
         * the builder for chaining.
         */
        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable("fromSuperModule", fromSuperModule);
            return this;
        }

        public FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable("sourceIdArg", sourceId);
            return this;
        }

        public FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString("moduleTitleArg", overidedTitle);
            return this;
        }

        public FragmentBuilder_ actionBarTitle(String actionBarTitle) {
            args.putString("actionBarTitle", actionBarTitle);
            return this;
        }

        /**
         * Stored as Serializable; the parent reads it through the "tiledMapArgs" argument.
         */
        public FragmentBuilder_ mapData(MapData mapData) {
            args.putSerializable("tiledMapArgs", mapData);
            return this;
        }

        /**
         * The whole list is stored as one Serializable value.
         */
        public FragmentBuilder_ nodeItems(ArrayList<MapPathNodeItem> nodeItems) {
            args.putSerializable("nodeItems", nodeItems);
            return this;
        }

    }

}

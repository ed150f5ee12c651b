/*
 * Wraps RunwayMapFragment so that its views, fragment arguments and helper singletons are filled
 * in before the superclass logic needs them, and so that its UI and long-running methods run on
 * the right thread. During onCreate, init_ reads a dimension, copies Bundle arguments into
 * superclass fields and fetches helper instances. Once the view exists, onViewChanged binds
 * widgets, attaches click handlers and then calls afterViews. UI-facing overrides hop onto the
 * main looper through one shared Handler, while the unzip and marker placement overrides run on
 * BackgroundExecutor. FragmentBuilder_ writes arguments under the same keys that
 * injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.runwaymap.ui;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.IconButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lukedeighton.wheelview.WheelView;
import com.jalralio.tileview.TileView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.pojo.MapData;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.modules.common.xmlparser.ResourcesParser_;
import fr.zenberel.modules.runwaymap.core.TileMarkerManager_;
import fr.zenberel.modules.runwaymap.core.event.TileMarkerFetchedEvent;
import fr.zenberel.modules.runwaymap.core.model.GaleryCateg;
import fr.zenberel.modules.runwaymap.core.model.TileMarker;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Each override here delegates to the same method in RunwayMapFragment and changes only the thread
 * on which, or the condition under which, the superclass code runs.
 */
public final class RunwayMapFragment_
    extends RunwayMapFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them, so both sides must keep the same string; a value need not match its
     * constant's name, as MAP_DATA_ARG is "tiledMapArgs".
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String MAP_DATA_ARG = "tiledMapArgs";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    /**
     * Root view returned by onCreateView; it is null before the view is created and after
     * onDestroyView, and findViewById returns null during those times.
     */
    private View contentView_;
    /**
     * Holds the listener that init_ registers and fires onViewChanged once onViewCreated runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every runnable posted through it runs on the UI thread,
     * whatever thread called the override.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so that the registerOnViewChangedListener
        // call inside init_ lands on it; the previous notifier is put back after super.onCreate,
        // leaving other components' notifiers as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the superclass's onCreate already sees the injected
        // arguments and helpers.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups are scoped to this fragment's own view rather than the activity's; before
        // onCreateView or after onDestroyView there is nothing to search, so null is returned.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view built by the superclass wins, and the layout is inflated only when it returns
        // null. attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(fr.zenberel.modules.runwaymap.R.layout.runway_map_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the reference before super.onDestroyView releases the old view hierarchy and
        // makes later findViewById calls return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Uses getActivity(), so init_ relies on the fragment already being attached, as it is
        // during onCreate.
        Resources resources_ = this.getActivity().getResources();
        mapMarkerBorderSize = resources_.getDimensionPixelSize(fr.zenberel.modules.runwaymap.R.dimen.map_marker_border_size);
        injectFragmentArguments_();
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        resourcesParser = ResourcesParser_.getInstance_(getActivity());
        tileMarkerManager = TileMarkerManager_.getInstance_(getActivity());
        locationManager = LocationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as the HasViews, so widget lookups go through the
        // findViewById override above, which contentView_ now backs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments; see FragmentBuilder_.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and a widget of another class makes
        // these casts throw ClassCastException.
        pbDownloadHD = ((ProgressBar) hasViews.findViewById(fr.zenberel.modules.runwaymap.R.id.pbDownloadHD));
        wheelView = ((WheelView) hasViews.findViewById(fr.zenberel.modules.runwaymap.R.id.wheelView));
        iconGPS = ((IconButton) hasViews.findViewById(fr.zenberel.modules.runwaymap.R.id.iconGPS));
        needle = ((ImageView) hasViews.findViewById(fr.zenberel.modules.runwaymap.R.id.needle));
        itemLabel = ((TextView) hasViews.findViewById(fr.zenberel.modules.runwaymap.R.id.item_label));
        iconHD = ((IconButton) hasViews.findViewById(fr.zenberel.modules.runwaymap.R.id.iconHD));
        layoutGallery = ((ViewGroup) hasViews.findViewById(fr.zenberel.modules.runwaymap.R.id.layoutGallery));
        tileView = ((TileView) hasViews.findViewById(fr.zenberel.modules.runwaymap.R.id.tileView));
        // Click handlers are attached only to views that exist in the layout; a missing button is
        // skipped rather than causing a NullPointerException.
        if (iconHD != null) {
            iconHD.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iconHD();
                }

            }
            );
        }
        // The help button is looked up only to attach its handler and is not kept in a field.
        View view = hasViews.findViewById(fr.zenberel.modules.runwaymap.R.id.iconHelp);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iconHelp();
                }

            }
            );
        }
        if (iconGPS!= null) {
            iconGPS.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iconGPS();
                }

            }
            );
        }
        // Called last so that afterViews finds every widget field and click handler already set.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys present in the Bundle overwrite fields, so an absent key leaves the superclass
        // value as it was; with no arguments at all nothing changes.
        if (args_!= null) {
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                // These casts throw ClassCastException if a caller stored a different type under
                // the key, and a stored null sets the field to null.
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
            if (args_.containsKey(MAP_DATA_ARG)) {
                mapData = ((fr.zenberel.modules.common.pojo.MapData) args_.getSerializable(MAP_DATA_ARG));
            }
        }
    }

    @Override
    public void downloadEnded() {
        // Posted even when called on the main thread, so the superclass method runs after the
        // current message; the getActivity() check drops the call if the fragment has been
        // detached by then. showMessage, downloadProgressPercent and downloadFailed follow the
        // same pattern.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    RunwayMapFragment_.super.downloadEnded();
                }
            }

        }
        );
    }

    @Override
    public void showMessage(final String message) {
        // The message is captured at call time and delivered later, only while the fragment is
        // still attached.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    RunwayMapFragment_.super.showMessage(message);
                }
            }

        }
        );
    }

    @Override
    public void downloadProgressPercent(final int percent) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    RunwayMapFragment_.super.downloadProgressPercent(percent);
                }
            }

        }
        );
    }

    @Override
    public void downloadFailed() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    RunwayMapFragment_.super.downloadFailed();
                }
            }

        }
        );
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the superclass runs at once and synchronously; from any other thread
        // the call is queued, so the caller returns before the title changes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(title);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    RunwayMapFragment_.super.setTitle(title);
                }

            }
            );
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        // Same direct-or-post rule as setTitle; a call from a worker thread returns before the
        // loading state is applied.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    RunwayMapFragment_.super.setLoadingState(active);
                }

            }
            );
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // Redirection happens inline on the UI thread and is queued from any other thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    RunwayMapFragment_.super.redirectDataModel(dataModel);
                }

            }
            );
        }
    }

    @Override
    public void showToast(final String message, final int duration) {
        // Toasts shown from worker threads are queued to the main looper, as the toast display
        // here runs on the UI thread either way.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    RunwayMapFragment_.super.showToast(message, duration);
                }

            }
            );
        }
    }

    @Override
    public void setMapWithHD(final File hdFolder) {
        // Always posted, and unlike downloadEnded no getActivity() check guards the superclass
        // call.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RunwayMapFragment_.super.setMapWithHD(hdFolder);
            }

        }
        );
    }

    /**
     * Posting keeps marker calls in the order they were issued, since the Handler runs runnables
     * with equal timing first in, first out.
     */
    @Override
    public void showMarker(final int i) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RunwayMapFragment_.super.showMarker(i);
            }

        }
        );
    }

    @Override
    public void loadExpansionMapFromFolder() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RunwayMapFragment_.super.loadExpansionMapFromFolder();
            }

        }
        );
    }

    /**
     * The arguments are captured at call time; the drawable and the coordinates reach marker_image
     * only when the runnable runs.
     */
    @Override
    public void showBitmapToImageView(final ImageView marker_image, final Drawable drawableCircle, final double x, final double y) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RunwayMapFragment_.super.showBitmapToImageView(marker_image, drawableCircle, x, y);
            }

        }
        );
    }

    @Override
    public void userTooFar() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RunwayMapFragment_.super.userTooFar();
            }

        }
        );
    }

    @Override
    public void noGpsData() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RunwayMapFragment_.super.noGpsData();
            }

        }
        );
    }

    /**
     * Fetched data reaches the superclass on the UI thread, whatever thread delivered the event,
     * together with the flag telling whether it came from cache.
     */
    @Override
    public void onRetrieveData(final TileMarkerFetchedEvent data, final boolean wasInCache) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RunwayMapFragment_.super.onRetrieveData(data, wasInCache);
            }

        }
        );
    }

    @Override
    public void removeMarkers(final int id) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RunwayMapFragment_.super.removeMarkers(id);
            }

        }
        );
    }

    @Override
    public void loadImage(final ImageView image, final String src) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RunwayMapFragment_.super.loadImage(image, src);
            }

        }
        );
    }

    /**
     * The failure is passed on the same way, so the superclass handles it on the UI thread.
     */
    @Override
    public void onDataNotRetrieved(final Exception e) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RunwayMapFragment_.super.onDataNotRetrieved(e);
            }

        }
        );
    }

    @Override
    public void setupMarkers(final GaleryCateg galeryCateg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RunwayMapFragment_.super.setupMarkers(galeryCateg);
            }

        }
        );
    }

    /**
     * The lint suppression is carried over from the superclass; the call itself is deferred to the
     * UI thread like the other marker methods.
     */
    @SuppressLint({
        "NewApi"
    })
    @Override
    public void addMarkerView(final View view, final TileMarker tm) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RunwayMapFragment_.super.addMarkerView(view, tm);
            }

        }
        );
    }

    @Override
    public void unzipHDMap() {
        // Runs the superclass unzip on BackgroundExecutor, so the caller returns before unzipping
        // finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RunwayMapFragment_.super.unzipHDMap();
                } catch (Throwable e) {
                    // Any Throwable, errors included, is handed to the default uncaught-exception
                    // handler from the worker thread, so a failure surfaces as it would on an
                    // ordinary thread instead of only ending the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void placeMarkers(final GaleryCateg category) {
        // Marker placement runs off the calling thread; the category reference is captured and
        // read when the task starts.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RunwayMapFragment_.super.placeMarkers(category);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void unzipExpansionMap() {
        // Same background execution and failure forwarding as unzipHDMap.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RunwayMapFragment_.super.unzipExpansionMap();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments in the inherited args Bundle; each setter returns the builder so calls
     * can be chained before build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, RunwayMapFragment>
    {


        @Override
        public RunwayMapFragment build() {
            // build returns the RunwayMapFragment_ subclass, which is what runs init_, the view
            // binding and the thread hops; a plain RunwayMapFragment created directly has none of
            // these.
            RunwayMapFragment_ fragment_ = new RunwayMapFragment_();
            // Example: builder().sourceId(42L).overidedTitle("Map").build() stores both values
            // under SOURCE_ID_ARG and OVERIDED_TITLE_ARG, and the fragment's onCreate later sets
            // sourceId to 42 and overidedTitle to "Map".
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            // Stored as a Serializable so a null Boolean can be passed; injectFragmentArguments_
            // casts it back to Boolean.
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            // Stored as a Parcelable and read back with getParcelable under the same key.
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ mapData(MapData mapData) {
            // Stored as a Serializable; injectFragmentArguments_ casts it back to MapData.
            args.putSerializable(MAP_DATA_ARG, mapData);
            return this;
        }

    }

}

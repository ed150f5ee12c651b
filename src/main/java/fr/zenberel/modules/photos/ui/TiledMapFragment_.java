/*
 * Concrete subclass of TiledMapFragment that the app creates, through its builder. In onCreate it
 * reads the Bundle arguments, a resource dimension and singleton helpers into the parent's fields.
 * When the view is created it binds tiledMap and calls afterViews. It inflates the options menu
 * and routes the list item to menuSwitchListView. Methods that must run on the main thread are
 * posted to a main-looper Handler, and long tasks are sent to BackgroundExecutor, so the parent's
 * threading rules hold.
 */
package fr.zenberel.modules.photos.ui;

import android.content.res.Resources;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.pojo.MapData;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.modules.common.xmlparser.ResourcesParser_;
import fr.zenberel.modules.photos.R;
import fr.zenberel.modules.photos.core.PhotosManager_;
import fr.zenberel.modules.photos.core.model.Photo;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TiledMapFragment_
    extends TiledMapFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys; they must match the strings the builder writes and the name given to the
     * mapData argument in the parent.
     */
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String MAP_DATA_ARG = "tiledMapArgs";
    /**
     * Root view kept between onCreateView and onDestroyView; findViewById searches only inside it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Handler bound to the main looper, used to move calls from background threads onto the UI
     * thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so the registration in init_ goes to it, then restores
        // the previous one so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view exists or after it is torn down.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it supplies one; otherwise the layout is inflated without
        // attaching it, since the framework attaches the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.photo_tiled_map_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the root here makes later findViewById calls return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getActivity().getResources();
        mapMarkerBorderSize = resources_.getDimensionPixelSize(R.dimen.map_marker_border_size);
        // Arguments are injected before the helpers, so mapData is set before afterViews can run.
        injectFragmentArguments_();
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        photosManager = PhotosManager_.getInstance_(getActivity());
        resourcesParser = ResourcesParser_.getInstance_(getActivity());
        // Without this the framework would never call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged and so afterViews on every view creation, so returning to the
        // fragment builds a fresh TileView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TiledMapFragment_.FragmentBuilder_ builder() {
        return new TiledMapFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The container is bound before afterViews, which adds the TileView to it.
        tiledMap = ((RelativeLayout) hasViews.findViewById(R.id.tiledMap));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        // Missing keys leave fields at their defaults; a missing map argument leaves mapData null
        // and afterViews builds nothing.
        if (args!= null) {
            if (args.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args.getString(OVERIDED_TITLE_ARG);
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean)(args.getSerializable(FROM_SUPER_MODULE_ARG)));
            }
            if (args.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long)(args.getSerializable(SOURCE_ID_ARG)));
            }
            if (args.containsKey(MAP_DATA_ARG)) {
                mapData = ((MapData)(args.getSerializable(MAP_DATA_ARG)));
            }
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated before the parent call so the parent can find the list item and set
        // its icon.
        inflater.inflate(R.menu.menu_tiled_map, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean _return_;
        if (item.getItemId() == R.id.menuSwitchListView) {
            menuSwitchListView();
            // Returning true marks the selection as handled so it goes no further.
            _return_ = true;
        } else {
            _return_ = super.onOptionsItemSelected(item);
        }
        return _return_;
    }

    @Override
    public void showToast(final String message, final int duration) {
        // Runs directly when already on the main thread; otherwise posts the parent call to the
        // main looper, so the caller does not wait.
        if (Thread.currentThread()==Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    TiledMapFragment_.super.showToast(message, duration);
                }

            }
            );
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        if (Thread.currentThread()==Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    TiledMapFragment_.super.redirectDataModel(dataModel);
                }

            }
            );
        }
    }

    @Override
    public void setTitle(final String title) {
        if (Thread.currentThread()==Looper.getMainLooper().getThread()) {
            super.setTitle(title);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    TiledMapFragment_.super.setTitle(title);
                }

            }
            );
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        if (Thread.currentThread()==Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    TiledMapFragment_.super.setLoadingState(active);
                }

            }
            );
        }
    }

    @Override
    public void noGpsData() {
        // Always posted, even from the main thread, so the toast shows after the current message,
        // for example after displayPhoto returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                TiledMapFragment_.super.noGpsData();
            }

        }
        );
    }

    @Override
    public void userTooFar() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                TiledMapFragment_.super.userTooFar();
            }

        }
        );
    }

    @Override
    public void showBitmapToImageView(final ImageView imageView, final Bitmap outBitmap, final Photo photo) {
        // Always posted, so setupMarkers keeps loading the next bitmap while this one waits for
        // the UI thread; each call carries its own view, bitmap and photo.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                TiledMapFragment_.super.showBitmapToImageView(imageView, outBitmap, photo);
            }

        }
        );
    }

    @Override
    public void loadExpansionMapFromFolder() {
        // Posted because unzipExpansionMap calls this from a background thread while the tile view
        // must be changed on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                TiledMapFragment_.super.loadExpansionMapFromFolder();
            }

        }
        );
    }

    @Override
    public void unzipExpansionMap() {
        // Runs extraction off the main thread; any exception goes to the thread's default
        // uncaught-exception handler instead of being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TiledMapFragment_.super.unzipExpansionMap();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setupMarkers(final List<Photo> photos) {
        // The photo list is captured by reference, so changing it before the task runs changes
        // which markers are built.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TiledMapFragment_.super.setupMarkers(photos);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds fragments with their arguments in a Bundle; the keys match those read by
     * injectFragmentArguments_.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<TiledMapFragment_.FragmentBuilder_, TiledMapFragment>
    {


        @Override
        public TiledMapFragment build() {
            // The arguments are attached before the fragment is used, so onCreate can read them.
            TiledMapFragment_ fragment_ = new TiledMapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TiledMapFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString("moduleTitleArg", overidedTitle);
            return this;
        }

        public TiledMapFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public TiledMapFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable("fromSuperModule", fromSuperModule);
            return this;
        }

        public TiledMapFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable("sourceIdArg", sourceId);
            return this;
        }

        /**
         * MapData is stored as a Serializable and cast back to MapData when read in
         * injectFragmentArguments_.
         */
        public TiledMapFragment_.FragmentBuilder_ mapData(MapData mapData) {
            args.putSerializable("tiledMapArgs", mapData);
            return this;
        }

    }

}

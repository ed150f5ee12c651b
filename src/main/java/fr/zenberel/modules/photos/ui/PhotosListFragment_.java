/*
 * Subclasses PhotosListFragment to inject its beans and arguments, bind its views and click
 * handlers, and save and restore its instance-state fields. onCreate runs init_, which reads the
 * arguments, fetches bean instances, restores currentFile and mCurrentPhotoPath, and then calls
 * afterInject. Once the view exists, onViewCreated triggers onViewChanged, which looks up the
 * views, attaches listeners that call the parent's handlers, and ends with afterViews. Four UI
 * methods are forced onto the main thread, and FragmentBuilder_ packs arguments into a Bundle
 * under the key constants declared here.
 */
package fr.zenberel.modules.photos.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.pojo.MapData;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.modules.photos.core.PhotosManager_;
import fr.zenberel.modules.photos.core.model.Photo;
import fr.zenberel.modules.photos.ui.adapter.PhotosListAdapter_;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotosListFragment_
    extends PhotosListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_, so a value stored by
     * one is found by the other.
     */
    public final static String FRAMES_NAME_ARG = "framesName";
    public final static String MAP_DATA_ARG = "tiledMapArgs";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    /**
     * Root view from onCreateView; it is null before then and after onDestroyView, and
     * findViewById searches only inside it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers the listener, so the
        // registration lands on it; the previous notifier is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so afterInject has run by the time the parent's
        // onCreate executes.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null until onCreateView has set the root, so lookups made earlier find nothing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it returns one; otherwise it inflates photos_list without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(fr.zenberel.modules.photos.R.layout.photos_list, container, false);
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
        // Arguments are read first so that afterInject sees sourceId, and saved state is restored
        // before afterInject as well.
        injectFragmentArguments_();
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        photosManager = PhotosManager_.getInstance_(getActivity());
        locationManager = LocationManager_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        adapter = PhotosListAdapter_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
        afterInject();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // currentFile is stored as a Serializable and cast back in restoreSavedInstanceState_, and
        // the keys must match those read there.
        bundle_.putSerializable("currentFile", currentFile);
        bundle_.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a first creation there is no bundle, so both fields keep their defaults.
        if (savedInstanceState!= null) {
            currentFile = ((File) savedInstanceState.getSerializable("currentFile"));
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Leads to onViewChanged for this fragment, which binds the views and then runs
        // afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PhotosListFragment_.FragmentBuilder_ builder() {
        return new PhotosListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through this fragment's findViewById; a missing id gives null, and
        // listeners are attached only to views that were found.
        takePictureButtonImage = ((ImageView) hasViews.findViewById(fr.zenberel.modules.photos.R.id.takePictureButtonImage));
        photoNewPhotoTextview = ((TextView) hasViews.findViewById(fr.zenberel.modules.photos.R.id.photoNewPhotoTextview));
        llNewPhoto = ((FrameLayout) hasViews.findViewById(fr.zenberel.modules.photos.R.id.llNewPhoto));
        llFooterDeleteShare = ((FrameLayout) hasViews.findViewById(fr.zenberel.modules.photos.R.id.llFooterDeleteShare));
        photosGridView = ((GridView) hasViews.findViewById(fr.zenberel.modules.photos.R.id.photosGridView));
        noPhotoLayout = ((RelativeLayout) hasViews.findViewById(fr.zenberel.modules.photos.R.id.noPhotoLayout));
        // The delete and share views are looked up only to attach listeners and are not kept in
        // fields.
        View view_ivDelete = hasViews.findViewById(fr.zenberel.modules.photos.R.id.ivDelete);
        View view_ivShare = hasViews.findViewById(fr.zenberel.modules.photos.R.id.ivShare);

        if (llNewPhoto!= null) {
            llNewPhoto.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    llNewPhotoClicked();
                }
            }
            );
        }
        if (view_ivDelete!= null) {
            view_ivDelete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivDelete();
                }
            }
            );
        }
        if (takePictureButtonImage!= null) {
            takePictureButtonImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    takePictureButtonImageClicked();
                }
            }
            );
        }
        if (view_ivShare!= null) {
            view_ivShare.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivShareClicked();
                }
            }
            );
        }
        if (photosGridView!= null) {
            photosGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @SuppressWarnings("rawtypes")
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    // The item is taken from the adapter, so position 0 gives the take-photo
                    // placeholder.
                    photosGridViewItemClicked(((Photo) parent.getAdapter().getItem(position)));
                }
            }
            );
            photosGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


                @SuppressWarnings("rawtypes")
                @Override
                public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
                    photosGridViewItemLongClicked(((Photo) parent.getAdapter().getItem(position)));
                    // Returning true consumes the long press, so no item click follows it.
                    return true;
                }
            }
            );
        }
        // Called last, once every view and listener is in place.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Each field is set only when its key is present, so a missing argument leaves that field
        // as it was.
        if (args_!= null) {
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(FRAMES_NAME_ARG)) {
                framesName = args_.getStringArrayList(FRAMES_NAME_ARG);
            }
            if (args_.containsKey(MAP_DATA_ARG)) {
                mapData = ((MapData) args_.getSerializable(MAP_DATA_ARG));
            }
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        // Calls the parent method directly on the main thread; from any other thread it posts the
        // call to the main-looper handler and returns before the call runs. The three overrides
        // below follow the same pattern.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    PhotosListFragment_.super.setLoadingState(active);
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
                    PhotosListFragment_.super.redirectDataModel(dataModel);
                }
            }
            );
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
                    PhotosListFragment_.super.showToast(message, duration);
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
                    PhotosListFragment_.super.setTitle(title);
                }
            }
            );
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PhotosListFragment_.FragmentBuilder_, PhotosListFragment>
    {


        @Override
        public PhotosListFragment build() {
            PhotosListFragment_ fragment_ = new PhotosListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the value under the key that injectFragmentArguments_ reads, and returns the
         * builder for chaining; the setters below do the same.
         */
        public PhotosListFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public PhotosListFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public PhotosListFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public PhotosListFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public PhotosListFragment_.FragmentBuilder_ framesName(ArrayList<String> framesName) {
            // Stored as a string ArrayList and read back with getStringArrayList.
            args.putStringArrayList(FRAMES_NAME_ARG, framesName);
            return this;
        }

        public PhotosListFragment_.FragmentBuilder_ mapData(MapData mapData) {
            args.putSerializable(MAP_DATA_ARG, mapData);
            return this;
        }

    }

}

/*
 * Subclass that hooks the photo slider fragment into the AndroidAnnotations lifecycle. During
 * onCreate it swaps in its own view notifier, injects bundle arguments and obtains the helper
 * singletons, then restores the previous notifier. After the view is created it binds sliderLayout
 * and runs afterViews, so the slides are built only once the layout exists. The UI helpers are
 * forced onto the main thread, and downloadPictureFromInternet is moved to a background worker,
 * which keeps the blocking image fetch off the UI thread. FragmentBuilder_ creates this subclass
 * with the argument bundle already set.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.SliderLayout;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.skiplus.modules.activity.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SliderPhotosFragment_
  extends SliderPhotosFragment
  implements HasViews, OnViewChangedListener
{

  public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
  public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
  public static final String OVERIDED_TITLE_ARG = "moduleTitleArg";
  public static final String SOURCE_ID_ARG = "sourceIdArg";
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Main-looper handler used to carry UI calls made on worker threads back to the UI thread.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registration in init_ goes to whichever notifier is current, so this swap must surround
    // init_ and be undone after the parent's onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View findViewById(int id) {
    // Returns null while no view exists, which is the case before onCreateView and after
    // onDestroyView.
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // fragment_slider_layout is inflated only if the parent supplies no view of its own.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_slider_layout, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    contentView_ = null;
    super.onDestroyView();
  }

  private void init_(Bundle savedInstanceState) {
    // Registers before arguments and helpers are set, so the later notification reaches this
    // fragment.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
    settingsManager = SettingsManager_.getInstance_(getActivity());
    themeHelper = ThemeHelper_.getInstance_(getActivity());
    dataRedirector = DataRedirector_.getInstance_(getActivity());
    languageHelper = LanguageHelper_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Dispatches to onViewChanged, which binds sliderLayout and builds the slides.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static SliderPhotosFragment_.FragmentBuilder_ builder() {
    return new SliderPhotosFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // sliderLayout must be bound first because afterViews adds every slide to it.
    sliderLayout = ((SliderLayout) hasViews.findViewById(R.id.sliderLayout));
    afterViews();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    // Each field is assigned only when its key is present; absent keys leave the field unchanged.
    if (args_!= null) {
      if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
        fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
      }
      if (args_.containsKey(SOURCE_ID_ARG)) {
        sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
      }
      if (args_.containsKey(OVERIDED_TITLE_ARG)) {
        overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
      }
      if (args_.containsKey(MODULE_MESSAGE_ARG)) {
        moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
      }
    }
  }

  @Override
  public void redirectDataModel(final DataModel dataModel) {
    // Runs inline on the UI thread; otherwise the call is posted and completes later, after this
    // method returns.
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.redirectDataModel(dataModel);
    } else {
      handler_.post(new Runnable() {


        @Override
        public void run() {
          SliderPhotosFragment_.super.redirectDataModel(dataModel);
        }

      }
      );
    }
  }

  @Override
  public void showToast(final String message, final int duration) {
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.showToast(message, duration);
    } else {
      handler_.post(new Runnable() {


        @Override
        public void run() {
          SliderPhotosFragment_.super.showToast(message, duration);
        }

      }
      );
    }
  }

  @Override
  public void setTitle(final String title) {
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.setTitle(title);
    } else {
      handler_.post(new Runnable() {


        @Override
        public void run() {
          SliderPhotosFragment_.super.setTitle(title);
        }

      }
      );
    }
  }

  @Override
  public void setLoadingState(final boolean active) {
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.setLoadingState(active);
    } else {
      handler_.post(new Runnable() {


        @Override
        public void run() {
          SliderPhotosFragment_.super.setLoadingState(active);
        }

      }
      );
    }
  }

  @Override
  public void downloadPictureFromInternet() {
    // The parent's sharePicture calls this override, so the synchronous fetch and the share that
    // follows it run on a worker thread while the progress dialog is shown.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          SliderPhotosFragment_.super.downloadPictureFromInternet();
        } catch (Throwable e) {
          // A failure in the fetch or share is forwarded to the default uncaught handler rather
          // than being lost on the worker.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<SliderPhotosFragment_.FragmentBuilder_, SliderPhotosFragment>
  {


    @Override
    public SliderPhotosFragment build() {
      SliderPhotosFragment_ fragment_ = new SliderPhotosFragment_();
      // Arguments are attached before the fragment is returned, so injectFragmentArguments_ can
      // read them during onCreate.
      fragment_.setArguments(args);
      return fragment_;
    }

    public SliderPhotosFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
      // Stored under the literal that FROM_SUPER_MODULE_ARG names; the two must stay equal for
      // injection to pick it up.
      args.putSerializable("fromSuperModule", fromSuperModule);
      return this;
    }

    public SliderPhotosFragment_.FragmentBuilder_ sourceId(Long sourceId) {
      args.putSerializable("sourceIdArg", sourceId);
      return this;
    }

    public SliderPhotosFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
      args.putString("moduleTitleArg", overidedTitle);
      return this;
    }

    public SliderPhotosFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
      args.putParcelable("moduleFragmentArg", moduleMessage);
      return this;
    }

  }

}

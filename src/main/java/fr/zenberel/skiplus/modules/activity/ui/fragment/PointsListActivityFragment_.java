/*
 * Subclass that wires the points-list fragment into the AndroidAnnotations lifecycle. onCreate
 * installs this fragment's view notifier, copies bundle arguments into fields and obtains the
 * shared helper singletons. onCreateView keeps the root view so findViewById can search it.
 * onViewCreated fires onViewChanged, which binds the empty layout and recycler view and then calls
 * afterViews. The UI methods are rerouted to the main thread and loadData is sent to a background
 * worker. FragmentBuilder_ stores arguments under the same keys that injectFragmentArguments_
 * reads back.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PointsListActivityFragment_
  extends PointsListActivityFragment
  implements HasViews, OnViewChangedListener
{

  public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
  public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
  public static final String OVERIDED_TITLE_ARG = "moduleTitleArg";
  public static final String SOURCE_ID_ARG = "sourceIdArg";
  private View contentView_;
  /**
   * Notifier owned by this instance; init_ registers this fragment with it, and onViewCreated
   * fires it so views are bound once per view creation.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so runnables posted from worker threads run on the UI thread.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier must be the current one while init_ runs so that registerOnViewChangedListener
    // attaches to it; the previous notifier is restored afterwards so enclosing components keep
    // theirs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View findViewById(int id) {
    // Before onCreateView or after onDestroyView there is no root view, so lookups return null
    // rather than throwing.
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The parent's own view wins; fragment_points is inflated only when the parent returns null.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_points, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Dropping the root view makes findViewById return null until the view is created again.
    contentView_ = null;
    super.onDestroyView();
  }

  private void init_(Bundle savedInstanceState) {
    // Must precede any notification, otherwise onViewChanged would never be called for this
    // fragment.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    // Helpers are looked up through the host activity, so init_ requires the fragment to be
    // attached when onCreate runs.
    analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
    dataRedirector = DataRedirector_.getInstance_(getActivity());
    settingsManager = SettingsManager_.getInstance_(getActivity());
    themeHelper = ThemeHelper_.getInstance_(getActivity());
    languageHelper = LanguageHelper_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged on this fragment only after the parent has finished its own view setup.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static PointsListActivityFragment_.FragmentBuilder_ builder() {
    return new PointsListActivityFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Both views are bound before afterViews runs, so afterViews can rely on them when the layout
    // contains these ids.
    mEmptyLayout = ((LinearLayout) hasViews.findViewById(R.id.mEmptyLayout));
    mPointsRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.mPointsRecyclerView));
    afterViews();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    // Without arguments, or when a key is missing, the matching field keeps its current value.
    if (args_!= null) {
      if (args_.containsKey(SOURCE_ID_ARG)) {
        sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
      }
      if (args_.containsKey(OVERIDED_TITLE_ARG)) {
        overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
      }
      if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
        fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
      }
      if (args_.containsKey(MODULE_MESSAGE_ARG)) {
        moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
      }
    }
  }

  @Override
  public void setTitle(final String title) {
    // On the UI thread the call runs at once; from any other thread it is queued on handler_ and
    // returns before the title changes.
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.setTitle(title);
    } else {
      handler_.post(new Runnable() {


        @Override
        public void run() {
          PointsListActivityFragment_.super.setTitle(title);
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
          PointsListActivityFragment_.super.setLoadingState(active);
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
          PointsListActivityFragment_.super.showToast(message, duration);
        }

      }
      );
    }
  }

  @Override
  public void redirectDataModel(final DataModel dataModel) {
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.redirectDataModel(dataModel);
    } else {
      handler_.post(new Runnable() {


        @Override
        public void run() {
          PointsListActivityFragment_.super.redirectDataModel(dataModel);
        }

      }
      );
    }
  }

  @Override
  public void refreshDisplay(final List<Statistic> statistics) {
    // Posted even when already on the main thread, so the list refreshes after the current UI
    // message finishes rather than inline.
    handler_.post(new Runnable() {


      @Override
      public void run() {
        PointsListActivityFragment_.super.refreshDisplay(statistics);
      }

    }
    );
  }

  @Override
  public void loadData() {
    // The parent's loadData runs on a worker thread, so this call returns immediately and the data
    // arrives later, typically through refreshDisplay.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          PointsListActivityFragment_.super.loadData();
        } catch (Throwable e) {
          // Errors are passed to the process default handler instead of dying silently inside the
          // executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<PointsListActivityFragment_.FragmentBuilder_, PointsListActivityFragment>
  {


    @Override
    public PointsListActivityFragment build() {
      // The builder returns this subclass so that the injection and threading wrappers are active.
      PointsListActivityFragment_ fragment_ = new PointsListActivityFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public PointsListActivityFragment_.FragmentBuilder_ sourceId(Long sourceId) {
      // This literal must match SOURCE_ID_ARG, otherwise injectFragmentArguments_ never finds the
      // value.
      args.putSerializable("sourceIdArg", sourceId);
      return this;
    }

    public PointsListActivityFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
      args.putString("moduleTitleArg", overidedTitle);
      return this;
    }

    public PointsListActivityFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
      args.putSerializable("fromSuperModule", fromSuperModule);
      return this;
    }

    public PointsListActivityFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
      args.putParcelable("moduleFragmentArg", moduleMessage);
      return this;
    }

  }

}

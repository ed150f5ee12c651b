/*
 * Extends the webcam list fragment with dependency injection, view binding, argument reading and
 * thread routing. During onCreate it registers itself with its own view-change notifier and fills
 * the helper, adapter and manager fields before the base onCreate runs. Once the view exists,
 * onViewCreated fires that notifier, which binds the list, empty-state and swipe views, wires item
 * clicks, then calls configureSwipeRefreshLayout and afterView. UI-facing overrides reach the main
 * thread through one main-looper Handler, while onRefresh and refreshWebcams run on a background
 * executor. A nested builder packs arguments into the Bundle that injectFragmentArguments_ reads
 * back.
 */
package fr.zenberel.modules.webcam.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.modules.common.webcam.WebcamItem;
import fr.zenberel.modules.webcam.core.WebcamFetchedEvent;
import fr.zenberel.modules.webcam.core.WebcamManager_;
import fr.zenberel.modules.webcam.ui.adapter.WebcamAdapter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebcamListFragment_
  extends WebcamListFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * Argument keys. Each value must match the literal used by injectFragmentArguments_ and the
   * builder setters, which repeat the strings instead of using these constants.
   */
  public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
  public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
  public static final String OVERIDED_TITLE_ARG = "moduleTitleArg";
  public static final String SOURCE_ID_ARG = "sourceIdArg";
  /**
   * Root view from the base onCreateView; it is null before onCreateView and after onDestroyView,
   * so findViewById returns null then.
   */
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Shared by every posting override below, so posted calls run on the main thread in the order
   * they were posted.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this fragment's notifier so the registration in init_ lands on it, then restores
    // the previous one so later registrations elsewhere are unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so injected helpers and argument fields are already set when the
    // base onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View findViewById(int id) {
    // Lets onViewChanged search this fragment's own root view; with no view yet, every lookup
    // yields null.
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Cleared before the base call so lookups after destruction return null instead of searching a
    // discarded view.
    contentView_ = null;
    super.onDestroyView();
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
      languageHelper = LanguageHelper_.getInstance_(getActivity());
      dataRedirector = DataRedirector_.getInstance_(getActivity());
      themeHelper = ThemeHelper_.getInstance_(getActivity());
      settingsManager = SettingsManager_.getInstance_(getActivity());
      analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
      // WebcamAdapter_.getInstance_ constructs a new adapter on each call, so each fragment gets
      // its own adapter.
      adapter = WebcamAdapter_.getInstance_(getActivity());
      manager = WebcamManager_.getInstance_(getActivity());
      analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
    
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The base onViewCreated runs first, then the notifier binds views; afterView is called at the
    // end of that binding, so it sees the bound fields.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Typical use: builder().sourceId(12L).fromSuperModule(true).build() yields a fragment whose
   * Bundle holds those two keys.
   */
  public static WebcamListFragment_.FragmentBuilder_ builder() {
    return new WebcamListFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Any id missing from the inflated layout leaves the matching field null.
    listView = ((ListView) hasViews.findViewById(fr.zenberel.modules.webcam.R.id.listView));
    noData = ((ViewGroup) hasViews.findViewById(fr.zenberel.modules.webcam.R.id.noData));
    swipe = ((SwipeRefreshLayout) hasViews.findViewById(fr.zenberel.modules.webcam.R.id.swipe));
    {
      AdapterView listView = ((AdapterView) hasViews.findViewById(fr.zenberel.modules.webcam.R.id.listView));
      // Skips click wiring when the layout has no list view.
      if (listView!= null) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter item is cast to WebcamItem, so the list's adapter must hold WebcamItem
            // values or this throws ClassCastException.
            WebcamListFragment_.this.listViewItemClicked(((WebcamItem) parent.getAdapter().getItem(position)) );
          }

        }
        );
      }
    }
    // Called only after all views are bound, so both methods can use listView, noData and swipe.
    configureSwipeRefreshLayout();
    afterView();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    // A null Bundle leaves every argument field at its default.
    if (args_!= null) {
      // Only keys that are present overwrite a field; a key stored with a null value still sets
      // the field to null.
      if (args_.containsKey("sourceIdArg")) {
        sourceId = ((Long) args_.getSerializable("sourceIdArg"));
      }
      if (args_.containsKey("moduleFragmentArg")) {
        moduleMessage = ((LocalizedString) args_.getParcelable("moduleFragmentArg"));
      }
      if (args_.containsKey("moduleTitleArg")) {
        overidedTitle = args_.getString("moduleTitleArg");
      }
      if (args_.containsKey("fromSuperModule")) {
        fromSuperModule = ((Boolean) args_.getSerializable("fromSuperModule"));
      }
    }
  }

  @Override
  public void setLoadingState(final boolean active) {
    // On the main thread the call runs inline; from any other thread it is posted, and the caller
    // returns before it runs.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setLoadingState(active);
    } else {
      handler_.post(new Runnable() {


        @Override
        public void run() {
          WebcamListFragment_.super.setLoadingState(active);
        }

      }
      );
    }
  }

  @Override
  public void onRefreshFinished(final Object data) {
    // Always posted, even from the main thread, so the base method runs on a later pass of the
    // main looper, after the current callback returns.
    handler_.post(new Runnable() {


      @Override
      public void run() {
        WebcamListFragment_.super.onRefreshFinished(data);
      }

    }
    );
  }

  @Override
  public void setRefreshingState(final boolean isRefreshing) {
    handler_.post(new Runnable() {


      @Override
      public void run() {
        WebcamListFragment_.super.setRefreshingState(isRefreshing);
      }

    }
    );
  }

  @Override
  public void setTitle(final String title) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setTitle(title);
    } else {
      handler_.post(new Runnable() {


        @Override
        public void run() {
          WebcamListFragment_.super.setTitle(title);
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
          WebcamListFragment_.super.showToast(message, duration);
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
          WebcamListFragment_.super.redirectDataModel(dataModel);
        }

      }
      );
    }
  }

  @Override
  public void onRetrieveData(final WebcamFetchedEvent data, final boolean wasInCache) {
    // Always posted; data and wasInCache are captured as finals for the deferred call.
    handler_.post(new Runnable() {


      @Override
      public void run() {
        WebcamListFragment_.super.onRetrieveData(data, wasInCache);
      }

    }
    );
  }

  @Override
  public void onRefresh() {
    // Runs the base refresh off the main thread, so this returns before the refresh finishes.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          WebcamListFragment_.super.onRefresh();
        } catch (Throwable e) {
          // Throwables from the task go to the default uncaught-exception handler along with the
          // worker thread instead of staying inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void refreshWebcams() {
    // Same background routing and exception forwarding as onRefresh.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          WebcamListFragment_.super.refreshWebcams();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  /**
   * Each setter stores into the Bundle inherited from FragmentBuilder and returns the builder for
   * chaining; setting a key twice keeps the last value.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<WebcamListFragment_.FragmentBuilder_, WebcamListFragment>
  {


    @Override
    public WebcamListFragment build() {
      // Builds this subclass, not WebcamListFragment, so the injection and thread routing above
      // apply.
      WebcamListFragment_ fragment_ = new WebcamListFragment_();
      // Attached before returning so injectFragmentArguments_ finds the values during onCreate.
      fragment_.setArguments(args);
      return fragment_;
    }

    public WebcamListFragment_.FragmentBuilder_ sourceId(Long sourceId) {
      args.putSerializable("sourceIdArg", sourceId);
      return this;
    }

    public WebcamListFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
      args.putParcelable("moduleFragmentArg", moduleMessage);
      return this;
    }

    public WebcamListFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
      args.putString("moduleTitleArg", overidedTitle);
      return this;
    }

    public WebcamListFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
      args.putSerializable("fromSuperModule", fromSuperModule);
      return this;
    }

  }

}

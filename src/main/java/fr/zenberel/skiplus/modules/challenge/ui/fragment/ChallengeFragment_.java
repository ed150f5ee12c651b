/*
 * Subclass that carries out ChallengeFragment's AndroidAnnotations markers. onCreate injects the
 * common fragment arguments and helper singletons. onCreateView inflates the challenge layout.
 * Once the view exists, onViewChanged binds each view field and calls afterViews. loadData is
 * queued on BackgroundExecutor. refreshDisplay and four inherited helpers are run through a
 * main-looper Handler, so callers on a background thread reach the UI safely. Instances come from
 * builder(), whose FragmentBuilder_ writes the same argument keys that injectFragmentArguments_
 * reads back.
 */
package fr.zenberel.skiplus.modules.challenge.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.ui.HeaderGridView;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.skiplus.modules.challenge.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChallengeFragment_
  extends ChallengeFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * Argument keys read by injectFragmentArguments_ and written by FragmentBuilder_, so both sides
   * must use the same strings.
   */
  public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
  public final static String SOURCE_ID_ARG = "sourceIdArg";
  private View contentView_;
  /**
   * Collects the listeners registered during onCreate, this fragment among them, and tells them
   * the view exists when onViewCreated runs.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
  public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
  /**
   * Bound to the main looper, so runnables posted here run on the UI thread whichever thread posts
   * them.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Installs this fragment's notifier while init_ and super.onCreate run, so registrations made
    // then go to it, and restores the previous notifier afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View findViewById(int id) {
    // Returns null until onCreateView has stored the content view and again after onDestroyView,
    // so lookups outside that window find nothing.
    return ((contentView_ == null)?null:contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The superclass may supply a view; only when it returns null is the challenge layout
    // inflated, without attaching it to the container.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_challenge_layout, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Cleared before the superclass call so findViewById stops resolving views from the destroyed
    // hierarchy.
    contentView_ = null;
    super.onDestroyView();
  }

  private void init_(Bundle savedInstanceState) {
    // Registers with the notifier that onCreate installed, so onViewChanged runs when
    // onViewCreated fires.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    // These helper fields are not declared in this class or ChallengeFragment and are inherited;
    // each is fetched through getInstance_ with the current activity.
    settingsManager = SettingsManager_.getInstance_(getActivity());
    dataRedirector = DataRedirector_.getInstance_(getActivity());
    languageHelper = LanguageHelper_.getInstance_(getActivity());
    analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
    themeHelper = ThemeHelper_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Notifies the registered listeners, which binds the views and calls afterViews, so afterViews
    // always sees bound fields.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static ChallengeFragment_.FragmentBuilder_ builder() {
    return new ChallengeFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup goes through findViewById above and so through contentView_; an id that is
    // missing from the layout leaves its field null.
    seeGiftTextView = ((TextView) hasViews.findViewById(R.id.seeGiftTextView));
    progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
    titleTextView = ((TextView) hasViews.findViewById(R.id.titleTextView));
    challengeImage = ((ImageView) hasViews.findViewById(R.id.challengeImage));
    descriptionTextView = ((TextView) hasViews.findViewById(R.id.descriptionTextView));
    badges = ((TextView) hasViews.findViewById(R.id.badges));
    gridView = ((HeaderGridView) hasViews.findViewById(R.id.gridView));
    backgroundImage = ((ImageView) hasViews.findViewById(R.id.backgroundImage));
    // Runs only after all eight view fields are bound, and starts the first load.
    afterViews();
  }

  private void injectFragmentArguments_() {
    // Only keys present in the bundle are copied, and a null bundle copies nothing;
    // ARG_ID_CHALLENGE is not handled here and is read directly from getArguments by
    // ChallengeFragment.
    Bundle args_ = getArguments();
    if (args_!= null) {
      if (args_.containsKey(SOURCE_ID_ARG)) {
        sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
      }
      if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
        fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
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
  public void setLoadingState(final boolean active) {
    // Runs directly when already on the main thread; otherwise it posts to handler_ and returns
    // before the work is done.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
        super.setLoadingState(active);
    } else {
      handler_.post(new Runnable() {


        @Override
        public void run() {
          ChallengeFragment_.super.setLoadingState(active);
        }
      }
      );
    }
  }

  @Override
  public void redirectDataModel(final DataModel dataModel) {
    // Same main-thread check as setLoadingState: direct call on the UI thread, posted otherwise.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
        super.redirectDataModel(dataModel);
    } else {
      handler_.post(new Runnable() {


        @Override
        public void run() {
          ChallengeFragment_.super.redirectDataModel(dataModel);
        }
      }
      );
    }
  }

  @Override
  public void showToast(final String message, final int duration) {
    // Same main-thread check, so a toast can be requested from a background load.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
        super.showToast(message, duration);
    } else {
      handler_.post(new Runnable() {


        @Override
        public void run() {
          ChallengeFragment_.super.showToast(message, duration);
        }
      }
      );
    }
  }

  @Override
  public void setTitle(final String title) {
    // Same main-thread check as the methods above.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
        super.setTitle(title);
    } else {
      handler_.post(new Runnable() {


        @Override
        public void run() {
          ChallengeFragment_.super.setTitle(title);
        }
      }
      );
    }
  }

  @Override
  public void refreshDisplay() {
    // Always posts, even from the main thread, so the redraw runs on a later pass of the main loop
    // after the calling background load has stored its results.
    handler_.post(new Runnable() {


      @Override
      public void run() {
        ChallengeFragment_.super.refreshDisplay();
      }
    }
    );
  }

  @Override
  public void loadData() {
    // Each call queues its own task; nothing here drops or merges a repeated call, so loads from
    // afterViews, onResume and the receiver can all be pending at once.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          ChallengeFragment_.super.loadData();
        } catch (Throwable e) {
          // Any Throwable from the load is passed to the default uncaught-exception handler with
          // the background thread, instead of being lost inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  /**
   * Collects values into args, and build() attaches them to a new ChallengeFragment_; only the
   * four common keys have setters here.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<ChallengeFragment_.FragmentBuilder_, ChallengeFragment>
  {


    @Override
    public ChallengeFragment build() {
      ChallengeFragment_ fragment_ = new ChallengeFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public ChallengeFragment_.FragmentBuilder_ sourceId(Long sourceId) {
      // Stored as Serializable so that injectFragmentArguments_ can cast it back to Long; the next
      // setter does the same for Boolean.
      args.putSerializable(SOURCE_ID_ARG, sourceId);
      return this;
    }

    public ChallengeFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
      args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
      return this;
    }

    public ChallengeFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
      args.putString(OVERIDED_TITLE_ARG, overidedTitle);
      return this;
    }

    public ChallengeFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
      args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
      return this;
    }

  }

}

/*
 * Base fragment for modules: it reads a title override, source id, super-module flag and entry
 * message from its arguments, themes its page and shows the entry message on start, and sets the
 * action bar title on resume. It listens on the EventBus between onStart and onStop and keeps the
 * Rx subscriptions passed to bind until onDestroy unsubscribes them. Navigation goes through the
 * host activity cast to NavigationActivityListener, and this fragment's source id is copied into
 * each new fragment's arguments. Loading state drives the activity's progress indicator and an
 * optional listener.
 */
package fr.zenberel.modules.common;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import fr.zenberel.modules.common.config.ConfigListener;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager;
import fr.zenberel.modules.common.utils.AnalyticsHelper;
import fr.zenberel.modules.common.utils.DataRedirector;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThemeHelper;

import java.util.Collections;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.builder.FragmentBuilder;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

@EFragment
public abstract class AbstractModuleFragment extends Fragment{
    protected boolean notificaitonFragementIsShowing =false;

    /**
     * Argument keys shared with BaseModuleFactory, which puts values under these names into a
     * builder before the fragment is created.
     */
    public static final String MODULE_TITLE = "moduleTitleArg";
    public static final String MODULE_SOURCE_ID_ARG = "sourceIdArg";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String FROM_SUPER_MODULE = "fromSuperModule";
    public static final String MODULE_TILED_MAP_ARGS = "tiledMapArgs";


    /**
     * Injected by AndroidAnnotations; onStart uses themeHelper and languageHelper directly.
     */
    @Bean
    protected ThemeHelper themeHelper;
    @Bean
    protected AnalyticsHelper analyticsHelper;
    @Bean
    public DataRedirector dataRedirector;
    @Bean
    protected LanguageHelper languageHelper;
    @Bean
    protected SettingsManager settingsManager;

    /**
     * Filled from the fragment's arguments under the matching key; a missing argument leaves the
     * field null.
     */
    @FragmentArg(AbstractModuleFragment.MODULE_TITLE)
    protected String overidedTitle;
    @FragmentArg(AbstractModuleFragment.MODULE_SOURCE_ID_ARG)
    protected Long sourceId;
    @FragmentArg(AbstractModuleFragment.FROM_SUPER_MODULE)
    protected Boolean fromSuperModule;
    @FragmentArg(AbstractModuleFragment.MODULE_MESSAGE_ARG)
    protected LocalizedString moduleMessage;

    private boolean isFullscreen=false;
    /**
     * Never changed in this class, so addNotificationMenuItem returns true unless a subclass
     * overrides it.
     */
    private boolean addNotificationMenuItem=true;


    /**
     * Collects every subscription passed to bind so that onDestroy can end them together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();


    /**
     * Lets a container follow loading; the listener receives every value passed to
     * setLoadingState, including the false sent from onStop.
     */
    public interface onLoadingStateChanged{
        public void onLoadingSateChange(boolean isLoading);
    }
    protected onLoadingStateChanged onLoadingStateChangedListener;

    @Override
    public void onStart(){
        super.onStart();
        EventBus.getDefault().register(this);

        // getView is null when no view was created, so the background is themed only when a view
        // exists.
        View view = getView();
        if(view!=null){
            //Set page background color according to theme
            view.setBackgroundColor(themeHelper.getPageBackgroundColor());
        }

        // The message is looked up by the current language's two-letter code and shown only when
        // that translation has text and the fragment was not opened from a super module.
        if (moduleMessage != null && !moduleMessage.isEmpty()) {
            String message = moduleMessage.get(languageHelper.getLanguageISO2Value());
            if (StringUtils.hasLength(message) && !fromSuperModule) {
                DialogUtils.simpleDialog(getActivity(), getString(R.string.entry_module_message_title), message).show();
            }
        }
        // Nulled even when nothing was shown, so later starts of this instance skip the message.
        moduleMessage = null;
        setHasOptionsMenu(true);

    }

    @Override
    public void onResume(){
        super.onResume();
        // The action bar belongs to the activity and any fragment's setTitle changes it, so the
        // title is set again on each resume.
        getActionBar().setTitle(getTitle());
    }

    @Override
    public void onStop(){
        // Clears the progress indicator so that a load still running does not leave it visible
        // after the fragment stops.
        setLoadingState(false);

        EventBus.getDefault().unregister(this);
        // Shows the action bar again in case setFullscreen hid it, so the next screen starts with
        // a visible bar.
        getActionBar().show();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unsubscribing the composite ends every bound subscription; in RxJava a subscription
        // added to a composite after this is unsubscribed as soon as it is added.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    protected abstract String getTitle();

    /**
     * Does nothing while the fragment is detached, because getActionBar then returns null.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void setTitle(String title) {
        if(getActionBar()!=null){
            getActionBar().setTitle(title);
        }
    }

    /**
     * intercepts back button event
     * @return true if it was handled.
     */
    public boolean onBackPressed(){
        return false;
    }


    /**
     * Catch-all handler that gives the class the public onEvent method EventBus needs before it
     * can register the fragment.
     */
    public void onEvent(Object o) {

    }


    public ActionBar getActionBar(){
        // The cast assumes the host is an ActionBarActivity; the method returns null while the
        // fragment has no activity.
        ActionBarActivity activity = (ActionBarActivity) getActivity();
        if(activity!=null){
            return activity.getSupportActionBar();
        }
        return null;
    }

    public boolean addNotificationMenuItem() {
        return addNotificationMenuItem;
    }

    /**
     * Changes the progress indicator only when the host is an ActionBarActivity, then tells the
     * optional listener, both on the UI thread.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void setLoadingState(boolean isLoading) {
        FragmentActivity activity = getActivity();
        if(activity!=null && activity instanceof ActionBarActivity){
            ((ActionBarActivity)activity).setSupportProgressBarIndeterminateVisibility(isLoading);
        }
        if (onLoadingStateChangedListener != null) {
            onLoadingStateChangedListener.onLoadingSateChange(isLoading);
        }
    }

    /**
     * Shows the progress when the result is subscribed and hides it when the source completes or
     * errors. Example: bind(observableWithLoadingState(source).subscribe(...)) keeps the indicator
     * visible until source finishes.
     */
    protected <E> Observable<E> observableWithLoadingState(Observable<E> observable) {
        return observable.compose(new Observable.Transformer<E, E>() {
            @Override
            public Observable<E> call(Observable<E> observable) {
                // observeOn comes before finallyDo, so items and the closing loading call are
                // delivered on the main thread.
                return observable.observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                setLoadingState(true);
                            }
                        })
                        .finallyDo(new Action0() {
                            @Override
                            public void call() {
                                setLoadingState(false);
                            }
                        });
            }
        });
    }

    protected void bind(Subscription subscription) {
        subscriptions.add(subscription);
    }


    /**
     * Resolves the resource through the activity and passes the text to the String overload;
     * nothing happens while the fragment is detached.
     */
    protected void showToast(int localizedString, int duration) {
        if (getActivity() != null) {
            showToast(getActivity().getString(localizedString), duration);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void showToast(String message, int duration) {
        // Shows no toast when the fragment is detached or the message is null or empty.
        if (getActivity() != null && !StringUtils.isEmpty(message)) {
            Toast.makeText(
                    getActivity(),
                    message,
                    duration
            ).show();
        }
    }


    //use only on fragments opened thanks to startFragment() with addToackstack set to true !!
    public void deleteFragments(int deleteNb){
        ((NavigationActivityListener) getActivity()).deleteFragments(deleteNb);
    }

    /**
     * Defaults to adding the fragment to the back stack and not as a widget.
     */
    public void startFragment(FragmentBuilder<?, ? extends AbstractModuleFragment> fragment){
        startFragment(fragment, true);
    }

    public void startFragment(FragmentBuilder<?, ? extends AbstractModuleFragment> fragment, boolean addToBackstack) {
        startFragment(fragment, addToBackstack,false);
    }

    public void startFragment(FragmentBuilder<?, ? extends AbstractModuleFragment> fragment, boolean addToBackstack, boolean isWidget) {
        //Add SourceId if exists
        if (sourceId != null) {
            // The id is copied only when the builder has none. For example, a builder whose
            // sourceIdArg is already 5 keeps 5, while a builder without one takes this fragment's
            // source id.
            if (!fragment.args().containsKey(AbstractModuleFragment.MODULE_SOURCE_ID_ARG)) {
                fragment.arg(AbstractModuleFragment.MODULE_SOURCE_ID_ARG, sourceId);
            }
        }
        ((NavigationActivityListener) getActivity()).startFragment(fragment, addToBackstack,isWidget);
    }

    /**
     * Requires the host activity to implement NavigationActivityListener, as the cast shows.
     */
    public void closeNavigationDrawer() {
        ((NavigationActivityListener) getActivity()).closeNavigationDrawer();
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    /** Sets the state of the fullScreen mode to the parameter value
     * Show/hide the actionBar if necessary (discard if the current mode is already the good mode)
     * @param fullscreen : true if we enter the fullscreen mode, false to exit it
     */
    public void setFullscreen(boolean fullscreen) {
        // Same toggle as the activity's, but through this fragment's getActionBar and with a flag
        // kept per fragment.
        if (isFullscreen != fullscreen) {
            ActionBar actionBar = getActionBar();
            if(fullscreen) {
                if (actionBar.isShowing()) {
                    actionBar.hide();
                }
            } else {
                if (!actionBar.isShowing()){
                    actionBar.show();
                }
            }
            isFullscreen = fullscreen;
        }
    }

    public SettingsManager getSettingsManager() {
        return settingsManager;
    }

    public void setOnLoadingStateChangedListener(onLoadingStateChanged onLoadingListener) {
        this.onLoadingStateChangedListener = onLoadingListener;
    }

    /**
     * called in fragments to allow to redirect to another fragments. Uses DataRedirector
     * @param redirectedModel the model to use to redirect
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void redirectDataModel(DataModel redirectedModel){
        // The redirector's result picks the action: an Intent starts an activity, a
        // FragmentBuilder is pushed with both the back-stack and widget flags true, and null or
        // any other type is ignored.
        Object redirectedObject = dataRedirector.redirect(redirectedModel);
        if(redirectedObject!=null){
            if(redirectedObject instanceof Intent){
                startActivity((Intent)redirectedObject);
            }else if(redirectedObject instanceof FragmentBuilder){
                startFragment((FragmentBuilder<?, ? extends AbstractModuleFragment>) redirectedObject, true, true);
            }
        }
    }

    public Map<String, BaseModuleFactory> retrieveModuleFactories(){
        Map<String, BaseModuleFactory> factories;
        FragmentActivity activity = getActivity();
        if(activity==null){
            // A detached fragment gets an empty immutable map rather than null.
            factories = Collections.emptyMap();
        }else{
            Application application = activity.getApplication();
            // Rejects an Application that does not implement ConfigListener with an
            // IllegalArgumentException before the cast below.
            if(!(application instanceof ConfigListener)){
                throw new IllegalArgumentException(("Application should implement ConfigListener"));
            }
            ConfigListener configListener = (ConfigListener)application;
            factories = configListener.getModuleFactories();
        }
        return factories;
    }

    public int getScreenOrientation() {
        // Portrait by default; the method is public and not final, so a subclass can return
        // another ActivityInfo orientation constant.
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

}

/*
 * Base activity that listens on the EventBus between onStart and onStop, answers an
 * obsolete-version event with one shared update dialog, and toggles the action bar for fullscreen
 * mode. Its fragments call requestRedirectDataModel or startFragmentRequest, and the activity
 * forwards each call to the listener of that kind that was set last; a call is dropped when no
 * listener is set. The fullscreen flag follows the action bar only through setFullscreen.
 */
package fr.zenberel.modules.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import de.greenrobot.event.EventBus;

import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.version.CustomPackageManager;
import fr.zenberel.modules.common.version.ObsoleteVersionEvent;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.builder.FragmentBuilder;

@EActivity
public abstract class AbstractActivity extends ActionBarActivity {

    /**
     * Receives the model a fragment asks to redirect; calling the setter again replaces the
     * previous listener.
     */
    public interface OnDataRedirectRequestListener{
        public void onDataRedirectRequest(DataModel redirectedModel);
    }

    /**
     * Single slot filled by setStartFragmentRequestListener; a fragment reaches it through
     * startFragmentRequest.
     */
    public interface StartFragmentRequestListener{
        public void onStartFragmentRequest(FragmentBuilder<?, ? extends AbstractModuleFragment> fragmentBuilder);
    }

    public void setOnDataRedirectRequestListener(OnDataRedirectRequestListener onDataRedirectRequestListener) {
        this.onDataRedirectRequestListener = onDataRedirectRequestListener;
    }

    /**
     * Null until set, and requestRedirectDataModel does nothing while it is null.
     */
    private OnDataRedirectRequestListener onDataRedirectRequestListener;

    /**
     * Static, so every activity instance shares it: while one update dialog is open, an
     * obsolete-version event in any activity opens no second dialog.
     */
    private static boolean updatePopupIsShowing=false;
    private boolean isFullscreen=false;


    @Bean
    public CustomPackageManager customPackageManager;

    @Override
    public void onStop(){
        // Unregistering here pairs with the register in onStart, so events arrive only while the
        // activity is started and the bus no longer holds a stopped activity.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onStart(){
        super.onStart();
        EventBus.getDefault().register(this);
    }


    /**
     * Empty catch-all handler; it gives the class a public onEvent method, which EventBus requires
     * in order to register a subscriber.
     */
    public void onEvent(Object o) {

    }

    /**
     * EventBus delivers onEventMainThread handlers on the main thread, which building and showing
     * the dialog needs.
     */
    public void onEventMainThread(ObsoleteVersionEvent event) {

        Logger.debug("AbstractActivity onEventMainThread ObsoleteVersionEvent " + this);
        if(!updatePopupIsShowing) {
            updatePopupIsShowing = true;

            DialogUtils.confirmDialog(
                    this,
                    R.string.warning,
                    R.string.udpate_message,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Opens the store listing for the package name reported by the
                            // injected package manager, through the market URI scheme.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + customPackageManager.getPackageName())));
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Clearing the shared flag lets a later obsolete-version event show
                            // the dialog again.
                            updatePopupIsShowing = false;
                        }
                    }).show();

        }
    }

    /**
     * With REUSE the body runs at once when already on the UI thread and is posted there
     * otherwise, so background code can call it.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void setLoadingState(boolean loading){
        setSupportProgressBarIndeterminateVisibility(loading);
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    /** Sets the state of the fullScreen mode to the parameter value
     * Show/hide the actionBar if necessary (discard if the current mode is already the good mode)
     * @param fullscreen : true if we enter the fullscreen mode, false to exit it
     */
    public void setFullscreen(boolean fullscreen) {
        // An unchanged mode skips all work, so repeated calls never touch the action bar.
        if (isFullscreen != fullscreen) {
            ActionBar actionBar = getSupportActionBar();
            if(fullscreen) {
                if (actionBar.isShowing()) {
                    actionBar.hide();
                }
            }else{
                if (!actionBar.isShowing()){
                    actionBar.show();
                }
            }
            // Updated only after the bar is toggled; for example, setFullscreen(true) called twice
            // hides the bar once, and the second call is skipped.
            isFullscreen = fullscreen;
        }
    }

    /** used in fragment to allow the activity to open another activity
     * @param dataModel the dataModel to redirect
     */
    public void requestRedirectDataModel(DataModel dataModel){
        if(onDataRedirectRequestListener!=null){
            onDataRedirectRequestListener.onDataRedirectRequest(dataModel);
        }
    }

    private StartFragmentRequestListener startFragmentRequestListener;

    public void setStartFragmentRequestListener(StartFragmentRequestListener startFragmentRequestListener) {
        this.startFragmentRequestListener = startFragmentRequestListener;
    }

    /**
     * used in fragment to request the navigation activity to open a new Fragment
     * @param fragmentBuilder the builder of the Fragment to add
     */
    public void startFragmentRequest(FragmentBuilder<?, ? extends AbstractModuleFragment> fragmentBuilder){
        if(startFragmentRequestListener!=null){
            startFragmentRequestListener.onStartFragmentRequest(fragmentBuilder);
        }
    }
}

/*
 * Lets the user enter a ski pass number and pick its station, then saves the pair and prefetches
 * the pass's photos and videos before closing. afterViews restores any saved pass, mirrors typed
 * digits into a spaced mask and either locks the station button to the configured station or opens
 * a station picker. The picker's result arrives through the static StationHelper state that
 * onResume reads and onBackPressed clears. saveButtonClicked checks the length and the station,
 * saves through SkiPassManager and runs downloadContent off the main thread, holding a progress
 * dialog until its callback backs out of the screen.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.skiplus.modules.activity.media.CallbackMedia;
import fr.zenberel.skiplus.modules.activity.media.MediaObject;
import fr.zenberel.skiplus.modules.activity.media.MediaType;
import fr.zenberel.skiplus.modules.activity.rfid.SkiPass;
import fr.zenberel.skiplus.modules.activity.rfid.SkiPassEditText;
import fr.zenberel.skiplus.modules.activity.rfid.SkiPassManager;
import fr.zenberel.skiplus.modules.stations.ui.fragment.StationsListProximityFragment_;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.Station;
import fr.zenberel.skiplus.modules.tracking.core.model.StationHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_forfait_layout")
public class ForfaitFragment extends AbstractModuleFragment implements TextWatcher {

    /**
     * Station the pass will be saved with; set from the saved pass, from the configured station or
     * from the picker in onResume, and still null if none of these supplied one, which
     * saveButtonClicked rejects.
     */
    private Station mStation;

    @ViewById
    Button resortButton;

    @ViewById
    SkiPassEditText numberEditText;

    @ViewById
    TextView numberFormatedTextView;

    @ViewById
    MaterialRippleLayout materialLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivity().overridePendingTransition(fr.zenberel.skiplus.modules.activity.R.anim.slide_in_up, fr.zenberel.skiplus.modules.activity.R.anim.nothing);
    }

    @Override
    protected String getTitle() {
        return getString(fr.zenberel.skiplus.modules.activity.R.string.fragment_activity_forfait);
    }

    @AfterViews
    protected void afterViews() {
        numberEditText.addTextChangedListener(this);

        // Turning off selection and long click, together with the callback below, keeps copy and
        // paste menus away from the field, so digits can only be typed.
        numberEditText.setTextIsSelectable(false);
        numberEditText.setLongClickable(false);
        // Returning false from onCreateActionMode cancels the selection action mode, so no
        // contextual menu ever appears.
        numberEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        // A previously saved pass pre-fills the station and the number; setText triggers
        // afterTextChanged, which redraws the mask with the saved digits.
        SkiPass skiPass = SkiPassManager.getInstance(getActivity()).getCurrentSkyPass();
        if (skiPass != null)
        {
            mStation = TrackingDBHelper.getInstance(getActivity()).getStationWithId(skiPass.getStationId());
            resortButton.setText(mStation.getName());
            numberEditText.setText(skiPass.getPassId());
        }
        else
        {
            // With no pass, the whole mask is shown in the hint colour as a placeholder for the 23
            // digits.
            numberFormatedTextView.setText("00 0000 0000 0000 0000 0000 0");

            SpannableString spannablecontent = new SpannableString(numberFormatedTextView.getText().toString());
            spannablecontent.setSpan(new ForegroundColorSpan(getResources().getColor(fr.zenberel.skiplus.modules.activity.R.color.hint_color)), 0, spannablecontent.length(), 0);
            numberFormatedTextView.setText(spannablecontent);
        }

        // When the configuration carries a station id and isFromSkiPlus() returns 0, that station
        // overrides any station from the saved pass and the button is made inert, with its
        // drawables removed and a white ripple.
        if (ConfigHelper.getInstance(getActivity()).hasIdStation() && ConfigHelper.getInstance(getActivity()).isFromSkiPlus() == 0)
        {
            mStation = TrackingDBHelper.getInstance(getActivity()).getStationWithId(ConfigHelper.getInstance(getActivity()).getIdStation());
            resortButton.setText(mStation.getName());

            resortButton.setCompoundDrawables(null, null, null, null);
            resortButton.setClickable(false);

            materialLayout.setClickable(false);
            materialLayout.setRippleColor(getResources().getColor(android.R.color.white));
        }
        else
        {
            // Otherwise the button opens the station picker; the chosen station comes back through
            // StationHelper in onResume.
            resortButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resortButtonClicked();
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The picker flow is over once this screen is visible again, so the choosing flag is
        // cleared before the chosen station, if any, replaces mStation and the button label.
        StationHelper.setIsChoosingStation(false);

        if (StationHelper.getChoosenStation() != null) {
            mStation = StationHelper.getChoosenStation();
            resortButton.setText(mStation.getName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the soft keyboard so it does not stay open over the next screen.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(numberEditText.getWindowToken(), 0);
    }

    @Override
    public boolean onBackPressed() {
        // Clearing the static chosen station before leaving stops a later opening of this screen
        // from picking it up in onResume.
        StationHelper.setChoosenStation(null);
        boolean result = super.onBackPressed();

        getActivity().overridePendingTransition(fr.zenberel.skiplus.modules.activity.R.anim.nothing, fr.zenberel.skiplus.modules.activity.R.anim.slide_out_down);

        return result;
    }

    /**
     * Validates in a fixed order, length first and station second, showing one dialog per failure;
     * only when both pass is anything saved.
     */
    public void saveButtonClicked() {
        // A full pass number is exactly 23 characters, the number of digit slots in the display
        // mask; afterTextChanged trims anything longer.
        if (numberEditText.getText().length() != 23)
        {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(fr.zenberel.skiplus.modules.activity.R.string.incomplete)
                    .setMessage(fr.zenberel.skiplus.modules.activity.R.string.please_enter_ski_pass)
                    .setPositiveButton(fr.zenberel.skiplus.modules.activity.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        } })
                    .create();

            // The title divider and title view are looked up by framework id only after show(),
            // once the dialog's views exist, and are tinted with the primary colour.
            alertDialog.show();

            int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = alertDialog.findViewById(dividerId);
            divider.setBackgroundColor(getResources().getColor(fr.zenberel.skiplus.modules.activity.R.color.color_primary));

            int textViewId = alertDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
            TextView tv = (TextView) alertDialog.findViewById(textViewId);
            tv.setTextColor(getResources().getColor(fr.zenberel.skiplus.modules.activity.R.color.color_primary));
        }
        else if (mStation == null)
        {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(fr.zenberel.skiplus.modules.activity.R.string.incomplete)
                    .setMessage(fr.zenberel.skiplus.modules.activity.R.string.please_choose_a_station)
                    .setPositiveButton(fr.zenberel.skiplus.modules.activity.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        } })
                    .create();

            alertDialog.show();

            int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = alertDialog.findViewById(dividerId);
            divider.setBackgroundColor(getResources().getColor(fr.zenberel.skiplus.modules.activity.R.color.color_primary));

            int textViewId = alertDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
            TextView tv = (TextView) alertDialog.findViewById(textViewId);
            tv.setTextColor(getResources().getColor(fr.zenberel.skiplus.modules.activity.R.color.color_primary));
        }
        else
        {
            // The shared manager is reset before the new station id and number are saved through
            // it, so downloadContent then fetches media for this pass.
            SkiPassManager.resetSharedInstance(getActivity());
            SkiPassManager.getInstance(getActivity()).saveCurrentSkyPass(mStation.getId(), numberEditText.getText().toString());

            final ProgressDialog pd = new ProgressDialog(getActivity());
            pd.setTitle(getString(fr.zenberel.skiplus.modules.activity.R.string.downloading_content));
            pd.setMessage(getString(fr.zenberel.skiplus.modules.activity.R.string.please_wait));
            // Not cancellable, so the user cannot leave while the download is running; the
            // callback below is what dismisses it.
            pd.setCancelable(false);

            pd.show();

            int dividerId = pd.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = pd.findViewById(dividerId);
            divider.setBackgroundColor(getResources().getColor(fr.zenberel.skiplus.modules.activity.R.color.color_primary));

            int textViewId = pd.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
            TextView tv = (TextView) pd.findViewById(textViewId);
            tv.setTextColor(getResources().getColor(fr.zenberel.skiplus.modules.activity.R.color.color_primary));

            // The callback ignores its result and error: whatever the outcome, it dismisses the
            // dialog, hides the keyboard and backs out of the screen.
            downloadContent(new CallbackMedia() {
                @Override
                public void done(Boolean fromLocalCache, final ArrayList<MediaObject> medias, Exception e) {
                    // The callback can arrive after the fragment has been detached; without an
                    // activity there is no UI left to update.
                    if (getActivity() != null)
                    {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();

                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(numberEditText.getWindowToken(), 0);

                                getActivity().onBackPressed();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Runs off the main thread and chains two requests: photos first, then, inside the photo
     * callback, videos, so both run one after the other.
     */
    @Background
    protected void downloadContent(final CallbackMedia callback) {
        SkiPassManager.getInstance(getActivity()).getCurrentSkiPassMedia(MediaType.Photo, true, new CallbackMedia() {
            @Override
            public void done(Boolean aBoolean, ArrayList<MediaObject> mediaObjects, Exception e) {
                SkiPassManager.getInstance(getActivity()).getCurrentSkiPassMedia(MediaType.Video, true, new CallbackMedia() {
                    @Override
                    public void done(Boolean aBoolean, ArrayList<MediaObject> mediaObjects, Exception e) {
                        // Only the video request's result reaches the caller; the photo result is
                        // not passed on.
                        callback.done(aBoolean, mediaObjects, e);
                    }
                });
            }
        });
    }

    /**
     * Hides the keyboard and raises the StationHelper choosing flag before opening the proximity
     * station list; onResume lowers the flag on return.
     */
    public void resortButtonClicked() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(numberEditText.getWindowToken(), 0);

        StationHelper.setIsChoosingStation(true);
        StationsListProximityFragment_.FragmentBuilder_ fragment = StationsListProximityFragment_.builder();
        startFragment(fragment);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Redraws the mask from scratch on every edit, copying each typed character into the next
     * digit slot and greying the slots that are still empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        numberFormatedTextView.setText("00 0000 0000 0000 0000 0000 0");

        int index = 0;

        // Trimming the Editable here fires this watcher again with the shortened text, which then
        // lays out the mask normally.
        if (s.length() > 23)
        {
            s.delete(23, s.length());
        }

        // The digit index i maps to mask position i plus the spaces skipped so far: for input
        // "1234", i=0,1 fill positions 0,1, i=2 skips position 2 and fills 3, i=3 fills 4, leaving
        // index at 5.
        for(int i = 0; i < s.length(); i++)
        {
            // Skip the separator spaces of the display mask
            if (i == 2 || i == 6 || i == 10 || i == 14 || i == 18 || i == 22)
            {
                index++;
            }

            // The mask is read back from the view on each pass, so earlier characters written in
            // this loop are kept.
            char[] formatted = numberFormatedTextView.getText().toString().toCharArray();
            formatted[index] = s.toString().toCharArray()[i];
            numberFormatedTextView.setText(formatted, 0, formatted.length) ;

            index++;
        }

        SpannableString spannablecontent = new SpannableString(numberFormatedTextView.getText().toString());
        // Greys everything from the first unfilled position to the end; with all 23 digits index
        // reaches 29, the mask length, and the span is empty.
        spannablecontent.setSpan(new ForegroundColorSpan(getResources().getColor(fr.zenberel.skiplus.modules.activity.R.color.hint_color)), index, spannablecontent.length(), 0);
        numberFormatedTextView.setText(spannablecontent);
    }
}

/*
 * Shows one challenge's badges in a grid under a header, and lets the user share an image of the
 * challenge. Once the views are bound, afterViews builds the header and calls loadData, which
 * reads badges from the database off the main thread and passes them to refresh, which builds the
 * grid adapter on the main thread. While the fragment is resumed, a broadcast receiver reruns
 * loadData whenever a badge-unlocked action arrives. Sharing runs shareChallenge, then
 * takeScreenShot, then shareIntent: a progress dialog opens, both challenge images are loaded, the
 * view is rendered to a bitmap and saved, and a chooser opens. Either image failing to load leads
 * to showErrorShare instead.
 */
package fr.zenberel.skiplus.modules.challenge.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.ui.HeaderGridView;
import fr.zenberel.skiplus.modules.challenge.R;
import fr.zenberel.skiplus.modules.challenge.ui.adapter.BadgesGridAdapter;
import fr.zenberel.skiplus.modules.challenge.ui.view.ChallengeFragmentHeader;
import fr.zenberel.skiplus.modules.challenge.ui.view.ChallengeFragmentHeader_;
import fr.zenberel.skiplus.modules.tracking.core.model.Badge;
import fr.zenberel.skiplus.modules.tracking.core.model.BadgeChallenge;
import fr.zenberel.skiplus.modules.tracking.core.model.Challenge;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.ui.utils.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Page affichant le détail d'un set de badges.
 */
@EFragment(resName = "new_fragment_challenge_layout")
public class NewChallengeFragment extends AbstractModuleFragment {

    /**
     * Filled from the fragment arguments before the views are bound, and read by every load,
     * header and share step.
     */
    @FragmentArg
    Challenge challenge;

    /**
     * Bound by view id before afterViews runs.
     */
    @ViewById
    HeaderGridView gridView;

    private static final int NUM_COLUMNS = 3;

    /**
     * True only until the first adapter is built, so the header and the first grid animate and
     * later reloads do not.
     */
    private Boolean animate = true;
    /**
     * Created in shareChallenge and dismissed by shareIntent or showErrorShare, so those two must
     * only run after a share has started.
     */
    private ProgressDialog mProgressDialog;

    private ChallengeFragmentHeader header;

    /**
     * Non-null only between onResume and onPause; the null check keeps it from being registered
     * twice.
     */
    private BadgeUnlockedReceiver mBadgeReceiver;

    @Override
    public String getTitle() {
        return getString(R.string.challenges);
    }

    @AfterViews
    void afterViews() {
        // The header gets the animate flag as it stands at first display, which is still true
        // here.
        header = ChallengeFragmentHeader_.build(getActivity());
        header.setChallengeAndBadge(this, challenge, animate);
        gridView.addHeaderView(header);
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action is the package name with the suffix added directly, so for package a.b the
        // action is a.bBADGE_UNLOCKED_INTENT; onReceive builds the same string to match it.
        if (mBadgeReceiver == null) {
            mBadgeReceiver = new BadgeUnlockedReceiver();
            getActivity().registerReceiver(mBadgeReceiver,
                    new IntentFilter(getActivity().getPackageName() + "BADGE_UNLOCKED_INTENT"));
        }
    }

    @Override
    public void onPause() {
        // The receiver is set back to null so the next onResume registers a new one.
        if (mBadgeReceiver != null) {
            getActivity().unregisterReceiver(mBadgeReceiver);
        }
        mBadgeReceiver = null;
        super.onPause();
    }

    /**
     * Runs on a background thread. It builds a list that lines up with badgeList by index: for
     * each badge it picks the BadgeChallenge entry whose challenge id equals this challenge's id.
     */
    @Background
    protected void loadData() {
        // Database reads stay on this background thread; refresh moves the results back to the
        // main thread.
        List<Badge> badgeList = TrackingDBHelper.getInstance(getActivity()).getBadgeListForChallenge(
                challenge.getId());
        BadgeChallenge badgeChallenge = null;
        ArrayList<BadgeChallenge> badgeChallengeList = new ArrayList<BadgeChallenge>();
        for (Badge badge : badgeList) {
            if (challenge != null) {
                List<BadgeChallenge> badges = badge.getBadgeChallengeList();
                for (BadgeChallenge currentBadgeChallenge : badges) {
                    if (currentBadgeChallenge.getChallenge().getId() == challenge.getId()) {
                        badgeChallenge = currentBadgeChallenge;
                        break;
                    }
                }
                badgeChallengeList.add(badgeChallenge);
            }
        }

        // Hands both lists to refresh, which runs on the main thread.
        refresh(badgeList, badgeChallengeList);
    }

    /**
     * Partage du set de badges.
     */
    public void shareChallenge() {
        // Nothing happens without a challenge, because the image URLs and the share text both come
        // from it.
        if (challenge != null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(getString(R.string.state_downloading));
            mProgressDialog.show();
            takeScreenShot();
        }
    }

    /**
     * Partage l'image indiquée en paramètres
     *
     * @param b l'image à partager
     */
    protected void shareIntent(Bitmap b) {
        // save bitmap to the output media directory
        File path = MediaUtils.getOutputMediaDirectory(getActivity());

        // The file name is the current time in milliseconds, so repeated shares write separate
        // files.
        File imageFile = new File(path, System.currentTimeMillis() + ".png");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imageFile);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("image/jpeg");

        // Add data to the intent, the receiving app will decide what to do with
        // it.
        float challengeWon = (float) challenge.getNbBadgeWon() / (float) challenge.getNbBadge();
        if (challengeWon == 1) {
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                    getString(R.string.sp_share_challenge_won_message, challenge.getName()));
        } else if (challengeWon == 0) {
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                    getString(R.string.sp_share_challenge_started_message, challenge.getName()));
        } else {
            sharingIntent.putExtra(
                    android.content.Intent.EXTRA_TEXT,
                    getString(R.string.sp_share_challenge_progress_message,
                            (int) (challengeWon * 100f), challenge.getName()));
        }

        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imageFile.getAbsolutePath()));
        // Dismissed before the chooser opens so the dialog does not stay on screen behind it.
        mProgressDialog.dismiss();
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.BADGE_FRAGMENT_SHARE)));
    }

    /**
     * Créer une bitmap à partir de la vue que l'on désire afin de la stocker.
     */
    protected void takeScreenShot() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent, so the view is never shown; it exists only to be drawn into a
        // bitmap.
        final View view = inflater.inflate(R.layout.share_badge, null, false);

        String baseUrlImage = ConfigHelper.getInstance(getActivity()).getURLWebService();
        final ImageView background = (ImageView) view.findViewById(R.id.background);

        // The loads are chained: the foreground image is requested only after the background
        // succeeds, so the bitmap is taken only when both are loaded.
        Picasso.with(getActivity()).load(baseUrlImage + challenge.getBackground()).into(background, new Callback() {

            @Override
            public void onSuccess() {
                final ImageView image = (ImageView) view.findViewById(R.id.image);
                Picasso.with(getActivity()).load(baseUrlImage + challenge.getImage()).into(image, new Callback() {

                    @Override
                    public void onSuccess() {
                        // The Handler is tied to the looper of the thread running this callback.
                        // The 500 ms delay happens before the detached view is drawn into a 500 by
                        // 500 bitmap.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap b = MediaUtils.getBitmapFromView(view, 500, 500);
                                shareIntent(b);
                            }
                        }, 500);

                    }

                    @Override
                    public void onError() {
                        showErrorShare();
                    }

                });
            }

            @Override
            public void onError() {
                showErrorShare();
            }
        });
    }

    /**
     * Closes the progress dialog and shows a one-button error alert.
     */
    protected void showErrorShare() {
        mProgressDialog.dismiss();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(R.string.error);
        alertDialogBuilder.setMessage(R.string.sp_share_error_downloading_image_message).setCancelable(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();

        // Showing Alert Message
        alertDialog.show();

        // The title divider and title views are looked up by platform resource name, and each is
        // recolored only if found, because a theme may not have them.
        int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = alertDialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(getResources().getColor(R.color.color_primary));
        }

        int textViewId = alertDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
        TextView tv = (TextView) alertDialog.findViewById(textViewId);
        if (tv != null) {
            tv.setTextColor(getResources().getColor(R.color.color_primary));
        }
    }

    /**
     * Skipped when the fragment is no longer attached, since the adapter needs the activity. Each
     * call replaces the whole adapter; after the first call, animate becomes false for the next
     * reload.
     */
    @UiThread
    protected void refresh(List<Badge> badgeList, ArrayList<BadgeChallenge> badgeChallengeList) {
        if (getActivity() != null) {
            // The last argument is 6, twice the three-column constant.
            gridView.setAdapter(new BadgesGridAdapter(getActivity(), R.layout.grid_badges_item, this, challenge,
                    badgeList, badgeChallengeList, animate, NUM_COLUMNS * 2));
            animate = false;
        }
    }

    /*
     * Classes et méthodes internes
     *
     * ================================================================
     */

    /**
     * Listener sur le déblocage d'un badge
     *
     */
    public class BadgeUnlockedReceiver extends BroadcastReceiver {
        /**
         * Checks the action again before reloading, so other intents reaching this receiver have
         * no effect.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                // Listen for badge unlocked
                if (action.equals(getActivity().getPackageName() + "BADGE_UNLOCKED_INTENT")) {
                    loadData();
                }
            }
        }
    }
}

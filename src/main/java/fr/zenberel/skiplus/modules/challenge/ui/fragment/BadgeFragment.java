/*
 * Shows one badge's details and lets the user share a picture of it. afterViews looks up the
 * badge, and an optional badge-challenge link, by the ids in the fragment arguments, and prefers
 * the link's image, background and description when they are set. It runs again on every onResume
 * and whenever the registered receiver gets the badge-unlocked broadcast, so the screen tracks
 * unlock state. Sharing goes shareBadge, then takeScreenShot, then shareIntent. The progress
 * dialog created in shareBadge is dismissed in shareIntent on success or in showErrorShare on a
 * download failure.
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
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.challenge.R;
import fr.zenberel.skiplus.modules.challenge.ui.activity.BadgeMapFragment_;
import fr.zenberel.skiplus.modules.tracking.core.model.Badge;
import fr.zenberel.skiplus.modules.tracking.core.model.BadgeChallenge;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.ui.utils.MediaUtils;
import fr.zenberel.skiplus.modules.tracking.ui.utils.SkiPlusImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EFragment(resName = "fragment_badge_layout")
public class BadgeFragment extends AbstractModuleFragment {


    /**
     * Argument keys. afterViews reads both with -1 as the default when a key is absent.
     */
    public static final String ARG_ID_BADGE = "ARG_ID_BADGE";
    public static final String ARG_ID_CHALLENGE = "ARG_ID_CHALLENGE";


    /**
     * Reloaded by each afterViews run and read by the sharing methods and the map click listener.
     * It is null until the first run.
     */
    private Badge badge;
    /**
     * Non-null only between onResume and onPause, which is how onResume avoids registering a
     * second receiver.
     */
    private BadgeUnlockedReceiver mBadgeReceiver;
    /**
     * Web service base URL. The relative image paths of the badge and challenge are appended to
     * it.
     */
    private String baseUrlImage;
    /**
     * Created by shareBadge and dismissed by shareIntent or showErrorShare, so those two must only
     * run after shareBadge.
     */
    private ProgressDialog mProgressDialog;

    @ViewById
    ImageView backgroundImage;
    @ViewById
    ImageView badgeImage;
    @ViewById
    TextView badgeTitleTextView;
    @ViewById
    TextView badgeToWonTextView;
    @ViewById
    TextView badgeWonTextView;
    @ViewById
    ImageView checkIcon;
    @ViewById
    TextView descriptionBadgeTextView;
    @ViewById
    TextView pointsBadgeTextView;
    @ViewById
    RelativeLayout relativeLayout;
    @ViewById
    MaterialRippleLayout seeOnMap;

    @ViewById
    View seeOnMapSeparator;


    @AfterViews
    public void afterViews() {

        baseUrlImage = ConfigHelper.getInstance(getActivity()).getURLWebService();
        badge = TrackingDBHelper.getInstance(getActivity()).searchBadgeWithId(getArguments().getInt(ARG_ID_BADGE, -1));
        // The link may be null. Each field taken from it below falls back to the badge's own value
        // when the link or that field is null.
        BadgeChallenge badgeChallenge = TrackingDBHelper.getInstance(getActivity()).searchBadgeChallengeWithIdChallengeAndBadge(getArguments().getInt(ARG_ID_CHALLENGE, -1), getArguments().getInt(ARG_ID_BADGE, -1));

        // Color.parseColor throws on a null or malformed color string, and the catch turns either
        // case into light gray.
        try {
            backgroundImage.setBackgroundColor(Color.parseColor(badge.getBackgroundColor()));
        } catch (Exception e) {
            backgroundImage.setBackgroundColor(Color.LTGRAY);
        }
        if (badgeChallenge != null && badgeChallenge.getImage() != null) {
            SkiPlusImageUtils.loadSmallThenBig(getActivity(), baseUrlImage + badgeChallenge.getImage(), badgeImage, true, false);
        } else {
            SkiPlusImageUtils.loadSmallThenBig(getActivity(), baseUrlImage + badge.getImage(), badgeImage, true, false);
        }
        if (badgeChallenge != null && badgeChallenge.getBackground() != null) {
            SkiPlusImageUtils.loadSmallThenBig(getActivity(), baseUrlImage + badgeChallenge.getBackground(), backgroundImage, false, true);
        } else {
            SkiPlusImageUtils.loadSmallThenBig(getActivity(), baseUrlImage + badge.getBackground(), backgroundImage, false, true);
        }
        badgeTitleTextView.setText(badge.getName());
        if (badgeChallenge != null && badgeChallenge.getDescription() != null) {
            descriptionBadgeTextView.setText(badgeChallenge.getDescription());
        } else {
            descriptionBadgeTextView.setText(badge.getDescription());
        }
        pointsBadgeTextView.setText(badge.getPoints() + " points !");
        if (badge.isObtained()) {
            badgeWonTextView.setVisibility(View.VISIBLE);
            // The stored date is in seconds. Multiplying by 1000L forces long arithmetic, so
            // 1,500,000,000 s becomes 1,500,000,000,000 ms without int overflow.
            DateTime date = new DateTime(badge.getDateObtained() * 1000L);
            badgeWonTextView.setText(getActivity().getString(R.string.unblocked_on, DateUtils.formatDateNoSpace(date)));
            badgeToWonTextView.setVisibility(View.GONE);
            checkIcon.setVisibility(View.VISIBLE);
            pointsBadgeTextView.setText(badge.getPoints() + " points !");
        } else {
            badgeWonTextView.setVisibility(View.GONE);
            badgeToWonTextView.setVisibility(View.VISIBLE);
            checkIcon.setVisibility(View.GONE);
            // An unearned badge shows the bare number in the primary color, for example "50"
            // rather than "50 points !".
            pointsBadgeTextView.setText("" + badge.getPoints());
            pointsBadgeTextView.setTextColor(getActivity().getResources().getColor(R.color.color_primary));
        }


        // Only the criteria type "pos" gets the map entry. The null check comes first because
        // getCriteriaType may return null.
        if (badge.getCriteriaType() != null && badge.getCriteriaType().equals("pos")) {
            seeOnMap.setVisibility(View.VISIBLE);
            seeOnMapSeparator.setVisibility(View.VISIBLE);
            seeOnMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map fragment takes a list of badge ids under "BADGES". Here it holds
                    // only this badge.
                    ArrayList<Integer> badges = new ArrayList<>();
                    badges.add(badge.getId());
                    BadgeMapFragment_.FragmentBuilder_ fragment = BadgeMapFragment_.builder();
                    fragment.arg("BADGES", badges);
                    startFragment(fragment);
                }
            });
        } else {
            seeOnMap.setVisibility(View.GONE);
            seeOnMapSeparator.setVisibility(View.GONE);
        }

        // Runs after every text is set, over the whole fragment view.
        FontUtils.applyFonts(FontUtils.FontType.FONT_1, getView());

    }

    /**
     * False before afterViews has loaded a badge, or when the lookup returned null.
     */
    public boolean wasBadgeObtained() {
        return badge != null && badge.isObtained();
    }



    /**
     * Does nothing without a badge. Otherwise it shows the dialog before the image downloads
     * start, because those finish asynchronously.
     */
    public void shareBadge() {

        if (badge != null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(getString(R.string.state_downloading));
            mProgressDialog.show();

            takeScreenShot();

        }
    }

    /**
     * The file is named after the current time in milliseconds. The bitmap is written as JPEG at
     * quality 100, matching the image/jpeg type declared below. A write failure is only logged,
     * and the share intent is still sent.
     */
    protected void shareIntent(Bitmap b) {

        File path = MediaUtils.getOutputMediaDirectory(getActivity());
        File imageFile = new File(path, System.currentTimeMillis() + ".png");

        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("image/jpeg");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sp_share_badge_message, badge.getName()));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imageFile.getAbsolutePath()));


        // The dialog is dismissed before the chooser opens, so it does not stay over the returned
        // screen.
        mProgressDialog.dismiss();
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.BADGE_FRAGMENT_SHARE)));
    }

    /**
     * Inflates the detached share_badge layout and loads the background and then the image into it
     * with Picasso, one after the other. Only when both succeed does it wait 500 ms and render the
     * view into a 500×500 bitmap for shareIntent. A failure at either step goes to showErrorShare
     * instead.
     */
    protected void takeScreenShot() {

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.share_badge, null, false);
        // Local copy read again from config. It shadows the field of the same name.
        final String baseUrlImage = ConfigHelper.getInstance(getActivity()).getURLWebService();

        final ImageView background = (ImageView) view.findViewById(R.id.background);
        Picasso.with(getActivity()).load(baseUrlImage + badge.getBackground()).into(background, new Callback() {

            @Override
            public void onSuccess() {
                final ImageView image = (ImageView) view.findViewById(R.id.image);
                Picasso.with(getActivity()).load(baseUrlImage + badge.getImage()).into(image, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The Handler binds to the looper of the thread running this Picasso
                        // callback, which is the main thread. The delayed render therefore runs
                        // there too.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap b = MediaUtils.getBitmapFromView(view, 500, 500);
                                shareIntent(b);
                            }
                        }, 500l);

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
     * Dismisses the share progress dialog, then shows an error alert whose OK button cancels it.
     */
    protected void showErrorShare() {
        mProgressDialog.dismiss();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setTitle(R.string.error);
        alertDialogBuilder
                .setMessage(R.string.sp_share_error_downloading_image_message)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // The divider and title views are looked up by platform id name only after show(), because
        // the dialog's views exist only from that point.
        int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = alertDialog.findViewById(dividerId);
        // Not every dialog theme has a title divider or title view
        if (divider != null) {
            divider.setBackgroundColor(getResources().getColor(R.color.color_primary));
        }
        int textViewId = alertDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
        TextView tv = (TextView) alertDialog.findViewById(textViewId);
        if (tv != null) {
            tv.setTextColor(getResources().getColor(R.color.color_primary));
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.challenges);
    }

    /**
     * Registers the receiver if none is held, then reloads the views. A badge unlocked while the
     * fragment was paused is therefore shown on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mBadgeReceiver == null) {
            mBadgeReceiver = new BadgeUnlockedReceiver();
            // The action is the package name followed directly by "BADGE_UNLOCKED_INTENT" with no
            // separator. Broadcast senders must build exactly the same string.
            getActivity().registerReceiver(mBadgeReceiver, new IntentFilter(getActivity().getPackageName() + "BADGE_UNLOCKED_INTENT"));
        }

        afterViews();
    }

    @Override
    public void onPause() {
        // Clearing the field after unregistering keeps register and unregister paired, so the next
        // onResume registers a fresh receiver.
        if (mBadgeReceiver != null) {
            getActivity().unregisterReceiver(mBadgeReceiver);
        }
        mBadgeReceiver = null;

        super.onPause();
    }

    /**
     * Inner receiver that uses the enclosing fragment's activity. It checks the action again
     * against the same string and then reruns afterViews.
     */
    public class BadgeUnlockedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();

                if (action.equals(getActivity().getPackageName() + "BADGE_UNLOCKED_INTENT")) {
                    afterViews();
                }
            }
        }
    }


}

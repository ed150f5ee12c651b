/*
 * Runs a repeating sync of tracking data from an Android service. Once started, a static Handler
 * fires a Runnable after one second and then every ten minutes. Each run calls syncData, which
 * uploads unsent tracking files and statistics, awards badges locally from the waiting tracking
 * files, and then uploads newly obtained badges. Awarding a badge saves it and its statistic as
 * unsent, adds its points and recomputes challenge percentages; when the badge is linked to a
 * challenge it also posts a notification and a broadcast. Sent, analysed and obtained flags saved
 * through TrackingDBHelper carry state between cycles. onStartCommand creates the REST client and
 * the notification manager, so uploads are skipped until it has run, and onDestroy runs one last
 * sync and then releases the fields after a minute.
 */
package fr.zenberel.skiplus.modules.tracking.core.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import fr.zenberel.skiplus.modules.tracking.R;
import fr.zenberel.skiplus.modules.tracking.core.model.Badge;
import fr.zenberel.skiplus.modules.tracking.core.model.BadgeChallenge;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;
import fr.zenberel.skiplus.modules.tracking.core.model.Tracking;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingFile;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingFileHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingPosition;
import fr.zenberel.skiplus.modules.tracking.core.model.User;
import fr.zenberel.skiplus.modules.tracking.core.model.UserHelper;
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EService;

/**
 * Tracking server sync service.
 * */
@EService
public class TrackingSyncService extends Service {

    public static final String BADGE_NOTIFICATION_ID_BADGE = "BADGE_NOTIFICATION_ID_BADGE";
    public static final String BADGE_NOTIFICATION_TITLE = "BADGE_NOTIFICATION_TITLE";
    public static final String BADGE_NOTIFICATION_DESCRIPTION = "BADGE_NOTIFICATION_DESCRIPTION";
    /**
     * Extra key under which the notification intent carries the badge id.
     */
    public static final String ID_BADGE_EXTRA = "idBadge";
    /**
     * Action set on the intent that a badge notification opens.
     */
    private static final String LAUNCH_BADGE_ACTIVITY_ACTION = "com.zenberel.skiplus.BADGE";
    private static final String TAG = "TrackingSyncService";
    /**
     * Delay the sync Runnable waits before it runs again after each pass.
     */
    private static final long TIME_BETWEEN_SYNC = 600000L; // 10 minutes in
                                                           // milliseconds
    public static final String TRACKING_GAIN_BADGE_INTENT = "TRACKING_GAIN_BADGE_INTENT";
    /**
     * Activity class a badge notification opens. It is assigned from outside this class, and while
     * it is null the notification intent targets this service's own class instead.
     */
    public static Class mainActivity;
    /**
     * Static flag set around each call to syncData from the Runnable and from onDestroy. A run is
     * skipped while the flag is true.
     */
    private static boolean inProgress = false;
    /**
     * Static Handler shared by every instance. It is created when the class is initialised and
     * uses the looper of that thread.
     */
    private static Handler handler = new Handler();
    private Intent trackingGainBadgeIntent;
    /**
     * Periodic task that runs a sync when the flag allows it.
     */
    private Runnable syncData = new Runnable() {

        public void run() {
            if (!TrackingSyncService.inProgress) {
                TrackingSyncService.inProgress = true;
                syncData();
                TrackingSyncService.inProgress = false;
            }
            // The Runnable posts itself again whether or not the sync ran, so the cycle keeps
            // going until onDestroy removes it.
            handler.postDelayed(this, TIME_BETWEEN_SYNC);
        }
    };

    /**
     * Set in onStartCommand and used by createNotificationForBadge.
     */
    private NotificationManager notificationManager;
    private TrackingDBService trackingDBService;

    public TrackingSyncService() {
        super();
    }

    @Background
    protected void syncData() {

        // The first pass uploads whatever earlier cycles left unsent.
        sendStatistics();

        // A failure while awarding badges is caught and ignored here, so the uploads that follow
        // still run.
        try {
            updateBadgesAndChallenges();
        }
        catch (Exception e) {
        }

        sendBadges();
        // The second pass uploads statistics that obtainedBadge changed in this cycle, because it
        // adds points to them and clears their sent flag.
        sendStatistics();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        trackingDBService = new TrackingDBService(this);
        trackingGainBadgeIntent = new Intent(getPackageName()
                + TRACKING_GAIN_BADGE_INTENT);
    }

    /** Sends all the badges to the tracking server. */
    protected void sendBadges() {
        // Each badge in the waiting list is uploaded with the current user's id and its obtained
        // date. Only after a successful upload is it flagged sent and saved, so a badge whose
        // upload throws IOException stays unsent for the next cycle. Nothing is sent while
        // trackingRestService is still null.
        List<Badge> badgeList = TrackingDBHelper.getInstance(this)
                .getWaitingBadgeList();
        for (Badge badge : badgeList) {
            if (trackingRestService != null) {
                try {
                    trackingRestService.sendBadge(
                            UserHelper.getCurrentUserId(this), badge.getId(),
                            badge.getDateObtained());
                    badge.setSent(true);
                    TrackingDBHelper.getInstance(this).updateBadge(badge);
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Sends all data to the tracking server. */
    public void sendStatistics() {
        // Walks every statistic of the current user. For each one it first uploads the unsent
        // tracking files, read from storage by their date, and then the statistic itself. Each
        // item is flagged sent and saved only after its own upload succeeds, and one failure does
        // not stop the rest.
        User user = UserHelper.getCurrentUser(this);
        // When there is no user or the statistics list is empty, nothing is sent.
        if (user != null && user.getStatistics().size() > 0) {
            for (Statistic statistic : user.getStatistics()) {
                for (TrackingFile trackingFile : statistic.getTrackings()) {
                    if (!trackingFile.isSent() && trackingRestService != null) {
                        try {
                            trackingRestService.sendTracking(user.getId(),
                                    TrackingFileHelper.readTrackingFile(this,
                                            trackingFile.getDate()));
                            trackingFile.setSent(true);
                            TrackingDBHelper.getInstance(this)
                                    .updateTrackingFile(trackingFile);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!statistic.isSent() && trackingRestService != null) {
                    try {
                        trackingRestService.sendStatistic(statistic);
                        statistic.setSent(true);
                        TrackingDBHelper.getInstance(this).updateStatistic(
                                statistic);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Locally updates all the badges and the infos related to the challenges
     * without going through the server.
     */
    public void updateBadgesAndChallenges() throws Exception {
        // FIXME: peut-être qu'il ne faudrait prendre que les tracking liés à
        // une statistique
        List<TrackingFile> trackingFileList = TrackingDBHelper.getInstance(this)
                .getWaitingTrackingFile();
        // The accrued totals are read once before the loop, so every tracking file in this pass is
        // compared against the same accumulated values.
        TrackingDBHelper.AccruedStatistic accruedStatistic = TrackingDBHelper.getInstance(this)
                .getAccruedStatistic();

        // Each waiting file is checked against every badge and is then flagged analysed and saved.
        for (TrackingFile trackingFile : trackingFileList) {
            // The file's statistic supplies the per-day values and receives the points of any
            // badge obtained.
            Statistic statistic = trackingFile.getStatistic();

            // parcourt tous les badges
            List<Badge> badges = TrackingDBHelper.getInstance(this)
                    .getBadgeList();
            // Current time in whole seconds, compared directly with the badge's from and to
            // values.
            long timestamp = ((new Date()).getTime() / 1000);
            for (Badge badge : badges) {
                // A badge is checked only when it is not yet obtained and either both bounds are
                // set with the current time inside them, or both are 0. For example, with from
                // 1000 and to 2000, a time of 1500 passes and 2500 fails. With from 1000 and to 0,
                // the badge never passes.
                if (!badge.isObtained()
                        && ((badge.getFrom() != 0
                                && badge.getTo() != 0
                                && badge.getFrom() <= timestamp && timestamp <= badge
                                .getTo())
                                || (badge.getFrom() == 0 && badge.getTo() == 0))) {
                    // Badges reliés au tracking
                    if (badge.getCriteriaType().equals("dist_j")) { // distance
                        // Each criteria type parses the badge value as a float and awards the
                        // badge when that value is at most the compared figure. dist_j and deniv_j
                        // use this day's statistic, while dist_t, deniv_t, alt, spd and down use
                        // the accrued totals. For example, a value of 50 against a distance of
                        // 62.5 awards the badge. For days, the value is compared with the stored
                        // ski days of the station when both stations share an id, with the accrued
                        // day count when the statistic has no station, and otherwise nothing is
                        // awarded. A value that cannot be parsed throws, which ends the whole
                        // pass.
                        if (Float.parseFloat(badge.getCriteriaValue()) <= statistic
                                .getDistance())
                            obtainedBadge(statistic, badge);
                    }
                    else
                        if (badge.getCriteriaType().equals("dist_t")) { // distance
                            // totale
                            if (Float.parseFloat(badge.getCriteriaValue()) <= accruedStatistic
                                    .getTotalDistance())
                                obtainedBadge(statistic, badge);
                        }
                        else
                            if (badge.getCriteriaType().equals("deniv_j")) { // dénivelé
                                                                             // par
                                                                             // journée
                                if (Float.parseFloat(badge.getCriteriaValue()) <= statistic
                                        .getDenivele())
                                    obtainedBadge(statistic, badge);
                            }
                            else
                                if (badge.getCriteriaType().equals("deniv_t")) { // dénivelé
                                                                                 // total
                                    if (Float.parseFloat(badge
                                            .getCriteriaValue()) <= accruedStatistic
                                            .getTotalDenivele())
                                        obtainedBadge(statistic, badge);
                                }
                                else
                                    if (badge.getCriteriaType().equals("alt")) { // altitude
                                        if (Float.parseFloat(badge
                                                .getCriteriaValue()) <= accruedStatistic
                                                .getMaxAltitude())
                                            obtainedBadge(statistic, badge);
                                    }
                                    else
                                        if (badge.getCriteriaType()
                                                .equals("spd")) { // vitesse
                                            if (Float.parseFloat(badge
                                                    .getCriteriaValue()) <= accruedStatistic
                                                    .getMaxSpeed())
                                                obtainedBadge(statistic, badge);
                                        }
                                        else
                                            if (badge.getCriteriaType()
                                                    .equals("down")) { // descente
                                                                       // à
                                                                       // ski
                                                if (Float.parseFloat(badge
                                                        .getCriteriaValue()) <= accruedStatistic
                                                        .getNbDown())
                                                    obtainedBadge(statistic,
                                                            badge);
                                            }
                                            else
                                                if (badge.getCriteriaType()
                                                        .equals("days")) { // jours
                                                                           // de
                                                                           // ski
                                                    if (statistic.getStation() != null
                                                            && badge.getStation() != null
                                                            && statistic
                                                                    .getStation()
                                                                    .getId() == badge
                                                                    .getStation()
                                                                    .getId()) { // si
                                                                                // les
                                                                                // 2
                                                                                // stations
                                                                                // sont
                                                                                // différentes
                                                                                // -->
                                                                                // pas
                                                                                // de
                                                                                // badge

                                                        if (Float
                                                                .parseFloat(badge
                                                                        .getCriteriaValue()) <= TrackingDBHelper
                                                                .getInstance(
                                                                        this)
                                                                .getNbSkiDaysInStation(
                                                                        statistic
                                                                                .getStation()))
                                                            obtainedBadge(
                                                                    statistic,
                                                                    badge);
                                                    }
                                                    else
                                                        if (statistic
                                                                .getStation() == null
                                                                && Float.parseFloat(badge
                                                                        .getCriteriaValue()) <= accruedStatistic
                                                                        .getNbDays()) { // pas
                                                                                        // de
                                                                                        // station
                                                                                        // associée
                                                                                        // à
                                                                                        // la
                                                                                        // journée
                                                                                        // :
                                                                                        // le
                                                                                        // badge
                                                                                        // de
                                                                                        // répartis
                                                            obtainedBadge(
                                                                    statistic,
                                                                    badge); // on
                                                                            // compare
                                                                            // avec
                                                                            // le
                                                                            // nombre
                                                                            // de
                                                                            // jours
                                                                            // total
                                                    }
                                                }
                                                else
                                                    if (badge.getCriteriaType()
                                                            .equals("pos")
                                                            && statistic
                                                                    .getStation() != null
                                                            && badge.getStation() != null
                                                            && statistic
                                                                    .getStation()
                                                                    .getId() == badge
                                                                    .getStation()
                                                                    .getId()) {
                                                            // For pos, reached only when both stations share an
                                                            // id, the value holds four space-separated numbers.
                                                            // Index 0 and index 2 bound the latitude, and index
                                                            // 1 and index 3 bound the longitude, all inclusive.
                                                            // For example, "45.0 6.0 45.5 6.5" awards the badge
                                                            // for a position at 45.2, 6.3.
                                                            String[] values = badge
                                                                    .getCriteriaValue()
                                                                    .split(" ");
                                                            try {
                                                                // The positions come from the stored tracking file
                                                                // for this file's date. If reading it throws
                                                                // IOException, the badge is skipped for this file
                                                                // only.
                                                                Tracking tracking = TrackingFileHelper
                                                                        .readTrackingFile(
                                                                                this,
                                                                                trackingFile
                                                                                        .getDate());
                                                                for (TrackingPosition trackingPosition : tracking
                                                                        .getTrack()) {
                                                                    if (Double
                                                                            .parseDouble(values[0]) <= trackingPosition
                                                                            .getLat()
                                                                            && trackingPosition
                                                                                    .getLat() <= Double
                                                                                    .parseDouble(values[2])
                                                                            && Double
                                                                                    .parseDouble(values[1]) <= trackingPosition
                                                                                    .getLng()
                                                                            && trackingPosition
                                                                                    .getLng() <= Double
                                                                                    .parseDouble(values[3])) {
                                                                        obtainedBadge(
                                                                                statistic,
                                                                                badge);
                                                                        break; // on
                                                                               // sort
                                                                               // après
                                                                               // la
                                                                               // 1ere
                                                                               // position
                                                                               // car
                                                                               // on
                                                                               // a
                                                                               // déjà
                                                                               // le
                                                                               // badge
                                                                    }
                                                                }
                                                            }
                                                            catch (IOException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                }
            }
            // The file is flagged analysed even when no badge was obtained, and saved so the flag
            // lasts into later cycles.
            trackingFile.setAnalyzed(true);
            TrackingDBHelper.getInstance(this).updateTrackingFile(trackingFile);
        }
        // Challenge percentages are recomputed once more after all files, even when nothing was
        // awarded.
        TrackingDBHelper.getInstance(this).computePercentage();
    }

    /**
     * Updates the status of the given badge as obtained, updates the points of
     * the given corresponding statistic and the all challenges percentages.
     * */
    public void obtainedBadge(Statistic statistic, Badge badge) {
        // The obtained time is stored in seconds, the same unit as the window check in
        // updateBadgesAndChallenges.
        long timestamp = ((new Date()).getTime() / 1000);
        badge.setDateObtained(timestamp);
        badge.setObtained(true);
        // Clearing sent marks the badge as not yet uploaded. sendBadges sets it back only after a
        // successful upload.
        badge.setSent(false);
        TrackingDBHelper.getInstance(this).updateBadge(badge);

        // Badge points add up on the statistic: for example, 120 existing points plus a 30-point
        // badge gives 150. Clearing sent makes the second sendStatistics pass of syncData upload
        // the new total.
        statistic.setPointsBadges(statistic.getPointsBadges() + badge
                .getPoints());
        statistic.setSent(false);
        TrackingDBHelper.getInstance(this).updateStatistic(statistic);
        // Recomputed before a challenge percentage is read below, so that percentage can include
        // the new badge.
        TrackingDBHelper.getInstance(this).computePercentage();

        // Le badge a-t-il permis de valider un challenge
        List<BadgeChallenge> badgeChallengeList = TrackingDBHelper
                .getInstance(this).searchBadgeChallengeWithIdBadge(
                        badge.getId());
        // Only the first challenge linked to the badge is reported. With no link, no notification
        // is posted.
        if (badgeChallengeList.size() > 0) {
            BadgeChallenge badgeChallenge = badgeChallengeList.get(0);
            // The percentage is truncated to an int and capped at 100: for example, 133.7 becomes
            // 133 and then 100.
            int percentage = (int) TrackingDBHelper.getInstance(this)
                    .getPercentage(badgeChallenge.getChallenge().getId());
            if (percentage > 100)
                percentage = 100;

            // The title is the challenge name followed directly by a localized suffix. The
            // description fills a localized template with the badge name, the percentage and the
            // challenge name.
            String title = badgeChallenge.getChallenge().getName()
                    + getString(R.string.TRACKING_SYNC_SERVICE_FIRST_BADGE_TITLE);
            String description = getString(
                    R.string.TRACKING_SYNC_SERVICE_FIRST_BADGE_DESCRIPTION,
                    badge.getName(), percentage, badgeChallenge.getChallenge()
                            .getName());

            // Each announced challenge id is appended, and duplicates are not filtered out.
            challengeIdListPushed.add(badgeChallenge.getChallenge().getId());

            createNotificationForBadge(badge.getId(), title, description);
        }
    }

    /**
     * Creates a new notification for given badgeId, title and description.
     * */
    private void createNotificationForBadge(int badgeId, String title,
            String description) {

        // Opens mainActivity when it has been set, and otherwise this service's own class.
        Intent notificationIntent = new Intent(this,
                mainActivity != null ? mainActivity : getClass());
        notificationIntent.setAction(LAUNCH_BADGE_ACTIVITY_ACTION);
        notificationIntent.putExtra(ID_BADGE_EXTRA, badgeId);
        // A request code taken from elapsed time gives each notification its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite the badge id extra of an earlier notification's
        // intent.
        int requestID = (int) SystemClock.elapsedRealtime();
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel removes the notification once it is tapped.
        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setContentText(description)
                .setSmallIcon(R.drawable.notification_ski_plus)
                .setAutoCancel(true).setContentIntent(contentIntent).build();

        // The badge id doubles as the notification id, so a later notification for the same badge
        // replaces the earlier one. notificationManager must already have been set by
        // onStartCommand.
        notificationManager.notify(badgeId, notification);

        // Sends a message so that the badge module can refresh its lists.
        Intent intent = new Intent(getPackageName() + "BADGE_UNLOCKED_INTENT");
        this.sendBroadcast(intent);
    }

    /**
     * Created in onStartCommand, so it is null before that and again after the delayed release in
     * onDestroy. Every upload checks it for null.
     */
    private TrackingRestService trackingRestService;
    /** Binder given to clients */
    IBinder binder = new LocalBinder();
    /**
     * Ids of challenges announced in notifications. obtainedBadge appends to it, and the delayed
     * release in onDestroy sets it to null.
     */
    private List<Integer> challengeIdListPushed = new ArrayList<Integer>();

    /**
     * Clients bound in the same process use this to reach the service object directly, for example
     * to call sendStatistics.
     */
    public class LocalBinder extends Binder {
        public TrackingSyncService getInstance() {
            // Return this instance so clients can call public methods
            return TrackingSyncService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder instance.
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The REST client and the notification manager are recreated on every start command, so a
        // later start replaces them.
        trackingRestService = new TrackingRestService(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // We start the synchronization each 10 minutes
        handler.removeCallbacks(syncData); // just to be sure
        // Removing the callback before posting keeps repeated starts from queueing the same
        // Runnable twice. The first sync runs after one second, and after that the Runnable posts
        // itself again.
        handler.postDelayed(syncData, 1000);
        // START_STICKY asks the system to restart the service after it is killed, possibly with a
        // null intent, which this method does not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Just to be sure that other synchronization won't start
        handler.removeCallbacks(syncData);
        // A final sync runs now unless the flag shows that one is in progress.
        if (!inProgress) {
            inProgress = true;
            syncData();
            inProgress = false;
        }
        /*
         * Puts a 60 second delay before releasing the fields and calling
         * superOnDestroy().
         */
        Handler h = new Handler();
        // The new Handler uses the looper of the thread that calls onDestroy.
        h.postDelayed(new Runnable() {

            public void run() {
                trackingDBService = null;
                trackingGainBadgeIntent = null;
                trackingRestService = null;
                challengeIdListPushed = null;
                superOnDestroy();
            }
        }, 60 * 1000);

    }

    /**
     * Lets the delayed Runnable reach Service.onDestroy, since a plain super call inside the
     * anonymous class would refer to Runnable's supertype.
     */
    private void superOnDestroy() {
        super.onDestroy();
    }

}

/*
 * Records a ski session from location updates and keeps running day totals: distance, vertical
 * drop ("denivele"), run count, top speed and top altitude. Android starts the service; onCreate
 * builds the location request and broadcast intents, and onStartCommand loads today's saved
 * Statistic into the counters and calls startTracking. Each accepted reading in onLocationChanged
 * updates the counters, appends a TrackingPosition and broadcasts the new values. recordTracking
 * writes the track file and saveStatistics merges the counters into the database, using the
 * alreadyLogged fields so that repeated saves add only the change since the last save.
 * pauseTracking, stopTracking and restartTracking switch location updates off and on around this
 * flow.
 */
package fr.zenberel.skiplus.modules.tracking.core.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import fr.zenberel.modules.common.location.LocationManagerInstance;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.skiplus.modules.tracking.R;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.Station;
import fr.zenberel.skiplus.modules.tracking.core.model.StationHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;
import fr.zenberel.skiplus.modules.tracking.core.model.Tracking;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingFile;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingFileHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingPosition;
import fr.zenberel.skiplus.modules.tracking.core.model.User;
import fr.zenberel.skiplus.modules.tracking.core.model.UserHelper;
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService;

import java.sql.SQLException;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.joda.time.DateTime;

/**
 * Bound clients get the running instance through LocalBinder, and other code can reach it through
 * the static getInstance.
 */
@EService
public class TrackingService extends Service implements LocationListener, LocationManagerInstance.OnConnectionListener {

    /**
     * Set in onCreate and cleared only by deleteInstance, so getInstance returns null before the
     * service is created.
     */
    private static TrackingService instance = null;

    /**
     * Used to state FASTEST_INTERVAL in milliseconds, so FASTEST_INTERVAL is 1000 ms, against
     * 10000 ms for UPDATE_INTERVAL.
     */
    private static final int MILLISECONDS_PER_SECOND = 1000;
    // Notification interval fixe en ms
    public static final long UPDATE_INTERVAL = 1000 * 10;
    private static final int UPDATE_INTERVAL_IN_SECONDS = 10;
    // Fastest interval fixe en ms
    public static final long FASTEST_INTERVAL = MILLISECONDS_PER_SECOND;
    private static final int FASTEST_INTERVAL_IN_SECONDS = 1;
    /**
     * Readings whose reported accuracy is 25 m or worse are dropped in onLocationChanged, unless
     * mock mode is on.
     */
    private static final float DISTANCE_MAX_ACCURACY = 25f;

    private static final String TAG = "TrackingService";

    /**
     * Extra keys read by onStartCommand. The GPS and RFID flags default to false when absent, and
     * the timer flag defaults to true.
     */
    public static final String GPS_ACTIVATED_EXTRA = "GPS_ACTIVATED_EXTRA";
    public static final String RFID_ACTIVATED_EXTRA = "RFID_ACTIVATED_EXTRA";
    public static final String NOTIFICATION_EXTRA = "NOTIFICATION_EXTRA";
    public static final String SHOW_TIMER_EXTRA = "SHOW_TIMER_EXTRA";

    /**
     * Each of these suffixes is joined to the package name with no separator in onCreate, so a
     * receiver must build the same concatenated action string to match.
     */
    public static final String UPDATE_DISPLAY = "UPDATE_DISPLAY";

    public static final String CHANGE_TRACKING_INTENT = "CHANGE_TRACKING_INTENT";
    public static final String STOP_TRACKING_INTENT = "STOP_TRACKING_INTENT";
    public static final String BADGE_UNLOCKED_INTENT = "BADGE_UNLOCKED_INTENT";
    /**
     * Passed to setSmallestDisplacement, so in normal mode the location provider is asked to skip
     * movements under 10 m.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // meters
    private static final int ID_NOTIFICATION = 1;
    private static final long MIN_TIME_BW_RECORDING = 10 * 1;
    private static final long FASTEST_INTERVAL_MOCK = MILLISECONDS_PER_SECOND;
    private static final long UPDATE_INTERVAL_MOCK = MILLISECONDS_PER_SECOND;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES_MOCK = 1; // meters

    /**
     * In the descending state, a drop counts toward denivele only once it exceeds 15 m below
     * prevAlt, which filters small altitude jitter out of the total.
     */
    private static final double MIN_DENIVELE = 15.f; // hauteur minimale où le skieur a descendu
    private static final double MIN_ALTITUDE = 0.f; // altitude minimale
    /**
     * Compared for exact equality with the raw EXTRA_LEVEL value in BatteryChangeReceiver.
     */
    private static final int BATTERY_ALERT_PERCENTAGE = 10; // pourcentage de batterie auquel il faut avertir
    /**
     * Hysteresis for counting runs: a run starts when the altitude falls more than 60 m below
     * maxAlt, and it ends when the altitude climbs more than 60 m above minAlt.
     */
    private static final double MIN_METER_FOR_DOWN = 60.0;
    /**
     * Static and public, so every instance and any caller share this flag. It blocks a second
     * startTracking in onStartCommand and restartTracking.
     */
    public static boolean inProgress = false;

    private LocationRequest locationRequest;

    private Intent gpsIntent;
    private Intent alertIntent;
    private Intent trackingRefresh;
    private Intent trackingStopperIntent;

    IBinder binder = new LocalBinder();
    /**
     * Latitude/longitude pairs used only when MOCK_MODE is on. onLocationChanged picks a pair by
     * track size modulo 20, so the path loops after 20 points.
     */
    private static Object[][] MOCK_LOCATIONS =
            new Object[][]{{46.191861, 6.815745},
                    {46.191594, 6.814801},
                    {46.191208, 6.814715},
                    {46.190034, 6.816067},
                    {46.189737, 6.816389},
                    {46.189529, 6.816603},
                    {46.189184, 6.816828},
                    {46.189011, 6.816892},
                    {46.188686, 6.816956},
                    {46.188409, 6.817058},
                    {46.18814, 6.817133},
                    {46.1879, 6.817187},
                    {46.187571, 6.817208},
                    {46.187216, 6.817251},
                    {46.186846, 6.817149},
                    {46.186536, 6.817031},
                    {46.186133, 6.816902},
                    {46.185908, 6.816763},
                    {46.18559, 6.816522},
                    {46.185298, 6.816077}};

    /**
     * Chooses the LocationRequest settings in onCreate and turns on the synthetic positions in
     * onLocationChanged. It has to be set before onCreate runs to affect the request.
     */
    private boolean MOCK_MODE = false;
    private Boolean servicesAvailable = false;

    private long startDate;

    /**
     * Milliseconds of tracking added up by pauseTracking and zeroed by reset.
     * trackerAlreadyStartedToday reads it.
     */
    private long elapsedTimeToday;

    @Bean
    LocationManagerInstance locationManager;

    private Tracking tracking;
    private Location lastLocation;
    private Notification notification;
    /**
     * Altitude reference for counting drops. It is raised on climbs and lowered each time a drop
     * is added to denivele.
     */
    private double prevAlt;
    private double denivele = 0.f;
    /**
     * The totals as of the last save or load. saveStatistics adds only current minus logged to the
     * stored Statistic, so saving several times never counts the same metres twice.
     */
    private double alreadyLoggedDenivele = 0.f;
    private int alreadyLoggedPointsDenivele = 0;
    private float distance = 0.f;
    private float alreadyLoggedDistance = 0.f;
    private float maxSpeed = 0;
    private int nbDown = 0;
    private int alreadyLoggedNbDown = 0;
    // Tracking state
    private boolean trackGPS = true;
    private boolean trackRFID = false;

    //Tracking file download
    private TrackingRestService trackingDownloadService;

    /**
     * Highest altitude seen. The starting value of 0 means altitudes at or below 0 never become
     * the maximum, and such readings are rejected anyway by MIN_ALTITUDE.
     */
    private double maxAltitude = 0.f;
    /**
     * State of the run detector: false while climbing or near a peak (tracking maxAlt), true while
     * descending (tracking minAlt).
     */
    private boolean goDown = false;
    /**
     * Extreme starting values make the first real altitude replace them. For example, the first
     * compared reading of 1800 m is above -3000, so maxAlt becomes 1800.
     */
    private double minAlt = 10000.f;
    private double maxAlt = -3000.0f;

    /**
     * Once a station is set, onLocationChanged looks up the nearest station again only when the
     * config branch applies.
     */
    private Station station = null;

    private BatteryChangeReceiver batteryChangeReceiver;

    private Boolean shouldShowFloatingTimer = true;

    /**
     * Becomes true after the first successful recordTracking that had data. Until then every
     * accepted reading triggers a save, and recordTracking starts TrackingSyncService_ once.
     */
    private Boolean syncAlreadyStarted = false;

    public static TrackingService getInstance() {
        return instance;
    }

    public static void deleteInstance() {
        instance = null;
    }

    // METHODES PUBLIQUES ********************************************************************
    public static boolean isTrackingServiceRunning(final Context context) {
        // Searches every running service for one whose class name equals the canonical name of
        // TrackingSyncService_, and returns false if no entry matches.
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (TrackingSyncService_.class.getCanonicalName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public long getElapsedTimeToday() {
        return elapsedTimeToday;
    }

    public long getStartDate() {
        return startDate;
    }

    /**
     * Re-envoi des informations en méthode rapide plutot que de recalculer toutes les dernieres stats
     */
    public void resendInfo() {
        // Rebroadcasts the current counters without recomputing them. With no reading yet, it
        // sends 0 for altitude and speed.
        sendGPSIntent(
                distance,
                lastLocation != null ? lastLocation.getAltitude() : 0,
                lastLocation != null ? lastLocation.getSpeed() : 0,
                nbDown,
                denivele,
                maxSpeed,
                maxAltitude
        );
    }

    public boolean isTrackingInProgress() {
        return inProgress;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The static instance points to the newest created service. onDestroy does not clear it;
        // only deleteInstance does.
        instance = this;

        inProgress = false;

        // Create the LocationRequest object
        locationRequest = LocationRequest.create();
        // Normal mode asks for high accuracy every 10 s, no faster than every 1 s, after 10 m of
        // movement. Mock mode uses balanced power with 1 s intervals and 1 m of movement.
        if (!MOCK_MODE) {
            // Use high accuracy
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Set the update interval to 10 seconds
            locationRequest.setInterval(UPDATE_INTERVAL);
            // Set the fastest update interval to 1 second
            locationRequest.setFastestInterval(FASTEST_INTERVAL);
            locationRequest.setSmallestDisplacement(MIN_DISTANCE_CHANGE_FOR_UPDATES);
        } else {
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            locationRequest.setInterval(UPDATE_INTERVAL_MOCK);
            // Set the fastest update interval to 1 second
            locationRequest.setFastestInterval(FASTEST_INTERVAL_MOCK);
            locationRequest.setSmallestDisplacement(MIN_DISTANCE_CHANGE_FOR_UPDATES_MOCK);
        }

        String packageName = getPackageName();
        Logger.debug("TrackingService " + packageName);
        // Actions are built as the package name followed by the suffix. The intent objects are
        // reused for every broadcast, with their extras overwritten each time.
        gpsIntent = new Intent(packageName + "UPDATE_GPS_INTENT");
        alertIntent = new Intent(packageName + "UPDATE_ALERT_INTENT");

        trackingRefresh = new Intent(packageName + UPDATE_DISPLAY);
        trackingStopperIntent = new Intent(packageName + STOP_TRACKING_INTENT);

        // The null check keeps one receiver registered per service object. onDestroy unregisters
        // it and sets it back to null.
        if (batteryChangeReceiver == null) {
            batteryChangeReceiver = new BatteryChangeReceiver();
            registerReceiver(batteryChangeReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        trackingDownloadService = new TrackingRestService(this);
    }

    public void showFloatingTimer(Boolean flag) {
        shouldShowFloatingTimer = flag;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // charge le tracking du jour si besoin
        User user = UserHelper.getCurrentUser(this);
        DateTime now = new DateTime();


        // Looks up the current user's Statistic for today's day, month and year. This assumes
        // getCurrentUser returns a user, because getId is called on it without a check.
        Statistic statistic = TrackingDBHelper.getInstance(this).searchStatisticWithIdUserAndDate(user.getId(), now.getDayOfMonth(), now.getMonthOfYear(), now.getYear());

        // Only when no session is running are the counters and the logged baselines both seeded
        // from today's row. A saved total therefore continues from the stored values, and the
        // first save adds a change of zero.
        if (statistic != null && !inProgress) {
            denivele = statistic.getDenivele();
            distance = statistic.getDistance();
            maxSpeed = statistic.getMaxSpeed();
            nbDown = statistic.getNbDown();
            maxAltitude = statistic.getMaxAltitude();
            alreadyLoggedDenivele = statistic.getDenivele();
            alreadyLoggedDistance = statistic.getDistance();
            alreadyLoggedNbDown = statistic.getNbDown();
            alreadyLoggedPointsDenivele = statistic.getPointsDenivele();

            resendInfo();
        }

        // A null intent leaves the flags and notification from the previous start in place. When
        // an intent is present, a missing GPS extra turns GPS tracking off.
        if (intent != null) {
            trackGPS = intent.getBooleanExtra(GPS_ACTIVATED_EXTRA, false);
            shouldShowFloatingTimer = intent.getBooleanExtra(SHOW_TIMER_EXTRA, true);
            trackRFID = intent.getBooleanExtra(RFID_ACTIVATED_EXTRA, false);
            notification = intent.getParcelableExtra(NOTIFICATION_EXTRA);
        }

        // Foreground mode is entered only when a notification was passed in. startTracking runs
        // only if no session is already in progress.
        if (!inProgress) {
            if (notification != null)
                startForeground(ID_NOTIFICATION, notification);
            startTracking();
        }
        // START_STICKY asks the system to recreate the service after it is killed. The restart may
        // deliver a null intent, which the null check above handles.
        return START_STICKY;
    }

    protected Notification getNotification() {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // choisis la station la plus proche si pas définie
        // TODO Améliorer le switch de la station lorsque on entre dans un nouveau domaine skiable
        DateTime now = new DateTime();
        long timestamp = now.getMillis();
        if (MOCK_MODE) {
            // Mock mode overwrites the real reading. The index is the current track length modulo
            // the table size. The altitude resets to 1000 m every 10th point and otherwise falls
            // by a random 0–45 m, so the run detector sees repeated descents.
            int index = tracking.getTrack().size() % MOCK_LOCATIONS.length;
            Object[] loc = MOCK_LOCATIONS[index];
            location.setLatitude((Double) loc[0]);
            location.setLongitude((Double) loc[1]);

            if (index % 10 == 0 || lastLocation == null) {
                location.setAltitude(1000.0);
            } else {
                location.setAltitude(lastLocation.getAltitude() - (Math.random() * 45.0));
            }


            location.setSpeed((float) (Math.random() * 40.0));
        }
        // A reading is accepted only if it has an accuracy value under 25 m and an altitude above
        // 0, or if mock mode is on. In both cases a Tracking must exist, which startTracking
        // creates.
        if (((location.hasAccuracy() && location.getAccuracy() < DISTANCE_MAX_ACCURACY && location.getAltitude() > MIN_ALTITUDE) || MOCK_MODE) && tracking != null) {

            // When the config fixes a station and isFromSkiPlus() returns 0, that station is
            // reloaded from the database on every reading. Otherwise the nearest station is looked
            // up once, from the first accepted reading.
            if (ConfigHelper.getInstance(this).hasIdStation() && ConfigHelper.getInstance(this).isFromSkiPlus() == 0) {
                station = TrackingDBHelper.getInstance(this).getStationWithId(ConfigHelper.getInstance(this).getIdStation());
                tracking.setIdStation(station.getId());
            } else if (station == null) {
                station = StationHelper.getCurrentStation(this, location.getLatitude(), location.getLongitude());
                tracking.setIdStation(station.getId());
            }

            // The first accepted reading after startTracking only sets lastLocation. Distance and
            // altitude changes need a previous point.
            if (lastLocation != null) {
                float[] results = new float[1];

                Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(), location.getLatitude(), location.getLongitude(), results);
                distance += results[0];

                // Descending branch, traced: prevAlt 1930, minAlt 1930. A reading of 1910 is a 20
                // m drop, above 15, so denivele grows by 20, prevAlt becomes 1910 and minAlt
                // becomes 1910. A later reading of 1980 is 70 m above minAlt, so maxAlt and
                // prevAlt become 1980 and climbing mode resumes.
                if (goDown) {
                    // redescend encore : test si dénivelé a compté
                    // Compter denivele
                    if (prevAlt > location.getAltitude() && prevAlt - location.getAltitude() > MIN_DENIVELE) {
                        denivele += prevAlt - location.getAltitude();
                        prevAlt = location.getAltitude();
                    }

                    if (minAlt < location.getAltitude()) {

                        // remonte de plus de MIN_METER_FOR_DOWN
                        if (location.getAltitude() - minAlt > MIN_METER_FOR_DOWN) {
                            // sera remonté pour les prochaines comptabilisations
                            maxAlt = location.getAltitude();
                            prevAlt = location.getAltitude();
                            goDown = false;
                        }
                    } else {
                        // descend encore
                        minAlt = location.getAltitude();
                    }
                } else {
                    // compter denivele
                    if (location.getAltitude() > prevAlt) {
                        prevAlt = location.getAltitude();
                    }

                    // Climbing branch, traced: maxAlt 2000, prevAlt 2000, new altitude 1930. The
                    // drop of 70 m is more than 60, so nbDown becomes 1, denivele grows by 70,
                    // prevAlt and minAlt become 1930, and goDown is set.
                    if (maxAlt > location.getAltitude()) {

                        // on baisse
                        if (maxAlt - location.getAltitude() > MIN_METER_FOR_DOWN) {
                            // Si le dénivellé descendu est trop élevé, on compte une descente, on remet le skieur au dernier denivelé connu
                            nbDown++;
                            minAlt = location.getAltitude();

                            // on compte le denivelé descendu
                            denivele += prevAlt - location.getAltitude();
                            prevAlt = location.getAltitude();
                            goDown = true;
                        }
                    } else {
                        // remonte
                        maxAlt = location.getAltitude();
                    }
                }
            }

            // compte l'altitude
            if (location.getAltitude() > maxAltitude) {
                // This is the all-time maximum of the session and day, unlike maxAlt, which the
                // run detector resets after each climb.
                maxAltitude = location.getAltitude();
            }

            // Holds the Location object itself, so later readings measure distance from this
            // point.
            lastLocation = location;

            // Timestamps are stored in whole seconds, from the wall-clock time taken when the
            // callback started, not from the Location's own time.
            TrackingPosition trackPoint = new TrackingPosition(
                    lastLocation.getLatitude(),
                    lastLocation.getLongitude(),
                    lastLocation.getAltitude(),
                    lastLocation.getSpeed(),
                    timestamp / 1000);


            tracking.getTrack().add(trackPoint);


            // On envoi le broadcast, ce qui affichera les informations dans l'ecran
            // TODO Améliorer l'intervale des stats envoyés à l'interface
            // Il faut trouver comment envoyer les données avec l'objet location directement
            if (location.getSpeed() > maxSpeed)
                maxSpeed = location.getSpeed();

            // Broadcasts after every accepted reading. Speed and altitude come from this reading;
            // the other values are running totals.
            sendGPSIntent(
                    distance,
                    location.getAltitude(),
                    location.getSpeed(),
                    nbDown,
                    denivele,
                    maxSpeed,
                    maxAltitude
            );

            // enregistre au premier point, puis pendant chaque minute multiple de 10 depuis le début
            if (!syncAlreadyStarted || ((timestamp - startDate) / 1000 / 60) % 10 == 0) {
                // Saves on the first accepted reading and then on every reading whose elapsed
                // whole minutes since startDate are a multiple of 10. For example, 30.5 min gives
                // 30, which is saved, and 23 min gives 3, which is skipped. Every reading during
                // those one-minute windows saves again.
                try {

                    // créer le fichier et enregistre en BDD
                    recordTracking();
                } catch (Exception e) {

                    // Any failure to save raises a type 2 alert broadcast and ends the session
                    // through stopTracking.
                    sendAlertIntent(
                            getString(R.string.tracking_service_error_title),
                            getString(R.string.tracking_service_error_message),
                            2
                    );

                    stopTracking();
                }
            }
        }

    }

    @Override
    public void onConnectionFailed() {
        // Clearing the flag lets a later onStartCommand or restartTracking call startTracking
        // again.
        inProgress = false;
    }

    @Override
    public void onConnected() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind()");
        // Clients that bind get LocalBinder and can call public methods such as pauseTracking and
        // endTracking directly.
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        Log.d(TAG, "onUnbind");
        return super.onUnbind(intent);

    }

    @Override
    public void onDestroy() {

        // stopTracking saves any collected data before the intents are nulled. After the intents
        // are nulled, the send helpers broadcast nothing.
        stopTracking();
        stopForeground(true);

        trackingStopperIntent = null;
        gpsIntent = null;
        trackingRefresh = null;

        if (batteryChangeReceiver != null) {
            unregisterReceiver(batteryChangeReceiver);
            batteryChangeReceiver = null;
        }
        super.onDestroy();
    }

    // METHODES PRIVEES ***********************************************************************
    private void sendAlertIntent(final String title, final String description, final int type) {
        // Extras are put into the shared alert intent on every call, so each broadcast carries
        // only the latest title, description and type.
        if (alertIntent != null) {
            alertIntent.putExtra("UPDATE_ALERT_TITLE_EXTRA", title);
            alertIntent.putExtra("UPDATE_ALERT_DESCRIPTION_EXTRA", description);
            alertIntent.putExtra("UPDATE_ALERT_TYPE_EXTRA", type);
            sendBroadcast(alertIntent);
        }
    }

    /**
     * Does nothing once onDestroy has nulled gpsIntent. Receivers read the values under the
     * UPDATE_GPS_* extra keys.
     */
    private void sendGPSIntent(final float distance, final double altitude, final float speed, final int nbDown, final double denivele, final float maxSpeed, final double maxAltitude) {
        // broadcast uniquement si le service a été démarré
        if (gpsIntent != null) {
            gpsIntent.putExtra("UPDATE_GPS_DISTANCE_EXTRA", distance);
            gpsIntent.putExtra("UPDATE_GPS_DENIVELE_EXTRA", denivele);
            gpsIntent.putExtra("UPDATE_GPS_ALTITUDE_EXTRA", altitude);
            gpsIntent.putExtra("UPDATE_GPS_SPEED_EXTRA", speed);
            gpsIntent.putExtra("UPDATE_GPS_MAX_SPEED_EXTRA", maxSpeed);
            gpsIntent.putExtra("UPDATE_GPS_NB_DOWN_EXTRA", nbDown);
            gpsIntent.putExtra("UPDATE_GPS_MAX_ALTITUDE_EXTRA", maxAltitude);
            sendBroadcast(gpsIntent);
        }
    }

    private void sendTrackingRefreshIntent() {
        if (trackingRefresh != null) {
            sendBroadcast(trackingRefresh);
        }
    }

    private void sendTrackingStoppedIntent() {
        if (trackingStopperIntent != null) {
            sendBroadcast(trackingStopperIntent);
        }
    }

    private void startTracking() {
        DateTime now = new DateTime();
        // Each call starts a new session with its own Tracking and startDate. The day counters are
        // kept, so totals keep adding up across sessions.
        startDate = now.getMillis();

        lastLocation = null;
        tracking = new Tracking();

        // Starts from the default station. onLocationChanged may replace it with a configured or
        // nearest station.
        tracking.setIdStation(StationHelper.getDefaultStation(this).getId());
        tracking.setTimestamp(startDate / 1000);

        // Request location updates
        if (trackGPS) {
            // When GPS tracking is off, inProgress stays false and no updates are requested, so
            // later starts will try again.
            inProgress = true;

            // The service is passed both as LocationListener and as OnConnectionListener, so
            // connection failures reach onConnectionFailed.
            locationManager.requestLocationUpdates(locationRequest, this, this);

            if (lastLocation != null) {
                sendGPSIntent(
                        distance,
                        lastLocation.getAltitude(),
                        lastLocation.getSpeed(),
                        nbDown,
                        denivele,
                        maxSpeed,
                        maxAltitude
                );
                TrackingPosition trackPoint = new TrackingPosition(
                        lastLocation.getLatitude(),
                        lastLocation.getLongitude(),
                        lastLocation.getAltitude(),
                        lastLocation.getSpeed(),
                        startDate / 1000);
                tracking.getTrack().add(trackPoint);
            } else {
                // Without a known point, the day totals are still broadcast, with zero altitude
                // and speed, so the display shows them before the first reading.
                sendGPSIntent(
                        distance,
                        0.0,
                        0.0f,
                        nbDown,
                        denivele,
                        maxSpeed,
                        maxAltitude
                );
            }
        }
    }

    public void pauseTracking() {
        // Clearing inProgress lets restartTracking begin a new session later.
        inProgress = false;

        shouldShowFloatingTimer = false;

        DateTime now = new DateTime();
        // Adds this session's wall-clock duration. For example, a start at T and a pause at
        // T+90000 ms add 90000 ms, so trackerAlreadyStartedToday becomes true.
        elapsedTimeToday += (now.getMillis() - startDate);

        // A save failure here is only printed, and the pause goes ahead.
        try {
            recordTracking();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If Google Play services is available
        if (servicesAvailable && locationManager != null) {
            // Remove location updates
            locationManager.removeLocationUpdates(this);
            /*
             * Disconnect the location client. If this is required in
			 * a later call to startTracking(), the client's connect() method
			 * will need to be called.
			 */
            //TODO  onDeconnected est appelé lors de la fin de service normale
            locationManager.disconnectLocationClient();

        } else if (locationManager != null) {
            // Both branches remove the listener and disconnect. This branch also calls
            // getGoogleApiClient first.
            locationManager.getGoogleApiClient();
            locationManager.removeLocationUpdates(this);
            locationManager.disconnectLocationClient();
        }

    }

    /**
     * Definitely finish current tracking.
     * Save statistics and send notification
     *
     * @return true if there was tracking data to save, false otherwise
     */
    public Boolean endTracking() {

        // A public wrapper around the protected stopTracking for bound clients.
        return stopTracking();

    }

    /**
     * Start tracking after if we stopped it before
     */
    public void restartTracking() {
        // Guarded like onStartCommand, so a running session is never restarted. Foreground mode
        // returns only if a notification was stored earlier.
        if (!inProgress) {
            if (notification != null) {
                startForeground(ID_NOTIFICATION, notification);
            }
            startTracking();
        }
    }

    /**
     * Check if tracker was already started today.
     *
     * @return false if no tracking was started today, true otherwise
     */
    public Boolean trackerAlreadyStartedToday() {

        // Only pauseTracking increases elapsedTimeToday, and reset zeroes it, so this is false
        // after a stop.
        return elapsedTimeToday > 0;

    }

    /**
     * Stop tracking
     *
     * @return True if there was tracking data to save, false otherwise.
     */
    protected Boolean stopTracking() {

        // Clearing the flag first means readings that arrive during shutdown are still accepted by
        // onLocationChanged, but nothing will start a duplicate session.
        inProgress = false;

        if (servicesAvailable && locationManager != null) {
            locationManager.removeLocationUpdates(this);
            /*
             * Disconnect the location client. If this is required in
			 * a later call to startTracking(), the client's connect() method
			 * will need to be called
			 */
            locationManager.disconnectLocationClient();
        } else if (locationManager != null) {
            locationManager.disconnectLocationClient();
        }

        // Returns false only when every counter is zero and no reading was accepted, in which case
        // nothing is written.
        Boolean success = true;

        /**
         * On n'enregistre le tracking que si des données ont été relevées
         **/
        if (denivele == 0 && distance == 0f && lastLocation == null && maxSpeed == 0f && nbDown == 0 && maxAltitude == 0.0f) {
            success = false;
            reset();
            return success;
        }

        // The stop broadcast and the sync-service stop happen only if recordTracking does not
        // throw. reset runs in both cases.
        try {

            recordTracking();

            // afficher un message de confirmation ?
            sendTrackingStoppedIntent();

            // arreter le service de sync
            TrackingSyncService_.intent(this).stop();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // reset leaves the distance, denivele and other counters as they are, so the rebroadcast
        // still shows the day totals.
        reset();
        return success;
    }

    private void reset() {

        // Zeroing startDate means a later TrackingFile date taken before a new startTracking would
        // be 0.
        elapsedTimeToday = 0;
        startDate = 0;

        resendInfo();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    private void recordTracking() throws Exception {
        // Skips writing when nothing has been measured. The same test as in stopTracking, written
        // as its negation.
        if (denivele != 0 || distance != 0f || lastLocation != null || maxSpeed != 0f || nbDown != 0 || maxAltitude != 0.0) {

            // The file is written before the database update. If writing throws, the statistics
            // are not saved and the callers' error handling runs.
            TrackingFileHelper.writeTrackingFile(this, tracking);

            saveStatistics();

            // The sync service is started once per service object, after the first save that had
            // data.
            if (!syncAlreadyStarted) {
                TrackingSyncService_.intent(this).start();
                syncAlreadyStarted = true;
            }

            // envoi un update à l'interface
            sendTrackingRefreshIntent();
        }
    }

    /**
     * Creates or updates today's Statistic for the current user. It then attaches or updates a
     * TrackingFile row keyed by this session's start time in seconds.
     */
    public void saveStatistics() {
        // charge le tracking du jour si besoin
        User user = UserHelper.getCurrentUser(this);
        DateTime now = new DateTime();

        Statistic statistic = TrackingDBHelper.getInstance(this).searchStatisticWithIdUserAndDate(user.getId(), now.getDayOfMonth(), now.getMonthOfYear(), now.getYear());

        // A new row takes the absolute counters, and the baselines are set equal to them, so the
        // next update adds only what changes afterwards.
        if (statistic == null) {
            //ajoute
            statistic = new Statistic();
            statistic.setUser(user);

            statistic.setYear(now.getYear());
            statistic.setMonth(now.getMonthOfYear());
            statistic.setDay(now.getDayOfMonth());

            statistic.setDenivele(denivele);
            statistic.setDistance(distance);
            statistic.setMaxAltitude(maxAltitude);
            statistic.setSent(false);
            statistic.setMaxSpeed(maxSpeed);
            statistic.setNbDown(nbDown);
            // Points are whole hundreds of metres of denivele. For example, 350 m gives 3 points.
            statistic.setPointsDenivele((int) (denivele / 100));

            if (station != null)
                statistic.setStation(station);
            else
                statistic.setStation(StationHelper.getDefaultStation(this));

            // The new row is saved only by adding it to the user's statistics collection.
            user.getStatistics().add(statistic);

            alreadyLoggedDenivele = denivele;
            alreadyLoggedDistance = distance;
            alreadyLoggedNbDown = nbDown;
            alreadyLoggedPointsDenivele = (int) (denivele / 100);
        } else {
            // modifie
            statistic.setSent(false);
            // Delta merge, traced: stored 500, alreadyLoggedDenivele 200, current denivele 350
            // gives 500 + 350 − 200 = 650. The baseline then becomes 350.
            statistic.setDenivele(statistic.getDenivele() + denivele - alreadyLoggedDenivele);
            statistic.setDistance(statistic.getDistance() + distance - alreadyLoggedDistance);
            // Points use the same delta method on floor(denivele/100). For example, stored 5,
            // logged 2, current 3 gives 6.
            statistic.setPointsDenivele(statistic.getPointsDenivele() + (int) (denivele / 100) - alreadyLoggedPointsDenivele);
            if (maxAltitude > statistic.getMaxAltitude())
                statistic.setMaxAltitude(maxAltitude);
            if (maxSpeed > statistic.getMaxSpeed())
                statistic.setMaxSpeed(maxSpeed);
            // Speed and altitude are maxima and are compared, not added. The run count is added as
            // a delta like denivele.
            statistic.setNbDown(statistic.getNbDown() + nbDown - alreadyLoggedNbDown);

            TrackingDBHelper.getInstance(this).updateStatistic(statistic);

            alreadyLoggedDenivele = denivele;
            alreadyLoggedDistance = distance;
            alreadyLoggedNbDown = nbDown;
            alreadyLoggedPointsDenivele = (int) (denivele / 100);
        }

        // ajoute un fichier de tracking en BDD
        TrackingFile trackingFile;
        // A new TrackingFile describes this session and is marked as not sent and not analyzed, so
        // the sync side will pick it up.
        trackingFile = new TrackingFile();

        // Seconds since epoch of startDate. This value is the key used below to find the session's
        // existing file row.
        trackingFile.setDate(startDate / 1000);
        trackingFile.setSent(false);
        trackingFile.setAnalyzed(false);

        trackingFile.setStatistic(statistic);

        // The row is read again so that a newly inserted Statistic has its trackings collection
        // available.
        statistic = TrackingDBHelper.getInstance(this).searchStatisticWithIdUserAndDate(user.getId(), now.getDayOfMonth(), now.getMonthOfYear(), now.getYear());
        Boolean found = false;

        // Every existing file with the same start second is updated in place. Only when none
        // matches is a new row added, so repeated saves in one session keep a single entry.
        for (TrackingFile tf : statistic.getTrackings()) {
            if (trackingFile.getDate() == tf.getDate()) {
                try {
                    statistic.getTrackings().update(trackingFile);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                found = true;
            }
        }
        // Si on a pas trouvé le tracking file on rajoute
        if (!found) {
            statistic.getTrackings().add(trackingFile);
        }
        // Written again so the change to the trackings collection is saved along with the
        // statistic.
        TrackingDBHelper.getInstance(this).updateStatistic(statistic);

    }

    /**
     * Saves the current data and then broadcasts a type 2 alert with the same error title and
     * message used for save failures. An exception here is only printed.
     */
    private void receiveBatteryAlert() {
        try {
            //Save the data
            recordTracking();

            //Send an alert to the user
            sendAlertIntent(
                    getString(R.string.tracking_service_error_title),
                    getString(R.string.tracking_service_error_message),
                    2
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Classe permettant d'écouter l'état de batterie du téléphone
     */
    public class BatteryChangeReceiver extends BroadcastReceiver {

        int scale = -1;
        int level = -1;
        int voltage = -1;
        int temp = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to -1. The check below compares the raw EXTRA_LEVEL value,
            // not a level/scale ratio, so it fires on an exact match of 10.
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);

            // A level change that skips past 10 without reporting exactly 10 raises no alert.
            // Repeated broadcasts at level 10 save and alert again each time.
            if (level == BATTERY_ALERT_PERCENTAGE) {
                receiveBatteryAlert();
            }
        }
    }

    // CLASSES PRIVEES ************************************************************************

    /**
     * Définition de la classe possédant une méthode pour obtenir l'instance du service
     * Cette interface nous permettra de communiquer avec l'activité cliente
     */
    public class LocalBinder extends Binder {
        /**
         * Returns the outer service object, so the client calls it directly in the same process.
         */
        public TrackingService getInstance() {
            return TrackingService.this;
        }
    }
}

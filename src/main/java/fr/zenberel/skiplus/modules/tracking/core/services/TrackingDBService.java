/*
 * Synchronises the local tracking database with the server for the current user. Offline, it only
 * fires the callback; online, it runs one batch task on the station DAO that fetches stations,
 * challenges, badges and statistics through TrackingRestService and writes them to the database
 * through TrackingDBHelper. Stations, challenges and badges are deleted and rebuilt only when the
 * server returns a non-empty list; statistics and their tracking files are merged into existing
 * rows. Order matters: stations are stored first so later steps can link to them by id, and
 * challenges come before badges so badge links and per-challenge counters can be built. The sync
 * timestamps are saved and the callback fired only at the very end.
 */
package fr.zenberel.skiplus.modules.tracking.core.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import fr.zenberel.modules.common.callback.Callback;
import fr.zenberel.skiplus.modules.tracking.core.model.BadgeHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.ChallengeHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.StationHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingFile;
import fr.zenberel.skiplus.modules.tracking.core.model.User;
import fr.zenberel.skiplus.modules.tracking.core.model.UserHelper;
import fr.zenberel.skiplus.modules.tracking.core.rest.AllBadgesResponse;
import fr.zenberel.skiplus.modules.tracking.core.rest.AllChallengesResponse;
import fr.zenberel.skiplus.modules.tracking.core.rest.AllStationsResponse;
import fr.zenberel.skiplus.modules.tracking.core.rest.Badge;
import fr.zenberel.skiplus.modules.tracking.core.rest.BadgeChallenge;
import fr.zenberel.skiplus.modules.tracking.core.rest.Challenge;
import fr.zenberel.skiplus.modules.tracking.core.rest.Location;
import fr.zenberel.skiplus.modules.tracking.core.rest.Station;
import fr.zenberel.skiplus.modules.tracking.core.rest.Statistic;
import fr.zenberel.skiplus.modules.tracking.core.rest.Track;
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps a context and a single rest service built from it; it holds no other state, so repeated
 * updateDatabase calls reuse both.
 */
public class TrackingDBService {

    /**
     * Used both to reach Android system services and to get the TrackingDBHelper, ConfigHelper and
     * UserHelper singletons.
     */
    private Context context = null;
    private static final String TAG = "TrackingDBService";
    /**
     * Created once in the constructor with the same context, and used for every server request in
     * updateDatabase.
     */
    private TrackingRestService trackingRestService = null;

    public TrackingDBService(Context context) {
        super();
        this.context = context;
        trackingRestService = new TrackingRestService(this.context);
    }

    /**
     * Treats CONNECTING and UNKNOWN as connected, so a network that is still coming up lets the
     * sync go ahead. Returns false when there is no active network or its state is anything else,
     * such as DISCONNECTED.
     */
    private static boolean isNetworkConnected(Context context){
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && (ni.getState() == NetworkInfo.State.CONNECTED || ni.getState()== NetworkInfo.State.CONNECTING
                || ni
                .getState() == NetworkInfo.State.UNKNOWN);
    }

    /**
     * Runs synchronously on the calling thread, including the network requests, so callers must
     * not invoke it on a thread that forbids network access. If any step throws, the exception
     * propagates, no timestamp is saved and the callback is not called. A null callback is
     * allowed.
     */
    public void updateDatabase(final Callback callback) throws Exception {

        // Offline, the database is left untouched and the callback still fires, so callers waiting
        // on it are not blocked.
        if (!isNetworkConnected(context)) {
            if (callback != null) {
                callback.done();
            }
            return;
        }

        // Every read and write below runs inside this one callBatchTasks call on the station DAO,
        // including the challenge, badge and statistic work.
        TrackingDBHelper.getInstance(context).getStationDao().callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Log.d(TAG, "updateDatabase() getStationDao");
                // The stations request is given the value that StationHelper.setTimestamp stored
                // at the end of the previous successful run.
                AllStationsResponse allStationsResponse = trackingRestService.getAllResorts(StationHelper.getTimestamp(context));
                Log.d(TAG, "updateDatabase() getStationDao 2 " + allStationsResponse.getStations().size());

                // if we have a response, so it's not an empty one
                if (allStationsResponse.getStations().size() > 0) {
                    // The photo and video lists are fetched only when stations changed. Each is
                    // parsed as a JSON array of objects carrying an int "id", and a parse error
                    // aborts the whole sync.
                    String stationsResponseString = trackingRestService.getAllStationsPhotos();
                    JSONArray jsonArray = new JSONArray(stationsResponseString);

                    String stationsVideosResponse = trackingRestService.getAllStationsVideos();
                    JSONArray jsonArrayVideos = new JSONArray(stationsVideosResponse);

                    // Existing stations are all deleted before re-inserting, so the stored list
                    // exactly mirrors the response. An empty response skips this block and keeps
                    // the old stations.
                    TrackingDBHelper.getInstance(context).getStationDao().delete(TrackingDBHelper.getInstance(context).getStationDao().queryForAll());

                    for (Station stationResponse : allStationsResponse.getStations()) {
                        fr.zenberel.skiplus.modules.tracking.core.model.Station station = new fr.zenberel.skiplus.modules.tracking.core.model.Station();

                        station.setId(stationResponse.getId());
                        station.setName(stationResponse.getName());
                        station.setIdFlux(stationResponse.getIdFlux());
                        station.setUrlImageApplication(stationResponse.getUrlImageApplication());
                        station.setImage(stationResponse.getImage());
                        station.setAppIdAndroid(stationResponse.getAppIdAndroid());
                        station.setAppIdiPhone(stationResponse.getAppIdiPhone());
                        station.setAppUrlAndroid(stationResponse.getAppUrlAndroid());
                        station.setAppUrliPhone(stationResponse.getAppUrliPhone());
                        station.setAltitude(stationResponse.getAlt());
                        station.setLatitude(stationResponse.getLat());
                        station.setLongitude(stationResponse.getLng());
                        station.setGestionRFID(stationResponse.getGestionRFID());
                        // photoRFID ends at 1 when the station id appears in the photo list and 0
                        // otherwise. Example: ids [3, 7] and station 7 give i=0 setting 0, then
                        // i=1 setting 1 and breaking. With an empty array the setter is never
                        // called.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject.getInt("id") == stationResponse.getId()) {
                                station.setPhotoRFID(1);
                                break;
                            } else {
                                station.setPhotoRFID(0);
                            }
                        }

                        // Same matching as for photos, against the video list, to set videoRFID.
                        for (int i = 0; i < jsonArrayVideos.length(); i++) {
                            JSONObject jsonObject = jsonArrayVideos.getJSONObject(i);
                            if (jsonObject.getInt("id") == stationResponse.getId()) {
                                station.setVideoRFID(1);
                                break;
                            } else {
                                station.setVideoRFID(0);
                            }
                        }

                        station.setFictive(stationResponse.isEstFictive());

                        TrackingDBHelper.getInstance(context).addStation(station);


                        // Reloads the stored station by id, and the shape points are appended to
                        // that instance's collection with the station set as their owner.
                        station = TrackingDBHelper.getInstance(context).searchStationWithId(stationResponse.getId());
                        if (stationResponse.getShape() != null) {
                            for (Location locationResponse : stationResponse.getShape()) {
                                fr.zenberel.skiplus.modules.tracking.core.model.Location location = new fr.zenberel.skiplus.modules.tracking.core.model.Location();
                                location.setLatitude(locationResponse.getLat());
                                location.setLongitude(locationResponse.getLng());
                                location.setStation(station);
                                station.getShape().add(location);
                            }
                        }
                    }
                }

                Log.d(TAG, "updateDatabase() allChallengesResponse");
                // Challenges are requested with the current user id, the configured station id,
                // the device language and the challenge timestamp held by ConfigHelper.
                AllChallengesResponse allChallengesResponse = trackingRestService.getAllChallenges(UserHelper.getCurrentUserId(context), ConfigHelper.getInstance(context).getIdStation(), Locale.getDefault().getLanguage(), ConfigHelper.getInstance(context).getTimestampForChallenge());
                Log.d(TAG, "updateDatabase() allChallengesResponse");
                // if we have a response, so it's not an empty one
                if (allChallengesResponse.getChallenges().size() > 0) {

                    // delete all previous challenges
                    TrackingDBHelper.getInstance(context).getChallengeDao().delete(TrackingDBHelper.getInstance(context).getChallengeDao().queryForAll());

                    // Position of each challenge in the server list, stored so the list order
                    // survives: the first challenge gets 0, the next 1, and so on.
                    int order = 0;
                    // Maps a challenge id to the ids of the challenges it contains. Links are
                    // applied only after all challenges are inserted, because a child may appear
                    // later in the list than its parent.
                    HashMap<Integer, List<Integer>> linkedChallenge = new HashMap<Integer, List<Integer>>();

                    for (Challenge challengeResponse : allChallengesResponse.getChallenges()) {
                        fr.zenberel.skiplus.modules.tracking.core.model.Challenge challenge = new fr.zenberel.skiplus.modules.tracking.core.model.Challenge();

                        challenge.setId(challengeResponse.getId());
                        challenge.setName(challengeResponse.getName());
                        challenge.setDateObtained(challengeResponse.getDateObtained());
                        challenge.setBackground(challengeResponse.getBackground());
                        challenge.setDescription(challengeResponse.getDesc());
                        challenge.setFrom(challengeResponse.getFrom());
                        challenge.setTo(challengeResponse.getTo());
                        challenge.setImage(challengeResponse.getImage());
                        challenge.setNbDays(challengeResponse.getNbDays());
                        challenge.setObtained(challengeResponse.isObtained());
                        challenge.setGiftDesc(challengeResponse.getGiftDesc());
                        challenge.setBackgroundColor(challengeResponse.getBackgroundColor());
                        challenge.setBackgroundRect(challengeResponse.getBackgroundRect());
                        challenge.setImageRect(challengeResponse.getImageRect());
                        challenge.setGiftUrl(challengeResponse.getGiftUrl());
                        challenge.setOrder(order);

                        // Percentage and root are copied only when the server sent them; otherwise
                        // the model keeps its own default.
                        if (challengeResponse.getPercentage() != null) {
                            challenge.setPercentageToWin(challengeResponse.getPercentage());
                        }

                        if (challengeResponse.isRoot() != null) {
                            challenge.setRoot(challengeResponse.isRoot());
                        }

                        // The station is looked up in the local table, so a station missing from
                        // it leaves the challenge linked to whatever the search returns.
                        if (challengeResponse.getIdStation() != null) {
                            fr.zenberel.skiplus.modules.tracking.core.model.Station station = TrackingDBHelper.getInstance(context).searchStationWithId(challengeResponse.getIdStation());
                            challenge.setStation(station);
                        }

                        if (challengeResponse.getIdChallenges().size() > 0) {
                            linkedChallenge.put(challengeResponse.getId(), challengeResponse.getIdChallenges());
                        }

                        TrackingDBHelper.getInstance(context).addChallenge(challenge);

                        order = order + 1;
                    }

                    Log.d(TAG, "updateDatabase() allChallengesResponse3");

                    // We process all these associations to add the challenges
                    for (int idChallengeRoot : linkedChallenge.keySet()) {
                        // Here we get the root challenge
                        fr.zenberel.skiplus.modules.tracking.core.model.Challenge challengeRoot = TrackingDBHelper.getInstance(context).searchChallengeWithId(idChallengeRoot);
                        if (challengeRoot != null) {
                            for (int idChallengeInside : linkedChallenge.get(idChallengeRoot)) {
                                fr.zenberel.skiplus.modules.tracking.core.model.Challenge challengeToLink = TrackingDBHelper.getInstance(context).searchChallengeWithId(idChallengeInside);
                                if (challengeToLink != null) {
                                    // we associate this challenge to our challenge root
                                    challengeToLink.setChallenge(challengeRoot);
                                    // And save the linked challenge in database
                                    TrackingDBHelper.getInstance(context).updateChallenge(challengeToLink);
                                }
                            }
                        }
                    }
                }

                Log.d(TAG, "updateDatabase() allBadgesResponseResponse");
                // Badges are requested with the same user, station and language as challenges,
                // plus the badge timestamp from ConfigHelper.
                AllBadgesResponse allBadgesResponseResponse = trackingRestService.getAllBadges(UserHelper.getCurrentUserId(context), ConfigHelper.getInstance(context).getIdStation(), Locale.getDefault().getLanguage(), ConfigHelper.getInstance(context).getTimestampForBadge());
                Log.d(TAG, "updateDatabase() allBadgesResponseResponse2");
                // if we have a response, so it's not an empty one
                if (allBadgesResponseResponse.getBadges().size() > 0) {

                    // delete all previous relationship between badges and challenges associated
                    TrackingDBHelper.getInstance(context).getBadgeChallengeDao().delete(TrackingDBHelper.getInstance(context).getBadgeChallengeDao().queryForAll());
                    // delete all previous badges associated
                    TrackingDBHelper.getInstance(context).getBadgeDao().delete(TrackingDBHelper.getInstance(context).getBadgeDao().queryForAll());
                    // reset badge counters of stored challenges, as they are computed again below
                    for (fr.zenberel.skiplus.modules.tracking.core.model.Challenge storedChallenge : TrackingDBHelper.getInstance(context).getChallengeDao().queryForAll()) {
                        storedChallenge.setNbBadge(0);
                        storedChallenge.setNbBadgeWon(0);
                        TrackingDBHelper.getInstance(context).updateChallenge(storedChallenge);
                    }

                    // Server position of each badge, numbered from 0 as for challenges.
                    int order = 0;

                    for (Badge badgeResponse : allBadgesResponseResponse.getBadges()) {
                        fr.zenberel.skiplus.modules.tracking.core.model.Badge badge = new fr.zenberel.skiplus.modules.tracking.core.model.Badge();

                        badge.setId(badgeResponse.getId());
                        badge.setName(badgeResponse.getName());
                        badge.setPoints(badgeResponse.getPoints());
                        badge.setBackground(badgeResponse.getBackground());
                        badge.setDescription(badgeResponse.getDesc());
                        badge.setDateObtained(badgeResponse.getDateObtained());
                        badge.setFrom(badgeResponse.getFrom());
                        badge.setTo(badgeResponse.getTo());
                        badge.setImage(badgeResponse.getImage());
                        badge.setObtained(badgeResponse.isObtained());
                        badge.setGiftDesc(badgeResponse.getGiftDesc());
                        badge.setGiftUrl(badgeResponse.getGiftUrl());
                        badge.setCriteriaType(badgeResponse.getCriteriaType());
                        badge.setCriteriaValue(badgeResponse.getCriteriaValue());
                        badge.setBackgroundColor(badgeResponse.getBackgroundColor());
                        badge.setBackgroundRect(badgeResponse.getBackgroundRect());
                        badge.setImageRect(badgeResponse.getImageRect());
                        badge.setLibelleGain(badgeResponse.getLibelleGain());
                        // as we take it from server, it's already send to the server
                        badge.setSent(true);
                        badge.setPushGain(badgeResponse.isPushGain());
                        badge.setOrder(order);

                        // Only a positive station id links the badge to a station; 0 or below
                        // leaves it without one.
                        if (badgeResponse.getIdStation() > 0) {
                            fr.zenberel.skiplus.modules.tracking.core.model.Station station = TrackingDBHelper.getInstance(context).searchStationWithId(badgeResponse.getIdStation());
                            badge.setStation(station);
                        }

                        // we add our badge in database
                        TrackingDBHelper.getInstance(context).addBadge(badge);


                        // we get our badge in database
                        badge = TrackingDBHelper.getInstance(context).searchBadgeWithId(badgeResponse.getId());

                        // Each link looks the challenge up again, so the counts add up across
                        // badges through the stored row. Example: a challenge linked to three
                        // badges, two of them obtained, ends with nbBadge 3 and nbBadgeWon 2.
                        if (badgeResponse.getChallenges().size() > 0) {
                            for (BadgeChallenge badgeChallengeResponse : badgeResponse.getChallenges()) {
                                // Here we get the challenge assigned to the badge
                                fr.zenberel.skiplus.modules.tracking.core.model.Challenge challenge = TrackingDBHelper.getInstance(context).searchChallengeWithId(badgeChallengeResponse.getIdChallenge());
                                // Links to challenges unknown locally are dropped and leave no
                                // counter change.
                                if (challenge != null) {
                                    fr.zenberel.skiplus.modules.tracking.core.model.BadgeChallenge badgeChallenge = new fr.zenberel.skiplus.modules.tracking.core.model.BadgeChallenge();

                                    badgeChallenge.setImage(badgeChallengeResponse.getImage());
                                    badgeChallenge.setBackground(badgeChallengeResponse.getBackground());
                                    badgeChallenge.setDescription(badgeChallengeResponse.getDesc());
                                    badgeChallenge.setBadge(badge);
                                    badgeChallenge.setChallenge(challenge);
                                    badgeChallenge.setBackgroundColor(badgeChallengeResponse.getBackgroundColor());
                                    badgeChallenge.setBackgroundRect(badgeChallengeResponse.getBackgroundRect());
                                    badgeChallenge.setImageRect(badgeChallengeResponse.getImageRect());

                                    // nbBadge and nbBadgeWon are incremented here, on the
                                    // challenge rows loaded from the database, after being reset
                                    // to 0 above for every stored challenge.
                                    challenge.getBadgeChallengeList().add(badgeChallenge);
                                    // we also compute the number of badges for the challenge
                                    challenge.setNbBadge(challenge.getNbBadge() + 1);
                                    // We also search if badge is obtained, so this number will be the number of badge won per challenge
                                    if (badge.isObtained()) {
                                        challenge.setNbBadgeWon(challenge.getNbBadgeWon() + 1);
                                    }

                                    // we save the challenge in database
                                    TrackingDBHelper.getInstance(context).updateChallenge(challenge);
                                }
                            }
                        }
                        order = order + 1;
                    }
                    // Compute percentage
                    TrackingDBHelper.getInstance(context).computePercentage();
                }


                Log.d(TAG, "updateDatabase() getAllStatistics");
                // Statistics are fetched on every run with no timestamp and no empty check; an
                // empty list simply skips the loop.
                List<Statistic> response = trackingRestService.getAllStatistics(UserHelper.getCurrentUserId(context));
                Log.d(TAG, "updateDatabase() getAllStatistics2");
                User user = UserHelper.getCurrentUser(context);
                Log.d(TAG, "updateDatabase() getAllStatistics3");
                for (Statistic statisticResponse : response) {

                    // Statistics are keyed by user and calendar day, one row per day. A day
                    // already stored is not overwritten with server values; only its tracking
                    // files are merged below.
                    fr.zenberel.skiplus.modules.tracking.core.model.Statistic statistic = TrackingDBHelper.getInstance(context).searchStatisticWithIdUserAndDate(user.getId(), statisticResponse.getDay(), statisticResponse.getMonth(), statisticResponse.getYear());
                    // if we can't find it in database, it will mean we have a new one to add
                    if (statistic == null) {
                        statistic = new fr.zenberel.skiplus.modules.tracking.core.model.Statistic();
                        // we associate two sides
                        statistic.setUser(user);
                        // Marked as sent because the data came from the server.
                        statistic.setSent(true);
                        statistic.setDuration(statisticResponse.getDuree());
                        statistic.setDay(statisticResponse.getDay());
                        statistic.setMonth(statisticResponse.getMonth());
                        statistic.setYear(statisticResponse.getYear());
                        statistic.setNbDown(statisticResponse.getNbLift());

                        statistic.setPointsBadges(statisticResponse.getPointsBadges());
                        statistic.setPointsDenivele(statisticResponse.getPointsDenivele());

                        fr.zenberel.skiplus.modules.tracking.core.model.Station station = TrackingDBHelper.getInstance(context).searchStationWithId(statisticResponse.getIdStation());
                        statistic.setStation(station);

                        statistic.setDistance(statisticResponse.getDist());
                        statistic.setMaxAltitude(statisticResponse.getAltMax());
                        statistic.setMaxSpeed(statisticResponse.getSpeedMax());
                        statistic.setDenivele(statisticResponse.getDenivele());

                        // And we also add in the statistic list
                        user.getStatistics().add(statistic);

                    }

                    // Looked up again so that a statistic just added is used through its stored
                    // row; for an existing day this repeats the earlier lookup.
                    statistic = TrackingDBHelper.getInstance(context).searchStatisticWithIdUserAndDate(user.getId(), statisticResponse.getDay(), statisticResponse.getMonth(), statisticResponse.getYear());

                    // Now we have to check if current trackingFiles are fully there
                    for (Track trackingResponse : statisticResponse.getTracks()) {
                        TrackingFile trackingFile = new TrackingFile();
                        trackingFile.setStatistic(statistic);
                        trackingFile.setSent(true);
                        trackingFile.setAnalyzed(true);
                        trackingFile.setDate(trackingResponse.getTimestamp());

                        boolean trackingExists = false;

                        // A track counts as present when its date equals the date of a tracking
                        // file already attached to the statistic. In that case the new object is
                        // passed to update; otherwise it is added.
                        for (TrackingFile trackingFileInside : statistic.getTrackings()) {
                            if (trackingFile.getDate() == trackingFileInside.getDate()) {
                                try {
                                    // An SQL failure here is only printed; the track is still
                                    // counted as existing, so it is not added a second time.
                                    statistic.getTrackings().update(trackingFile);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                trackingExists = true;
                            }
                        }

                        if (!trackingExists) {
                            statistic.getTrackings().add(trackingFile);
                        }
                    }
                }
                Log.d(TAG, "updateDatabase() getAllStatistics4");

                // Timestamps are saved last, so a failure anywhere earlier keeps the old values
                // and the next run asks again from them. They are saved even when a list came back
                // empty, using the timestamp carried by that response.
                BadgeHelper.setTimestamp(allBadgesResponseResponse.getTimestamp(), context);
                StationHelper.setTimestamp(allStationsResponse.getTimestamp(), context);
                ChallengeHelper.setTimestamp(allChallengesResponse.getTimestamp(), context);

                Log.d(TAG, "updateDatabase() getAllStatistics5");
                // On success the callback fires here, inside the batch task, before callBatchTasks
                // returns.
                if (callback != null) {
                    callback.done();
                }

                // Callable<Void> requires a return value, and null is the only one Void allows.
                return null;
            }
        });
    }

}

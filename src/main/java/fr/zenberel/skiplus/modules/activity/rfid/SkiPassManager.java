/*
 * Keeps one process-wide manager for the user's current ski pass and its photo and video metadata.
 * The pass and one JSON cache per media type live in the private "SkiPassManager" preferences. On
 * first creation the stored pass is restored and its cached lists are loaded into memory. A media
 * request serves the in-memory list unless a refresh is asked for or nothing is loaded; otherwise
 * it fetches from the web service, stores the result under the pass's cache key, updates memory
 * and broadcasts metadataIntent. The callback is invoked on the caller's thread before the request
 * method returns.
 */
package fr.zenberel.skiplus.modules.activity.rfid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import fr.zenberel.skiplus.modules.activity.media.CallbackMedia;
import fr.zenberel.skiplus.modules.activity.media.MediaObject;
import fr.zenberel.skiplus.modules.activity.media.MediaType;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.UserHelper;
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkiPassManager {
    /**
     * Created lazily and never set back to null; resetSharedInstance empties its fields but keeps
     * the object.
     */
    private static SkiPassManager ourInstance;
    public static SkiPassManager getInstance(Context context) {
        // Garde toujours une instance unique du manager
        if (ourInstance == null) {
            ourInstance = new SkiPassManager(context);
        }

        // Actualise le context du manager
        ourInstance.mContext = context;

        return ourInstance;
    }
    /**
     * Removes the saved pass and both per-type cache objects, which hold the entries for every
     * pass, not only the current one. The singleton keeps existing but its pass and lists become
     * null, so later requests report no pass.
     */
    public static void resetSharedInstance(Context context){
        SharedPreferences settings = context.getSharedPreferences("SkiPassManager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("currentStation");
        editor.remove("currentPass");
        editor.remove(metaDataCacheKeyForType(MediaType.Photo));
        editor.remove(metaDataCacheKeyForType(MediaType.Video));
        editor.apply();

        if(ourInstance != null) {
            ourInstance.mCurrentSkyPass = null;
            ourInstance.mPhotosMetadatas = null;
            ourInstance.mVideosMetadatas = null;
        }
    }

    private Context mContext;

    public static final String UPDATE_METADATA_INTENT = "UPDATE_METADATA_INTENT";
    private Intent metadataIntent;

    private SkiPass mCurrentSkyPass;
    public SkiPass getCurrentSkyPass() {
        return mCurrentSkyPass;
    }
    public void setCurrentSkyPass(SkiPass currentSkyPass) {
        mCurrentSkyPass = currentSkyPass;
    }

    // Contient les métadonnées (précisions) de toutes les photos prises par le forfait courant
    private ArrayList<MediaObject> mPhotosMetadatas;
    private ArrayList<MediaObject> mVideosMetadatas;


    /*************************************************************************/
    /** Initialisation **/
    /*************************************************************************/
    private SkiPassManager(Context context) {
        mContext =  context;
        // The action is the package name with UPDATE_METADATA_INTENT appended directly, with no
        // separator, so receivers have to register that exact string.
        metadataIntent = new Intent(context.getPackageName() + UPDATE_METADATA_INTENT);

        // Needs mContext to be set first, because loading reads the preferences through it.
        loadCurrentSkiPass();
    }

    private void loadCurrentSkiPass(){
        SharedPreferences settings = mContext.getSharedPreferences("SkiPassManager", Context.MODE_PRIVATE);
        // -1 marks that no station is saved; a pass is restored only when both a station and a
        // pass id are present.
        int station = settings.getInt("currentStation", -1);
        String passID = settings.getString("currentPass", null);

        if(station != -1 && passID != null) {
            mCurrentSkyPass = new SkiPass(station, passID);
            loadAllCurrentSkiPassCaches();
        }
    }
    /**
     * Persists and switches to the new pass without reloading metadata, so the photo and video
     * lists keep whatever was loaded before until a download or a reset replaces them.
     */
    public void saveCurrentSkyPass(int station, String skyPassID){
        SharedPreferences settings = mContext.getSharedPreferences("SkiPassManager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("currentStation", station);
        editor.putString("currentPass", skyPassID);
        editor.apply();

        mCurrentSkyPass = new SkiPass(station, skyPassID);
    }



    /*************************************************************************/
    /** Gestion des médias **/
    /*************************************************************************/
    public void getCurrentSkiPassMedia(MediaType type, Boolean isRefreshing, final CallbackMedia completion){
        ArrayList<MediaObject> mediaObjects = null;
        if(mCurrentSkyPass != null) {
            // Si on peut récupérer les données récemment chargées
            if(type == MediaType.Photo)
                mediaObjects = mPhotosMetadatas;
            else
                mediaObjects = mVideosMetadatas;

            // A null list means nothing is loaded yet, which forces a download; an empty list
            // counts as loaded and is served from memory.
            if(isRefreshing || mediaObjects == null) {

                // On les télécharge depuis le serveur
                downloadSkyPassMedia(mCurrentSkyPass, type, new CallbackMedia() {

                    @Override
                    public void done(Boolean fromLocalCache, ArrayList<MediaObject> medias, Exception exception) {
                        // Every downloaded result is reported as not from the local cache,
                        // including failures where medias is null.
                        completion.done(false, medias, exception);
                    }

                });
            } else if(mediaObjects != null) {
                Log.d("SkiPassManager", "Loading " + type.getLabel() + " from local cache (" + mediaObjects.size() + ")");
                // On les sert depuis le cache local
                completion.done(true, mediaObjects, null);
            }

        } else {
            // L'utilisateur n'a pas de forfait actuel
            completion.done(false, null, null);
        }

    }
    /**
     * Returns the list size as text, e.g. "3" for three photos, "0" for an empty list and "-" when
     * nothing is loaded.
     */
    public String getCurrentSkiPassMediaDisplayCount(MediaType type){
        String displayCount;

        switch(type){
            case Photo:
                displayCount = readableCountForMetaDatas(mPhotosMetadatas);
                break;
            case Video:
                displayCount = readableCountForMetaDatas(mVideosMetadatas);
                break;
            default:
                displayCount = "-";
                break;
        }
        return displayCount;
    }
    private String readableCountForMetaDatas(ArrayList<MediaObject> datas){
        String readableCount;

        if(datas != null)
            readableCount = "" + datas.size();
        else
            readableCount = "-";

        return readableCount;
    }

    public ArrayList<MediaObject> getPhotosMetadatas() {
        return mPhotosMetadatas;
    }
    public ArrayList<MediaObject> getVideosMetadatas() {
        return mVideosMetadatas;
    }

    private void downloadSkyPassMedia(SkiPass skyPass, MediaType type, final CallbackMedia completion) {
        Log.d("SkiPassManager", "Downloading " + type.getLabel() + " from the server");

        // The server receives the current time in seconds; e.g. 5,250 ms becomes 5 through integer
        // division.
        Date emptyDate = new Date();
        long timestamp = emptyDate.getTime() / 1000;
        String request = requestForMedia(skyPass.getPassId(), skyPass.getStationId(), timestamp, type.getLabel());

        TrackingRestService trackingRestService = new TrackingRestService(mContext);



        try {
            // Blocking call. Any exception thrown here or while parsing goes to the catch below,
            // which leaves both the cache and memory unchanged.
            String result = trackingRestService.executeGet(request);

            // Parse the Json array into the media list
            JSONArray json = new JSONArray(result);
            ArrayList<MediaObject> mediaObjects = new ArrayList<>();

            for (int i = 0; i < json.length(); i++){
                // Entries missing urlGlobal are still added to the list; they only fail isValid.
                MediaObject obj = new MediaObject(json.getJSONObject(i));
                mediaObjects.add(obj);
            }

            Log.d("SkiPassManager", mediaObjects.size() + " " + type.getLabel() + " metadata downloaded");

            // The cache, the in-memory list and the broadcast are all updated before the caller is
            // notified.
            updateMetadataCache(type, mediaObjects);
            completion.done(false, mediaObjects, null);
        }
        catch(Exception e){
            completion.done(false, null, e);
        }
    }
    private String requestForMedia(String skyPassId, int stationID, long timestamp, String filter){
        // Builds
        // base/user/{userId}/medias/forfait/{passId}/station/{station}/timestamp/{seconds}/{type
        // label}.
        String request = ConfigHelper.getInstance(mContext).getURLWebService();
        request += "/user/" + UserHelper.getCurrentUserId(mContext);
        request += "/medias/forfait/" + skyPassId;
        request += "/station/" + stationID;
        request += "/timestamp/" + timestamp;
        request += "/" + filter;

        return request;
    }


    /*************************************************************************/
    /** Gestion du cache local **/
    /*************************************************************************/
    private void loadAllCurrentSkiPassCaches(){
        // Fills both in-memory lists from the stored per-type caches for the current pass.
        loadCurrentSkiPassPhotosCache();
        loadCurrentSkiPassVideosCache();
        loadMetadataCache(MediaType.Photo);
        loadMetadataCache(MediaType.Video);
    }
    private void loadCurrentSkiPassPhotosCache(){
        loadMetadataCache(MediaType.Photo);
    }
    private void loadCurrentSkiPassVideosCache(){
        loadMetadataCache(MediaType.Video);
    }

    private void loadMetadataCache(MediaType type){
        // Does nothing without a current pass, or when the stored cache is absent or cannot be
        // parsed.
        if(mCurrentSkyPass != null && metadataCache(mContext, type) != null) {
            try {
                // getJSONArray throws when this pass has no entry yet; the catch then leaves the
                // in-memory list as it was.
                JSONArray mediaObjects = metadataCache(mContext, type).getJSONArray(mCurrentSkyPass.cacheMetadataKey());

                if (mediaObjects != null) {
                    Log.d("SkiPassManager", mediaObjects.length() + " " + type.getLabel() + "'s metadata found in the local cache");

                    switch (type) {
                        case Photo:
                            mPhotosMetadatas = unarchivedMediaObjectsArray(mediaObjects);
                            break;
                        case Video:
                            mVideosMetadatas = unarchivedMediaObjectsArray(mediaObjects);
                            break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private void updateMetadataCache(MediaType type, ArrayList<MediaObject> mediaObjects){
        // Without a current pass nothing is stored, memory is left untouched and no broadcast is
        // sent, though the downloader still hands the list to its callback.
        if(mCurrentSkyPass != null) {
            // Reads, modifies and writes back the whole per-type object, so the entries for other
            // passes survive. A missing or corrupt cache starts from an empty object and
            // overwrites the old string.
            JSONObject existingMetadataCache = metadataCache(mContext, type);
            if(existingMetadataCache == null)
                existingMetadataCache = new JSONObject();

            try {
                existingMetadataCache.put(mCurrentSkyPass.cacheMetadataKey(), archivedMediaObjectsArray(mediaObjects));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            saveMetadataCache(mContext, type, existingMetadataCache);

            Log.d("SkiPassManager", mediaObjects.size() + " " + type.getLabel() + " metadata saved to the local cache");

            // On lance le broadcast mettant à jour les données en cache
            switch(type){
                case Photo:
                    mPhotosMetadatas = mediaObjects;
                    break;
                case Video:
                    mVideosMetadatas = mediaObjects;
                    break;
            }

            // Sent after the fields are set, so receivers that call getPhotosMetadatas or
            // getVideosMetadatas see the new list.
            mContext.sendBroadcast(metadataIntent);
        }

    }

    private JSONArray archivedMediaObjectsArray(ArrayList<MediaObject> objects){
        JSONArray archivedData = new JSONArray();
        // Each object is stored as its extractJSONRepresentation, the same shape the constructor
        // reads.
        for (MediaObject obj: objects) {
            JSONObject archivedObject = obj.extractJSONRepresentation();
            archivedData.put(archivedObject);
        }
        return archivedData;
    }
    private ArrayList<MediaObject> unarchivedMediaObjectsArray(JSONArray archivedObjects){
        ArrayList<MediaObject> mediaObjects = new ArrayList<>();
        for (int i = 0; i < archivedObjects.length(); i++)
            try {
                // An element that is not a JSON object is skipped; objects with missing keys are
                // still added, only partly filled.
                mediaObjects.add(new MediaObject(archivedObjects.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return mediaObjects;
    }

    private static String metaDataCacheKeyForType(MediaType type){
        // Gives one preference key per media type, made of "metadataCache_" and the type label.
        return "metadataCache_" + type.getLabel();
    }
    private static JSONObject metadataCache(Context context, MediaType type){
        JSONObject result = null;

        // Stockage des métadonnées
        SharedPreferences settings = context.getSharedPreferences("SkiPassManager", Context.MODE_PRIVATE);
        String rawCache = settings.getString(metaDataCacheKeyForType(type), null);

        if(rawCache != null) {

            try {
                // Corrupt JSON is swallowed and reported as null, the same as having no cache.
                result = new JSONObject(rawCache);

            } catch (JSONException e) {

            }
        }

        return result;
    }
    private static void saveMetadataCache(Context context, MediaType type, JSONObject object) {
        // Stockage des métadonnées
        SharedPreferences settings = context.getSharedPreferences("SkiPassManager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stores the whole cache object as one string; apply updates the preferences in memory at
        // once and writes them to disk in the background.
        editor.putString(metaDataCacheKeyForType(type), object.toString());
        editor.apply();
    }
}

/*
 * Holds the metadata for one photo or video: a label, a main URL, an optional video URL and a
 * timestamp. It is built from a JSON object whose date is in epoch milliseconds, and it offers
 * date strings formatted for the default locale. It writes itself back to JSON with the same keys
 * plus a type label, so that output can be passed to the constructor again. The type itself is
 * re-derived from urlVideo rather than read back.
 */
package fr.zenberel.skiplus.modules.activity.media;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaObject implements Serializable {
    private Boolean mIsLoading = false;
    private String mUrl;
    private String mUrlVideo;
    private Date mDate;
    private String mMediaLabel;
    private MediaType mType;

    /**
     * Any missing key other than urlVideo aborts parsing, leaving later fields null; the object then fails isValid
     * when urlGlobal was not reached.
     */
    public MediaObject(JSONObject json){
        try {
            mMediaLabel = json.getString("mediaLabel");
            // urlVideo is optional: a photo entry without it, or with null, leaves mUrlVideo null.
            mUrlVideo = json.isNull("urlVideo") ? null : json.getString("urlVideo");
            mUrl = json.getString("urlGlobal");
            // A missing date throws after mUrl is already set, so the object still passes isValid
            // but has neither a date nor a type.
            mDate = new Date(json.getLong("date"));

            // Entries without urlVideo are photos.
            if(mUrlVideo != null)
                mType = MediaType.Video;
            else
                mType = MediaType.Photo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String timeTimestampDesc() {
        String stringDate = "";

        if (mDate != null) {
            // Gives the time only, in the default locale's short style; callers get an empty
            // string when no date was parsed.
            final DateFormat dateFormat = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
            stringDate = dateFormat.format(mDate);
        }

        return stringDate;
    }

    public String timeStampDesc(){
        String stringDate="";

        if(mDate != null){
            String styleDate = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM).format(mDate);
            // Joins the medium-style date, a space and the short time from timeTimestampDesc.
            stringDate = styleDate + " " + timeTimestampDesc();
        }

        return stringDate;
    }

    public String dateTimeStampDesc() {
        String stringDate = "";

        if (mDate != null) {
            // The full style gives the date alone, with no time part.
            final DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.FULL);
            stringDate = dateFormat.format(mDate);
        }

        return stringDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }
    public Date getDate() {
        return mDate;
    }

    public String getUrl() {
        return mUrl;
    }
    public String getUrlVideo() { return mUrlVideo; }
    public String getMediaLabel() { return mMediaLabel; }

    public Boolean isValid(){
        return mUrl != null;
    }

    public JSONObject extractJSONRepresentation(){
        JSONObject obj = new JSONObject();

        try {
            // Null fields are left out rather than written as JSON null, so a photo comes back
            // without urlVideo and is read again as a photo.
            if(mUrl != null)
                obj.put("urlGlobal", mUrl);
            if(mUrlVideo != null)
                obj.put("urlVideo", mUrlVideo);
            if(mDate != null)
                obj.put("date", mDate.getTime());
            if(mMediaLabel != null)
                obj.put("mediaLabel", mMediaLabel);
            // The constructor does not read this key.
            if(mType != null)
                obj.put("type", mType.getLabel());
        } catch (JSONException e){
            e.printStackTrace();
        }

        return obj;
    }
}

/*
 * Holds one friend's data behind getters and setters, and passes between components as a
 * Parcelable. Two values are derived rather than stored. getFullName joins the two names, and
 * isConnected compares the position time with the current clock.
 */
package fr.zenberel.skiplus.modules.myfriends.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Facebook friend of the user, as the SkiPlus friends service knows them: whether they are a
 * SkiPlus friend yet, their last known position (0, 0 when none) with its time, and the last
 * message of their conversation.
 */
public class Friend implements Parcelable {

    /** A friend whose position is younger than this (seconds) is connected, on the slopes now. */
    private static final long CONNECTED_DELAY = 3600;

    /**
     * Every field here is written to and read from the parcel, so a new field must be added to
     * both writeToParcel and CREATOR.
     */
    private int id;
    private String facebookId;
    private String name;
    private String firstName;
    private String country;
    private boolean isFriend;
    private double latitude;
    private double longitude;
    private double altitude;
    /** Seconds since the epoch, 0 when the friend never sent a position. */
    private long datePosition;
    private String msgContent;

    public Friend() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Altitude and datePosition have setters only, but they still travel through the parcel.
     */
    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setDatePosition(long datePosition) {
        this.datePosition = datePosition;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    /** First name then name, e.g. for sorting the lists. */
    public String getFullName() {
        // Null parts are skipped. First name "X" with a null name gives "X " with a trailing
        // space, and both null give "".
        return (firstName == null ? "" : firstName + " ") + (name == null ? "" : name);
    }

    public boolean isConnected() {
        // Milliseconds are divided by 1000 to compare with datePosition in seconds. A position
        // 1800 s old counts as connected; one 3600 s old or older does not; 0 never does.
        return datePosition > 0 && System.currentTimeMillis() / 1000 - datePosition < CONNECTED_DELAY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here and the read order in CREATOR must match field for field; otherwise
        // values land in the wrong fields.
        out.writeInt(id);
        out.writeString(facebookId);
        out.writeString(name);
        out.writeString(firstName);
        out.writeString(country);
        // The boolean is written as 1 or 0 and read back as "equals 1".
        out.writeInt(isFriend ? 1 : 0);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeDouble(altitude);
        out.writeLong(datePosition);
        out.writeString(msgContent);
    }

    /**
     * Parcelable requires this static CREATOR. It rebuilds a Friend by reading the values in the
     * order writeToParcel wrote them.
     */
    public static final Creator<Friend> CREATOR = new Creator<Friend>() {
        @Override
        public Friend createFromParcel(Parcel in) {
            Friend friend = new Friend();
            friend.id = in.readInt();
            friend.facebookId = in.readString();
            friend.name = in.readString();
            friend.firstName = in.readString();
            friend.country = in.readString();
            friend.isFriend = in.readInt() == 1;
            friend.latitude = in.readDouble();
            friend.longitude = in.readDouble();
            friend.altitude = in.readDouble();
            friend.datePosition = in.readLong();
            friend.msgContent = in.readString();
            return friend;
        }

        @Override
        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };
}

/*
 * An ORMLite row of table push_message that can also travel between Android components as a
 * Parcelable or as a Serializable. NotificationManager queries it through the COLUMN_ constants
 * and keeps its read flag across server refreshes. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, with a sentinel for a missing date.
 */
package fr.zenberel.modules.common.notification.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.joda.time.DateTime;

/**
 * A push message kept on the device, with whether the user has read it. A message with a type and
 * an "id" arg has a detail: the content it points to (see DataModel).
 */
@DatabaseTable(tableName = "push_message")
public class PushMessage implements Parcelable, Serializable {

    /**
     * Column names that the DAO queries use; renaming one changes the schema those queries rely
     * on.
     */
    public static final String COLUMN_CATEGORY_ID = "categoryId";
    public static final String COLUMN_SENT_DATE = "sentDate";
    public static final String COLUMN_READ = "read";

    /**
     * The server's id is the primary key rather than a generated one, so createOrUpdate overwrites
     * the row with the same id.
     */
    @DatabaseField(id = true)
    private Long id;

    @DatabaseField(columnName = COLUMN_SENT_DATE, dataType = DataType.DATE_TIME)
    private DateTime sentDate;

    /**
     * The category is stored twice: as a foreign reference, refreshed from its own table whenever
     * a message is loaded, and as the plain categoryId column below, which queries filter on.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private PushCategory category;

    @DatabaseField(columnName = COLUMN_CATEGORY_ID)
    private Long categoryId;

    @DatabaseField
    private String message;

    @DatabaseField
    private String link;

    /**
     * Stored as a serialized blob, which is why the field is a HashMap, a Serializable type,
     * rather than a Map.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private HashMap<String, String> args;

    @DatabaseField
    private String type;

    @DatabaseField
    private String subType;

    /**
     * Device-only state; false for new messages.
     */
    @DatabaseField(columnName = COLUMN_READ)
    private boolean read;

    /**
     * The no-argument constructor ORMLite needs to build rows.
     */
    PushMessage() {
        // for ORMLite
    }

    public PushMessage(Long id, DateTime sentDate, PushCategory category, Long categoryId, String message, String link,
            HashMap<String, String> args, String type, String subType) {
        this.id = id;
        this.sentDate = sentDate;
        this.category = category;
        this.categoryId = categoryId;
        this.message = message;
        this.link = link;
        this.args = args;
        this.type = type;
        this.subType = subType;
    }

    @SuppressWarnings("unchecked")
    protected PushMessage(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        long millis = in.readLong();
        // Long.MIN_VALUE marks a missing date, so a date at exactly that instant would come back
        // as null.
        sentDate = millis != Long.MIN_VALUE ? new DateTime(millis) : null;
        // Category and args go through Java serialization, so PushCategory must stay Serializable.
        category = (PushCategory) in.readSerializable();
        categoryId = (Long) in.readValue(Long.class.getClassLoader());
        message = in.readString();
        link = in.readString();
        args = (HashMap<String, String>) in.readSerializable();
        type = in.readString();
        subType = in.readString();
        // Reads the byte written for read, where 1 means true.
        read = in.readByte() != 0;
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeLong(sentDate != null ? sentDate.getMillis() : Long.MIN_VALUE);
        dest.writeSerializable(category);
        dest.writeValue(categoryId);
        dest.writeString(message);
        dest.writeString(link);
        dest.writeSerializable(args);
        dest.writeString(type);
        dest.writeString(subType);
        dest.writeByte((byte) (read ? 1 : 0));
    }

    public boolean hasDetail() {
        // E.g. type "x" with args {id=42} has a detail; null args, or args without an "id" entry,
        // do not.
        return StringUtils.hasLength(type) && args != null && StringUtils.hasLength(args.get("id"));
    }

    public Long getId() {
        return id;
    }

    public DateTime getSentDate() {
        return sentDate;
    }

    public PushCategory getCategory() {
        return category;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public String getMessage() {
        return message;
    }

    public String getLink() {
        return link;
    }

    public HashMap<String, String> getArgs() {
        // Returns the field itself, so changes to the map change the message.
        return args;
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    @Override
    public String toString() {
        return "PushMessage{id=" + id + ", categoryId=" + categoryId + ", read=" + read + ", message='" + message + "'}";
    }
}

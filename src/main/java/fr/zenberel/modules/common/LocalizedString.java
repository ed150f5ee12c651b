/*
 * Maps language codes to texts in a HashMap and can travel in a Parcel or a Serializable stream.
 * writeToParcel writes the entry count, then each language and its text in turn; the Parcel
 * constructor reads them back in that same order, so the two must change together.
 */
package fr.zenberel.modules.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

/**
 * A text in several languages, keyed by ISO 639 language code ("fr", "en"...). LanguageHelper
 * picks the text of the current language.
 */
public class LocalizedString implements Parcelable, Serializable {

    private final HashMap<String, String> values = new HashMap<>();

    public LocalizedString() {
    }

    protected LocalizedString(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            values.put(in.readString(), in.readString());
        }
    }

    public static final Creator<LocalizedString> CREATOR = new Creator<LocalizedString>() {
        @Override
        public LocalizedString createFromParcel(Parcel in) {
            return new LocalizedString(in);
        }

        @Override
        public LocalizedString[] newArray(int size) {
            return new LocalizedString[size];
        }
    };

    /**
     * Returns the text it replaced for that language, or null if there was none.
     */
    public String put(String language, String value) {
        return values.put(language, value);
    }

    public String get(String language) {
        return values.get(language);
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(values.size());
        // HashMap order is unspecified, which does no harm here because the reader puts each pair
        // back by its key.
        for (String language : values.keySet()) {
            dest.writeString(language);
            dest.writeString(values.get(language));
        }
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

/*
 * Holds a string-keyed map of configuration values, plus an optional source id and a three-state
 * dynamic-widget flag, and passes them through Android parcels. Values may be plain JSON scalars,
 * LocalizedString, nested ConfigArgs or lists of ConfigArgs. Typed getters cast or convert on read
 * and fall back to a default when a key is missing or null. writeToParcel turns the map and source
 * id into a JSON string via serialize and then writes one flag byte. The Parcel constructor reads
 * them back in that order through deserialize, which rebuilds nested objects and arrays
 * recursively.
 */
package fr.zenberel.modules.common;

import android.os.Parcel;
import android.os.Parcelable;

import fr.zenberel.modules.common.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigArgs implements Parcelable {

    /**
     * Every serialized object carries a "type" key: "message" marks a LocalizedString and "source"
     * marks a ConfigArgs. Only "message" is tested when reading.
     */
    private static final String TYPE_PARAMETER = "type";
    /**
     * Written at the top level of each serialized object and read back into sourceId rather than
     * into args.
     */
    private static final String SOURCE_PARAMETER = "sourceId";
    private static final String TYPE_MESSAGE = "message";
    private static final String TYPE_SOURCE = "source";
    private static final String TYPE_MAP = "map";

    public static final String SOURCE_ARG = "source";

    /**
     * setArgs can replace this map, and getArgs returns this same reference, so callers can change
     * it directly.
     */
    private HashMap<String, Object> args = new HashMap<>();
    private Long                    sourceId;

    /**
     * Null is a real third value here, and the parcel keeps it by writing byte 2.
     */
    private Boolean                 isDynamicWidget = false;

    public ConfigArgs() {
    }

    /**
     * Reads in the same order writeToParcel writes, JSON string first and flag byte second;
     * reading them the other way round would misread both.
     */
    protected ConfigArgs(Parcel in) {
        ConfigArgs configArgsFromParcel = deserialize(in.readString());
        this.sourceId = configArgsFromParcel.sourceId;
        this.args = configArgsFromParcel.args;

        // 2 encodes a null value, otherwise 1 for true and 0 for false
        byte val = in.readByte();
        // Byte 1 gives true, 0 gives false and 2 gives null; any other nonzero byte also reads as
        // true.
        this.isDynamicWidget = val == 2 ? null : (val != 0);
    }

    public static final Creator<ConfigArgs> CREATOR = new Creator<ConfigArgs>() {
        @Override
        public ConfigArgs createFromParcel(Parcel in) {
            return new ConfigArgs(in);
        }

        @Override
        public ConfigArgs[] newArray(int size) {
            return new ConfigArgs[size];
        }
    };

    public void put(String property, Object value) {
        args.put(property, value);
    }

    public boolean contains(String property) {
        return args.containsKey(property);
    }

    /**
     * The cast is unchecked, so no conversion happens; a value of the wrong type fails with
     * ClassCastException where the caller's type is enforced, not here. A stored null and a
     * missing key both return the default.
     */
    public <T> T get(String property, T defaut) {
        T propertyValue = (T) args.get(property);
        if (propertyValue == null) {
            propertyValue = defaut;
        }
        return propertyValue;
    }

    /**
     * Returns null when the key is absent or holds something other than a List; element types are
     * not checked.
     */
    public List<ConfigArgs> getArray(String property) {
        Object o = args.get(property);
        List<ConfigArgs> configArgsList = null;
        if (o instanceof List<?>) {
            configArgsList = (List<ConfigArgs>) o;
        }
        return configArgsList;
    }

    /**
     * Returns null unless the stored value is itself a ConfigArgs.
     */
    public ConfigArgs getMap(String property) {
        Object o = args.get(property);
        ConfigArgs configArgs = null;
        if (o instanceof ConfigArgs) {
            configArgs = (ConfigArgs) o;
        }
        return configArgs;
    }

    public String getString(String property) {
        return getString(property, null);
    }

    /**
     * Has no default, so a missing key returns null.
     */
    public LocalizedString getLocalizedString(String property) {
        return get(property, null);
    }

    public Integer getInteger(String property) {
        return getInteger(property, null);
    }

    public Long getLong(String property) {
        return getLong(property, null);
    }

    public Float getFloat(String property) {
        return getFloat(property, null);
    }

    public Double getDouble(String property) {
        return getDouble(property, null);
    }

    public String getString(String property, String defaut) {
        return get(property, defaut);
    }

    /**
     * Unlike getLong, this does not convert other Number types, so the stored value must already
     * be an Integer.
     */
    public Integer getInteger(String property, Integer defaut) {
        return get(property, defaut);
    }

    /**
     * Any Number is converted, because org.json yields Integer for small whole numbers; for
     * example, an Integer 5 returns 5L. Non-Number values fall through to get's plain cast.
     */
    public Long getLong(String property, Long defaut) {
        Object o = args.get(property);
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        return get(property, defaut);
    }

    /**
     * Converts any Number; for example, a Double 1.5 parsed from JSON returns 1.5f, with possible
     * loss of precision.
     */
    public Float getFloat(String property, Float defaut) {
        Object o = args.get(property);
        if (o instanceof Number) {
            return ((Number) o).floatValue();
        }
        return get(property, defaut);
    }

    public Double getDouble(String property, Double defaut) {
        Object o = args.get(property);
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        return get(property, defaut);
    }

    public Boolean getBoolean(String property, Boolean defaut) {
        return get(property, defaut);
    }

    /**
     * Returns 0 when setArgs was given null.
     */
    public int getCount() {
        return args == null ? 0 : args.size();
    }

    public Map<String, Object> getArgs() {
        return args;
    }

    /**
     * Stores the given map itself, so later changes the caller makes to that map show up here.
     */
    public void setArgs(HashMap<String, Object> args) {
        this.args = args;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public Boolean getIsDynamicWidget() {
        return isDynamicWidget;
    }

    public void setIsDynamicWidget(Boolean isDynamicWidget) {
        this.isDynamicWidget = isDynamicWidget;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The JSON string goes first and the flag byte second, the order the Parcel constructor
        // expects.
        dest.writeString(ConfigArgs.serialize(this).toString());
        if (isDynamicWidget == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (isDynamicWidget ? 1 : 0));
        }
    }

    /**
     * Each object first gets sourceId and type "source", then the user keys, so a user key named
     * "type" or "sourceId" overwrites them. org.json's put drops a key whose value is null, so a
     * null sourceId is left out. A JSONException is only logged, and the partly filled object is
     * still returned.
     */
    private static JSONObject serialize(ConfigArgs configArgs) {
        JSONObject json = new JSONObject();
        try {
            json.put(SOURCE_PARAMETER, configArgs.sourceId);
            json.put(TYPE_PARAMETER, TYPE_SOURCE);
            if (configArgs.args != null) {
                HashMap<String, Object> args = configArgs.args;
                Set<String> keys = args.keySet();
                Object o;

                for (String key : keys) {
                    o = args.get(key);
                    if (o instanceof ConfigArgs) {
                        json.put(key, serialize((ConfigArgs) o));
                    } else if (o instanceof LocalizedString) {
                        JSONObject lsJson = new JSONObject();
                        lsJson.put(TYPE_PARAMETER, TYPE_MESSAGE);

                        LocalizedString ls = (LocalizedString) o;
                        Set<String> localizedStringKeys = ls.keySet();
                        for (String lsKey : localizedStringKeys) {
                            lsJson.put(lsKey, ls.get(lsKey));
                        }
                        json.put(key, lsJson);
                    } else if (o instanceof ArrayList) {
                        JSONArray jsonArray = new JSONArray();
                        ArrayList<ConfigArgs> al = (ArrayList<ConfigArgs>) o;
                        for (ConfigArgs child : al) {
                            jsonArray.put(serialize(child));
                        }
                        json.put(key, jsonArray);
                    } else {
                        // Scalars are stored as they are; a null value makes org.json remove the
                        // key, so that entry is gone after a round trip.
                        json.put(key, o);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.debug("Exception serializing ConfigArgs : " + e.getMessage());
        }
        return json;
    }

    /**
     * Returns null when the string is not valid JSON; the exception is printed, not rethrown.
     */
    private static ConfigArgs deserialize(String s) {
        ConfigArgs configArgs = null;
        try {
            JSONObject json = new JSONObject(s);
            configArgs = deserialize(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return configArgs;
    }

    /**
     * Reverses serialize, but the "type" key is not stripped: it lands in args as a plain string,
     * so after a round trip args holds "type" = "source". Likewise a rebuilt LocalizedString keeps
     * a "type" = "message" entry.
     */
    private static ConfigArgs deserialize(JSONObject json) {
        ConfigArgs configArgs = new ConfigArgs();
        try {
            HashMap<String, Object> args = new HashMap<>();
            configArgs.setArgs(args);

            Iterator<String> keys = json.keys();
            JSONObject jsonObject;
            JSONArray jsonArray;
            Object o;
            while (keys.hasNext()) {
                String key = keys.next();
                o = json.get(key);

                if (o instanceof JSONObject) {
                    jsonObject = (JSONObject) o;
                    // getString throws if a nested object has no "type" key; the catch below then
                    // ends the whole loop, leaving args with only the keys read so far.
                    if (jsonObject.getString(TYPE_PARAMETER).equals(TYPE_MESSAGE)) {
                        // LocalizedString
                        LocalizedString ls = new LocalizedString();
                        Iterator<String> localizedStringKeys = jsonObject.keys();
                        while (localizedStringKeys.hasNext()) {
                            String jsonKey = localizedStringKeys.next();
                            ls.put(jsonKey, jsonObject.getString(jsonKey));
                        }
                        args.put(key, ls);
                    } else {
                        // ConfigArg
                        ConfigArgs child = deserialize(jsonObject);
                        args.put(key, child);
                    }
                } else if (o instanceof JSONArray) {
                    jsonArray = (JSONArray) o;
                    ArrayList<ConfigArgs> al = new ArrayList<>();
                    // Each array element must be a JSON object; getJSONObject throws otherwise,
                    // which also stops the parse at that point.
                    int n = jsonArray.length();
                    for (int i = 0; i < n; ++i) {
                        ConfigArgs child = deserialize(jsonArray.getJSONObject(i));
                        al.add(child);
                    }
                    args.put(key, al);
                } else if (key.equals(SOURCE_PARAMETER)) {
                    // Objects and arrays are tested first, so this branch only sees a scalar
                    // sourceId, which goes to the field rather than into args.
                    configArgs.setSourceId(json.getLong(key));
                } else {
                    // Scalars keep org.json's runtime types (Integer, Long, Double, Boolean or
                    // String), which is why the numeric getters convert any Number.
                    args.put(key, o);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return configArgs;
    }

}

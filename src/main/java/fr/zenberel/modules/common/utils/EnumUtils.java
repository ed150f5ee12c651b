package fr.zenberel.modules.common.utils;

public class EnumUtils {

    /**
     * A null key, or no match, returns the default; matching ignores case.
     */
    public static <E extends EnumFromWS> E fromKey(E[] items, String key) {
        return fromKey(items, key, null);
    }

    public static <E extends EnumFromWS> E fromKey(E[] items, String key, E defaultValue) {

        E item = defaultValue;

        if (key != null) {
            for (E entry : items) {
                if (entry.getKey().equalsIgnoreCase(key)) {
                    item = entry;
                    break;
                }
            }
        }

        return item;
    }


    /**
     * Get enum value of a given string
     *
     * @param enumType     Enum class
     * @param name         Enum name
     * @param defaultValue Default value if impossible to retrieve enum
     * @return Enum value if any, defaultValue otherwise
     */
    public static <E extends Enum<E>> E safeValueOf(Class<E> enumType, String name, E defaultValue) {

        E value = defaultValue;

        if (enumType != null && name != null) {
            try {
                value = Enum.valueOf(enumType, name);
            }
            catch (Exception e) {
                // A bad name only logs, and the default is returned.
                Logger.warn("Couldn't retrieve enum of type %s from name %s", enumType.getCanonicalName(), name);
            }
        }

        return value;
    }
}

package app.tracker.util;

import org.json.JSONObject;

public final class ObjectUtils {

    /**
     * Null, an empty string, array, collection or map, and an empty JSONObject are empty.
     */
    public static boolean isEmpty(Object object) {
        if (object instanceof JSONObject) {
            return ((JSONObject) object).length() == 0;
        }
        return org.apache.commons.lang3.ObjectUtils.isEmpty(object);
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    private ObjectUtils() {
    }
}

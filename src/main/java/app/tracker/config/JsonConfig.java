/*
 * Reads integer settings from a JSONObject. It returns the given default when the object is empty
 * or the key is missing or not numeric.
 */
package app.tracker.config;

import app.tracker.util.ObjectUtils;

import org.json.JSONObject;

public class JsonConfig extends AbstractConfig {

    private final JSONObject jsonConfig;

    public JsonConfig(JSONObject jsonConfig) {
        this.jsonConfig = jsonConfig;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return !ObjectUtils.isEmpty(jsonConfig) ? jsonConfig.optInt(key, defaultValue) : defaultValue;
    }
}

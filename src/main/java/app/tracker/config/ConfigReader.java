/*
 * Contract for reading an integer setting by key, with a fallback default.
 */
package app.tracker.config;

public interface ConfigReader {

    int getInt(String key, int defaultValue);
}

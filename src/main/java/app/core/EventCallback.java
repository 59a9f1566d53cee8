/*
 * Callback contract that receives an event type with a numeric user id.
 */
package app.core;

public interface EventCallback {
    void onEvent(String eventType, long userId);
}

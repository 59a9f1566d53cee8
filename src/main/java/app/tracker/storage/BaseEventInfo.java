/*
 * Empty abstract base that EventInfo extends; it adds no fields or behavior.
 */
package app.tracker.storage;

public abstract class BaseEventInfo {
}

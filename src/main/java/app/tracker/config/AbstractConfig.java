/*
 * Abstract base for config sources, adding nothing to ConfigReader's contract.
 */
package app.tracker.config;

public abstract class AbstractConfig implements ConfigReader {
}

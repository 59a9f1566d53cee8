/*
 * Maps module names to configs copied from a map at construction. Lookups return a caller-given
 * default when a name has no entry or ObjectUtils deems the entry empty.
 */
package app.tracker.config;

import app.tracker.util.ObjectUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigRegistry {

    /**
     * A null or empty map leaves the registry empty; entries are copied, so later changes to the
     * caller's map are not seen.
     */
    public ConfigRegistry(Map<String, AbstractConfig> configs) {
        if (ObjectUtils.isNotEmpty(configs)) {
            this.configs.putAll(configs);
        }
    }

    public AbstractConfig getConfigOrDefault(String moduleName, AbstractConfig def) {
        AbstractConfig config = configs.get(moduleName);
        return ObjectUtils.isEmpty(config) ? def : config;
    }

    private final ConcurrentHashMap<String, AbstractConfig> configs = new ConcurrentHashMap<>();
}

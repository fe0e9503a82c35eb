package config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The configurations the app has received, one per class.
 */
public final class ConfigLoader {
    private static final Map<Class<?>, Object> CONFIGS = new ConcurrentHashMap<>();

    private ConfigLoader() {
    }

    /** The configuration of this class, or null before it has been received. */
    public static <T> T load(Class<T> type) {
        return type.cast(CONFIGS.get(type));
    }

    public static void store(Object config) {
        CONFIGS.put(config.getClass(), config);
    }
}

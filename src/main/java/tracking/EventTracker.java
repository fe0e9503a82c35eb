/*
 * Sends every event with the same three properties, taken from static fields that the setters
 * overwrite. An event tracked before the setters run carries an empty id and type, and a
 * widgetMode of "false".
 */
package tracking;

import com.microsoft.appcenter.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends analytics events through App Center, tagged with the current user, type and mode.
 */
public final class EventTracker {
    private static String userId = "";
    private static String userType = "";
    private static boolean widgetMode;

    private EventTracker() {
    }

    public static void trackEvent(Enum<?> event) {
        Map<String, String> properties = new HashMap<>();
        properties.put("userId", userId);
        properties.put("userType", userType);
        properties.put("widgetMode", String.valueOf(widgetMode));
        // The enum constant's name becomes the event name, so renaming a constant changes the
        // reported event.
        Analytics.trackEvent(event.name(), properties);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setUserType(String type) {
        userType = type;
    }

    public static void setWidgetMode(boolean mode) {
        widgetMode = mode;
    }
}

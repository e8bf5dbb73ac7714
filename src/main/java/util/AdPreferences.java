/*
 * A process-wide static map: put replaces the key's value (null included), get returns null for
 * unknown keys, and nothing outlives the process.
 */
package util;

import java.util.HashMap;
import java.util.Map;

/** The ad settings that the screens record ("npa" = "1": non-personalised ads). */
public class AdPreferences {

    private static final Map<String, String> values = new HashMap<>();

    public static void put(String key, String value) {
        values.put(key, value);
    }

    public static String get(String key) {
        return values.get(key);
    }
}

/*
 * Reads the night-mode bits of the context's current configuration on every call, so a
 * configuration change shows up without a new instance.
 */
package base;

import android.content.Context;
import android.content.res.Configuration;

public class ThemeMode {

    private final Context context;

    public ThemeMode(Context context) {
        this.context = context;
    }

    /** Light unless the device is in night (dark) mode. */
    public boolean isLightMode() {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night != Configuration.UI_MODE_NIGHT_YES;
    }
}

/*
 * Gives the dBm label for a gauge position; SpeedometerGauge calls getLabelFor for each major tick
 * it draws.
 */
package gauge;

import android.content.Context;

import com.cardiomood.android.controls.gauge.SpeedometerGauge;

/** The gauge shows 100 + dBm, so each label reads the dBm it stands for: 0 reads -100. */
public class GaugeLabelConverter implements SpeedometerGauge.LabelConverter {

    public GaugeLabelConverter(Context context) {
    }

    @Override
    public String getLabelFor(double progress, double maxProgress) {
        // Example: progress 60 gives "-40", and 59.6 also rounds to 60.
        return String.valueOf(Math.round(progress) - 100);
    }
}

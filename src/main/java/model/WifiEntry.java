/*
 * Keeps a series' points as two-element arrays in call order; the chart joins them in that order.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/** One titled series of (x, y) points. */
public class WifiEntry {

    public final String title;
    public final List<double[]> points = new ArrayList<>();

    public WifiEntry(String title) {
        this.title = title;
    }

    public void add(double x, double y) {
        points.add(new double[] {x, y});
    }
}

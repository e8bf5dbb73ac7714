/*
 * A mutable list, initially empty, that the chart draws in order.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/** The series that one chart draws. */
public class ChartData {

    public final List<WifiEntry> series = new ArrayList<>();
}

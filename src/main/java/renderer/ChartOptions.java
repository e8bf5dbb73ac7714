/*
 * Public mutable fields that ChartHelper reads on every draw; the ranges and label counts start at
 * 0, so they must be set before drawing.
 */
package renderer;

import java.util.ArrayList;
import java.util.List;

/** The chart's look. seriesRenderers.get(i) styles the chart data's series i. */
public class ChartOptions {

    public int marginsColor;
    public boolean panEnabled;
    public boolean zoomEnabled;
    public double xMin;
    public double xMax;
    public double yMin;
    public double yMax;
    /**
     * Both counts are intervals, not labels: a value of 4 draws 5 labels.
     */
    public int xLabels;
    public int yLabels;
    public String xTitle = "";
    public String[] yTitles = {""};
    public boolean showGridX;
    public boolean showGridY;
    public boolean showLabels;
    public boolean showLegend;
    public boolean showAxes;
    public final List<BarStyle> seriesRenderers = new ArrayList<>();

    // scale picks the axis on charts with several; this chart has one, scale 0.
    public void setXAxisMin(double value, int scale) {
        xMin = value;
    }

    public void setXAxisMax(double value, int scale) {
        xMax = value;
    }

    public void setYAxisMin(double value, int scale) {
        yMin = value;
    }

    public void setYAxisMax(double value, int scale) {
        yMax = value;
    }
}

/*
 * Mutable fields that the chart reads at draw time; both widths are in dp.
 */
package renderer;

/** One series' look. */
public class BarStyle {

    public int color;
    public boolean fillPoints;
    public float lineWidth = 1;
    public int pointStyle;
    public float pointStrokeWidth = 1;
}

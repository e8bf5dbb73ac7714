/*
 * Converts RSSI to a percentage and draws ChartData as a line chart on a plain View.
 * createChartView calls drawChart from onDraw, so every draw reads the current data and options,
 * and edits to them appear on the next invalidate. The series are drawn last, over the grid,
 * labels and axes.
 */
package chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import model.ChartData;
import model.WifiEntry;
import renderer.BarStyle;
import renderer.ChartOptions;

public class ChartHelper {

    /** Signal quality in percent: 2 x (dBm + 100), kept within 0 to 100. */
    public static int rssiToPercent(int dBm) {
        // Worked values: -60 dBm gives 2 x 40 = 80; -120 gives -40, raised to 0; -20 gives 160,
        // capped at 100.
        return Math.max(0, Math.min(100, 2 * (dBm + 100)));
    }

    /** A view that draws the data as a line chart, as the options say, whenever it is drawn. */
    public static View createChartView(Context context, ChartData data, ChartOptions options) {
        return new View(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                // Width and height are the laid-out size, so a view that has not been laid out
                // draws at zero size; density turns the dp offsets into pixels.
                drawChart(canvas, paint, getResources().getDisplayMetrics().density, getWidth(), getHeight(), data, options);
            }
        };
    }

    private static void drawChart(Canvas canvas, Paint paint, float density, int width, int height, ChartData data,
            ChartOptions options) {
        // Plot area: 48 dp on the left for the y labels and the rotated title, 8 dp at the top and
        // right, 32 dp at the bottom for the x labels and title.
        float left = 48 * density;
        float top = 8 * density;
        float right = width - 8 * density;
        float bottom = height - 32 * density;
        canvas.drawColor(options.marginsColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(density / 2);
        paint.setTextSize(9 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // xLabels counts intervals: xMin 0, xMax 100 and xLabels 4 give five lines and labels, 0,
        // 25, 50, 75 and 100, with both ends included.
        for (int i = 0; i <= options.xLabels; i++) {
            float x = left + (right - left) * i / options.xLabels;
            if (options.showGridX) canvas.drawLine(x, top, x, bottom, paint);
            if (options.showLabels)
                canvas.drawText(label(options.xMin + (options.xMax - options.xMin) * i / options.xLabels), x, bottom + 11 * density, paint);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= options.yLabels; i++) {
            float y = bottom - (bottom - top) * i / options.yLabels;
            if (options.showGridY) canvas.drawLine(left, y, right, y, paint);
            if (options.showLabels)
                canvas.drawText(label(options.yMin + (options.yMax - options.yMin) * i / options.yLabels), left - 3 * density, y + 3 * density, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * density);
        canvas.drawText(options.xTitle, (left + right) / 2, bottom + 26 * density, paint);
        canvas.save();
        // Rotating about the title's anchor makes it read bottom to top, centred on the plot
        // height; restore undoes the rotation before the axes and series. Only yTitles[0] is
        // drawn.
        canvas.rotate(-90, 12 * density, (top + bottom) / 2);
        canvas.drawText(options.yTitles[0], 12 * density, (top + bottom) / 2, paint);
        canvas.restore();
        if (options.showAxes) {
            paint.setStrokeWidth(density);
            canvas.drawLine(left, bottom, right, bottom, paint);
            canvas.drawLine(left, top, left, bottom, paint);
        }
        // Series s uses seriesRenderers.get(s), so having fewer styles than series throws
        // IndexOutOfBoundsException.
        for (int s = 0; s < data.series.size(); s++) {
            WifiEntry entry = data.series.get(s);
            BarStyle style = options.seriesRenderers.get(s);
            paint.setColor(style.color);
            // Reset for each series, and the i > 0 check skips the first point, so no segment
            // joins two series.
            float lastX = 0;
            float lastY = 0;
            for (int i = 0; i < entry.points.size(); i++) {
                double[] point = entry.points.get(i);
                // A linear map with no clipping: xMin 0, xMax 10 and a 300 px plot put x 5 at 150
                // px from the left; values outside the range land outside the plot.
                float x = left + (float) ((point[0] - options.xMin) / (options.xMax - options.xMin)) * (right - left);
                float y = bottom - (float) ((point[1] - options.yMin) / (options.yMax - options.yMin)) * (bottom - top);
                // Set again for each segment because the point drawing below changes the stroke
                // width; drawLine ignores the paint style.
                paint.setStrokeWidth(style.lineWidth * density);
                if (i > 0) canvas.drawLine(lastX, lastY, x, y, paint);
                paint.setStyle(style.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setStrokeWidth(style.pointStrokeWidth * density);
                canvas.drawCircle(x, y, 3 * density, paint);
                lastX = x;
                lastY = y;
            }
        }
    }

    private static String label(double value) {
        // Math.round rounds halves up: 37.5 gives "38" and -37.5 gives "-37".
        return String.valueOf(Math.round(value));
    }
}

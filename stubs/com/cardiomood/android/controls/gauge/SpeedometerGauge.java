// Stand-in for the android-widgets SpeedometerGauge (not served here): a small dial View written
// from this app's calls.
package com.cardiomood.android.controls.gauge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A half-circle dial from 0 (left) to the maximum speed (right). */
public class SpeedometerGauge extends View {

    public interface LabelConverter {
        String getLabelFor(double progress, double maxProgress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<double[]> colorRanges = new ArrayList<>();
    private LabelConverter labelConverter;
    private double maxSpeed = 100;
    private double majorTickStep = 20;
    private int minorTicks = 1;
    private int labelTextSize = 12;
    private double speed;

    public SpeedometerGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabelConverter(LabelConverter labelConverter) {
        this.labelConverter = labelConverter;
    }

    /**
     * Any value is accepted and nothing is redrawn here; the library's setter rejects a maximum
     * that is not positive and redraws the view.
     */
    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setMajorTickStep(double majorTickStep) {
        this.majorTickStep = majorTickStep;
    }

    /** The number of minor ticks between two major ticks. */
    public void setMinorTicks(int minorTicks) {
        this.minorTicks = minorTicks;
    }

    public void addColorRange(double begin, double end, int color) {
        colorRanges.add(new double[] {begin, end, color});
    }

    public void setLabelTextSize(int labelTextSize) {
        this.labelTextSize = labelTextSize;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
        invalidate();
    }

    /** Moves the needle from where it stands to speed over durationMs, after startDelayMs. */
    public void setSpeed(double speed, long durationMs, long startDelayMs) {
        // The library's animated setter clamps the target to the maximum, rejects a negative one
        // and returns the ValueAnimator. This stub animates to any value and returns nothing, so
        // out-of-range speeds are clamped only when the needle is drawn.
        ValueAnimator animator = ValueAnimator.ofFloat((float) this.speed, (float) speed);
        animator.setDuration(durationMs);
        animator.setStartDelay(startDelayMs);
        animator.addUpdateListener(a -> {
            this.speed = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() - 8 * density;
        float radius = Math.min(centerX, centerY) - 8 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10 * density);
        for (double[] range : colorRanges) {
            paint.setColor((int) range[2]);
            canvas.drawArc(centerX - radius, centerY - radius, centerX + radius, centerY + radius,
                    angle(range[0]), angle(range[1]) - angle(range[0]), false, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setTextSize(labelTextSize * density);
        paint.setTextAlign(Paint.Align.CENTER);
        double step = majorTickStep / (minorTicks + 1);
        for (int i = 0; i * step <= maxSpeed; i++) {
            boolean major = i % (minorTicks + 1) == 0;
            paint.setStrokeWidth((major ? 2 : 1) * density);
            canvas.save();
            canvas.rotate(angle(i * step), centerX, centerY);
            canvas.drawLine(centerX + radius - (major ? 18 : 10) * density, centerY, centerX + radius - 5 * density, centerY, paint);
            canvas.restore();
            if (major && labelConverter != null) {
                double radians = Math.toRadians(angle(i * step));
                canvas.drawText(labelConverter.getLabelFor(i * step, maxSpeed),
                        centerX + (radius - 30 * density) * (float) Math.cos(radians),
                        centerY + (radius - 26 * density) * (float) Math.sin(radians), paint);
            }
        }
        paint.setColor(Color.rgb(200, 0, 0));
        paint.setStrokeWidth(3 * density);
        canvas.rotate(angle(Math.max(0, Math.min(speed, maxSpeed))), centerX, centerY);
        canvas.drawLine(centerX, centerY, centerX + radius - 12 * density, centerY, paint);
    }

    /** Degrees on the canvas: 180 (left) for 0, 360 (right) for the maximum speed. */
    private float angle(double value) {
        return (float) (180 + 180 * value / maxSpeed);
    }
}

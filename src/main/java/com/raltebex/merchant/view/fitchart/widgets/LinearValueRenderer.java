package com.raltebex.merchant.view.fitchart.widgets;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Generates custom Paths to draw values of type LINEAR
 */
public class LinearValueRenderer extends BaseRenderer implements Renderer {

    public LinearValueRenderer(RectF drawingArea, FitChartValue newValue) {
        super(drawingArea, newValue);
    }

    /**
     * Returns how much of this value's sweep the animation has reached, capped at its full sweep.
     * Example: start 30, sweep 60, elapsed 50 gives 20; elapsed 120 gives 60.
     */
    private float calculateSweepAngle(float elapsedAngle, FitChartValue left) {
        // If the start angle plus the total spent angle exceeds the potential progress here (thus, we are late in the
        // progress and the number of pixels left to draw is smaller than what we computed in the previous iterations),
        // return what's left rather than the entire desired sweep
        if (left.getStartAngle() + left.getSweepAngle() > elapsedAngle) {
            return elapsedAngle - left.getStartAngle();
        } else {
            return left.getSweepAngle();
        }
    }

    @Override
    public Path buildPath(float interpolatedTime, float elapsedAngle) {
        // Stays null until elapsedAngle reaches this value's start angle, so callers must handle a
        // null Path.
        Path generatedPath = null;

        // Only generate a new Path when we need to add something to the existing one (we have progress that spans more
        // than the pixel that we are in this iteration)
        if (getValue().getStartAngle() <= elapsedAngle) {
            generatedPath = new Path();
            final float angleSpan = calculateSweepAngle(elapsedAngle, getValue());
            generatedPath.addArc(getDrawingArea(), getValue().getStartAngle(), angleSpan);
        }

        return generatedPath;
    }
}

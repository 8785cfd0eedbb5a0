package com.raltebex.merchant.view.fitchart.widgets;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Generates custom Paths to draw values of type OVERDRAW
 */
public class OverdrawValueRenderer extends BaseRenderer implements Renderer {


    public OverdrawValueRenderer(RectF drawingArea, FitChartValue newValue) {
        super(drawingArea, newValue);
    }

    @Override
    public Path buildPath(float interpolatedTime, float elapsedAngle) {
        // Unlike LINEAR, every value redraws from the top and grows with interpolatedTime,
        // ignoring elapsedAngle. Example: end angle 90 at time 0.5 gives (90 + 90) * 0.5 = 90
        // degrees.
        final float totalProgressToDraw = getValue().getStartAngle() + getValue().getSweepAngle();
        // The arc always starts at the top of the circle (-90 degrees)
        final float partialSweepAngle = (totalProgressToDraw - FitChart.START_ANGLE) * interpolatedTime;

        Path generatedPath = new Path();
        generatedPath.addArc(getDrawingArea(), FitChart.START_ANGLE, partialSweepAngle);

        return generatedPath;
    }
}

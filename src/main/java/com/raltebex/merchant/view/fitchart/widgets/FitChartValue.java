/*
 * Holds one segment of a ring chart: a value and colour fixed at construction, plus a paint and
 * start and sweep angles that the drawing code assigns through the setters. Until they are set,
 * the paint is null and both angles are 0.
 */
package com.raltebex.merchant.view.fitchart.widgets;

import android.graphics.Paint;

/**
 * 圆环图上的一段：数值、颜色，以及绘制用的画笔和起止角度
 */
public class FitChartValue {
    private final float value;
    private final int color;
    private Paint paint;
    private float startAngle;
    private float sweepAngle;

    public FitChartValue(float value, int color) {
        this.value = value;
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }
}

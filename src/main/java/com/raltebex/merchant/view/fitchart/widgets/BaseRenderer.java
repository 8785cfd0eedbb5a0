/*
 * Base for renderers. It holds the rectangle to draw in and the FitChartValue to draw; both are
 * fixed at construction and exposed through getters.
 */
package com.raltebex.merchant.view.fitchart.widgets;

import android.graphics.RectF;

public abstract class BaseRenderer {

    public final RectF drawingArea;

    public final FitChartValue value;

    public BaseRenderer(RectF drawingArea, FitChartValue value) {
        this.drawingArea = drawingArea;
        this.value = value;
    }

    public RectF getDrawingArea() {
        return drawingArea;
    }

    public FitChartValue getValue() {
        return value;
    }

}

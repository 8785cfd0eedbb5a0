/*
 * Picks the path builder for a chart value: LINEAR mode gets a LinearValueRenderer, and every
 * other mode, including null, gets an OverdrawValueRenderer.
 */
package com.raltebex.merchant.view.fitchart.widgets;

import android.graphics.RectF;

/**
 * Class responsible for returning the correct {@link Renderer}
 */
public class RendererFactory {

    public static Renderer getRenderer(AnimationMode mode, FitChartValue valueToRender, RectF drawingArea) {
        if (mode == AnimationMode.LINEAR) {
            return new LinearValueRenderer(drawingArea, valueToRender);
        } else {
            return new OverdrawValueRenderer(drawingArea, valueToRender);
        }
    }
}

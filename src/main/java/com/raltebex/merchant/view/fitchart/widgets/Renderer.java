package com.raltebex.merchant.view.fitchart.widgets;

import android.graphics.Path;

/**
 * Builds the path to be drawn during a single animation iteration
 */
public interface Renderer {

    /**
     * Builds the Path to be drawn
     *
     * @param interpolatedTime current progress of the animation (0.0 - 1.0)
     * @param elapsedAngle     degrees that have been already drawn during previous animation iterations
     * @return the arc to draw to show 'this' iteration
     */
    Path buildPath(float interpolatedTime, float elapsedAngle);
}

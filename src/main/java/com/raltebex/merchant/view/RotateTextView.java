/*
 * Draws its text rotated 90 degrees counter-clockwise about the view's centre by rotating the
 * canvas before TextView draws; measurement is unchanged, so layout still uses the unrotated size.
 */
package com.raltebex.merchant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotateTextView extends TextView {
    public RotateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.rotate(-90,getMeasuredWidth()/2,getMeasuredHeight()/2);
        super.onDraw(canvas);
    }

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

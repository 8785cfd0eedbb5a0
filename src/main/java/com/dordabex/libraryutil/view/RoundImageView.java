/*
 * Draws the image clipped to a rounded rectangle with a 5dp corner radius, rebuilt from the
 * current size on every draw.
 */
package com.dordabex.libraryutil.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose picture is clipped to rounded corners of 5dp.
 */
public class RoundImageView extends AppCompatImageView {
    public float radius;
    /**
     * Path and rect are kept as fields and reused so onDraw allocates nothing.
     */
    public Path path = new Path();
    public RectF rect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // Rebuilt each time because the view's size can change between draws.
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip is set before super.onDraw so the image itself is drawn inside it.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}

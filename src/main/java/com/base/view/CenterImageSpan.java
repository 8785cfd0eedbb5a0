/*
 * Draws an image span centered vertically between the paint's ascent and descent rather than
 * sitting on the baseline; sizing is left to ImageSpan.
 */
package com.base.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenterImageSpan extends ImageSpan {
    public CenterImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // The midpoint of ascent and descent, taken relative to baseline y, minus half the
        // drawable height. For example, y 100, ascent -28 and descent 8 give (108 + 72) / 2 = 90,
        // so a 20-pixel drawable starts at 80.
        int transY = (y+fontMetricsInt.descent + y+fontMetricsInt.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x,transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    public CenterImageSpan(Bitmap bitmap) {
        super(bitmap);
    }
}

/*
 * Draws the text itself, line by line from the TextView's Layout, stretching each full line to the
 * padded width by spreading the spare space evenly between characters. The final line, any line
 * ending in a newline, and lines shorter than two characters are drawn left-aligned. When no
 * Layout exists yet, drawing falls back to the normal TextView.
 */
package com.raltebex.merchant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 两端对齐的 TextView：除段落末行外，每行把剩余宽度平均分到字符间
 */
public class JustifyTextView extends AppCompatTextView {

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JustifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        // Colour and drawable state are set on the paint because the drawText calls here bypass
        // TextView's own text drawing.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        String text = getText().toString();
        int viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            String line = text.substring(lineStart, lineEnd);
            float baseline = layout.getLineBaseline(i) + getPaddingTop();
            // A line ending in "\n" closes a paragraph, and the newline itself is stripped before
            // drawing.
            boolean lastOfParagraph = i == layout.getLineCount() - 1 || line.endsWith("\n");
            String drawLine = line.endsWith("\n") ? line.substring(0, line.length() - 1) : line;
            if (lastOfParagraph || drawLine.length() < 2) {
                canvas.drawText(drawLine, getPaddingLeft(), baseline, paint);
                continue;
            }
            float lineWidth = paint.measureText(drawLine);
            float gap = (viewWidth - lineWidth) / (drawLine.length() - 1);
            float x = getPaddingLeft();
            for (int j = 0; j < drawLine.length(); j++) {
                String c = String.valueOf(drawLine.charAt(j));
                canvas.drawText(c, x, baseline, paint);
                x += paint.measureText(c) + gap;
            }
        }
    }
}

/*
 * A TextView that puts a background behind the first occurrence of a substring. When radius is
 * positive, it uses a rounded badge drawn by the inner RoundTextSpan; otherwise, it uses a plain
 * BackgroundColorSpan. The range is found in the current text, wrapped by createSpan into a new
 * SpannableString and set through setSpann, which leaves the text as is when createSpan rejects
 * the range.
 */
package com.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnonia.baseui.R;

@SuppressLint("AppCompatCustomView")
public class SelfTextView extends TextView {
    public SelfTextView(Context context) {
        super(context);
    }

    /**
     * Uses the first match only. When spanText is absent, the start is -1, which createSpan
     * rejects, so the call leaves the text unchanged.
     */
    private int[] getTextRange(String spanText) {
        CharSequence text = getText();
        String content = text.toString();
        int index = content.indexOf(spanText);
        int end = index + spanText.length();
        int[] range = new int[]{index, end};
        return range;
    }

    public SpannableString createSpan(CharSequence text, Object span, int start, int end) {
        // Rejects a negative start, a zero or negative end, and a null span; callers treat the
        // null result as "change nothing".
        if (start < 0 || end <= 0 || span == null) {
            return null;
        }
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    public SelfTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpanTextBack(String spanText, int backColor, int radius) {
        int[] range = getTextRange(spanText);
        int start = range[0];
        int end = range[1];
        setSpanTextBack(start, end, backColor, radius, spanText);
    }

    public void setSpann(SpannableString spannableString) {
        if (spannableString == null) return;
        setText(spannableString);
    }

    public void setSpanTextBack(int start, int end, int backColor, int radius, String spanText) {
        // backColor is read by RoundTextSpan as a color resource id but by BackgroundColorSpan as
        // a color value, so its form has to match the radius.
        if (radius > 0) {
            CharSequence text = getText();
            SpannableString spannableString = createSpan(text, new RoundTextSpan(getContext(), backColor,
                    spanText, radius), start, end);
            setSpann(spannableString);
        } else {
            CharSequence text = getText();
            SpannableString spannableString = createSpan(text, new BackgroundColorSpan(backColor), start,
                    end);
            setSpann(spannableString);
        }
    }

    /**
     * Draws spanText centered on a rounded rectangle in place of the spanned characters, which are
     * themselves not drawn. The constructor order matters, because initFields sets the sizes that
     * measureWidth and initPaints read.
     */
    public class RoundTextSpan extends ReplacementSpan {

        public Context context;
        public int backColor;
        public String spanText;
        public float backHeight;//背景高度
        public float backWidth;//背景长度
        public float radius;//圆角大小

        public float horizontalSpace;//水平方向 距离

        public float textSize;//字体
        public int textColor;//字体颜色

        public float topOffset;//背景顶部偏移
        public Paint backPaint;
        public Paint textPaint;
        public RectF rect;


        private void initPaints() {
            backPaint = new Paint();
            backPaint.setColor(context.getResources().getColor(backColor));
            backPaint.setStyle(Paint.Style.FILL);
            backPaint.setAntiAlias(true);

            textPaint = new TextPaint();
            textPaint.setColor(context.getResources().getColor(textColor));
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            rect = new RectF();
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            // The 2 dp horizontalSpace is reported as width but never painted, leaving a gap after
            // the badge.
            return (int) (backWidth + horizontalSpace);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            float fontHeight = fm.descent - fm.ascent;
            // Vertical positions are measured from the line's top argument, using font metrics and
            // the offsets. Example: ascent -30, top -32, font height 38, backHeight 30 gives 2 + 8/4
            // = 4. A negative result is clamped to 0.
            float offY = fm.ascent - fm.top + (fontHeight - backHeight) / 4;
            float clampedOffY = top + (offY < 0 ? 0 : offY);
            // The rectangle runs from topOffset to backHeight below clampedOffY, so with the
            // defaults it is 14 dp tall, 1 dp short of backHeight.
            float top_y = topOffset + clampedOffY;
            float bottom_y = backHeight + clampedOffY;
            float left_x = x;
            float right_x = x + backWidth;
            //绘制背景
            rect.set(left_x, top_y, right_x, bottom_y);
            canvas.drawRoundRect(rect, radius, radius, backPaint);
            //绘制文字
            Paint.FontMetrics p_fm = textPaint.getFontMetrics();
            float text_height = p_fm.bottom - p_fm.top;//文字高度
            // Centers the text paint's full top-to-bottom box within backHeight. For example,
            // backHeight 45, top -28 and bottom 7 give (45 - 35) / 2 + 28 = 33 pixels below
            // clampedOffY as the baseline.
            float offset_y = (backHeight - text_height) / 2 - p_fm.top;
            float text_baseline = clampedOffY + offset_y;
            canvas.drawText(spanText, x + backWidth / 2, text_baseline, textPaint);
        }

        /**
         * 计算背景宽度
         *
         * @param spanText 文字
         * @return 宽度
         */
        private float measureWidth(String spanText) {
            // Multi-character text gets its bounds width plus 2 dp on each side, so 40-pixel
            // bounds at density 2 give 48. A single character gets backHeight, making the badge 15
            // dp wide.
            if (spanText.length() > 1) {
                //计算绘制区域宽度
                Rect rect = new Rect();
                Paint textPaint = new Paint();
                textPaint.setTextSize(textSize);
                textPaint.getTextBounds(spanText, 0, spanText.length(), rect);
                float horizontalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());//水平留白区域
                return rect.width() + 2 * horizontalMargin;
            } else {
                return backHeight;
            }
        }

        private void initFields(Context context, int backColor, String text, float radius) {
            this.context = context;
            this.backColor = backColor;
            spanText = text;
            // Fixed dp sizes are converted to pixels with the display metrics, so at density 3,
            // backHeight 15 dp becomes 45 px. textSize also uses dp rather than sp, so it does not
            // follow the user's font scale.
            backHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
            horizontalSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
            this.radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, context.getResources().getDisplayMetrics());

            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

            topOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());

            // Holds a resource id, like backColor; initPaints resolves it through getColor.
            textColor = R.color.white;

        }

        public RoundTextSpan(Context context, int backColor, String spanText, float radius) {
            // Empty text skips all setup, leaving the sizes at zero and the paints and rect null.
            if (TextUtils.isEmpty(spanText)) return;
            initFields(context, backColor, spanText, radius);
            backWidth = measureWidth(spanText);
            initPaints();
        }

    }
}

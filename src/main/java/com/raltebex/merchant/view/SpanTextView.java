/*
 * Gives one piece of the view's current text its own background. The caller names a string or a
 * range, a span is laid over the current text, and the result replaces it through setText. A
 * positive radius uses IconTextSpan, a ReplacementSpan that paints a fixed-height rounded box with
 * its own string centred in white; otherwise a plain BackgroundColorSpan is used. The content must
 * be set before these calls, because they work on getText().
 */
package com.raltebex.merchant.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltebex.merchant.R;

/**
 * 可设置独立文字背景textview
 *
 */
@SuppressLint("AppCompatCustomView")
public class SpanTextView extends TextView {

    public SpanTextView(Context context) {
        super(context);
    }

    public SpanTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Finds only the first occurrence. If spanText is absent, start is -1, so createSpan returns
     * null and the text stays unchanged.
     */
    private int[] getStartAndEnd(String spanText) {
        String text = getText().toString();
        int start = text.indexOf(spanText);
        return new int[]{start, start + spanText.length()};
    }

    public SpannableString createSpan(CharSequence str, Object what, int start, int end) {
        // Returns null for a negative start, an end of 0 or less, or a null span; setSpann treats
        // null as "do nothing".
        if (start < 0 || end <= 0 || what == null) {
            return null;
        }
        //创建带有span的字符
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(what, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * 设置文字背景
     *
     * @param spanText 需要设置的文本
     * @param resColor 背景颜色
     * @param radius   圆角度数 小于1：无圆角
     */
    public void setSpanTextBack(String spanText, int resColor, int radius) {
        int[] startAndEnd = getStartAndEnd(spanText);
        setSpanTextBack(startAndEnd[0], startAndEnd[1], resColor, radius, spanText);
    }

    /**
     * 设置文字背景
     *
     * @param start    开始位置
     * @param end      结束位置
     * @param resColor 背景颜色
     * @param radius   圆角度数 小于1：无圆角
     */
    public void setSpanTextBack(int start, int end, int resColor, int radius, String spanText) {
        // The same resColor is used as a colour value by BackgroundColorSpan but looked up as a
        // colour resource id by IconTextSpan.
        if (radius > 0) {
            setSpann(createSpan(getText(), new IconTextSpan(getContext(), resColor, spanText, radius), start, end));
        } else {
            setSpann(createSpan(getText(), new BackgroundColorSpan(resColor), start, end));
        }
    }

    public void setSpann(SpannableString spanString) {
        if (spanString == null) {
            return;
        }
        setText(spanString);
    }


    /**
     * span实现类
     */
    public class IconTextSpan extends ReplacementSpan {
        public Context mContext;
        public RectF bgRect;
        public float mBgWidth;  //背景的宽度
        public float mExtraheight;  //背景的在底层textview上的上下偏移量。
        public float mRightMargin;   //文字之间的间距
        public float mRadius;   //背景圆角的大小
        public float mTextSize;  //文字的大小
        public int mBgColorResId;   //背景色
        public int mTextColorResId; //文字颜色
        public Paint mBgPaint;   //背景绘制所用的Paint
        public Paint mTextPaint; //文字绘制所用的Paint

        public float mBgHeight;//背景的高度，在构造函数中初始化。
        public String mText;

        /**
         * 构造函数
         *
         * @param context
         * @param bgColorResId
         * @param text
         * @param radius       单位：dp
         */
        private IconTextSpan(Context context, int bgColorResId, String text, float radius) {
            // Empty text returns before any field is set, leaving the span without sizes or
            // paints.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            initDefaultValue(context, bgColorResId, text, radius);
            mBgWidth = caculateBgWidth(text);
            initPaint();
        }

        /**
         * 根据文字的大小 确定Span的大小。
         *
         * @param text
         * @return
         */
        private float caculateBgWidth(String text) {
            // Longer text gets its measured bounds plus 2 dp padding per side; one character gets
            // a square box as wide as the box is high (15 dp).
            if (text.length() > 1) {
                Rect textBounds = new Rect();
                Paint rectPaint = new Paint();
                rectPaint.setTextSize(mTextSize);
                rectPaint.getTextBounds(text, 0, text.length(), textBounds);
                float extraWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mContext.getResources().getDisplayMetrics()) * 2;
                return textBounds.width() + extraWidth;
            }
            return mBgHeight;
        }

        private void initDefaultValue(Context context, int bgColorResId, String text, float radius) {
            mContext = context;
            mBgColorResId = bgColorResId;
            mText = text;
            // All sizes are converted from dp to pixels; at density 2 the 15 dp height becomes 30
            // px.
            mBgHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics());
            mRightMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2, mContext.getResources().getDisplayMetrics());
            mRadius = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, radius, mContext.getResources().getDisplayMetrics());
            mTextSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
            mExtraheight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics());

            // Text colour is a resource id, resolved in initPaint.
            mTextColorResId = R.color.white;
        }

        private void initPaint() {
            mBgPaint = new Paint();
            mBgPaint.setColor(mContext.getResources().getColor(mBgColorResId));
            mBgPaint.setStyle(Paint.Style.FILL);
            mBgPaint.setAntiAlias(true);

            mTextPaint = new TextPaint();
            mTextPaint.setColor(mContext.getResources().getColor(mTextColorResId));
            mTextPaint.setTextSize(mTextSize);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setTextAlign(Paint.Align.CENTER);

            bgRect = new RectF();
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, @NonNull Paint paint) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Places the background using the host font's metrics, clamped so it never starts
            // above the line's top.
            float y1 = top + fontMetrics.ascent - fontMetrics.top + (fontMetrics.descent - fontMetrics.ascent - mBgHeight) / 4;
            if (y1 < top) {
                y1 = top;
            }
            //将背景的位置信息保存到bgRect中，方便后面绘制背景时使用。
            bgRect.set(x, y1 + mExtraheight, x + mBgWidth, y1 + mBgHeight);
            canvas.drawRoundRect(bgRect, mRadius, mRadius, mBgPaint);

            //绘制文本
            Paint.FontMetrics textFontMetrics = mTextPaint.getFontMetrics();
            float textHeight = textFontMetrics.bottom - textFontMetrics.top;
            // Centres the text's top-to-bottom extent within mBgHeight from y1, then shifts down
            // by -top to get the baseline.
            float textY = y1 + (mBgHeight - textHeight) / 2 - textFontMetrics.top;
            canvas.drawText(mText, x + mBgWidth / 2, textY, mTextPaint);
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Reserves the box width plus a 2 dp gap; fm is left untouched, so line height stays
            // that of the host text.
            return (int) (mBgWidth + mRightMargin);
        }
    }

}

/*
 * A RecyclerView whose measured height can be capped by maxHeight, read from the
 * MaxHeightRecyclerView styleable or set in code; onMeasure rewrites the height spec before the
 * normal RecyclerView measurement runs.
 */
package com.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.baseui.R;

public class MyMaxhightRecycleView extends RecyclerView {
    public MyMaxhightRecycleView(Context context) {
        super(context);
    }

    /**
     * Measured in pixels. Zero, which is the default and what the one-argument constructor leaves,
     * means no cap.
     */
    public int maxHeight;

    public MyMaxhightRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public MyMaxhightRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // getLayoutDimension also accepts match_parent and wrap_content, which come back as
        // negative values and so act as no cap. When the attribute is absent, the current value of
        // 0 is kept.
        maxHeight = a.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, maxHeight);
        a.recycle();

    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Zero or negative means no cap. Otherwise the height becomes AT_MOST the smaller of
        // maxHeight and any parent limit: a parent EXACTLY 800 with maxHeight 300 becomes AT_MOST 300.
        if (maxHeight > 0) {
            int limit = maxHeight;
            if (MeasureSpec.getMode(heightSpec) != MeasureSpec.UNSPECIFIED) {
                limit = Math.min(limit, MeasureSpec.getSize(heightSpec));
            }
            heightSpec = MeasureSpec.makeMeasureSpec(limit,
                    MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // requestLayout makes the new cap take effect on the next measure pass rather than waiting
        // for a content change.
        requestLayout();
    }
}

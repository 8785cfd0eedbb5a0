/*
 * A LinearLayoutManager with RecyclerView auto-measure turned on in both constructors, so a
 * wrap_content RecyclerView is sized from its laid-out items rather than taking a fixed height.
 */
package com.raltebex.merchant.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 在 ScrollView 等可滚动父布局中使用的 LinearLayoutManager：高度为 wrap_content 时测量出全部条目
 * （RecyclerView 的自动测量），列表随父布局一起滚动。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }
}

package com.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Full-width popup shown at the bottom of the screen. The constructor inflates getContentViews()
 * and then calls initView, initData and initListener in that order, so subclass fields with
 * initializers are set only after these calls.
 */
public abstract class BasePopupWindow extends PopupWindow {
    private Context mContext;

    public BasePopupWindow(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(getContentViews(), null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background, so back and a touch outside dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView(view);
        initData();
        initListener();
    }

    public abstract int getContentViews();

    public abstract void initView(View view);

    public abstract void initData();

    public abstract void initListener();

    /**
     * @param layoutRes layout of the screen the popup opens over; only its window is used, which
     *                  comes from the activity that mContext is
     */
    public void showAtLocation(int layoutRes) {
        View parent = LayoutInflater.from(mContext).inflate(layoutRes, null);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}

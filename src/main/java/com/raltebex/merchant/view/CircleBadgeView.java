/*
 * Shows a count as white text on a red rounded pill, and hides itself when the text is empty or
 * "0". setTargetView places the badge at the top-end corner of another view, wrapping that view in
 * a new FrameLayout when its parent is not already one. All styling is set in code by the
 * constructor, and the badge starts hidden until a nonzero count is set.
 */
package com.raltebex.merchant.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 圆形数字角标：setTargetView 后显示在目标 View 的右上角，数量为 0 或空时隐藏
 */
public class CircleBadgeView extends AppCompatTextView {

    public CircleBadgeView(Context context) {
        this(context, null);
    }

    public CircleBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        int padding = dip2px(3);
        setPadding(padding, 0, padding, 0);
        int size = dip2px(16);
        setMinWidth(size);
        setMinHeight(size);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FC4750"));
        // A radius of half the 16 dp height makes a one-digit badge a circle and longer text a
        // pill.
        background.setCornerRadius(size / 2f);
        setBackground(background);
        // END|TOP gravity only takes effect once the badge sits in a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size);
        params.gravity = Gravity.END | Gravity.TOP;
        setLayoutParams(params);
        setVisibility(View.GONE);
    }

    public void setBadgeCount(int count) {
        setBadgeCount(String.valueOf(count));
    }

    public void setBadgeCount(String count) {
        setText(count);
        // Only the exact string "0" hides the badge, so "00" or " " would still show.
        setVisibility(TextUtils.isEmpty(count) || "0".equals(count) ? View.GONE : View.VISIBLE);
    }

    /**
     * 目标 View 在原位置被一个 FrameLayout 包住，角标加在该 FrameLayout 的右上角
     */
    public void setTargetView(View target) {
        // Detaching from any earlier parent first lets setTargetView be called again to move the
        // badge.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // If the target already sits in a FrameLayout, the badge goes straight into that parent,
        // at the frame's top-end corner rather than the target's own.
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        // The new container takes the target's old index and layout params, so it fills the
        // target's former slot and the siblings keep their order.
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(targetParams.width, targetParams.height));
        container.addView(this);
    }

    private int dip2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}

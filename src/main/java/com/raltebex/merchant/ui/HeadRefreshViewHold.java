/*
 * Provides the pull-down header for the refresh list. It inflates the head_refresh layout as a
 * full-width, top-aligned, transparent view. Each status from RefreshUI's touch handler sets a
 * prompt text, an icon scale and, while loading, a frame animation. The loading status swaps the
 * icon for the animation. The end status stops the animation, hides the header and puts back the
 * icon captured at construction.
 */
package com.raltebex.merchant.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltebex.merchant.R;

public class HeadRefreshViewHold extends RefreshUI.RefreshViewHold {
    public AnimationDrawable refreshAnimation;
    /**
     * Icon as first inflated, kept so the end status can restore it after the animation has
     * replaced it.
     */
    private Drawable headDrawable;

    public HeadRefreshViewHold(Context context) {
        super(View.inflate(context, R.layout.head_refresh, null));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        view.setLayoutParams(layoutParams);

        view.setBackgroundColor(Color.TRANSPARENT);
        refreshAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.bga_refresh_mt_refreshing);
        headDrawable = ((ImageView) view.findViewById(R.id.iv)).getDrawable();
    }

    @Override
    public void onChangStatus(int status,float rate) {
        TextView tv = view.findViewById(R.id.tv);
        ImageView iv = view.findViewById(R.id.iv);
        // Scaling pivots on the icon's right edge and vertical middle; before the first measure
        // both sizes are 0.
        iv.setPivotX(iv.getMeasuredWidth());
        iv.setPivotY(iv.getMeasuredHeight()/2.0f);
        switch (status) {
            case RefreshUI.loadMareStatue_dowm:
                view.setVisibility(View.VISIBLE);
                tv.setText("欢迎使用新零售客户端\n下拉更新...");
                // Below a full pull the icon follows the pull fraction, e.g. rate 0.4 shows it at
                // 40% size; at 1 or above it keeps whatever scale it last had.
                if (rate < 1.0f) {
                    iv.setScaleX(rate);
                    iv.setScaleY(rate);
                }
                break;
            case RefreshUI.loadMareStatue_r_pre:
                view.setVisibility(View.VISIBLE);
                tv.setText("欢迎使用新零售客户端\n松开刷新");
                iv.setScaleX(rate > 1 ? 1: rate);
                iv.setScaleY(rate > 1 ? 1: rate);
                break;
            case RefreshUI.loadMareStatue_r_loading:
                view.setVisibility(View.VISIBLE);
                tv.setText("欢迎使用新零售客户端\n刷新中...");
                iv.setScaleX(rate > 1 ? 1: rate);
                iv.setScaleY(rate > 1 ? 1: rate);
                iv.setImageDrawable(refreshAnimation);
                refreshAnimation.start();

                break;
            case RefreshUI.loadMareStatue_end:
                view.setVisibility(View.INVISIBLE);
                refreshAnimation.stop();
                iv.setImageDrawable(headDrawable);
                break;

        }
    }
}

/*
 * Builds the same pull-down header as HeadRefreshViewHold, but as a RefreshViewMagnet that exposes
 * the inflated head_refresh view through getView. onChangStatus takes the plain codes 3, 5, 7 and
 * 1 rather than RefreshUI's constants. Codes 3 and 5 set the prompt and scale the icon by rate, 7
 * also shows and starts the frame animation, and 1 hides the view and stops the animation. Any
 * other code changes nothing but the pivot.
 */
package com.raltebex.merchant.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.refreshlayout.magnet.RefreshViewMagnet;
import com.raltebex.merchant.R;

public class HeadRefreshViewMagnet implements RefreshViewMagnet {
    public View rootView;
    public AnimationDrawable refreshAnimation;

    public HeadRefreshViewMagnet(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.head_refresh, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        rootView.setLayoutParams(layoutParams);

        rootView.setBackgroundColor(Color.TRANSPARENT);
        refreshAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.bga_refresh_mt_refreshing);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onChangStatus(int status,float rate) {
        TextView tv = rootView.findViewById(R.id.tv);
        ImageView iv = rootView.findViewById(R.id.iv);
        // The pivot sits at the right edge and vertical middle, so shrinking draws the icon toward
        // that point; it is 0,0 before the view is measured.
        iv.setPivotX(iv.getMeasuredWidth());
        iv.setPivotY(iv.getMeasuredHeight()/2.0f);
        switch (status) {
            case 3:
                rootView.setVisibility(View.VISIBLE);
                tv.setText("欢迎使用新零售客户端\n下拉更新...");
                // Scale tracks rate only below 1, e.g. 0.25 gives a quarter size; larger rates
                // leave the previous scale in place.
                if (rate < 1.0f) {
                    iv.setScaleX(rate);
                    iv.setScaleY(rate);
                }
                break;
            case 5:
                rootView.setVisibility(View.VISIBLE);
                tv.setText("欢迎使用新零售客户端\n松开刷新");
                // Here rate is clamped, so any value above 1 gives full size.
                iv.setScaleX(rate > 1 ? 1: rate);
                iv.setScaleY(rate > 1 ? 1: rate);
                break;
            case 7:
                rootView.setVisibility(View.VISIBLE);
                tv.setText("欢迎使用新零售客户端\n刷新中...");
                iv.setScaleX(rate > 1 ? 1: rate);
                iv.setScaleY(rate > 1 ? 1: rate);
                iv.setImageDrawable(refreshAnimation);
                refreshAnimation.start();

                break;
            case 1:
                rootView.setVisibility(View.INVISIBLE);
                refreshAnimation.stop();
                break;

        }
    }
}

/*
 * A pull-to-refresh header that inflates refresh_header into itself and keeps its label, arrow
 * image and progress bar. Two linear 150 ms rotations turn the arrow between 0 and -180 degrees
 * and hold their end pose. Callers move it through states: pullToRefresh and releaseToRefresh swap
 * the label and rotate the arrow, refreshing hides the arrow and shows progress, and reset
 * restores the arrow and hides progress. The labels are plain fields read at each state change.
 */
package com.raltebex.merchant.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltebex.merchant.R;

public class LoadingLayout extends FrameLayout {
    /**
     * Milliseconds, shared by both rotations.
     */
    public static final int ROTATE_DURATION = 150;
    public final Animation releaseAnimation;
    public final TextView textView;
    public final ImageView arrowImage;
    public final ProgressBar progressBar;
    public final Animation resetAnimation;
    public String refreshingLabel;
    public String releaseLabel;
    public String pullLabel;

    public LoadingLayout(Context context, int mode, String releaseLabel, String pullLabel, String refreshingLabel) {
        super(context);
        //加载布局
        ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate( R.layout.refresh_header,this);

        //存放刷新前的文字、箭头、刷新中进度条
        textView = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        arrowImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
        progressBar = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);

        LinearInterpolator interpolator = new LinearInterpolator();
        // 往上滑动动画
        releaseAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Pivot at the centre makes the arrow spin in place, and fillAfter keeps it pointing the
        // other way after the animation ends.
        releaseAnimation.setInterpolator(interpolator);
        releaseAnimation.setDuration(ROTATE_DURATION);
        releaseAnimation.setFillAfter(true);
        // 往下滑动动画
        resetAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Starting at -180 assumes releaseAnimation has already turned the arrow; from rest the
        // arrow jumps to -180 first and swings back.
        resetAnimation.setInterpolator(interpolator);
        resetAnimation.setDuration(ROTATE_DURATION);
        resetAnimation.setFillAfter(true);

        this.releaseLabel = releaseLabel;
        this.pullLabel = pullLabel;
        this.refreshingLabel = refreshingLabel;

        // mode 为 2 时显示向上箭头，其余显示向下箭头
        if (mode == 2) {
            // mode only picks the image here and no state method reads it.
            arrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
        } else {
            arrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow_down);
        }
    }

    /**
     * 下拉
     */
    public void pullToRefresh() {
        textView.setText(pullLabel);
        // Clearing first drops the pose held by the previous rotation before the new one begins.
        arrowImage.clearAnimation();
        arrowImage.startAnimation(resetAnimation);
    }

    /**
     * 刷新中
     */
    public void refreshing() {
        textView.setText(refreshingLabel);
        // Clearing here removes the held rotation, so the arrow reappears unrotated when reset
        // makes it visible.
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 松开刷新
     */
    public void releaseToRefresh() {
        textView.setText(releaseLabel);
        arrowImage.clearAnimation();
        arrowImage.startAnimation(releaseAnimation);
    }

    /**
     * 重置
     */
    public void reset() {
        // No animation runs here, so a rotation left by releaseToRefresh stays unless refreshing
        // has cleared it.
        textView.setText(pullLabel);
        arrowImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 设置标签-下拉
     * @param pullLabel 文字
     */
    public void setPullLabel(String pullLabel) {
        // Setters only store the text; the label changes at the next state call.
        this.pullLabel = pullLabel;
    }

    public void setRefreshingLabel(String refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    public void setReleaseLabel(String releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    /**
     * Colours only the label, not the arrow or progress bar.
     */
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

}

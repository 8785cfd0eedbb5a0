/*
 * Plays a short pulse on a view: it grows to 130% around its centre, then shrinks back, over 300
 * ms in total.
 */
package com.raltebex.merchant.util;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Animation;

/**
 * 动画工具
 */
public class AnimationUtil {

    /**
     * 心跳：放大后还原（如收藏图标）
     */
    public static void setHeartbeat(View view) {
        if (view == null) {
            return;
        }
        ScaleAnimation enlarge = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        enlarge.setDuration(150);
        ScaleAnimation shrink = new ScaleAnimation(1.0f, 1.0f / 1.3f, 1.0f, 1.0f / 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrink.setDuration(150);
        // The shrink is delayed by the enlarge duration so it runs second. Inside the set the two
        // scales multiply, 1.3 × (1/1.3) = 1, so the view ends at its own size.
        shrink.setStartOffset(150);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(enlarge);
        set.addAnimation(shrink);
        view.startAnimation(set);
    }
}

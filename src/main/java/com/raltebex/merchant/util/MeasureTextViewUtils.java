/*
 * Decides whether a tag label fits next to a name label within half the screen width, and hides
 * the tag when it is empty or would not fit.
 */
package com.raltebex.merchant.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dordabex.libraryutil.module_util.ScreenUtil;

public class MeasureTextViewUtils {

    /**
     * 测量TextView的宽度是否能展示标签。
     */
    public static void showTextTag(TextView view, TextView tag){
        if(TextUtils.isEmpty(tag.getText().toString())){
            tag.setVisibility(View.GONE);
            return;
        }

        // Both widths are measured in pixels with each view's own paint and passed through
        // ScreenUtil.px2dip before the comparison below.
        float remark_name_width = view.getPaint().measureText(view.getText().toString());
        float cms_name_layout_width = tag.getPaint().measureText(tag.getText().toString());

        /** 手机总宽度  除以2  **/
        float middleWidth = (ScreenUtil.px2dip(ScreenUtil.getSceneWidth())-4)/2;

        /** 一半宽度减去两个文本的宽度，再减去42dp和17dp，还要大于0，才展示标签 */
        if ((middleWidth
                - ScreenUtil.px2dip(remark_name_width)
                - ScreenUtil.px2dip(cms_name_layout_width)
                - (42) - 17) > 0) {
            // Worked example: a 364 screen gives (364-4)/2 = 180; with text widths 80 and 30,
            // 180-80-30-42-17 = 11 > 0, so the tag shows; with 100 and 30 the result is -9 and it
            // hides.
            tag.setVisibility(View.VISIBLE);
        } else {
            tag.setVisibility(View.GONE);
        }
    }
}

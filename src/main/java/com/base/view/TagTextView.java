package com.base.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.calnonia.baseui.R;

/**
 * Goods title with up to two rounded tags in front of it, e.g. [可贷款][自营]name.
 */
public class TagTextView extends SelfTextView {
    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An empty tag is left out, so ("", "自营", name) shows one tag.
     */
    public void setDoubleTagAndContent(String firstTag, String secondTag, String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendTag(builder, firstTag, R.color.tag_first_bg);
        appendTag(builder, secondTag, R.color.tag_second_bg);
        builder.append(content);
        setText(builder);
    }

    private void appendTag(SpannableStringBuilder builder, String tag, int backColor) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        int start = builder.length();
        builder.append(tag);
        builder.setSpan(new RoundTextSpan(getContext(), backColor, tag, 2), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}

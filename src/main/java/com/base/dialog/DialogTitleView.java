/*
 * Builds the dialog header in code, with no layout file: a bold black title above a smaller grey
 * subtitle, both full width and centered.
 */
package com.base.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calnonia.baseui.R;

/**
 * Header of BaseCommonDialog: a title and a subtitle, stacked and centered. The subtitle stays
 * hidden until BaseCommonDialog.setSubTitle gives it text.
 */
public class DialogTitleView extends LinearLayout {
    public TextView titleTv;
    public TextView subTitleTv;

    public DialogTitleView(Context context) {
        this(context, null);
    }

    public DialogTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // getDimension returns pixels as a float, and the cast truncates it.
        int padding = (int) getResources().getDimension(R.dimen.global_dialog_padding);
        // No bottom padding, so the dialog content sits directly under the header.
        setPadding(padding, padding, padding, 0);

        titleTv = new TextView(context);
        titleTv.setGravity(Gravity.CENTER);
        // setTextSize with one argument takes sp, so the sizes follow the user's font scale.
        titleTv.setTextSize(17.0f);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        // Full width lets Gravity.CENTER center the text across the whole dialog rather than
        // within a wrapped box.
        addView(titleTv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        subTitleTv = new TextView(context);
        subTitleTv.setGravity(Gravity.CENTER);
        subTitleTv.setTextSize(13.0f);
        subTitleTv.setTextColor(Color.GRAY);
        // GONE takes no space, so a title alone is not followed by an empty line.
        subTitleTv.setVisibility(View.GONE);
        addView(subTitleTv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}

/*
 * Resizes each tab of a TabLayout so its width hugs its label text plus a left and right margin
 * given in dp, and applies the same values as layout margins. The work is posted to the
 * TabLayout's queue so it runs after the tabs exist. It then reads each tab view's private text
 * view through reflection and sets new layout params on every tab in the first child strip.
 */
package com.raltebex.merchant.util;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class TabUtil {
    public static void setTabLayoutWidth(final TabLayout tabLayout, final int leftMargin, final int rightMargin) {
        tabLayout.post(() -> {
            try {
                LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    View tabView = tabStrip.getChildAt(i);
                    // Looks up a private field by name on the tab view's runtime class. If that
                    // class has no such field, the loop stops at the catch below and later tabs
                    // keep their old params.
                    Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                    mTextViewField.setAccessible(true);
                    TextView mTextView = (TextView) mTextViewField.get(tabView);
                    tabView.setPadding(0, 0, 0, 0);
                    int width = mTextView.getWidth();
                    // A text view that has not been laid out yet reports 0, so it is measured with
                    // unspecified constraints to get its natural width.
                    if (width == 0) {
                        mTextView.measure(0, 0);
                        width = mTextView.getMeasuredWidth();
                    }
                    int leftMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMargin, Resources.getSystem().getDisplayMetrics());
                    int rightMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightMargin, Resources.getSystem().getDisplayMetrics());
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    // Example: a 100px label with 10dp margins at density 2 gives 20px per side,
                    // so the width is 140px, with a further 20px layout margin outside each side.
                    params.width = width + leftMarginPx + rightMarginPx;
                    params.leftMargin = leftMarginPx;
                    params.rightMargin = rightMarginPx;
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        });
    }
}

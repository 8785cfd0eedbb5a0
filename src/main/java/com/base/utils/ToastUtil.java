/*
 * Builds and shows custom-view toasts whose text sits in R.layout.layout_toast, inflated against
 * F.getApplication(). Each shorter overload fills missing arguments from the public static
 * defaults and passes them to one of two six-argument builders: makeToast for text and
 * makeResToast for string resources. The makeX methods return a Toast that has not been shown. The
 * toast methods first drop null or empty text, then build the toast and show it.
 */
package com.base.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.base.F;
import com.raltebex.merchant.R;

public class ToastUtil {
    /**
     * These are mutable, process-wide defaults read at each call by the shorter overloads, so
     * changing one affects every later toast that does not pass that value. textSize goes to
     * TextView.setTextSize(float), which treats it as scaled pixels.
     */
    public static int textSize = 14;
    public static int xOffset = 0;
    /**
     * With gravity BOTTOM, this lifts the toast 200 pixels above the bottom edge.
     */
    public static int yOffset = 200;
    public static int gravity = Gravity.BOTTOM;
    public static int duration = Toast.LENGTH_SHORT;

    public static Toast makeToast(CharSequence text) {
        Toast toast = makeToast(text, textSize, gravity, xOffset, yOffset, duration);
        return toast;
    }

    public static void toast(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        makeToast(text).show();
    }

    public static Toast makeToast(CharSequence text, int gravity) {
        Toast toast = makeToast(text, textSize, gravity, xOffset, yOffset, duration);
        return toast;
    }

    public static Toast makeToast(CharSequence text, int gravity, int xOffset, int yOffset) {
        Toast toast = makeToast(text, textSize, gravity, xOffset, yOffset, duration);
        return toast;
    }

    public static void toast(CharSequence text, int gravity) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        makeToast(text, gravity).show();
    }

    /**
     * Each call builds a fresh Toast and view; nothing is cached, so two calls give two
     * independent toasts.
     */
    public static Toast makeToast(CharSequence text, int textSize, int gravity, int xOffset, int yOffset,
                                  int duration) {
        Toast toast = new Toast(F.getApplication());
        // The layout is inflated with a null root, so its root layout params are not applied. The
        // root must have a background drawable, or the alpha step below throws.
        View view = LayoutInflater.from(F.getApplication()).inflate(R.layout.layout_toast, null);
        TextView textView = view.findViewById(R.id.tv_toast);
        textView.setText(text);
        textView.setTextSize(textSize);
        // Alpha 200 of 255 leaves the background about 78 percent opaque, while the text stays
        // fully opaque.
        view.getBackground().setAlpha(200);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setDuration(duration);
        toast.setView(view);
        return toast;
    }

    public static void toast(CharSequence text, int gravity, int xOffset, int yOffset) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        makeToast(text, gravity, xOffset, yOffset).show();
    }

    public static void toast(CharSequence text, int textSize, int gravity, int xOffset, int yOffset
            , int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        makeToast(text, textSize, gravity, xOffset, yOffset, duration).show();
    }

    /**
     * The string is resolved here only to check for emptiness; makeResToast passes the id on, and
     * the TextView resolves it again.
     */
    public static void toast(@StringRes int res) {
        String text = F.getApplication().getString(res);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        makeResToast(res).show();
    }

    public static void toast(@StringRes int res, int gravity) {
        String text = F.getApplication().getString(res);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        makeResToast(res, gravity).show();
    }

    public static Toast makeResToast(@StringRes int res) {
        Toast toast = makeResToast(res, textSize, gravity, xOffset, yOffset, duration);
        return toast;
    }

    public static Toast makeResToast(@StringRes int res, int gravity) {
        Toast toast = makeResToast(res, textSize, gravity, xOffset, yOffset, duration);
        return toast;
    }

    public static Toast makeResToast(@StringRes int res, int gravity, int xOffset, int yOffset) {
        Toast toast = makeResToast(res, textSize, gravity, xOffset, yOffset, duration);
        return toast;
    }

    public static void toast(@StringRes int res, int gravity, int xOffset, int yOffset) {
        String text = F.getApplication().getString(res);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        makeResToast(res, gravity, xOffset, yOffset).show();
    }

    /**
     * Works like makeToast, except that the text comes from a resource id and no emptiness check
     * is made, so an empty resource gives a blank toast when this result is shown directly.
     */
    public static Toast makeResToast(@StringRes int res, int textSize, int gravity, int xOffset, int yOffset,
                                      int duration) {
        Toast toast = new Toast(F.getApplication());
        View view = LayoutInflater.from(F.getApplication()).inflate(R.layout.layout_toast, null);
        TextView textView = view.findViewById(R.id.tv_toast);
        textView.setText(res);
        textView.setTextSize(textSize);
        view.getBackground().setAlpha(200);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setDuration(duration);
        toast.setView(view);
        return toast;
    }

    public static void toast(@StringRes int res, int textSize, int gravity, int xOffset, int yOffset
            , int duration) {
        String text = F.getApplication().getString(res);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        makeResToast(res, textSize, gravity, xOffset, yOffset, duration).show();
    }

}

package com.raltebex.merchant;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's Toast shadow fails on Toast.makeText(context, null, duration), which the platform accepts (the text
 * follows through setText, as CheckingDetailActivity does). Registered in robolectric.properties.
 */
@Implements(Toast.class)
public class ShadowTextlessToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}

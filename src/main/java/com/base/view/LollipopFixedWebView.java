/*
 * A WebView whose every constructor first passes the context through createFixedContext, so on API
 * 21 and 22 the view is built on a configuration context instead of the caller's context.
 */
package com.base.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {
    public LollipopFixedWebView(Context context) {
        super(createFixedContext(context));
    }

    /**
     * Only API levels 21 and 22 qualify, since M is 23. On those levels it returns a context built
     * from an empty Configuration; on all others it returns the argument unchanged. On those two
     * levels, getContext() on the view is therefore not the Activity that was passed in.
     */
    public static Context createFixedContext(Context context) {
        final int Suppress_SDK_Version = 21;
        if (Build.VERSION.SDK_INT >= Suppress_SDK_Version && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(createFixedContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(createFixedContext(context), attrs, defStyleAttr);
    }

    @TargetApi(21)
    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(createFixedContext(context), attrs, defStyleAttr, defStyleRes);
    }
}

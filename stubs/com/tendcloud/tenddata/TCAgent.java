// Stand-in for TalkingData (com.tendcloud.tenddata), a statistics service that is not served here: page visits are
// only logged.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TCAgent {

    private static final String TAG = "TCAgent";
    public static boolean LOG_ON;

    public static void init(Context context) {
        Log.i(TAG, "statistics service not served here; init does nothing");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "pause " + activity.getClass().getSimpleName());
    }
}

package com.zbar.lib.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the scanning activity after five minutes without a scan.
 */
public final class InactivityTimer {

	public static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	public final Activity activity;
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final Runnable finishTask;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		finishTask = activity::finish;
		onActivity();
	}

	/** Starts the five minutes again. */
	public void onActivity() {
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finishTask);
	}
}

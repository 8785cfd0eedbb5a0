/*
 * Drives a countdown on a text view held together with its activity. Each tick shows the whole
 * seconds left followed by a resend string; the finish restores the send-again text and re-enables
 * the view. Both callbacks do nothing once the activity is null or finishing, and a tick then also
 * cancels the timer, so onFinish is never reached.
 */
package com.raltebex.merchant.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.raltebex.merchant.R;

/**
 * 获取验证码点击按钮后，更改按钮样式并且更改文字提示
 */
public class TimeCount extends CountDownTimer {
    public TextView textView;
    public Activity activity;
    /**
     * Changed only through setRunning; onFinish clears it, and nothing here sets it to true.
     */
    public boolean running = false;

    public TimeCount(long millisInFuture, long countDownInterval, Activity activity, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.textView = textView;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void onFinish() {
        if (activity == null || activity.isFinishing()) return;
        textView.setText(activity.getResources().getString(R.string.text_send_captcha_again));
        textView.setEnabled(true);
        setRunning(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity == null || activity.isFinishing()) {
            cancel();
            return;
        }
        // Integer division truncates, so 59999 ms left shows as 59.
        String text = millisUntilFinished / 1000 + activity.getResources().getString(R.string.text_resend);
        textView.setText(text);
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}

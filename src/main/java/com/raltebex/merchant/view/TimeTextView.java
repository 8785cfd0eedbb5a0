/*
 * A countdown view that shows hours, minutes and seconds as two-digit fields and ticks once per
 * second through a Handler. setTime loads the fields and schedules the first tick. Each tick
 * decrements the time with computeTime, redraws and reschedules itself. This continues until the
 * count passes below zero days, when onFinish optionally posts a refresh event on EventBus.
 * Ticking stops at that point, or at the next tick after stopComputeTime clears the run flag.
 */
package com.raltebex.merchant.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.JsonHelp;
import com.raltebex.merchant.R;

import java.util.Locale;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 刷新时间
 */
public class TimeTextView extends LinearLayout {

    public TextView mDay, mHour, mMin, mMse;

    /**
     * Starts at 0 and is not set by setTime or shown on screen, so by default the countdown ends
     * when the hours pass below zero.
     */
    public long days = 0;
    public long hours;
    public long minutes;
    public long seconds;
    public Context mContext;
    /**
     * Checked on every tick. Once it is false, a queued tick does nothing and no new tick is
     * scheduled. No method here sets it back to true.
     */
    public boolean run = true;
    /**
     * Decides whether finishing posts the refresh event; it is set through setIsNotice.
     */
    public boolean notice = false;


    public TimeTextView(Context context) {
        super(context);
        mContext = context;
        inflateLayout();
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflateLayout();
    }

    @SuppressLint("NewApi")
    public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        inflateLayout();
    }

    private void inflateLayout() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.time_textview, null);
        addView(v);
        mHour = (TextView) findViewById(R.id.time_h);
        mMin = (TextView) findViewById(R.id.time_f);
        mMse = (TextView) findViewById(R.id.time_s);
    }


    private void setUi() {
        // %02d pads to two digits, so 5 is shown as "05". A value of 100 or more is printed in
        // full.
        mHour.setText(String.format(Locale.CHINA, "%02d", hours));
        mMin.setText(String.format(Locale.CHINA, "%02d", minutes));
        mMse.setText(String.format(Locale.CHINA, "%02d", seconds));
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && run) {
                // At the end, the fields are not redrawn, so the last shown value (00:00:00 when
                // days is 0) stays on screen.
                if (computeTime()) {
                    setUi();
                    // A tick is rescheduled only after a successful step, which keeps exactly one
                    // pending message per countdown.
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {//结束时间了
                    onFinish(notice);
                }

            }
        }
    };

    /**
     * 更新时间
     */
    private boolean computeTime() {
        // Borrowing cascades from seconds up to days. For example, 1:00:00 becomes 0:59:59. From
        // 0:00:00 with days at 0, every field wraps and days reaches -1, so the method returns
        // false.
        seconds -= 1;
        if (seconds < 0) {
            minutes -= 1;
            seconds = 59;
            if (minutes < 0) {
                minutes = 59;
                hours -= 1;
                if (hours < 0) {
                    // Wrapping hours to 23 assumes each day holds 24 hours.
                    hours = 23;
                    days --;
                    if(days < 0){
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void onFinish(boolean notice) {
        if (notice) {
            // The event is a JSONObject whose "do" key holds the refresh action string.
            EventBus.getDefault().post(new JsonHelp(new JSONObject())
                    .put("do", "com.raltebex.merchant.ACTION_REFRESH_SECKILL")
                    .getJsonObject());
        }
    }

    public void setIsNotice(boolean notice) {
        this.notice = notice;
    }

    public void setMseColor(int color) {
        mMse.setTextColor(color);
    }

    /**
     * An empty or null argument counts as 0. Non-numeric text throws a NumberFormatException from
     * Long.parseLong.
     */
    public void setTime(String hour, String minute, String second) {
        if (TextUtils.isEmpty(hour)) {
            hours = 0;
        } else {
            hours = Long.parseLong(hour);
        }
        if (TextUtils.isEmpty(minute)) {
            minutes = 0;
        } else {
            minutes = Long.parseLong(minute);
        }
        if (TextUtils.isEmpty(second)) {
            seconds = 0;
        } else {
            seconds = Long.parseLong(second);
        }
        setUi();
        // Removing any pending tick first keeps a single tick chain, so repeated setTime calls do
        // not speed up the countdown. run is not reset here, so after stopComputeTime this call
        // only redraws once.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Only clears the flag. A tick that is already queued still arrives, but it does nothing.
     */
    public void stopComputeTime() {
        this.run = false;
    }
}

// Stand-in for Android-PickerView (com.bigkoo.pickerview), which is not served here: a year/month/day picker
// (android.app.DatePickerDialog) starting at today within the range; the picked date goes to the listener.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {

    private final DatePickerDialog mDialog;

    public TimePickerView(Context context, final OnTimeSelectListener listener, Calendar start, Calendar end) {
        Calendar now = Calendar.getInstance();
        if (start != null && now.before(start)) now = (Calendar) start.clone();
        if (end != null && now.after(end)) now = (Calendar) end.clone();
        mDialog = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(year, month, dayOfMonth);
            listener.onTimeSelect(picked.getTime(), view);
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        if (start != null) mDialog.getDatePicker().setMinDate(start.getTimeInMillis());
        if (end != null) mDialog.getDatePicker().setMaxDate(end.getTimeInMillis());
    }

    public void show() {
        mDialog.show();
    }
}

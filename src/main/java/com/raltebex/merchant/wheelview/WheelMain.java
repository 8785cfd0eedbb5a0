package com.raltebex.merchant.wheelview;

import android.view.View;

import com.raltebex.merchant.R;
import com.raltebex.merchant.placewheel.ArrayWheelAdapter;
import com.raltebex.merchant.placewheel.OnWheelChangedListener;

import java.util.Calendar;

/**
 * 日期时间选择：年、月、日、时、分五个滚轮（布局 timepicker），结果形如 "2015-3-8 9:5"
 */
public class WheelMain {
	public int screenheight;
	private final boolean hasSelectTime;
	private final WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
	private int startYear;

	public WheelMain(View view, boolean hasSelectTime) {
		this.hasSelectTime = hasSelectTime;
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
	}

	private static String[] range(int from, int to, String unit) {
		String[] items = new String[to - from + 1];
		for (int i = from; i <= to; i++) {
			items[i - from] = i + unit;
		}
		return items;
	}

	/** month 从 0 起 */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		startYear = year;
		wv_year.setViewAdapter(new ArrayWheelAdapter<String>(wv_year.getContext(), range(year, year + 10, "年")));
		wv_month.setViewAdapter(new ArrayWheelAdapter<String>(wv_month.getContext(), range(1, 12, "月")));
		wv_month.setCurrentItem(month);
		updateDays();
		wv_day.setCurrentItem(day - 1);
		OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
			@Override
			public void onChanged(com.raltebex.merchant.placewheel.WheelView wheel, int oldValue, int newValue) {
				int day = wv_day.getCurrentItem();
				updateDays();
				wv_day.setCurrentItem(day);
			}
		};
		wv_year.addChangingListener(dayUpdater);
		wv_month.addChangingListener(dayUpdater);
		wv_hours.setViewAdapter(new ArrayWheelAdapter<String>(wv_hours.getContext(), range(0, 23, "时")));
		wv_hours.setCurrentItem(hour);
		wv_mins.setViewAdapter(new ArrayWheelAdapter<String>(wv_mins.getContext(), range(0, 59, "分")));
		wv_mins.setCurrentItem(minute);
		wv_hours.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
		wv_mins.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		wv_day.setViewAdapter(new ArrayWheelAdapter<String>(wv_day.getContext(),
				range(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "日")));
	}

	public String getDate() {
		String date = (startYear + wv_year.getCurrentItem()) + "-" + (wv_month.getCurrentItem() + 1) + "-"
				+ (wv_day.getCurrentItem() + 1);
		return hasSelectTime ? date + " " + wv_hours.getCurrentItem() + ":" + wv_mins.getCurrentItem() : date;
	}
}

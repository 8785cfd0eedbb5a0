/*
 * Binds a list of JSON messages to item_xnlist rows for a ListView. getView reuses rows through a
 * ViewHolder2 stored in the view tag and fills title, tip, image, time and an unread badge only
 * for objects whose messagetype flag is true. For those rows it also attaches a click listener
 * that opens the coupon detail screen. The clicked array remembers opened positions so their badge
 * stays hidden. formatTime turns an epoch-millisecond string into a relative time label.
 */
package com.raltebex.merchant.xntalker;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.CouponInfoActivity;
import com.dordabex.libraryutil.module_util.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class TalkerInfoAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public List<JSONObject> items = new ArrayList<JSONObject>();
	public Context context;
	public SparseBooleanArray clicked = new SparseBooleanArray(5);
	
	public TalkerInfoAdapter(Context context, List<JSONObject> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder2 {
		public TextView kfName;
		public TextView msgInfo;
		public TextView time;
		public TextView count;
		public ImageView point;
		public ImageView logo;

		public TextView getKfName() {
			return kfName;
		}

		public void setKfName(TextView kfName) {
			this.kfName = kfName;
		}

		public TextView getMsgInfo() {
			return msgInfo;
		}

		public void setMsgInfo(TextView msgInfo) {
			this.msgInfo = msgInfo;
		}

		public TextView getTime() {
			return time;
		}

		public void setTime(TextView time) {
			this.time = time;
		}
		
		public TextView getCount() {
			return count;
		}

		public void setCount(TextView count) {
			this.count = count;
		}

		public ImageView getPoint() {
			return point;
		}

		public void setPoint(ImageView point) {
			this.point = point;
		}

		public ImageView getLogo() {
			return logo;
		}

		public void setLogo(ImageView logo) {
			this.logo = logo;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder;
		View view = convertView;
		// A null convertView means a fresh row, so it is inflated and its child views are cached
		// in a holder on the tag; recycled rows read that holder back instead of searching again.
		if (convertView == null) {
			holder = new ViewHolder2();

			view = inflater.inflate(R.layout.item_xnlist, parent, false);
			holder.setKfName((TextView) view.findViewById(R.id.tv_kfname));
			holder.setMsgInfo((TextView) view.findViewById(R.id.tv_msginfo));
			holder.setTime((TextView) view.findViewById(R.id.tv_time));
			holder.setPoint((ImageView) view.findViewById(R.id.point));
			holder.setLogo((ImageView) view.findViewById(R.id.kf_logo));
			holder.setCount((TextView) view.findViewById(R.id.tv_count));
			view.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		
		final JSONObject msg = items.get(position);

		// Rows without a true messagetype keep whatever the inflated or recycled view last showed,
		// since only the coupon branch sets text, image and badge.
		final boolean isCoupon = msg.optBoolean("messagetype", false);

		if (isCoupon) {
			holder.getKfName().setText(msg.optString("title"));
			holder.getMsgInfo().setText(msg.optString("tip"));
			
			ImageUtil.showRoundImg(context, holder.getLogo(), msg.optString("img"), R.drawable.coupon_empty_logo, R.drawable.coupon_empty_logo);
								
		    holder.getTime().setText(msg.optString("createTime", ""));

			int sumCount = msg.optInt("count");
			// A clicked position hides the badge regardless of count; otherwise 1 to 99 shows as
			// is, anything higher shows 99+ (150 becomes 99+), and 0 or a missing count hides it.
			if (clicked.get(position)){
				holder.getCount().setVisibility(View.GONE);
			} else if (sumCount > 0) {
				holder.getCount().setText(sumCount > 99 ? "99+" : "" + sumCount);
				holder.getCount().setVisibility(View.VISIBLE);
			} else {
				holder.getCount().setVisibility(View.GONE);
			}

		}
		
		// The listener is replaced on every bind so it captures this row's message and position;
		// marking the click does not refresh the list, so the badge disappears on the next bind,
		// such as the refresh on resume.
		view.setOnClickListener(arg0 -> {	
			if (isCoupon) {
				clicked.put(position, true);
				Intent intent = new Intent(arg0.getContext(), CouponInfoActivity.class);
				intent.putExtra("type", msg.optString("type"));
				intent.putExtra("title", msg.optString("title"));
				arg0.getContext().startActivity(intent);
			}
		});
		
		return view;
	}
	
	/**
	 * Same-day times show HH:mm, the previous two days show HH:mm after the yesterday or
	 * day-before word, and older times show yyyy-MM-dd; empty or null input gives an empty string.
	 */
	private String formatTime(String timeString) {
		if (TextUtils.isEmpty(timeString)) {
			return "";
		}
		String strTime = "";
		Long time= Long.parseLong(timeString);
		try {
			Calendar cd = Calendar.getInstance();
			long curTodayMill=(cd.get(Calendar.HOUR_OF_DAY)*3600+cd.get(Calendar.MINUTE)*60+cd.get(Calendar.SECOND))*1000;
			int day=-1;//0.今天，1.昨天，2.前天，-1.更早
			long timeInMillis = cd.getTimeInMillis();	
			// Age is compared with boundaries counted back from local midnight: at 10:30:00
			// curTodayMill is 37,800,000, so a time 12 hours old (43,200,000) falls below
			// 37,800,000 + 86,400,000 and gets day 1; future times count as today.
			if (timeInMillis-time<curTodayMill) {
				day=0;
			}else if (timeInMillis-time<curTodayMill+24*3600*1000) {
				day=1;				
			}else if (timeInMillis-time<curTodayMill+24*3600*1000*2) {
				day=2;				
			}else{
				day=-1;
			}
			switch (day) {
			case 0:
				strTime=new SimpleDateFormat("HH:mm",Locale.CHINA).format(new Date(time));
				break;
			case 1:
				strTime="昨天"+new SimpleDateFormat("HH:mm",Locale.CHINA).format(new Date(time));
				break;
			case 2:
				strTime="前天"+new SimpleDateFormat("HH:mm",Locale.CHINA).format(new Date(time));
				break;
			default:
				strTime=new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA).format(new Date(time));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strTime;
	}
}

/*
 * Renders a feedback conversation as a list of message bubbles, picking the left or right layout
 * for each entry from its user_mark value. getItemViewType returns user_mark, getViewTypeCount
 * declares two types, and getView switches on that type both when inflating a new row and when
 * refilling a recycled one. Each layout has its own holder class, stored in the row's tag, holding
 * the message and time text views. The list passed in is used as is, so it must be non-null for
 * getCount and getView to work.
 */
package com.raltebex.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.FeedBackList;

import java.util.List;

/**
 * 意见反馈消息列表的适配器，按 user_mark 区分左右消息气泡
 */
public class FeedBackAdapter extends BaseAdapter {

	private List<FeedBackList.FeedBack> list;
	private LayoutInflater inflater;

	public FeedBackAdapter(Context context, List<FeedBackList.FeedBack> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list throws here; the constructor does not guard against it.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FeedBackList.FeedBack item = list.get(position);
		// user_mark must be 0 or 1: only those two cases are handled, and ListView requires a type
		// below getViewTypeCount.
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
            // Type 0 rows use the left bubble layout, and the text is set right after inflating
            // because the recycling branch below is skipped on this pass.
            case 0:
                ViewHolderLeftText mHolderLeft = new ViewHolderLeftText();
                convertView = inflater.inflate(R.layout.item_feedback_left, null);
                mHolderLeft.tv_left_text = (TextView) convertView
                        .findViewById(R.id.message);
                mHolderLeft.tv_left_time = (TextView) convertView
                        .findViewById(R.id.tv_left_time);

                mHolderLeft.tv_left_text.setText(item.message);
                mHolderLeft.tv_left_time.setText(item.create_time);

                convertView.setTag(mHolderLeft);
                break;
            // Type 1 rows use the right bubble layout.
            case 1:
                ViewHolderRightText mHolderRight = new ViewHolderRightText();
                convertView = inflater.inflate(R.layout.item_feedback_right, null);
                mHolderRight.tv_right_text = (TextView) convertView
                        .findViewById(R.id.message);
                mHolderRight.tv_right_time = (TextView) convertView
                        .findViewById(R.id.tv_right_time);

                mHolderRight.tv_right_text.setText(item.message);
                mHolderRight.tv_right_time.setText(item.create_time);

                convertView.setTag(mHolderRight);
                break;
            }
        }else {
            // ListView only hands back a recycled row of the same view type, so the tag can be
            // cast to the holder that matches type.
            switch (type) {
                case 0:
                    ViewHolderLeftText holderLeft = (ViewHolderLeftText) convertView.getTag();
                    holderLeft.tv_left_text.setText(item.message);
                    holderLeft.tv_left_time.setText(item.create_time);

                    break;
                case 1:
                    ViewHolderRightText holderRight = (ViewHolderRightText) convertView.getTag();
                    holderRight.tv_right_text.setText(item.message);
                    holderRight.tv_right_time.setText(item.create_time);

                    break;
            }
        }
		return convertView;
	}

	/**
	 * 获取有几种不同的view，0表示操作员，1表示用户，只有这两种
	 */
	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType can return, here the two values 0 and 1.
		return 2;
	}

	/**
	 * 获得不同view的类型
	 */
	@Override
	public int getItemViewType(int position) {
		// The view type is read straight from the bean, so a mark of 0 gives the left layout and 1
		// the right one.
		return list.get(position).user_mark; // 根据对应项bean里的user_mark来确定左消息还是右消息
	}
	
	class ViewHolderLeftText {
		/**
		 * 左页面
		 */
		private TextView tv_left_text;
		private TextView tv_left_time;
	}

	class ViewHolderRightText {

		/**
		 * 右页面
		 */
		private TextView tv_right_text;
		private TextView tv_right_time;
	}

	// item的布局
	public static final int VALUE_TIME_TIP = 0; // 显示时间和提示的item布局样式
	public static final int VALUE_LEFT_TEXT = 1; // 左边文字消息样式
	public static final int VALUE_RIGHT_TEXT = 4; // 右边文字消息样式

}

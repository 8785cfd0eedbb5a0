/*
 * Shows orders in four swipeable tabs, each a fragment given a STATUS argument of 0, 6, 7 or 11.
 * The screen opens on the tab index passed as "id" and takes its first title from the "STATUS"
 * extra. After a page settles, the current fragment is asked to refresh through Updata. While the
 * activity lives it is registered on EventBus: order, payment and buy-again actions close it, and
 * the return-list action switches to the return tab. initView must run before setViewPager,
 * because the fragment lookup uses the ViewPager's id.
 */
package com.raltebex.merchant.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dordabex.libraryutil.ui.Updata;
import com.google.android.material.tabs.TabLayout;
import com.base.BaseActivity;
import com.raltebex.merchant.fragment.OrderReturnFragment;
import com.raltebex.merchant.fragment.OrderStateFragment;
import com.calnonia.test.R;
import com.dordabex.libraryutil.module_util.JXLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 订单状态
 *
 */
public class AllOrderState extends BaseActivity {
	
	/**
	 * Read from the STATUS extra and used only to choose the first title.
	 */
	private int orderStatus;        //订单状态
	
	private ViewPager viewPager;
	private TabLayout tabLayout;
	/**
	 * Serves as the tab labels and as the title after a page change, so its order must match the
	 * fragment list built in setFragmentList.
	 */
	private String[] tabTitles = new String[]{"待付款", "待收货", "已完成", "退货/售后"};
	private TextView titleView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.raltebex.merchant.R.layout.activity_dd_state);
		Intent intent = getIntent();
		// Paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		orderStatus = intent.getIntExtra("STATUS", 0);
		int tabIndex = intent.getIntExtra("id", 0);
		initView();
		setViewPager(tabIndex);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Subscriber
	public void onEventBus(JSONObject data) {
		// -1 marks an action not listed below, which the second switch ignores.
		int type = -1;
		String action = data.optString("do");
		switch (action) {
			case "com.raltebex.merchant.ACTION_SUBMIT_ORDER_SUCCESS":
				type = 1;
				break;
			case "com.raltebex.merchant.ACTION_PAY_SUCCESS":
				type = 0;
				break;
			case "com.raltebex.merchant.ACTION_BUY_AGAIN":
				type = 2;
				break;
			case "com.raltebex.merchant.ACTION_RETURNLIST":
				type = 3;
				break;
			
		}
		switch (type) {
			case 0:
			case 1:
			case 2:
				// 支付成功、提交订单成功、再次购买时关闭当前页面
				finish();
				break;
			case 3:
				// 跳转到 退货/售后的tab
				viewPager.setCurrentItem(3);
				break;
		}
	}
	
	/**
	 * Maps orderStatus to a title string: STATUS 6 gives order_title6, while a value not listed,
	 * such as 3, keeps order_title0.
	 */
	public int getTitleResId() {
		int titleResId = com.raltebex.merchant.R.string.order_title0;
		switch (orderStatus) {
			case 0:
				titleResId = com.raltebex.merchant.R.string.order_title0;
				break;
			case 9:
				titleResId = com.raltebex.merchant.R.string.order_title9;
				break;
			case 5:
				titleResId = com.raltebex.merchant.R.string.order_title5;
				break;
			case 6:
				titleResId = com.raltebex.merchant.R.string.order_title6;
				break;
			case 7:
				titleResId = com.raltebex.merchant.R.string.order_title7;
				break;
			case 10:
				titleResId = com.raltebex.merchant.R.string.order_title10;
				break;
			case 11:
				titleResId = com.raltebex.merchant.R.string.text_title_return;
		}
		return titleResId;
	}
	
	/**
	 * 初始化标题
	 */
	private void initView() {
		titleView = findViewById(R.id.tv_title);
		titleView.setText(getString(getTitleResId()));
		TextView tvLeft = findViewById(R.id.btn_back);
		TextView tvRight = findViewById(com.raltebex.merchant.R.id.btn_right);
		tvRight.setText(getResources().getString(com.raltebex.merchant.R.string.order_title9));
		tvRight.setVisibility(View.VISIBLE);
		tvLeft.setVisibility(View.VISIBLE);
		// Both buttons are handled in this activity's onClick.
		tvLeft.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		tvLeft.requestFocus();
		viewPager = findViewById(com.raltebex.merchant.R.id.vp_dd_state_content);
		tabLayout = findViewById(com.raltebex.merchant.R.id.tab_layout);
	}
	
	/**
	 * 设置ViewPager (与 Fragment 绑定)
	 */
	private void setViewPager(int positon) {
		FragmentManager fm = getSupportFragmentManager();
		List<Fragment> fragments = setFragmentList();
		OrderStatePagerAdapter adapter = new OrderStatePagerAdapter(fm, fragments, tabTitles);
		viewPager.setAdapter(adapter);
		//绑定
		tabLayout.setupWithViewPager(viewPager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@SuppressLint("NewApi")
			@Override
			public void onPageSelected(int position) {
				// From the first page change on, the title shows the tab text in place of the
				// status-based title set in initView.
				titleView.setText(tabTitles[position]);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// Each fragment must implement Updata, since the current one is cast to it here.
				if (state == 0) {
					// 0 表示滑动已停止，刷新当前页
					((Updata) fragments.get(viewPager.getCurrentItem())).updata();
				}
			}
		});
		
		// positon must be 0 to 3, the fragment count, or the get below throws; only a fragment
		// that already has a view, such as one the fragment manager restored, is refreshed here.
		viewPager.setCurrentItem(positon);
		if (fragments.get(positon).getView() != null) {
			((Updata) fragments.get(positon)).updata();
		}
	}
	
	
	/**
	 * 设置Fragment
	 */
	private List<Fragment> setFragmentList() {
		List<Fragment> fragments = new ArrayList<>();
		Fragment fragment = new OrderStateFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("STATUS", 0);    //设置了參數。
		fragment.setArguments(bundle);
		
		Fragment fragment1 = new OrderStateFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("STATUS", 6);    //设置了參數。
		fragment1.setArguments(bundle1);
		
		Fragment fragment2 = new OrderStateFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("STATUS", 7);    //设置了參數。
		fragment2.setArguments(bundle2);
		
		Fragment fragmentReturn = new OrderReturnFragment();
		Bundle bundleReturn = new Bundle();
		bundleReturn.putInt("STATUS", 11);
		fragmentReturn.setArguments(bundleReturn);
		
		fragments.add(fragment);
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragmentReturn);
		// Reuse the pages the fragment manager kept across a recreation.
		for (int i = 0; i < fragments.size(); i++) {
			// The tag matches the name FragmentPagerAdapter gives its pages, so after recreation
			// the list holds the instances the adapter will show and that later updata calls
			// reach.
			Fragment restored = findPagerFragment(i);
			if (restored != null) {
				fragments.set(i, restored);
			}
		}
		return fragments;
	}
	
	private Fragment findPagerFragment(int position) {
		return getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
	}
	
	// 适配器
	public static class OrderStatePagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;
		private String[] titles;
		
		public OrderStatePagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
			super(fm);
			this.fragments = fragments;
			this.titles = titles;
		}
		
		/**
		 * A NullPointerException from the superclass is only logged, so it does not propagate out
		 * of a page update.
		 */
		@Override
		public void finishUpdate(ViewGroup container) {
			try {
				super.finishUpdate(container);
			} catch (NullPointerException nullPointerException) {
				JXLog.d("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
			}
		}
		
		@Override
		public Fragment getItem(int position) {
			// Returns null when no fragments were given; otherwise position must lie within the
			// list.
			if (fragments == null || fragments.size() == 0) return null;
			return fragments.get(position);
		}
		
		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}
		
		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {
			// titles must have at least getCount entries.
			return titles[position];
		}
	}
	
	@Override
	public void onClick(View v) {
		// Built up front but used only by the right button.
		Intent intent = new Intent();
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == com.raltebex.merchant.R.id.btn_right) {
			// 全部订单
			intent.setClass(this, AllOrderActivity.class);
			// Opens the all-orders screen with STATUS 9, the status whose title the right button
			// shows, and closes this one.
			intent.putExtra("STATUS", 9);
			startActivity(intent);
			finish();
		}
	}
}

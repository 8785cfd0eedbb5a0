/*
 * Shows a swipeable gallery of image URLs passed in the launching intent's extras, opening at
 * index num, plus a row of dot indicators. onCreate reads defimage_id, num and picurls and hands
 * them to PhotoViewPagerAdapter. It then builds one ImageView dot per URL into rl_cotainer.
 * SharePicsChangeListener repaints the dots when the page changes. The activity also listens for
 * new-order broadcasts through the base class.
 */
package com.raltebex.merchant.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.PhotoViewPagerAdapter;
import com.raltebex.merchant.widget.BigInterPicViewPager;

import java.util.ArrayList;

public class BrowserInterPicActivity extends BaseActivity {
	private int defimage_id;
	private int num;
	private ArrayList<String> detailpicurls;
	private ImageView[] SharePicsPoints;
	private LinearLayout rl_cotainer;
	private BigInterPicViewPager view_pager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browserinterpic);
		registerBroadcast(this);
		Intent intent = getIntent();
		// getExtras() is used without a null check, so the activity must be started with a bundle,
		// for example through intentJump with extras.
		Bundle bundle = intent.getExtras();
		defimage_id = bundle.getInt("defimage_id");
		num = bundle.getInt("num");
		detailpicurls = bundle.getStringArrayList("picurls");
		view_pager = (BigInterPicViewPager) findViewById(R.id.view_pager);
		rl_cotainer = (LinearLayout) findViewById(R.id.rl_cotainer);
		
		// With no URLs the pager gets no adapter and no dots are built, leaving SharePicsPoints
		// null.
		if(detailpicurls == null || detailpicurls.size() <= 0 ) {
			return;
		}
		
		PhotoViewPagerAdapter photoViewPagerAdapter = new PhotoViewPagerAdapter(this, defimage_id, num, detailpicurls);
		view_pager.setAdapter(photoViewPagerAdapter);
		// num is both passed to the adapter and used as the start page; for example, num 2 with
		// five URLs opens on the third image.
		view_pager.setCurrentItem(num);
		view_pager.setOnPageChangeListener(new SharePicsChangeListener());
		
		SharePicsPoints = new ImageView[detailpicurls.size()];
		
		for (int i = 0; i < detailpicurls.size(); i++) {
			// Each dot is 20 by 20 with margins of 10; LayoutParams takes raw pixels, so sizes are
			// not density-scaled.
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					20, 20);
			linearParams.setMargins(10, 10, 10, 10);
			
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(linearParams);
			imageView.setPadding(10, 0, 10, 0);
			SharePicsPoints[i] = imageView;
			
			// A single image still gets a dot view, but with no background, so no indicator is
			// visible.
			if(detailpicurls.size() > 1) {
				if(i == num) {
					SharePicsPoints[i].setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					SharePicsPoints[i].setBackgroundResource(R.drawable.page_indicator);
				}
			}
			rl_cotainer.addView(SharePicsPoints[i]);
		}
	}
	
	@Override
	public void registerBroadcast(Activity activity) {
		super.registerBroadcast(activity);
	}


	/**
	 * Viewpager顶部放置一组图片滑动页面点击的实现
	 * */
	public class SharePicsChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Marks the selected dot focused and every other dot plain; for example, moving to page 1
		 * of three sets dot 1 focused and dots 0 and 2 plain. Positions index SharePicsPoints
		 * directly, which works because both pages and dots come from detailpicurls.
		 */
		public void onPageSelected(int position) {
			// 改变图片选取状态，需要重绘一遍所有图片
			for (int j = 0; j < detailpicurls.size(); j++) {
				SharePicsPoints[position]
						.setBackgroundResource(R.drawable.page_indicator_focused);
				if (position != j) {
					SharePicsPoints[j]
							.setBackgroundResource(R.drawable.page_indicator);
				}

			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}
}

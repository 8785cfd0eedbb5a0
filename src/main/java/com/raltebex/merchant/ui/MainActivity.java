/*
 * Home screen of the merchant app: it sets up an update check, wires seven tile buttons and an ad
 * carousel, and loads ad data on a background thread. Tapping a tile plays a shrink animation and
 * stores the tile's index; when the animation ends, the listener opens a screen for that index, or
 * the login screen if the user has no user code. The ad fetch posts one message to handler, which
 * either builds the carousel pages and indicator dots or falls back to a single default image.
 * With more than one ad, a second thread sends a tick to timerhandler every 5 s to advance the
 * pager while isLoop is true. Back must be pressed twice within 3 s to exit.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.HomeAd;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.comm.AppContext;
import com.raltebex.merchant.comm.AppException;
import com.dordabex.libraryutil.app.AppManager;
import com.raltebex.merchant.comm.ImageLoaderUtils;
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.activity.ScanCodeActivity;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/*
 * 主类 添加功能按圈
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout store_manager_layout, sales_manager_layout, goods_manager_layout, user_center_layout,
			 code_manager_layout, setting_layout,message_center_layout;
	private ScaleAnimation scaleAnimation;
	/**
	 * Written by onClick just before the shared animation starts and read in onAnimationEnd, so
	 * the screen that opens is decided by the value held when the animation finishes (0 to 6, one
	 * per tile).
	 */
	private int index = 0;// 选择的那个按钮
	/**
	 * Set by the first back press and cleared either by the second press or by the 3 s timer in
	 * onKeyDown.
	 */
	private boolean isWaitingExit = false;// 等待退出
	private static final int MESSAGE_STATE_SUECCSS = 0;// 更新列表
	private static final int MESSAGE_STATE_FAILED = 1;// 提示信息
	private static final int MESSAGE_STATE_ERROR = 2;// 错误提示
	/**
	 * Used both as the server err_code value tested in initAdImageData and as the msg.what sent
	 * for that case.
	 */
	private static final int MESSAGE_STATE_LOGIN_FAILED = 9001;
	private AppContext appContext;
	private User user;

	// 相关于广告的部分
	private ImageView imageView, imageViews[];// 滑动的小白点
	private ViewGroup group;
	private ViewPager adViewPages;
	/**
	 * The adapter is constructed with this same list, so pages added here show in the pager once
	 * notifyDataSetChanged runs.
	 */
	private ArrayList<ImageView> pageViews;
	private GuidePageAdapter adAdapter;
	/**
	 * Real page index in pageViews (pager position modulo page count), not the raw pager position.
	 */
	private int previousSelectPosition = 0;
	/**
	 * While false, the auto-scroll thread keeps sleeping but posts no page turns; the pager's
	 * touch listener toggles it.
	 */
	private boolean isLoop = true;
	/**
	 * Volatile because onDestroy writes it on the main thread while the auto-scroll thread reads
	 * it.
	 */
	private volatile boolean isStopped = false;
	/**
	 * Assigned on the fetch thread before the message is sent, then read on the main thread by
	 * upDataViewPager and the ad click listener.
	 */
	private HomeAd homeAd;

	@Override
	public void intentJump(Activity context, Class<?> activity) {
		super.intentJump(context, activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 默认自动更新
		UmengUpdateAgent.setDefault();
		// 不仅仅在wifi下自动更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// 不使用增量更新
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.setUpdateCheckConfig(false);
		// 手动更新
		UmengUpdateAgent.update(this);

		appContext = (AppContext) getApplication();

		// initView must run before initAdImageData, because the handler that receives the ad
		// result uses pageViews, group and adAdapter.
		setContentView(R.layout.activity_main_old);
		initView();
		initAnimation();
		initAdImageData();

		System.out.println("Start polling service...");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void initView() {
		appContext = (AppContext) getApplication();

		store_manager_layout = (RelativeLayout) findViewById(R.id.store_manager_layout);
		goods_manager_layout = (RelativeLayout) findViewById(R.id.goods_manager_layout);
		sales_manager_layout = (RelativeLayout) findViewById(R.id.sales_manager_layout);
		user_center_layout = (RelativeLayout) findViewById(R.id.user_center_layout);
		code_manager_layout = (RelativeLayout) findViewById(R.id.code_manager_layout);
		message_center_layout = (RelativeLayout) findViewById(R.id.message_center_layout);
		setting_layout = (RelativeLayout) findViewById(R.id.setting_layout);

		store_manager_layout.setOnClickListener(this);
		goods_manager_layout.setOnClickListener(this);
		sales_manager_layout.setOnClickListener(this);
		setting_layout.setOnClickListener(this);
		user_center_layout.setOnClickListener(this);
		code_manager_layout.setOnClickListener(this);
		message_center_layout.setOnClickListener(this);

		// 广告Layout
		// 将要分页显示的view装入数组中
		pageViews = new ArrayList<ImageView>();
		adViewPages = (ViewPager) findViewById(R.id.adViewPages);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		adAdapter = new GuidePageAdapter(this, pageViews);
		adViewPages.setAdapter(adAdapter);
		adViewPages.setOnPageChangeListener(new GuidePageChangeListener());
		
		// Returns false so the ViewPager still receives the event and swipes work; the listener
		// only pauses auto-scroll during down/move and resumes it on up or any other action, such
		// as cancel.
		adViewPages.setOnTouchListener( new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isLoop  = false;
					break;
				case MotionEvent.	ACTION_UP:
					isLoop = true;
					break;
				default:
					isLoop = true;
					break;
				}
				return false;
			}
		});
	}

	private void initAnimation() {
		// Shrinks the tile from full size to 90% about its centre over 300 ms; the listener set
		// below does the navigation once it ends.
		scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		scaleAnimation.setDuration(300);
		scaleAnimation.setAnimationListener(scaAnimationListener);
	}

	/**
	 * 解决调用多次相同的方法 停用后不让使用权限
	 **/
	private boolean storeStateIsUse() {
		// Refreshes the user field; returns false only when the state is exactly "7", so a null
		// state counts as usable.
		user = appContext.getUserInfo();
		if ((user.getState() != null) && user.getState().equals("7")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Replaces all pages with one default image; with one page getCount returns 1, and this method
	 * adds no dots and starts no auto-scroll.
	 */
	private void addDefImage() {
		pageViews.clear();
		ImageView imageView = new ImageView(MainActivity.this);
		WindowManager.LayoutParams paramsImage = new WindowManager.LayoutParams(1024, 1024);
		imageView.setLayoutParams(paramsImage);
		imageView.setImageResource(R.drawable.ic_main_ad_bg);
		pageViews.add(imageView);
		adAdapter.notifyDataSetChanged();
	}

	/**
	 * 切换头部图片
	 */
	protected void upDataViewPager() {
		// The success branch appends pages and adds dots to group without clearing either, so each
		// call adds to what is already shown.
		if (homeAd.list == null || homeAd.list.isEmpty()) {
			addDefImage();
		} else {
			for (int i = 0; i < homeAd.list.size(); i++) {
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				WindowManager.LayoutParams paramsImage = new WindowManager.LayoutParams(1024, 1024);
				imageView.setLayoutParams(paramsImage);
				HomeAd.AdList adList = homeAd.list.get(i);
				// The ad id becomes the view id, which imageAdListener later matches against
				// homeAd.list to find the ad's URL.
				imageView.setId(adList.ad_id);
				imageView.setOnClickListener(imageAdListener);
				String imageURL = adList.ad_img;
				if (StringUtils.isEmpty(imageURL)) {
					imageView.setImageResource(R.drawable.ic_main_ad_bg);
				} else {
					ImageLoaderUtils.disPlayImage(imageURL, imageView,
							ImageLoaderUtils.setImageOptiaons(R.drawable.ic_main_ad_bg, true));
				}
				pageViews.add(imageView);
			}
			// 将引导页小点存入数组中
			imageViews = new ImageView[pageViews.size()];
			for (int i = 0; i < pageViews.size(); i++) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
				layoutParams.setMargins(10, 10, 10, 10);
				imageView = new ImageView(this);
				imageView.setLayoutParams(layoutParams);
				imageView.setPadding(10, 0, 10, 0);
				imageViews[i] = imageView;
				// Dots get a background only when there are at least two pages; a lone dot has
				// none and so shows nothing.
				if (pageViews.size() > 1) {
					if (i == 0) {
						// 当前页
						imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
					} else {
						// 其他页
						imageViews[i].setBackgroundResource(R.drawable.page_indicator);
					}
				}
				// 将圆点添加到容器中
				group.addView(imageViews[i]);
			}
			// 更新滚动图片
			adAdapter.setPageViews(pageViews);
			adAdapter.notifyDataSetChanged();
			// A new auto-scroll thread is started on each call that has more than one page.
			if (pageViews.size() > 1) {
				updataPage();
			}
		}
	}

	// 活动adapter
	class GuidePageAdapter extends PagerAdapter {

		private ArrayList<ImageView> pageViews;

		public GuidePageAdapter(Context context, ArrayList<ImageView> pageViews) {
			this.pageViews = pageViews;
		}

		public ArrayList<ImageView> getPageViews() {
			return pageViews;
		}

		public void setPageViews(ArrayList<ImageView> pageViews) {
			this.pageViews = pageViews;
		}

		@Override
		public int getCount() {
			// With more than 2 pages the count is Integer.MAX_VALUE so the user can swipe
			// endlessly, and instantiateItem maps each position back by modulo: with 3 ads,
			// position 7 shows page 7 % 3 = 1. With exactly 2 pages the count stays 2, so
			// timerhandler wraps back itself.
			return pageViews.size() > 2 ? Integer.MAX_VALUE : pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Pages are never removed here; instantiateItem instead detaches a view from its current
		 * parent before adding it, since one ImageView serves every position that maps to it.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			if (pageViews.get(position % pageViews.size()).getParent() != null) {
				((ViewPager) pageViews.get(position % pageViews.size()).getParent()).removeView((pageViews.get(position
						% pageViews.size())));
			}
			((ViewPager) container).addView(pageViews.get(position % pageViews.size()), 0);
			return pageViews.get(position % pageViews.size());
		}
	}

	// 引导页变换监听
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int status) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Marks the dot for position % size as focused and resets every other dot, e.g.
			// position 5 with 3 pages focuses dot 2.
			previousSelectPosition = position % pageViews.size();
			for (int i = 0; i < pageViews.size(); i++) {
				imageViews[previousSelectPosition].setBackgroundResource(R.drawable.page_indicator_focused);
				if (previousSelectPosition != i) {
					imageViews[i].setBackgroundResource(R.drawable.page_indicator);
				}
			}
		}
	}

	/**
	 * 更新图片
	 */
	private void updataPage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Turns one page every 5 s while isLoop is true. Touching the pager clears isLoop,
				// so no further turns are posted until it is set again; destroying the activity
				// ends the loop. The wait is outside the test so a cleared flag does not spin.
				while (!isStopped) {
					// The sleep comes before the isLoop test, so a paused carousel waits 5 s per
					// check instead of spinning.
					SystemClock.sleep(5 * 1000);
					if (isLoop) {
						timerhandler.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler timerhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// With exactly 2 pages the count is 2, so from item 1 it jumps back to 0; with more
			// pages the count is Integer.MAX_VALUE and adding 1 is always in range.
			if (pageViews.size() == 2) {
				if (adViewPages.getCurrentItem() == 1) {
					adViewPages.setCurrentItem(0);
				} else {
					adViewPages.setCurrentItem(adViewPages.getCurrentItem() + 1);
				}
			} else {
				adViewPages.setCurrentItem(adViewPages.getCurrentItem() + 1);
			}
		}
	};

	/**
	 * 获取头部广告数据
	 */
	private void initAdImageData() {
		new Thread() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				super.run();
				Message msg = Message.obtain();
				// Request parameters for the ad list, passed to appContext.getResult2 with the
				// endpoint and the HomeAd result type.
				TreeMap<String, Object> params = new TreeMap<String, Object>();
				params.put("position_id", "2");
				params.put("is_first", "1");
				params.put("is_close", "0");
				try {
					Result result = appContext.getResult2(MainActivity.this, params,
							"http://merc.api.example/merchants_adv/ad.htm", HomeAd.class);
					// Only success == 1 with a non-null HomeAd gives the success code; a null
					// object on success is handled like any other failure, with the server
					// message.
					if (result.getSuccess() == 1) {
						homeAd = (HomeAd) result.getObject();
						if (homeAd != null) {
							msg.what = MESSAGE_STATE_SUECCSS;
							msg.obj = homeAd;
						} else {
							msg.what = MESSAGE_STATE_FAILED;
							msg.obj = result.getErr_msg();
						}
					} else {
						if (result.getErr_code() == MESSAGE_STATE_LOGIN_FAILED) {
							msg.what = MESSAGE_STATE_LOGIN_FAILED;
							String err_msg = result.getErr_msg();
							// For the login-failure code msg.obj stays null when the server
							// message is empty.
							if (!TextUtils.isEmpty(err_msg)) {
								msg.obj = err_msg;
							}
						} else {
							msg.what = MESSAGE_STATE_FAILED;
							msg.obj = result.getErr_msg();
						}
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = MESSAGE_STATE_ERROR;
					msg.obj = e;
				}
				// Exactly one message is sent per fetch, whichever branch ran, including the
				// AppException case.
				handler.sendMessage(msg);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Failure and error both end with the default image so the carousel is never left empty;
		// the login-failure code has no case here and reaches default.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_STATE_FAILED:
				String errorMsg = (String) msg.obj;
				if (!TextUtils.isEmpty(errorMsg)) {
					Toast.makeText(MainActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
				addDefImage();
				break;
			case MESSAGE_STATE_ERROR:
				((AppException) msg.obj).makeToast(MainActivity.this);
				addDefImage();
				break;
			case MESSAGE_STATE_SUECCSS:
				upDataViewPager();
				break;

			default:
				break;
			}
		}
	};

	private View.OnClickListener imageAdListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each ad whose id equals the tapped view's id opens WebViewActivity with a fixed
			// title and the ad's URL; ads with an empty URL open nothing.
			if (homeAd.list == null || homeAd.list.isEmpty()) {

			} else {
				for (int j = 0; j < homeAd.list.size(); j++) {
					if (v.getId() == homeAd.list.get(j).ad_id) {
						if (!StringUtils.isEmpty(homeAd.list.get(j).ad_url)) {// web_url
							Bundle b = new Bundle();
							b.putString("title", "广告详情");
							b.putString("web_url", homeAd.list.get(j).ad_url);
							intentJump(MainActivity.this, WebViewActivity.class, b);
						}
					}
				}
			}
		}
	};

	private Animation.AnimationListener scaAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Cases 0, 3 and 4 need only a non-empty user code; cases 1, 2 and 5 also need
			// storeStateIsUse to be true, otherwise the home_hint toast shows; case 6 always opens
			// settings. With no user code the login screen opens with the app's transition
			// animation.
			switch (index) {
			case 0:
				
				if (!TextUtils.isEmpty(appContext.getUserInfo().getUser_code())) {
					intentJump(MainActivity.this, ManagerStoreActivity.class);
				} else {
					Intent intent = new Intent(MainActivity.this, UserLoginActivity.class);
					startActivity(intent);
					UIUtil.setGoActivityAnim(MainActivity.this);
				}
				break;
			case 1:// 商品管理
				if (!TextUtils.isEmpty(appContext.getUserInfo().getUser_code())) {
					if (storeStateIsUse()) {

						intentJump(MainActivity.this, ManagerGoodsActivity.class);

					} else {
						Toast.makeText(MainActivity.this, R.string.home_hint, Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(MainActivity.this, UserLoginActivity.class);
					startActivity(intent);
					UIUtil.setGoActivityAnim(MainActivity.this);
				}

				break;

			case 2:
				if (!TextUtils.isEmpty(appContext.getUserInfo().getUser_code())) {
					if (storeStateIsUse()) {

						intentJump(MainActivity.this, ManagerPromotionActivity.class);

					} else {
						Toast.makeText(MainActivity.this, R.string.home_hint, Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(MainActivity.this, UserLoginActivity.class);
					startActivity(intent);
					UIUtil.setGoActivityAnim(MainActivity.this);
				}

				break;
			case 3:
				if (!TextUtils.isEmpty(appContext.getUserInfo().getUser_code())) {
					intentJump(MainActivity.this, CenterMessageActivity.class);
					
				} else {
					Intent intent  = new Intent(MainActivity.this,UserLoginActivity.class );
					startActivity(intent);
					UIUtil.setGoActivityAnim(MainActivity.this);
				}
				break;
			case 4:
				if (!TextUtils.isEmpty(appContext.getUserInfo().getUser_code())) {
					intentJump(MainActivity.this, CenterUserActivity.class);
					
				} else {
					Intent intent  = new Intent(MainActivity.this,UserLoginActivity.class );
					startActivity(intent);
					UIUtil.setGoActivityAnim(MainActivity.this);
				}
				break;
			case 5 : 
				if (!TextUtils.isEmpty(appContext.getUserInfo().getUser_code())) {
					if (storeStateIsUse()) {

						intentJump(MainActivity.this, ScanCodeActivity.class);

					} else {
						Toast.makeText(MainActivity.this, R.string.home_hint, Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(MainActivity.this, UserLoginActivity.class);
					startActivity(intent);
					UIUtil.setGoActivityAnim(MainActivity.this);
				}
				break;
			case 6:
				intentJump(MainActivity.this, SettingActivity.class);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Only starts the animation and records the index; navigation happens later in
		// scaAnimationListener.onAnimationEnd.
		switch (v.getId()) {
		case R.id.store_manager_layout:
			store_manager_layout.startAnimation(scaleAnimation);// 入驻商户
			index = 0;
			break;
		case R.id.goods_manager_layout:
			goods_manager_layout.startAnimation(scaleAnimation);// 商品信息
			index = 1;
			break;
		case R.id.sales_manager_layout:
			sales_manager_layout.startAnimation(scaleAnimation); // 销售管理
			index = 2;

			break;
		case R.id.message_center_layout:
			message_center_layout.startAnimation(scaleAnimation);// 消息中心
			index = 3;
			break;
		case R.id.user_center_layout:
			user_center_layout.startAnimation(scaleAnimation);// 个人中心
			index = 4;
			break;
		case R.id.code_manager_layout:
			code_manager_layout.startAnimation(scaleAnimation);// 二维码扫描
			index = 5;
			break;
		case R.id.setting_layout:
			setting_layout.startAnimation(scaleAnimation); // 更多设置
			index = 6;
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the auto-scroll thread after its current sleep, so it can stay alive for up to 5 s
		// after the activity is destroyed.
		isLoop = false;
		isStopped = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here: the first press shows a hint and starts a 3 s
		// window, and a second press inside that window calls AppExit. The timer cancels itself
		// after clearing the flag. Other keys go to the superclass.
		boolean isIntercept = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isWaitingExit) {
				isWaitingExit = false;
				AppManager.getAppManager().AppExit(this);
			} else {
				Toast.makeText(this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
				isWaitingExit = true;
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					public void run() {
						isWaitingExit = false;
						timer.cancel();
					}
				};
				timer.schedule(task, 3 * 1000);
			}
		} else {
			isIntercept = super.onKeyDown(keyCode, event);
		}
		return isIntercept;
	}

}

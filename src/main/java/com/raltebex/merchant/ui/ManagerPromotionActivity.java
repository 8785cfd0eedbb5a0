/*
 * Lists a merchant's promotions in a pull-to-refresh list, pages through them, deletes one after a
 * confirmation dialog and shares one through three share buttons. Each network call runs on a new
 * Thread and posts a Message to the single handler, which updates list_data and the list, empty
 * and error views on the main thread. msg.what names the flow that sent the message: ERROR for a
 * first-page load, SUCCESS for a next-page load, SUCCESS_DELETE or ERROR_DELETE for deletes.
 * msg.arg1 carries the outcome or a row position. page_index is shared by onLoad, onRefresh,
 * onResume and loadData, and is stepped back whenever a next-page load fails.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.PromotionAdapter;
import com.raltebex.merchant.bean.PromotionList;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppContext;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.comm.ScreenInfo;
import com.raltebex.merchant.comm.ShareUitl;
import com.raltebex.merchant.net.NetUtil;
import com.raltebex.merchant.widget.JKDCommonDialog;
import com.raltebex.merchant.widget.PullToRereshListView;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 管理店铺促销活动
 */
public class ManagerPromotionActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRereshListView.OnRefreshListener, PullToRereshListView.OnLoadListener {
	/**
	 * Rows requested per page; a reply holding a full page of 10 rows is also taken as the sign
	 * that more pages may exist.
	 */
	private static final int PAGE_SIZE = 10;

	/**
	 * 服务器异常
	 */
	private static final int ERROR = 0;
	/**
	 * These codes are used in two slots: as msg.what they name the request kind, and as msg.arg1
	 * they name the outcome, so ERROR and SUCCESS mean different things in each slot.
	 */
	private static final int SUCCESS = 1;
	public static final int SUCCESS_DELETE = 2;
	public static final int ERROR_DELETE = 3;
	private static final int LOADING = 4;
	private static final int LOADING_DISMISS = 5;
	/**
	 * Handled by closing any open delete confirmation and opening a new one for the Promotion in
	 * msg.obj, with msg.arg1 as its row position.
	 */
	public static final int DELETE = 6;
	/**
	 * 本地异常
	 */
	public static final int EXCEPTION = -1;

	private View error_layout;
	private TextView err_msg;
	private PullToRereshListView listView;
	private RelativeLayout hint_empty;
	// top layout
	private ImageView iv_top_left;
	private TextView tv_top_middle;
	private TextView tv_top_right;

	private AppContext app;
	private DialogLoading loadingdialog;

	private PromotionAdapter promotionAdapter;
	/**
	 * The same list instance is handed to promotionAdapter, so the handler changes it in place and
	 * then calls notifyDataSetChanged; every change has to happen on the main thread.
	 */
	private List<PromotionList.Promotion> list_data = new ArrayList<PromotionList.Promotion>();
	/**
	 * 1-based number of the last page requested; onLoad raises it before loading, and a failed
	 * next-page load lowers it again so the next pull retries the same page.
	 */
	private int page_index = 1;
	private JKDCommonDialog download_dialog;
	private SharedPreferences sp = null;
	private static final int SHARE_SUCCESS = 100;
	/**
	 * Server error code for a failed or expired login; it is copied into msg.arg1 so the handler
	 * can show the message and open UserLoginActivity.
	 */
	private static final int MESSAGE_STATE_LOGIN_FAILED = 9001; //登录失败或者登录超时.
	private String store_status;
	/**
	 * Set on the loader thread from a non-empty list reply and used at the start of the share text
	 * and as the share title; it stays empty until such a reply arrives.
	 */
	private String shop_name = "";
	/**
	 * Shop image URL read from preferences in initView; when it is empty, shares fall back to a
	 * fixed placeholder image.
	 */
	private String store_image = "";
	private Button dialog_button_share1;
	private Button dialog_button_share2;
	private Button dialog_button_share3;
	private Button dialog_button_cancel;
	private JKDCommonDialog dialog;
	/**
	 * Receives every reply on the main thread and applies it to the views; it is also passed to
	 * PromotionAdapter.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Any reply ends the wait, so the loading dialog is dismissed first, whatever the
			// message kind.
			if (loadingdialog != null && loadingdialog.isShowing()) {
				loadingdialog.dismiss();
			}
			// A successful outcome brings the list back even if an earlier failure had replaced it
			// with the error or empty layout.
			if (msg.arg1 == SUCCESS) {
				listView.setVisibility(View.VISIBLE);
				hint_empty.setVisibility(View.GONE);
				error_layout.setVisibility(View.GONE);
			}
			List<PromotionList.Promotion> result = null;
			switch (msg.what) {
			// First page, from the initial load, onResume or pull-to-refresh: the refresh spinner
			// stops and list_data is replaced rather than appended to.
			case ERROR:
				listView.onRefreshComplete();
				if (msg.arg1 == SUCCESS && msg.obj != null) {
					result = (List<PromotionList.Promotion>) msg.obj;
					if (result != null) {
						// Load-more stays enabled only for a full page: 10 rows may mean more
						// follow, while 7 rows mean the last page was reached.
						listView.setLoadEnable(result.size() >= PAGE_SIZE);
						list_data.clear();
						list_data.addAll(result);
					}

				} else if (msg.arg1 == SUCCESS && msg.obj == null) {
					// A success with a null obj means the server sent no list or a total of 0, so
					// the empty hint takes the list's place.
					listView.setVisibility(View.GONE);
					hint_empty.setVisibility(View.VISIBLE);
				} else if (msg.arg1 == MESSAGE_STATE_LOGIN_FAILED) {
					if (msg.obj != null) {
						String errorMsg = (String) msg.obj;
						android.widget.Toast.makeText(
								ManagerPromotionActivity.this, errorMsg,
								android.widget.Toast.LENGTH_SHORT).show();
					}
					intentJump(ManagerPromotionActivity.this,
							UserLoginActivity.class);
				} else if (msg.arg1 == ERROR && msg.obj != null) {
					error_layout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					err_msg.setText(msg.obj.toString());
					Toast.makeText(ManagerPromotionActivity.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == EXCEPTION) {
					// An AppException thrown in the loader thread arrives as obj; the error text
					// is cleared and the exception shows its own toast.
					error_layout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					err_msg.setText("");
					((AppException) msg.obj).makeToast(ManagerPromotionActivity.this);
				}
				break;
			// Next page: rows are appended, and any outcome other than success undoes the
			// page_index increment made by onLoad.
			case SUCCESS:
				listView.onLoadComplete();
				if (msg.arg1 != SUCCESS) {
					page_index--;
				}
				if (msg.arg1 == SUCCESS && msg.obj != null) {
					result = (List<PromotionList.Promotion>) msg.obj;
					if (result != null) {
						list_data.addAll(result);
					}
				} else if (msg.arg1 == ERROR && msg.obj != null) {
					error_layout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					err_msg.setText(msg.obj.toString());
					Toast.makeText(ManagerPromotionActivity.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == EXCEPTION) {
					error_layout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					err_msg.setText("");
					((AppException) msg.obj).makeToast(ManagerPromotionActivity.this);
				}
				break;
			case SUCCESS_DELETE:
				// arg1 is the row position set by deletePromotion; remove(int) drops by index, and
				// the notifyDataSetChanged call at the end redraws the list.
				list_data.remove(msg.arg1);
				Toast.makeText(ManagerPromotionActivity.this,
						R.string.promotion_delete_success, Toast.LENGTH_SHORT)
						.show();
				break;
			case ERROR_DELETE:
				// When the server gave no message, obj stays null and no toast is shown.
				if (msg.obj != null) {
					if (msg.arg1 == EXCEPTION) {
						((AppException) msg.obj).makeToast(ManagerPromotionActivity.this);
					} else {
						Toast.makeText(ManagerPromotionActivity.this,
								msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case LOADING:
				loadingdialog.show();
				break;
			case LOADING_DISMISS:
				if (loadingdialog != null && loadingdialog.isShowing()) {
					loadingdialog.dismiss();
				}
				break;
			case DELETE:
				if (download_dialog != null && download_dialog.isShowing()) {
					download_dialog.dismiss();
				}
				if (msg.obj != null) {
					PromotionList.Promotion itemData = (PromotionList.Promotion) msg.obj;
					showDeleteDialog(itemData.sub_id, msg.arg1);
				}
				break;
			case SHARE_SUCCESS:
				Toast.makeText(
						ManagerPromotionActivity.this.getApplicationContext(),
						R.string.share_success, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			// Runs after every message kind; result is set only by list replies, so delete,
			// loading and share messages report a result size of 0.
			if (result == null || result.size() == 0) {
				listView.setResultSize(0);
			} else {
				listView.setResultSize(result.size());
			}
			promotionAdapter.notifyDataSetChanged();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_promotion);
		initView();
	}

	/**
	 * Looks up the views, routes the list's refresh, load-more and item-click callbacks to this
	 * activity, and starts the first-page load; the adapter receives the handler and the loading
	 * dialog along with list_data.
	 */
	private void initView() {
		app = (AppContext) getApplication();
		sp = getSharedPreferences("storemanage_config", 0);
		store_image = sp.getString("store_model_img_url", "");

		loadingdialog = new DialogLoading(this);
		// top layout
		iv_top_left = (ImageView) findViewById(R.id.titile_left_imageview);
		iv_top_left.setImageResource(R.drawable.ic_common_back);
		iv_top_left.setOnClickListener(this);
		tv_top_middle = (TextView) findViewById(R.id.titile_text);
		tv_top_middle.setText(R.string.manager_promotion);
		tv_top_right = (TextView) findViewById(R.id.titile_right_text);
		tv_top_right.setText(R.string.status_add);
		tv_top_right.setOnClickListener(this);

		error_layout = findViewById(R.id.common_error_layout);
		err_msg = (TextView) findViewById(R.id.err_msg);
		hint_empty = (RelativeLayout) findViewById(R.id.hint_promotion_empty);
		listView = (PullToRereshListView) findViewById(R.id.lv_promotion);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);
		promotionAdapter = new PromotionAdapter(this, list_data, handler,
				loadingdialog);
		listView.setAdapter(promotionAdapter);
		loadData(ERROR, page_index);
	}

	/**
	 * 回到Activity
	 */
	@Override
	protected void onResume() {
		// Each return to this screen closes dialogs and reloads page 1, so paging restarts and the
		// list is rebuilt from the server.
		super.onResume();
		dismissDialog();
		page_index = 1;
		loadData(ERROR, page_index);
	}

	/**
	 * state is echoed back as msg.what so the handler knows whether to replace (ERROR) or append
	 * (SUCCESS); the page_index parameter hides the field, so the thread uses the value captured
	 * at call time.
	 */
	private void loadData(final int state, final int page_index) {
		if (NetUtil.isNetworkConnected(ManagerPromotionActivity.this)) {
			new Thread() {
				public void run() {
					Message msg = handler.obtainMessage();
					msg.what = state;
					try {
						/** 组装数据 */
						TreeMap<String, Object> params = new TreeMap<String, Object>();
						params.put("page_index", page_index);
						params.put("page_size", PAGE_SIZE);
						// user_code is sent only when it is non-empty; page_index and page_size
						// are always sent.
						String user_code = app.getUserInfo().user_code;
						if (!TextUtils.isEmpty(user_code)) {
							params.put("user_code", user_code);
						}

						/** 获取结果 */
						Result result = ApiResult.getResult(ManagerPromotionActivity.this,
								params, "https://api.merchant.example/merchants_act/act_list.htm",
								PromotionList.class);
						if (result.getSuccess() == 1) {
							msg.arg1 = SUCCESS;
							PromotionList list = (PromotionList) result
									.getObject();
							// A total of 0 is treated the same as a missing list, which on a
							// refresh leads to the empty hint.
							if (list != null && list.total != 0) {
								msg.obj = list.list;
								shop_name = list.shop_name;
							} else {
								msg.obj = null;
							}
						} else {
							// Login failure gets its own arg1 so the handler redirects to login
							// instead of showing the error layout.
							if (result.getErr_code() == MESSAGE_STATE_LOGIN_FAILED) {
								msg.arg1 = MESSAGE_STATE_LOGIN_FAILED;
								String err_msg = result.getErr_msg();
								if (!TextUtils.isEmpty(err_msg)) {
									msg.obj = err_msg;
								}
							} else {
								msg.arg1 = ERROR;
								String err_msg = result.getErr_msg();
								if (!TextUtils.isEmpty(err_msg)) {
									msg.obj = err_msg;
								}
								// arg2 keeps the server error code, but the handler does not read
								// it.
								msg.arg2 = result.getErr_code();
							}
						}

					} catch (AppException e) {
						// Exceptions travel as obj with arg1 set to EXCEPTION, and the handler
						// casts obj back to AppException.
						e.printStackTrace();
						msg.obj = e;
						msg.arg1 = EXCEPTION;
					}
					handler.sendMessage(msg);
				}
			}.start();
		} else {
			// Offline: no thread starts, so the spinners are stopped here, and a next-page request
			// undoes onLoad's increment through this.page_index, since the parameter hides the
			// field.
			listView.setSelection(0);
			listView.onRefreshComplete();
			if (state == SUCCESS) {
				listView.onLoadComplete();
				this.page_index--;
			}
			listView.setResultSize(0);
			// The error layout appears only when nothing is listed yet; rows already shown stay
			// visible while offline.
			if (list_data.isEmpty()) {
				error_layout.setVisibility(View.VISIBLE);
				err_msg.setText(R.string.network_not_connected);
			} else {
				error_layout.setVisibility(View.GONE);
			}
			Toast.makeText(ManagerPromotionActivity.this,
					R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titile_left_imageview:
			finishCurrentActivity(ManagerPromotionActivity.this);
			break;
		case R.id.titile_right_text:
			intentJump(this, AddPromotionActivity.class);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Position 0 is ignored; the Promotion is read from the tag of the row view, or of its
		// sub_title TextView, rather than from list_data by position.
		if (pos != 0) {
			PromotionList.Promotion itemData = null;
			if (view instanceof TextView) {
				itemData = (PromotionList.Promotion) view.getTag();
			} else {
				TextView tv = (TextView) view.findViewById(R.id.sub_title);
				if (tv != null) {
					itemData = (PromotionList.Promotion) tv.getTag();
				}
			}
			if (itemData != null) {
				// Items whose sub_id is -1 never open the share dialog.
				if (itemData != null && itemData.sub_id != -1) {
					if (itemData.state == 2) {// 状态为2时不可分享
						return;
					}
					showShareDialog(itemData.sub_title, itemData.start_time,
							itemData.end_time);
				}
			}
		}
	}

	@Override
	public void onLoad() {
		// Raised before the request, so a failure has to step it back; the handler and the offline
		// branch both do this.
		page_index++;
		loadData(SUCCESS, page_index);

	}

	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1, and its reply replaces list_data.
		page_index = 1;
		loadData(ERROR, page_index);
	}

	/**
	 * The dialog object is reused, but a fresh layout and fresh listeners are inflated on each
	 * call, so the OK button captures the current sub_id and position.
	 */
	private void showDeleteDialog(final int sub_id, final int position) {
		if (download_dialog == null) {
			download_dialog = new JKDCommonDialog(ManagerPromotionActivity.this,
					R.style.customDialogStyle);
		}
		View view = LayoutInflater.from(ManagerPromotionActivity.this).inflate(
				R.layout.view_judge_dialog, null);
		// Taps outside the dialog do not close it; only the two buttons do.
		download_dialog.setCanceledOnTouchOutside(false);
		download_dialog.setContentView(view);
		TextView dialog_title = (TextView) view
				.findViewById(R.id.dialog_title);
		Button button_ok = (Button) view.findViewById(R.id.dialog_button_ok);
		Button button_cancel = (Button) view
				.findViewById(R.id.dialog_button_cancle);

		dialog_title.setText(R.string.promotion_delete_hint);
		button_ok.setText(R.string.sure);
		button_cancel.setText(R.string.cancel);

		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download_dialog.dismiss();
			}
		});
		button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download_dialog.dismiss();
				deletePromotion(sub_id, position);
			}
		});

		download_dialog.show();
	}

	/**
	 * Sends sub_id to the delete endpoint on a worker thread; on success the handler removes
	 * list_data at position, so that index must still point at the same row when the reply
	 * arrives.
	 */
	private void deletePromotion(final int sub_id, final int position) {
		if (NetUtil.isNetworkConnected(ManagerPromotionActivity.this)) {
			loadingdialog.show();
			new Thread() {
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						/** 组装数据 */
						TreeMap<String, Object> params = new TreeMap<String, Object>();
						params.put("sub_id", sub_id);

						/** 获取结果 */
						Result result = ApiResult.getResult(ManagerPromotionActivity.this,
								params, "https://api.merchant.example/merchants_act/act_del.htm", null);
						if (result.getSuccess() == 1) {
							// The position travels in arg1 so the handler can remove the matching
							// row without searching the list.
							msg.what = SUCCESS_DELETE;
							msg.arg1 = position;
						} else {
							msg.what = ERROR_DELETE;
							String err_msg = result.getErr_msg();
							if (!TextUtils.isEmpty(err_msg)) {
								msg.obj = err_msg;
							}
						}

					} catch (AppException e) {
						e.printStackTrace();
						msg.obj = e;
						msg.what = ERROR_DELETE;
						msg.arg1 = EXCEPTION;
					}
					handler.sendMessage(msg);
				}
			}.start();
		} else {
			Toast.makeText(ManagerPromotionActivity.this,
					R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	private void showShareDialog(final String subtitle, final String start_time, final String end_time) {
		// store_status is read again on each call, so the check uses the latest stored shop state;
		// a new dialog is built each time.
		sp = getSharedPreferences("storemanage_config", 0);
		store_status = sp.getString("store_status", getString(R.string.store_noshow));
		ScreenInfo screenInfo = new ScreenInfo(ManagerPromotionActivity.this);
		dialog = new JKDCommonDialog(ManagerPromotionActivity.this,
				R.style.customDialogStyle);
		View view = LayoutInflater.from(ManagerPromotionActivity.this).inflate(
				R.layout.view_common_share_dialog, null);
		// Touches on the dialog's root view that no button takes close the dialog and are
		// consumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					result = true;
				}
				return result;
			}
		});

		dialog_button_share1 = (Button) view
				.findViewById(R.id.dialog_button_share1);
		dialog_button_share2 = (Button) view
				.findViewById(R.id.dialog_button_share2);
		dialog_button_share3 = (Button) view
				.findViewById(R.id.dialog_button_share3);
		dialog_button_cancel = (Button) view
				.findViewById(R.id.dialog_button_cancel);

		dialog_button_share1.setText(R.string.share_weixin);
		dialog_button_share2.setText(R.string.share_weixin_circle);
		dialog_button_share3.setText(R.string.share_qq_friend);
		dialog_button_cancel.setText(R.string.cancel);

		dialog_button_share1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Sharing needs the status to equal the store_show string and a nonzero shop_id.
				// The text is shop_name, the share label, subtitle, a comma, the time label, then
				// the first 10 characters of the trimmed start and end times joined by 至, so a
				// time like YYYY-MM-DD hh:mm:ss keeps only YYYY-MM-DD. Both times must have at
				// least 10 characters after trimming, or substring throws.
				if (getString(R.string.store_show).equals(store_status)) { // 正常onsale状态展示才可以分享
					if (appContext.getUserInfo().shop_id != 0) {
						// The stored shop image is used as the share picture when it is set;
						// otherwise a fixed placeholder URL is used. The link is the shop page
						// addressed by shop_id.
						if (sp != null && !TextUtils.isEmpty(store_image)) {
							ShareUitl.getInstance(ManagerPromotionActivity.this)
									.WeixinFriend(
											shop_name
													+ getResources()
															.getString(
																	R.string.promotion_share_text)
													+ subtitle
													+ ","
													+ getResources()
															.getString(
																	R.string.promotion_activity_time)
													+ start_time.trim()
															.substring(0, 10)
													+ "至"
													+ end_time.trim()
															.substring(0, 10),
											shop_name,
											store_image,
											null,
											"http://mshop.merchant.example/shop/view/"
													+ appContext.getUserInfo().shop_id);
						} else {
							ShareUitl.getInstance(ManagerPromotionActivity.this)
									.WeixinFriend(
											shop_name
													+ getResources()
															.getString(
																	R.string.promotion_share_text)
													+ subtitle
													+ ","
													+ getResources()
															.getString(
																	R.string.promotion_activity_time)
													+ start_time.trim()
															.substring(0, 10)
													+ "至"
													+ end_time.trim()
															.substring(0, 10),
											shop_name,
											"http://img.merchant.example/do_not_delete/nopic.png",
											null,
											"http://mshop.merchant.example/shop/view/"
													+ appContext.getUserInfo().shop_id);
						}
					}
				} else {
					// A shop whose status is not the shown state gets a hint instead of a share.
					Toast.makeText(
							ManagerPromotionActivity.this.getApplicationContext(),
							R.string.share_prohibit_hint, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Same checks, text, image choice and link as the first button, but sent through
		// WeixinCircle.
		dialog_button_share2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (getString(R.string.store_show).equals(store_status)) { // 正常onsale状态展示才可以分享
					if (appContext.getUserInfo().shop_id != 0) {
						if (sp != null && !TextUtils.isEmpty(store_image)) {
							ShareUitl.getInstance(ManagerPromotionActivity.this)
									.WeixinCircle(
											shop_name
													+ getResources()
															.getString(
																	R.string.promotion_share_text)
													+ subtitle
													+ ","
													+ getResources()
															.getString(
																	R.string.promotion_activity_time)
													+ start_time.trim()
															.substring(0, 10)
													+ "至"
													+ end_time.trim()
															.substring(0, 10),
											shop_name,
											store_image,
											null,
											"http://mshop.merchant.example/shop/view/"
													+ appContext.getUserInfo().shop_id);
						} else {
							ShareUitl.getInstance(ManagerPromotionActivity.this)
									.WeixinCircle(
											shop_name
													+ getResources()
															.getString(
																	R.string.promotion_share_text)
													+ subtitle
													+ ","
													+ getResources()
															.getString(
																	R.string.promotion_activity_time)
													+ start_time.trim()
															.substring(0, 10)
													+ "至"
													+ end_time.trim()
															.substring(0, 10),
											shop_name,
											"http://img.merchant.example/do_not_delete/nopic.png",
											null,
											"http://mshop.merchant.example/shop/view/"
													+ appContext.getUserInfo().shop_id);
						}
					}
				} else {
					Toast.makeText(
							ManagerPromotionActivity.this.getApplicationContext(),
							R.string.share_prohibit_hint, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Same checks, text, image choice and link again, sent through QQFriend.
		dialog_button_share3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (getString(R.string.store_show).equals(store_status)) { // 正常onsale状态展示才可以分享
					if (appContext.getUserInfo().shop_id != 0) {
						if (sp != null && !TextUtils.isEmpty(store_image)) {
							ShareUitl.getInstance(ManagerPromotionActivity.this).QQFriend(
											shop_name
													+ getResources()
															.getString(
																	R.string.promotion_share_text)
													+ subtitle
													+ ","
													+ getResources()
															.getString(
																	R.string.promotion_activity_time)
													+ start_time.trim()
															.substring(0, 10)
													+ "至"
													+ end_time.trim()
															.substring(0, 10),
											shop_name,
											store_image,
											null,
											"http://mshop.merchant.example/shop/view/"
													+ appContext.getUserInfo().shop_id);
						} else {
							ShareUitl.getInstance(ManagerPromotionActivity.this).QQFriend(
											shop_name
													+ getResources()
															.getString(
																	R.string.promotion_share_text)
													+ subtitle
													+ ","
													+ getResources()
															.getString(
																	R.string.promotion_activity_time)
													+ start_time.trim()
															.substring(0, 10)
													+ "至"
													+ end_time.trim()
															.substring(0, 10),
											shop_name,
											"http://img.merchant.example/do_not_delete/nopic.png",
											null,
											"http://mshop.merchant.example/shop/view/"
													+ appContext.getUserInfo().shop_id);
						}
					}
				} else {
					Toast.makeText(
							ManagerPromotionActivity.this.getApplicationContext(),
							R.string.share_prohibit_hint, Toast.LENGTH_SHORT).show();
				}
			}
		});

		dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.setContentView(view);
		// The common dialog animation is set before show; after show, the window is sized to the
		// screen width and a match-parent height.
		dialog.getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
		dialog.show();
		dialog.getWindow().setLayout(screenInfo.getWidth(), LayoutParams.MATCH_PARENT);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Single sign-on results from a share come back here; if the share controller has an SSO
        // handler for this requestCode, it completes the authorization.
        super.onActivityResult(requestCode, resultCode, data);

        UMSsoHandler ssoHandler = ShareUitl.getInstance(ManagerPromotionActivity.this).getController().getConfig().getSsoHandler(requestCode);
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}

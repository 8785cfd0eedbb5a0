/*
 * Lists the merchant's orders in two tabs, with pull-to-refresh, load-more and a per-order
 * shipping status toggle. loadData and saveOrderState each call the API on a background thread and
 * post a Message to handler, which is also handed to OrderAdapter. In that Message, msg.what
 * selects the case (refresh, load-more, status change requested, status change saved) and msg.arg1
 * the outcome. Refresh and tab switches reset page_index to 1 and replace list_data, load-more
 * appends, and a failed load-more steps page_index back. A saved status change updates the order
 * at the posted list position in place.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.OrderAdapter;
import com.raltebex.merchant.bean.OrderList;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.net.NetUtil;
import com.raltebex.merchant.widget.PullToRereshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ManagerOrderActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullToRereshListView.OnRefreshListener,
		PullToRereshListView.OnLoadListener {

	/**
	 * As msg.what, ERROR is a refresh and SUCCESS a load-more; as msg.arg1, SUCCESS, 0 and
	 * EXCEPTION are a good response, a server error and a thrown AppException.
	 */
	private static final int ERROR = 0;
	private static final int SUCCESS = 1;
	private static final int EXCEPTION = -1;
	private static final int PAGE_SIZE = 10;
	private static final int ORDER_UNDELIVERED = 1;// 未发货
	private static final int ORDER_DELIVERED = 2;// 已发货
	/**
	 * msg.what for a status change request: arg1 holds the new status, obj the order id as an
	 * Integer, and arg2 the row position.
	 */
	private static final int ORDER_STATE = 2;
	/**
	 * A server error code that is also copied into msg.arg1, so handler sends the user to the
	 * login screen.
	 */
	private static final int MESSAGE_STATE_LOGIN_FAILED = 9001;
	/**
	 * msg.what posted by saveOrderState once the server accepts the new status; arg1 and arg2
	 * carry that status and the row.
	 */
	private static final int ORDER_CHANGE_SUCCESS = 3;
	private PullToRereshListView listView;
	private ImageView iv_top_left;
	private TextView tv_top_middle;
	private OrderAdapter orderAdapter;
	private List<OrderList.Order> list_data = new ArrayList<OrderList.Order>();
	/**
	 * 1-based page of the last list request; refresh and tab switches reset it, onLoad advances
	 * it, and failures undo the advance.
	 */
	private int page_index = 1;
	private View error_layout;
	private TextView err_msg;
	private RelativeLayout rl_order_new, rl_order_old;
	private LinearLayout ll_order;
	/**
	 * The selected tab: 1 for the new-orders tab and 0 for the old-orders tab, sent to the server
	 * as month_mark "1" or "0".
	 */
	private int type = 1;
	private DialogLoading dialogLoading;
	private TextView tv_order_new, tv_order_old;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_order);
		initView();

	}

	private void initView() {
		dialogLoading = new DialogLoading(this);
		iv_top_left = (ImageView) findViewById(R.id.titile_left_imageview);
		iv_top_left.setImageResource(R.drawable.ic_common_back);
		iv_top_left.setOnClickListener(this);
		tv_top_middle = (TextView) findViewById(R.id.titile_text);
		tv_top_middle.setText(R.string.center_order);
		error_layout = findViewById(R.id.common_error_layout);
		err_msg = (TextView) findViewById(R.id.err_msg);
		rl_order_new = (RelativeLayout) findViewById(R.id.rl_order_new);
		rl_order_old = (RelativeLayout) findViewById(R.id.rl_order_old);
		tv_order_new = (TextView) findViewById(R.id.tv_order_new);
		tv_order_old = (TextView) findViewById(R.id.tv_order_old);
		rl_order_new.setOnClickListener(this);
		rl_order_old.setOnClickListener(this);
		ll_order = (LinearLayout) findViewById(R.id.ll_order);
		listView = (PullToRereshListView) findViewById(R.id.lv_order);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);
		// Stays hidden until the first successful response makes it visible.
		listView.setVisibility(View.INVISIBLE);
		// The adapter gets the handler so it can post ORDER_STATE messages back here.
		orderAdapter = new OrderAdapter(this, list_data, handler);
		listView.setAdapter(orderAdapter);
		loadData(ERROR, page_index);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog opened by saveOrderState, whatever message arrives.
			if (dialogLoading != null && dialogLoading.isShowing()) {
				dialogLoading.dismiss();
			}
			// Any message with a successful arg1 clears the error view and reveals the list.
			if (msg.arg1 == 1) {
				error_layout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}

			List<OrderList.Order> result = null;
			String errorMsg = null;
			switch (msg.what) {
			case ERROR: /* 下拉刷新 */
				listView.onRefreshComplete();
				if (msg.arg1 == SUCCESS && msg.obj != null) {

					result = (List<OrderList.Order>) msg.obj;
					if (result != null) {
						// Load-more is enabled only when a full page arrived: 10 orders keep it
						// on, 7 turn it off.
						listView.setLoadEnable(result.size() >= 10);
						list_data.clear();
						list_data.addAll(result);
					}
				} else if (msg.arg1 == SUCCESS && msg.obj == null) {
					// A success with no list means loadData found no orders, so the empty hint
					// replaces the list.
					listView.setVisibility(View.GONE);
					error_layout.setVisibility(View.VISIBLE);
					err_msg.setText(R.string.order_empty_hint);
				} else if (msg.arg1 == MESSAGE_STATE_LOGIN_FAILED) {
					if (msg.obj != null) {
						errorMsg = (String) msg.obj;
						Toast.makeText(ManagerOrderActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					}
					// A login failure leaves the list untouched and opens UserLoginActivity.
					startActivity(new Intent(ManagerOrderActivity.this, UserLoginActivity.class));
					UIUtil.setGoActivityAnim(ManagerOrderActivity.this);
				} else if (msg.arg1 == 0 && msg.obj != null) {
					error_layout.setVisibility(View.VISIBLE);
					err_msg.setText(msg.obj.toString());
					Toast.makeText(ManagerOrderActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == -1) {// 异常
					error_layout.setVisibility(View.VISIBLE);
					// The exception shows its own toast, so the inline error text is cleared.
					err_msg.setText("");
					((AppException) msg.obj).makeToast(ManagerOrderActivity.this);
				}

				break;
			case SUCCESS: // 加载更多
				listView.onLoadComplete();
				if (msg.arg1 != SUCCESS) {
					// Any failed load-more steps page_index back, so the next attempt requests the
					// same page again.
					page_index--;
				}
				if (msg.arg1 == SUCCESS && msg.obj != null) {
					result = (List<OrderList.Order>) msg.obj;
					if (result != null)
						list_data.addAll(result);

				} else if (msg.arg1 == 0 && msg.obj != null) {
					error_layout.setVisibility(View.VISIBLE);
					err_msg.setText(msg.obj.toString());
					Toast.makeText(ManagerOrderActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == -1) {// 异常
					error_layout.setVisibility(View.VISIBLE);
					err_msg.setText("");
					((AppException) msg.obj).makeToast(ManagerOrderActivity.this);
				}
				break;
			case ORDER_STATE: // 切换订单状态
				// arg1 carries the requested status: 2 marks the order delivered and 1
				// undelivered; obj must hold the order id.
				if (msg.arg1 == 2) {// 已发货
					if (msg.obj != null) {
						saveOrderState((Integer) msg.obj, ORDER_DELIVERED, msg.arg2);
					}
				} else if (msg.arg1 == 1) {// 未发货
					if (msg.obj != null) {
						saveOrderState((Integer) msg.obj, ORDER_UNDELIVERED, msg.arg2);
					}
				}

				break;
			case ORDER_CHANGE_SUCCESS: // 订单状态改变成功
				// Updates only the row at arg2 locally instead of reloading, so that position must
				// still index list_data when this message arrives.
				if (msg.arg1 == 2) {
					// 已发货
					list_data.get(msg.arg2).order_owner_status = ORDER_DELIVERED;
				} else if (msg.arg1 == 1) {
					// 未发货
					list_data.get(msg.arg2).order_owner_status = ORDER_UNDELIVERED;
				}
				orderAdapter.notifyDataSetChanged();
				break;
			}

			// Status messages leave result null, so they also report a result size of 0 to the
			// list.
			if (result == null || result.size() == 0) {
				listView.setResultSize(0);
			} else
				listView.setResultSize(result.size());
			orderAdapter.notifyDataSetChanged();
		}
	};

	private static final String URL = "https://merc.api.merchant.example/merchants_order/order_list.htm";

	private void loadData(final int state, final int page_index) {
		if (NetUtil.isNetworkConnected(this)) {
			new Thread() {
				public void run() {
					Message msg = handler.obtainMessage();
					msg.what = state;
					try {
						TreeMap<String, Object> params = new TreeMap<String, Object>();
						params.put("page_index", page_index);
						params.put("page_size", PAGE_SIZE);
						if (type == 1) {
							params.put("month_mark", "1");
						} else {
							params.put("month_mark", "0");
						}
						Result result = ApiResult.getResult(ManagerOrderActivity.this, params, URL, OrderList.class);

						if (result.getSuccess() == 1) {
							msg.arg1 = 1;
							OrderList orderList = (OrderList) result.getObject();
							// A count of 0 is treated like a missing list, which sends the refresh
							// into the empty-state branch.
							if (orderList != null && orderList.count != 0) {
								msg.obj = orderList.list;
							} else {
								msg.obj = null;
							}
						} else {
							// Login failures get their own arg1 so handler can redirect; other
							// errors keep arg1 at 0 and put the server code in arg2.
							if (result.getErr_code() == MESSAGE_STATE_LOGIN_FAILED) {
								msg.arg1 = MESSAGE_STATE_LOGIN_FAILED;
								String error_msg = result.getErr_msg();
								if (!TextUtils.isEmpty(error_msg)) {
									msg.obj = error_msg;
								}
							} else {
								msg.arg1 = 0;
								if (!TextUtils.isEmpty(result.getErr_msg())) {
									msg.obj = result.getErr_msg();
								}
								msg.arg2 = result.getErr_code();
							}
						}

					} catch (AppException e) {
						e.printStackTrace();
						msg.obj = e;
						msg.arg1 = -1;
					}
					handler.sendMessage(msg);

				}
			}.start();
		} else {
			// When offline, stops whichever indicator is running and, for a load-more, undoes
			// onLoad's page increment, since no message will reach handler.
			listView.onRefreshComplete();
			if (state == SUCCESS) {
				listView.onLoadComplete();
				// The "this." prefix selects the field rather than the parameter of the same name.
				this.page_index--;
			}
			error_layout.setVisibility(View.VISIBLE);
			err_msg.setText(R.string.network_not_connected);
			Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_order_new:
			// Switching tabs restarts from page 1 with an empty list and reloads in refresh mode;
			// the tab highlight is swapped after the request starts.
			type = 1;
			page_index = 1;
			list_data.clear();
			listView.onRefreshComplete();
			loadData(ERROR, page_index);
			ll_order.setBackgroundResource(R.drawable.ic_select_left);
			tv_order_new.setTextColor(getResources().getColor(R.color.white));
			tv_order_old.setTextColor(getResources().getColor(R.color.comm_title_bg_red));
			break;
		case R.id.rl_order_old:
			type = 0;
			page_index = 1;
			list_data.clear();
			listView.onRefreshComplete();
			loadData(ERROR, page_index);
			ll_order.setBackgroundResource(R.drawable.ic_select_right);
			tv_order_new.setTextColor(getResources().getColor(R.color.comm_title_bg_red));
			tv_order_old.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.titile_left_imageview:
			finishCurrentActivity(this);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onRefresh() {
		page_index = 1;
		loadData(ERROR, page_index);
	}

	@Override
	public void onLoad() {
		page_index++;
		loadData(SUCCESS, page_index);
	}

	/**
	 * Sends the new status for order_id. On success handler gets ORDER_CHANGE_SUCCESS with the
	 * status and the row position; otherwise it gets an ERROR message, so failures run through the
	 * refresh branch's error handling.
	 */
	private void saveOrderState(final int order_id, final int order_owner_states, final int position) {
		if (NetUtil.isNetworkConnected(this)) {
			dialogLoading.show();
			new Thread() {
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						TreeMap<String, Object> params = new TreeMap<String, Object>();
						params.put("order_id", order_id);
						params.put("order_owner_states", order_owner_states);
						Result result = ApiResult.getResult(ManagerOrderActivity.this, params,
								"https://merc.api.merchant.example/merchants_order/order_edit.htm", null);

						if (result.getSuccess() == 1) {
							msg.what = ORDER_CHANGE_SUCCESS;
							msg.arg1 = order_owner_states;
							msg.arg2 = position;
						} else {
							// Login failures set arg1 to 9001. Other failures leave arg1 at the
							// freshly obtained message's default of 0, which handler shows only
							// when an error text is present.
							if (result.getErr_code() == MESSAGE_STATE_LOGIN_FAILED) {
								msg.what = ERROR;
								msg.arg1 = MESSAGE_STATE_LOGIN_FAILED;
								String error_msg = result.getErr_msg();
								if (!TextUtils.isEmpty(error_msg)) {
									msg.obj = error_msg;
								}
							} else {
								msg.what = ERROR;
								String error_msg = result.getErr_msg();
								if (!TextUtils.isEmpty(error_msg)) {
									msg.obj = error_msg;
								}
							}
						}
					} catch (AppException e) {
						e.printStackTrace();
						msg.obj = e;
						msg.arg1 = -1;
						msg.what = ERROR;
					}
					handler.sendMessage(msg);

				}
			}.start();
		} else {

			// No dialog is shown when offline, so only the toast reports it.
			Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();

		}

	}
}

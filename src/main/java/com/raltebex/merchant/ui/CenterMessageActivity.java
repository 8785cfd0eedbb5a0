/*
 * Lists the merchant's messages page by page with pull-to-refresh and load-more, and opens a
 * tapped message in WebViewActivity. loadData fetches one page on a background thread through
 * ApiResult and posts a Message to the handler. In that Message, what holds the mode (0 refresh, 1
 * load more) and arg1 holds the outcome (success, error, login failure or exception). The handler
 * then updates list_data, which the adapter shares, and the error view on the UI thread.
 * page_index is the shared paging state: onRefresh resets it, onLoad advances it and failures roll
 * it back.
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
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.MessageAdapter;
import com.raltebex.merchant.bean.MessageCenter;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.net.NetUtil;
import com.raltebex.merchant.widget.PullToRereshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class CenterMessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRereshListView.OnRefreshListener, PullToRereshListView.OnLoadListener {
	private ImageView iv_top_left;
	private TextView tv_top_middle;
	private PullToRereshListView listView;
	private View common_error_layout;
	private TextView err_msg;
	/**
	 * The same list object is given to MessageAdapter, so handler changes followed by
	 * notifyDataSetChanged are what the list shows; it must not be reassigned.
	 */
	private List<MessageCenter.Message> list_data = new ArrayList<MessageCenter.Message>();
	private MessageAdapter messageAdapter;
	
	private static final int PAGE_SIZE = 10;
	/**
	 * One-based page number sent to the server as page_index.
	 */
	private int page_index = 1;
	
	/**
	 * Outcome codes carried in arg1; ERROR and the literal 1 also serve as msg.what for the
	 * refresh and load-more modes.
	 */
	private static final int SUCCESS = 1;
	private static final int ERROR = 0;
	private static final int EXCEPTION = -1;
	/**
	 * Matches the server err_code 9001, which loadData turns into a redirect to the login screen.
	 */
	private static final int MESSAGE_STATE_LOGIN_FAILED = 9001;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The list starts INVISIBLE in initView and is shown only after a successful response.
			if (msg.arg1 == SUCCESS) {
				listView.setVisibility(View.VISIBLE);
			}

			List<MessageCenter.Message> tempList = null;

			switch (msg.what) {
			// Refresh mode: a successful page replaces every row.
			case ERROR:
				listView.onRefreshComplete();
				if (msg.arg1 == SUCCESS && msg.obj != null) {
					tempList = (List<MessageCenter.Message>) msg.obj;
					if (tempList != null) {
						// A full page means more may exist; with PAGE_SIZE 10, a page of 10 rows
						// enables load-more and a page of 7 disables it.
						listView.setLoadEnable(tempList.size() >= PAGE_SIZE);
						list_data.clear();
						list_data.addAll(tempList);
					}
				} else if (msg.arg1 == SUCCESS && msg.obj == null) {
					listView.setVisibility(View.GONE);
					common_error_layout.setVisibility(View.VISIBLE);
					err_msg.setText(R.string.center_message_empty_hint);
				} else if (msg.arg1 == MESSAGE_STATE_LOGIN_FAILED) {
					if (msg.obj != null) {
						String errorMsg = (String) msg.obj;
						Toast.makeText(CenterMessageActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					}
					// Only refresh mode redirects to login; in load-more mode a 9001 result only
					// rolls back the page.
					startActivity(new Intent(CenterMessageActivity.this, UserLoginActivity.class));
					UIUtil.setGoActivityAnim(CenterMessageActivity.this);
				}else if (msg.arg1 == ERROR && msg.obj != null) {
					common_error_layout.setVisibility(View.VISIBLE);
					err_msg.setText(msg.obj.toString());
					Toast.makeText(CenterMessageActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == EXCEPTION && msg.obj != null) {
					common_error_layout.setVisibility(View.VISIBLE);
					err_msg.setText("");
					((AppException) msg.obj).makeToast(CenterMessageActivity.this);
				}
				break;
			// Load-more mode; the literal 1 matches the state that onLoad passes.
			case 1:
				listView.onLoadComplete();
				// Any non-success undoes onLoad's increment so the same page is requested again;
				// for example, if page 3 fails, page_index returns to 2 and the next onLoad asks
				// for 3.
				if (msg.arg1 != SUCCESS) {
					page_index--;
				}
				if (msg.arg1 == SUCCESS && msg.obj != null) {
					tempList = (List<MessageCenter.Message>) msg.obj;
					if (tempList != null && tempList.size() != 0) {
						list_data.addAll(tempList);
					}
				} else if (msg.arg1 == ERROR && msg.obj != null) {
					common_error_layout.setVisibility(View.VISIBLE);
					err_msg.setText(msg.obj.toString());
					Toast.makeText(CenterMessageActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == EXCEPTION && msg.obj != null) {
					common_error_layout.setVisibility(View.VISIBLE);
					err_msg.setText("");
					((AppException) msg.obj).makeToast(CenterMessageActivity.this);
				}
				break;
			default:
				break;
			}
			
			// Tells the list how many rows this response brought, or 0 for an error or an empty
			// result.
			if(tempList != null && tempList.size() != 0){
				listView.setResultSize(tempList.size());
			} else {
				listView.setResultSize(0);
			}
			messageAdapter.notifyDataSetChanged();
		};

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		initView();
	}
	
	private void initView() {
		iv_top_left = (ImageView) findViewById(R.id.titile_left_imageview);
		iv_top_left.setImageResource(R.drawable.ic_common_back);
		iv_top_left.setOnClickListener(this);
		tv_top_middle = (TextView) findViewById(R.id.titile_text);
		tv_top_middle.setText(R.string.center_message);
		
		common_error_layout = findViewById(R.id.common_error_layout);
		err_msg = (TextView) findViewById(R.id.err_msg);
		
		listView = (PullToRereshListView) findViewById(R.id.lv_message);
		// Hidden but still taking its layout space until the first successful response.
		listView.setVisibility(View.INVISIBLE);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);
		messageAdapter = new MessageAdapter(this, list_data);
		listView.setAdapter(messageAdapter);
		
		// The first load uses refresh mode with page 1.
		loadData(ERROR, page_index);
	}
	
	/**
	 * state becomes msg.what; the page_index parameter shadows the field, which is why the offline
	 * branch writes this.page_index.
	 */
	private void loadData(final int state, final int page_index) {
		if (NetUtil.isNetworkConnected(this)) {
			new Thread() {
				public void run() {
					// Obtained before the request so that success, server error and AppException
					// paths each post exactly one reply.
					Message msg = handler.obtainMessage();
					msg.what = state;
					try {
						TreeMap<String, Object> params = new TreeMap<String, Object>();
						params.put("page_index", page_index);
						params.put("page_size", PAGE_SIZE);
						// Runs off the UI thread; the page number and PAGE_SIZE are sent as
						// request parameters.
						Result result = ApiResult.getResult(CenterMessageActivity.this, params, "http://merc.api.example/merchants_owner/message_list.htm", MessageCenter.class);
						if (result.getSuccess() == 1) {
							msg.arg1 = SUCCESS;
							MessageCenter messageCenter = (MessageCenter) result.getObject();
							if (messageCenter == null || messageCenter.total == 0) {
								msg.obj = null;
							} else {
								msg.obj = messageCenter.list;
							}
						} else if (result.getErr_code() == 9001) {
							msg.arg1 = MESSAGE_STATE_LOGIN_FAILED;
							String err_msg = result.getErr_msg();
							if(!TextUtils.isEmpty(err_msg)){
								msg.obj = err_msg;
							}
						} else {
							msg.arg1 = ERROR;
							String err_msg = result.getErr_msg();
							if(!TextUtils.isEmpty(err_msg)){
								msg.obj = err_msg;
							}
							msg.arg2 = result.getErr_code();
						}
					} catch (AppException e) {
						e.printStackTrace();
						msg.obj = e;
						msg.arg1 = EXCEPTION;
					}
					handler.sendMessage(msg);
				};
			}.start();
		} else {
			// Offline: the indicator for the requested mode stops at once, and load-more rolls
			// back the page the same way the handler does.
			if (state == ERROR) {
				listView.onRefreshComplete();
			} else {
				listView.onLoadComplete();
				this.page_index--;
			}
			common_error_layout.setVisibility(View.VISIBLE);
			err_msg.setText(R.string.network_not_connected);
			Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titile_left_imageview:
			finishCurrentActivity(this);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MessageCenter.Message message = null;
		// Position 0 is ignored; other rows carry their MessageCenter.Message as the tag of the
		// row itself when it is a TextView, or else of its R.id.message child.
		if (position == 0) {
		} else {
			if (view instanceof TextView) {
				message = (MessageCenter.Message) view.getTag();
			} else {
				TextView tv = (TextView) view.findViewById(R.id.message);
				if (tv != null) {
					message = (MessageCenter.Message) tv.getTag();
				}
			}

			if (message != null) {
				Bundle b = new Bundle();
				// A message without its own url opens a detail page that NetUtil._MakeURL builds
				// from the message id.
				if(TextUtils.isEmpty(message.url)) {
					TreeMap<String, Object> params = new TreeMap<String, Object>();
					params.put("news_info_id",message.id);
					b.putString("web_url", NetUtil._MakeURL(this, "http://mshop.example/api/shop/shop_news_info", params));
				}else{
					b.putString("web_url", message.url);
				}
				b.putString("title", CenterMessageActivity.this.getResources().getString(R.string.center_message_detail));
				intentJump(this, WebViewActivity.class, b);
			}
		}
	}
	
	@Override
	public void onLoad() {
		// Advanced before the request; the handler or the offline branch decrements it again on
		// failure.
		page_index++;
		loadData(1, page_index);
	}
	
	@Override
	public void onRefresh() {
		// Refresh always restarts at page 1, and a successful result replaces list_data.
		page_index = 1;
		loadData(ERROR, page_index);
	}

}

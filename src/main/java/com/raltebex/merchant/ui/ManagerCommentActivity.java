/*
 * Shows a paged list of shop comments fetched from the merchant API, with pull-to-refresh and
 * load-more. Both gestures call loadData, which queries the server on a background thread and
 * posts a Message to handler on the main thread. In that Message, msg.what records which gesture
 * started the request and msg.arg1 its outcome. handler then replaces or appends to list_data,
 * which the adapter reads, and PAGE_INDEX tracks the last page requested.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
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
import com.raltebex.merchant.adapter.CommentAdapter;
import com.raltebex.merchant.bean.CommentList;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.net.NetUtil;
import com.raltebex.merchant.widget.PullToRereshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * @ClassName: ManagerCommentActivity
 * @Description:商家评论
 * 
 */
@Deprecated
public class ManagerCommentActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullToRereshListView.OnRefreshListener,
		PullToRereshListView.OnLoadListener {

	/**
	 * These constants do double duty: as msg.what, ERROR means a refresh and SUCCESS a load-more;
	 * as msg.arg1, SUCCESS, 0 and EXCEPTION mark a good response, a server error and a thrown
	 * AppException.
	 */
	private static final int ERROR = 0;
	private static final int SUCCESS = 1;
	private static final int EXCEPTION = -1;
	private static final int PAGE_SIZE = 10;
	private PullToRereshListView listView;
	private ImageView iv_top_left;
	private TextView tv_top_middle;
	private CommentAdapter commentAdapter;
	/**
	 * Shared with commentAdapter, so it is changed only inside handler on the main thread,
	 * followed by notifyDataSetChanged.
	 */
	private List<Map<String, String>> list_data = new ArrayList<Map<String, String>>();
	/**
	 * 1-based page of the last request; onLoad increments it before fetching, and handler steps it
	 * back if that fetch fails so the next load-more retries the same page.
	 */
	private int PAGE_INDEX = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_comment);
		initView();

	}

	private void initView() {
		iv_top_left = (ImageView) findViewById(R.id.titile_left_imageview);
		iv_top_left.setOnClickListener(this);
		tv_top_middle = (TextView) findViewById(R.id.titile_text);
		tv_top_middle.setText(R.string.commnet_store);
		tv_top_middle.setOnClickListener(this);
		listView = (PullToRereshListView) findViewById(R.id.iv_comment);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);
		commentAdapter = new CommentAdapter(this, list_data);
		listView.setAdapter(commentAdapter);
		if(NetUtil.isNetworkConnected(this)){
			loadData(ERROR, PAGE_INDEX);
		}else{
			Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Only a successful response carries a List; for errors obj is a String or an
			// AppException, so result stays null.
			List<Map<String, String>> result = msg.obj instanceof List ? (List<Map<String, String>>) msg.obj : null;
			/* 成功获取结果是arg1==1 **/
			switch (msg.what) {
			case ERROR:
				listView.onRefreshComplete();
				/* 如果成功拿到解析的Bean,直接传递给 **/
				if (msg.arg1 == SUCCESS && msg.obj != null) {
					// A refresh replaces the whole list with page 1.
					list_data.clear();
					list_data.addAll(result);
				} else if (msg.arg1 == 0) {
					if (msg.obj != null)
						Toast.makeText(ManagerCommentActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == -1) {
					((AppException) msg.obj).makeToast(ManagerCommentActivity.this);
				}
				break;
			case SUCCESS:
				listView.onLoadComplete();
				if (msg.arg1 == SUCCESS && msg.obj != null) {
					list_data.addAll(result);

				} else if (msg.arg1 == ERROR) {
					// Undoes onLoad's increment: after a failed fetch of page 3, PAGE_INDEX
					// returns to 2.
					PAGE_INDEX--;
					if (msg.obj != null)
						Toast.makeText(ManagerCommentActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == -1) {
					PAGE_INDEX--;
					((AppException) msg.obj).makeToast(ManagerCommentActivity.this);
				}
				break;

			}
			// Tells the list widget how many rows the last response held; every error reports 0.
			listView.setResultSize(result != null ? result.size() : 0);
			commentAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * state is echoed back as msg.what so handler knows whether to replace or append; page_index
	 * is captured as a parameter because the field can change while the thread runs.
	 */
	private void loadData(final int state, final int page_index) {
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = state;
				try {
					TreeMap<String, Object> params = new TreeMap<String, Object>();
					params.put("page_index", page_index);
					params.put("page_size", PAGE_SIZE);
					Result result = ApiResult.getResult(ManagerCommentActivity.this, params,
							"https://merc.api.merchant.example/merchants_shop/shop_comment.htm", CommentList.class);
					if (result.getSuccess() == 1) {
						msg.arg1 = SUCCESS;
						CommentList commentList = (CommentList) result.getObject();
						if (commentList != null)
							msg.obj = commentList.list;

					} else {
						msg.arg1 = 0;
						if (!TextUtils.isEmpty(result.getErr_msg())) {
							msg.obj = result.getErr_msg();
						}
						msg.arg2 = result.getErr_code();
					}

				} catch (AppException e) {
					e.printStackTrace();
					msg.obj = e;
					msg.arg1 = EXCEPTION;
				}
				// Sent after a success, a server error or an AppException alike, so the refresh or
				// load indicator is dismissed in each of those cases.
				handler.sendMessage(msg);

			}
		}.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titile_left_imageview:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onRefresh() { // 刷新
		// A refresh restarts from the first page.
		PAGE_INDEX = 1;
		loadData(ERROR, PAGE_INDEX);
	}

	@Override
	public void onLoad() { // 加载更多
		PAGE_INDEX++;
		loadData(SUCCESS, PAGE_INDEX);
	}

}

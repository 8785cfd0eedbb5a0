/*
 * Shows a paged list of goods for an agent once the server has confirmed the user's agent state.
 * onCreate reads the stored mobile number and builds the title bar and list. checkAgentStatus then
 * posts CHECK_AGENT, and on success handleAgentCheck either loads page one, sends the user to SMS
 * verification, or asks them to bind a phone. loadGoodList posts pageNum and pageSize, and
 * appendGoodList adds the returned rows to goodList, which the adapter reads and which a refresh
 * clears. pageNum and noMoreData are shared by the refresh listener and these loaders: load-more
 * raises pageNum first, and a load that cannot run or fails lowers it again.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.dialog.BaseCommonDialog;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.User;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.SimpleHolder;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentGoodListActivity extends BaseActivity {
	
	/**
	 * 1-based page sent to AGENT_GOOD_LIST; set to 1 on pull-down refresh, raised before a
	 * load-more and lowered again when that load cannot run or fails.
	 */
	private int pageNum = 1;
	/**
	 * Rows requested per page; a reply with fewer rows than this marks the end of the list.
	 */
	private int pageSize = 10;
	public static final int FIRST_PAGE_NUM = 1;
	/**
	 * Rows shown by the adapter, in server order; cleared only when a refresh reply arrives, so
	 * old rows stay visible while it loads.
	 */
	private List<JSONObject> goodList = new ArrayList<>();
	private Context activityContext;
	/**
	 * Holds whichever of the warn and unbind-phone dialogs was built last.
	 */
	private BaseCommonDialog dialog;
	/**
	 * Set by appendGoodList when a page comes back short or without a list, and reset to false as
	 * each request starts; while true, pull-up shows a toast instead of requesting.
	 */
	private boolean noMoreData;
	/**
	 * Stays null when no user is saved; a null or empty value sends an agent to the bind-phone
	 * dialog instead of the list.
	 */
	private String userMobile;
	SmartRefreshLayout refreshLayout;
	RecyclerView.Adapter goodAdapter;
	private ImageView toTopView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_goodlist);
		activityContext = this;
		User user = SharedPreferencesUtils.getSPUser();
		if (user != null) {
			userMobile = user.getMobile();
		}
		setupTitleBar();
		initView();
		// The list stays empty until the agent check replies, since only handleAgentCheck starts
		// the first load.
		checkAgentStatus();
	}
	
	private void showAgentWarnDialog() {
		dialog = new BaseCommonDialog(this);
		dialog.setTitle(getResources().getString(R.string.goods_detail_tab3));
		dialog.setMessage(getString(R.string.agentDialog_warn));
		dialog.setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
		dialog.setCancelable(true);
		DialogUtil.show(dialog);
	}
	
	private void initView() {
		//下拉刷新
		refreshLayout = findViewById(R.id.bga_agent_good_list);
		toTopView = findViewById(R.id.iv_to_top_agent);
		setupRefreshLayout();
		// 初始化纵向布局
		RecyclerView goodListView = findViewById(R.id.re_agent_good_list);
		//生成适配器
		goodAdapter = new RecyclerView.Adapter<SimpleHolder>() {
			@Override
			public int getItemCount() {
				return AgentGoodListActivity.this.goodList.size();
			}
			
			@NonNull
			@Override
			public SimpleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
				View view = LayoutInflater.from(activityContext).inflate(R.layout.item_agent_good_list, parent, false);
				SimpleHolder holder = new SimpleHolder(view);
				// The listener is created once per holder, so it reads the row's current position
				// from the tag set in onBindViewHolder instead of capturing one.
				holder.find(R.id.ll_item_agentGood).setOnClickListener(v -> {
					int position = (int) view.getTag();
					// The range check covers a tag left over from before the list shrank, for
					// example after a refresh cleared it.
					if (position > -1 && position < goodList.size()) {
						JSONObject jsonObject = AgentGoodListActivity.this.goodList.get(position);
						// Only rows the server marks as agented open the detail screen; the others
						// show the agent warning.
						if (jsonObject.optBoolean("is_agented")) {
							Intent intent = new Intent(activityContext, GoodsDescribeActivity.class);
							intent.putExtra("GOOD_ID", jsonObject.optString("goods_id"));
							intent.putExtra("isFromAgentList", true);
							startActivity(intent);
						} else{
							showAgentWarnDialog();
						}
					}
				});
				
				
				return holder;
			}
			
			@Override
			public void onBindViewHolder(@NonNull SimpleHolder holder, int position) {
				View itemView = holder.itemView;
				// Recorded for the click listener built in onCreateViewHolder.
				itemView.setTag(position);
				JSONObject jsonObject = goodList.get(position);
				((TextView) holder.find(R.id.agent_goods_name)).setText(jsonObject.optString("goods_name"));
				((TextView) holder.find(R.id.agent_goods_adv)).setText(jsonObject.optString("adv_title"));
				ImageUtil.showImg(activityContext, (ImageView) holder.find(R.id.agent_goods_iv), jsonObject.optString("image_path"));
				// INVISIBLE keeps the badge's space, so rows lay out the same whether or not they
				// are agented.
				holder.find(R.id.agent_goods_is_agented).setVisibility(jsonObject.optBoolean("is_agented") ? View.VISIBLE : View.INVISIBLE);
			}
		};
		//设置默认动画
		goodListView.setItemAnimator(new DefaultItemAnimator());
		//设置布局
		goodListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		//设置适配器
		goodListView.setAdapter(goodAdapter);
		//滚动监听
		goodListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
				// Only rows after the first are measured; while row 0 is the first visible one,
				// the button keeps its current visibility.
				if ((firstCompletelyVisibleItemPosition >= 0) && (firstCompletelyVisibleItemPosition != 0)) {
					View item = linearLayoutManager.findViewByPosition(firstCompletelyVisibleItemPosition);
					// Estimated offset with slot = first visible row's height. Example: first visible
					// row 10 with top -30 of height 100 gives 1000 - (-30) = 1030 px. The button
					// shows only past 900 dp converted to px.
					int itemHeight = item.getHeight();
					int dx1 = firstCompletelyVisibleItemPosition * itemHeight;
					int dx2 = itemHeight * item.getTop() / item.getHeight();
					int dx3 = dx1 - dx2;
					if (dx3 > ScreenUtil.dip2px(900)) {
						toTopView.setVisibility(View.VISIBLE);
					} else {
						toTopView.setVisibility(View.GONE);
					}
				}
			}
		});
		//toTopView点击事件
		toTopView.setOnClickListener((v -> {
			// Jumps without animation and hides the button at once instead of waiting for the next
			// scroll event.
			goodListView.scrollToPosition(0);
			toTopView.setVisibility(View.GONE);
		}));
	}
	
	private void checkAgentStatus() {//检测是否是代理商
		// A code of 0 is handled as offline: the right button is hidden and no check is sent.
		int netCode = NetworkUtil.getCurrentNetworkInfo(activityContext);
		if (netCode == 0) {
			ToastUtils.show(R.string.no_net);
			findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
			JXHttpParams params = new JXHttpParams();
			DialogUtil.show(getLoadingDialog());
			HttpTool.post(URLS.CHECK_AGENT, params, result -> {
				try {
					// The loading dialog is closed before parsing, so a malformed reply does not
					// leave it on screen.
					DialogUtil.dismiss(getLoadingDialog());
					JSONObject obj = new JSONObject(result);
					JSONObject data = obj.optJSONObject("data");
					int code = obj.optInt("error_code");
					// 1 is success, 99 asks the user to log in again, and any other code shows the
					// server's msg.
					switch (code) {
						case 1:
							handleAgentCheck(data);
							break;
						case 99:
							Result.showReLoginDialog(this, obj.optString("msg"));
							break;
						default:
							ToastUtils.show(obj.optString("msg"));
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.show(R.string.toast_please_check_network);
				}
			}, error -> {
				DialogUtil.dismiss(getLoadingDialog());
				ToastUtils.show(R.string.toast_please_check_network);
			}, getSimpleName());
		}
	}
	
	private void setupTitleBar() {
		TextView textView = findViewById(com.calnonia.test.R.id.tv_title);
		textView.setText(getResources().getString(R.string.agentGoodList_Title));
		TextView leftHv = findViewById(R.id.btn_back);
		leftHv.setOnClickListener((v) -> finish());
		leftHv.setVisibility(View.VISIBLE);
		
		TextView rightHv = findViewById(R.id.btn_right);
		rightHv.setText(R.string.adout_agent);
		rightHv.setTextColor(AgentGoodListActivity.this.getResources().getColor(R.color.color_666666));
		rightHv.setOnClickListener((v) -> {
			Intent intent = new Intent(AgentGoodListActivity.this, ServiceAgreementActivity.class);
			intent.putExtra("tag", 5);
			startActivity(intent);
		});
	}
	
	private void resetPageNum() {
		pageNum = 1;
	}
	
	/**
	 * Every view here uses a lambda listener, so this override has nothing to handle.
	 */
	@Override
	public void onClick(View v) {
	
	}
	
	private void showUnbindPhoneDialog() {
		dialog = new BaseCommonDialog(this);
		dialog.setTitle(getResources().getString(R.string.goods_detail_tab3));
		dialog.setMessage(getResources().getString(R.string.agentdialog_unbindPhone));
		dialog.setPositiveButton(getResources().getString(R.string.text_gobind), (dialog, which) -> {
			Intent intent = new Intent(activityContext, BindPhoneActivity.class);
			intent.putExtra("TYPE", 5);
			startActivity(intent);
			dialog.dismiss();
			finish();
		});
		dialog.setNegativeButton(getResources().getString(R.string.text_temporarily_unbound), (dialog, which) -> {
			dialog.dismiss();
			finish();
		});
		// Not cancelable, and the dismiss listener also finishes, so every way out of this dialog
		// closes the list screen without loading the list.
		dialog.setCancelable(false);
		dialog.setOnDismissListener(dialog1 -> finish());
		DialogUtil.show(dialog);
	}
	
	private void setupRefreshLayout() {
		refreshLayout.setRefreshHeader(new ClassicsHeader(this));
		refreshLayout.setRefreshFooter(new ClassicsFooter(this));
		refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				// The page is raised before the request, and loadGoodList steps it back if the
				// request cannot be sent or fails; with noMoreData set, the footer is ended as a
				// success and no request is made.
				if (!noMoreData) {
					pageNum++;
					loadGoodList(false);
				} else {
					ToastUtils.show("没有更多数据了");
					refreshLayout.finishLoadMore(true);
				}
			}
			
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// Refresh always restarts from page 1; the old rows are cleared only when the
				// reply arrives.
				resetPageNum();
				loadGoodList(true);
			}
		});
	}
	
	/**
	 * Non-agents, and agents with a mobile and valid true, load page one; an agent with a mobile
	 * but valid false goes to SendCodeActivity and this screen closes; an agent without a mobile
	 * gets the bind-phone dialog. Missing keys count as false, so a data object without them loads
	 * the list.
	 */
	private void handleAgentCheck(JSONObject data) {
		boolean valid = data.optBoolean("valid", false);
		if (data.optBoolean("is_agent", false)) {
			if (!TextUtils.isEmpty(userMobile)) {
				//如果valid是false，跳转到短信验证界面
				if (valid) {
					loadGoodList(true);
				} else {
					startActivity(new Intent(this, SendCodeActivity.class));
					finish();
				}
			} else {
				showUnbindPhoneDialog();
			}
		} else {
			loadGoodList(true);
		}
	}
	
	private void loadGoodList(final boolean isRefresh) {
		int netCode = NetworkUtil.getCurrentNetworkInfo(activityContext);
		// Offline, the indicator ends as failed and a load-more's page is stepped back: pageNum 3,
		// raised by onLoadMore, returns to 2, so the next pull asks for page 3 again.
		if (netCode == 0) {
			ToastUtils.show(R.string.no_net);
			if (isRefresh) {
				refreshLayout.finishRefresh(false);
			} else {
				refreshLayout.finishLoadMore(false);
				pageNum--;
			}
		} else {
			// Reset before each request so a refresh after reaching the end can page again;
			// appendGoodList sets it again if this page is short.
			noMoreData = false;
			HashMap params = new JXHttpParams();
			params.put("pageNum", pageNum);
			params.put("pageSize", pageSize);
			DialogUtil.show(getLoadingDialog());
			HttpTool.post(URLS.AGENT_GOOD_LIST, params, result -> {
				try {
					// The indicator is finished and a refresh's rows are cleared before the reply
					// is parsed, so on any error code a refresh leaves the list empty and the
					// no-data layout shows.
					if (isRefresh) {
						//传入false表示刷新失败
						refreshLayout.finishRefresh(true);
						goodList.clear();
						goodAdapter.notifyDataSetChanged();
					} else {
						//传入false表示加载失败
						refreshLayout.finishLoadMore(true);
					}
					DialogUtil.dismiss(getLoadingDialog());
					JSONObject obj = new JSONObject(result);
					int code = obj.optInt("error_code");
					switch (code) {
						case 1:
							appendGoodList(obj);
							// An empty result swaps the refresh layout for the no-data layout, and
							// a later reply with rows swaps them back.
							if (goodList.size() < 1) {
								refreshLayout.setVisibility(View.GONE);
								findViewById(R.id.layout_no_data_agent).setVisibility(View.VISIBLE);
							} else {
								refreshLayout.setVisibility(View.VISIBLE);
								findViewById(R.id.layout_no_data_agent).setVisibility(View.GONE);
							}
							break;
						case 99:
							Result.showReLoginDialog(this, obj.optString("msg"));
							break;
						default:
							ToastUtils.show(obj.optString("msg"));
							if (goodList.size() < 1) {
								refreshLayout.setVisibility(View.GONE);
								findViewById(R.id.layout_no_data_agent).setVisibility(View.VISIBLE);
							}
							break;
					}
				} catch (JSONException e) {
					// A malformed reply is only logged; the indicator and loading dialog were
					// already closed above.
					e.printStackTrace();
				}
			}, error -> {
				// A network error ends the indicator and steps a load-more's pageNum back; goodList
				// is left as it is.
				if (isRefresh) {
					//传入false表示刷新失败
					refreshLayout.finishRefresh(true);
				} else {
					//传入false表示加载失败
					refreshLayout.finishLoadMore(true);
					pageNum--;
				}
				DialogUtil.dismiss(getLoadingDialog());
				ToastUtils.show(R.string.toast_please_check_network);
			}, getSimpleName());
		}
	}
	
	/**
	 * Appends one page from data.list. With pageSize 10, a page of 7 rows sets noMoreData, so the
	 * next pull-up shows a toast; a full page of 10 leaves it false, and the next pull requests
	 * another page even if that comes back empty.
	 */
	private void appendGoodList(JSONObject obj) {
		List<JSONObject> list = new ArrayList<>();
		JSONObject data = obj.optJSONObject("data");
		JSONArray jsonArray = data.optJSONArray("list");
		// A reply without a list also ends paging; the adapter is notified either way, so it
		// matches goodList after the clear a refresh made.
		if (jsonArray == null) {
			noMoreData = true;
		} else {
			// 如果单页数据不够返回的总数，设置没有更多数据标志
			if (jsonArray.length() < pageSize) {
				noMoreData = true;
			}
			
			for (int i = 0, len = jsonArray.length(); i < len; i++) {
				list.add(jsonArray.optJSONObject(i));
			}
			goodList.addAll(list);
		}
		//刷新列表
		goodAdapter.notifyDataSetChanged();
	}
	
}

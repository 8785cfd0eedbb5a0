/*
 * Shows a two-column grid of goods loaded either from a list URL passed in the intent (URL mode)
 * or from a keyword search (search mode), with sort menu items, four toggle chips, a filter side
 * dialog, pull-to-refresh, pull-to-load-more and a top header that collapses as the user drags.
 * Every request goes through loadUrlGoods or searchGoods. Each of these reads the shared sort
 * fields, the stored filter query, the page number and the chips' selected state at request time.
 * Responses land in parseSearchResult, which fills goodsList for the adapter. dispatchTouchEvent
 * moves the header before the list's own touch listener runs the pull state machine, and add2car
 * and buyNow post cart requests for a chosen item.
 */
package com.raltebex.merchant.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltebex.merchant.util.SimpleHolder;
import com.base.utils.JsonHelp;
import com.base.view.TagTextView;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Good;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.SearchFilter;
import com.raltebex.merchant.bean.SearchFilterBean;
import com.raltebex.merchant.bean.SearchFilterData;
import com.raltebex.merchant.bean.SearchFilterDataListBean;
import com.raltebex.merchant.dialog.DialogAddToShoppingCarHome;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.ui.HeadRefreshViewHold;
import com.raltebex.merchant.ui.RefreshUI;
import com.raltebex.merchant.util.EmptyUtil;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.MeasureTextViewUtils;
import com.raltebex.merchant.util.StringUtils;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.view.GridViewExtend;
import com.raltebex.merchant.view.SearchMenu.MenuItem;
import com.raltebex.merchant.view.SearchMenu.SearchMenu;
import com.raltebex.merchant.view.SearchMenu.State;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import cart.AddToCartDialog;

public class SearchSortActivity extends BaseActivity {

	/**
	 * Values sent as the "is" request parameter when the self or shop chip is selected; 0 is sent
	 * when neither is.
	 */
	private static class SortMode {
		public static final int TYPE_SELF = 1;
		public static final int TYPE_SHOP = 2;
	}

	public RecyclerView goodsRecyclerView;
	public TextView filterView;
	public TextView keywordView;
	/**
	 * True when results come from searchGoods with the keyword view's text; false when they come
	 * from loadUrlGoods with listUrl. Every reload branches on it.
	 */
	public boolean searchMode;
	public String listUrl;
	/**
	 * Page number of the first result page; parseSearchResult clears the list when it receives
	 * page 1.
	 */
	public static int firstPage = 1;
	/**
	 * Last page stored by parseSearchResult or reset by resetGoodsList; the sort methods send it
	 * as the page to request.
	 */
	public int pageNum;
	/**
	 * Filter groups fetched once by showFilter; the bean selection flags in it are the live, not
	 * yet applied, choices in the dialog.
	 */
	public SearchFilter searchFilter;
	public Dialog filterDialog;
	/**
	 * One adapter per filter group, matched to groups by index; each adapter's selectedPosition
	 * holds the applied choice for that group.
	 */
	public List<FilterAdapter> filterAdapters;
	/**
	 * Last tapped sort menu item; refresh and loadMore re-run its sort with its current state, or
	 * price NORMAL when none was tapped.
	 */
	public MenuItem selectedMenuItem;
	/**
	 * -1 means "no sort given": the request methods then keep the stored sortField and sortOrder
	 * instead of overwriting them.
	 */
	public final int initialSortIndex = -1;
	public int sortField = initialSortIndex;
	public int sortOrder = initialSortIndex;
	/**
	 * Applied filter string, such as "a=1&b=2", kept across later requests until applyFilter
	 * builds an empty one.
	 */
	public String filterQuery;
	/**
	 * False once a page comes back with no items; loadMore then stops asking for more.
	 */
	public boolean hasMore;
	public List<JSONObject> goodsList = new LinkedList<>();
	public String loadingText = "正在加载";
	public DialogAddToShoppingCarHome addToCarDialog;
	public RelativeLayout shopBannerLayout;
	public LinearLayout headerLayout;
	public HeadRefreshViewHold headRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_sort);
		init();
	}

	public void init() {

		EventBus.getDefault().register(this);

		initView();
		initData();
	}

	@SuppressLint("ClickableViewAccessibility")
	public void initView() {

		// Each way back into SearchActivity finishes this screen, so only one result screen stays
		// on the back stack.
		findViewById(R.id.iv_back).setOnClickListener(v -> finish());

		keywordView = (TextView) findViewById(R.id.tv_key);

		findViewById(R.id.ll_search_key).setOnClickListener(v -> {
			Intent intent = new Intent(SearchSortActivity.this, SearchActivity.class);
			intent.putExtra("KEY_WORD", keywordView.getText());
			intent.putExtra("FROM", "SearchSortActivity_v2");
			startActivity(intent);
			finish();
		});

		keywordView.setOnClickListener(v -> {
			Intent intent = new Intent(SearchSortActivity.this, SearchActivity.class);
			intent.putExtra("KEY_WORD", keywordView.getText());
			intent.putExtra("FROM", "SearchSortActivity_v2");
			startActivity(intent);
			finish();
		});

		findViewById(R.id.iv_del).setOnClickListener(v -> {
			Intent intent1 = new Intent(SearchSortActivity.this, SearchActivity.class);
			startActivity(intent1);
			finish();
		});

		findViewById(R.id.iv_search_queding).setOnClickListener(v -> searchByKeyword());

		SearchMenu searchMenu = (SearchMenu) findViewById(R.id.searchmenu);
		MenuItem menuItemPrice = (MenuItem) findViewById(R.id.ll_jiage);
		MenuItem menuItemSold = (MenuItem) findViewById(R.id.ll_xiaoliang);
		MenuItem menuItemProfit = (MenuItem) findViewById(R.id.ll_lirun);
		menuItemPrice.setText(getResources().getString(R.string.search_price));
		menuItemSold.setText(getResources().getString(R.string.search_sold));
		menuItemProfit.setText(getResources().getString(R.string.search_profit));

		menuItemPrice.setState(State.NORMAL);
		menuItemSold.setState(State.NORMAL);
		menuItemProfit.setState(State.NORMAL);

		// Every sort tap clears the list and resets to the first page before the new sort is
		// requested.
		searchMenu.setMenuClickListener((view, state) -> {

			selectedMenuItem = (MenuItem) view;

			resetGoodsList();

			int id = view.getId();
			if (id == R.id.ll_jiage) {
				sortByPrice(state);
			} else if (id == R.id.ll_lirun) {
				sortByProfit(state);
			} else if (id == R.id.ll_xiaoliang) {
				sortBySales(state);
			}

		});

		filterView = (TextView) findViewById(R.id.tv_shaixuan);
		findViewById(R.id.ll_shai_xuan).setOnClickListener(v -> showFilter());

		filterView.setOnClickListener(v -> showFilter());

		// init goods list view

		goodsRecyclerView = (RecyclerView) findViewById(R.id.rv);

		// Draws a light grey frame behind each cell and an empty-state picture with text when the
		// list has no children.
		goodsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			int space = ScreenUtil.dip2px(4);

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// Even positions (left column) get a right gap and odd positions (right column) a
				// left gap of half the spacing, so with 4dp the columns are 2dp + 2dp = 4dp apart,
				// with 4dp below each row.
				int pos = parent.getChildLayoutPosition(view);
				outRect.bottom = space;
				if (pos % 2 == 0) {
					outRect.right = space / 2;
				} else {
					outRect.left = space / 2;
				}
			}

			@Override
			public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

				int childCount = parent.getChildCount();

				paint.setColor(Color.parseColor("#ebebeb"));
				paint.setStrokeWidth(space);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);

				for (int i = 0; i < childCount; i++) {
					View sunView = parent.getChildAt(i);
					int position = parent.getChildAdapterPosition(sunView);

					// The adapter does not override getItemViewType, so every cell reports the
					// default type 0 and gets a frame extended by half the spacing on both sides
					// and at the bottom.
					if (parent.getAdapter().getItemViewType(position) != -1) {
						c.drawRect(sunView.getLeft() - space / 2, sunView.getTop(), sunView.getRight() + space / 2, sunView.getBottom() + space / 2, paint);
					}
				}
			}

			@Override
			public void onDrawOver(Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				// Runs only when no item views exist: fills the list white and centres the empty
				// picture at one third of the height, with loadingText two text heights below it.
				if (parent.getChildCount() == 0) {
					paint.setTextAlign(Paint.Align.CENTER);
					paint.setStrokeWidth(0.5f);
					paint.setTextSize(ScreenUtil.dip2px(14));
					paint.setColor(Color.parseColor("#666666"));
					float x = (parent.getRight() - parent.getLeft()) / 2f;
					float y = (parent.getBottom() - parent.getTop()) / 3f;
					Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.collect_empty);
					c.drawColor(Color.parseColor("#ffffff"));
					c.drawBitmap(bm, x - bm.getWidth() / 2f, y - bm.getHeight() / 2f, paint);
					c.drawText(loadingText, x, y + bm.getHeight() / 2f + ScreenUtil.dip2px(14) * 2, paint);
				}
			}
		});

		goodsRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// GridLayoutManager extends LinearLayoutManager, which lets the scroll listener cast to
		// LinearLayoutManager.
		goodsRecyclerView.setLayoutManager(new GridLayoutManager(this,
		2,
		RecyclerView.VERTICAL,
		false));
		goodsRecyclerView.setAdapter(new RecyclerView.Adapter<SimpleHolder>() {

			@Override
			public int getItemCount() {

				return goodsList.size();
			}

			@NonNull
			@Override
			public SimpleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

				// Click listeners are attached once per holder and read the holder's adapter
				// position at click time. The bounds check covers a list that was cleared or is
				// mid-change, where the position can be -1 or past the end.
				SimpleHolder holder = new SimpleHolder(
				getLayoutInflater().inflate(R.layout.item_good_add_to_car,
				parent, false));

				// 加入购物车
				holder.find(R.id.iv_shopping_car).setOnClickListener(v -> {
					int pos = holder.getAdapterPosition();
					if(pos > -1 && pos < goodsList.size()) {
						JSONObject json = goodsList.get(holder.getAdapterPosition());
						addToCarDialog = new AddToCartDialog(SearchSortActivity.this, SearchSortActivity.this, Good.parseFromJson(json), json);
						addToCarDialog.showDialog();
					}
				});

				// 查看详情
				holder.itemView.setOnClickListener(v -> {
					int pos = holder.getAdapterPosition();
					if(pos > -1 && pos < goodsList.size()) {
						JSONObject json = goodsList.get(pos);
						// Items without a "pid" open nothing, because the detail screen needs
						// GOOD_ID.
						if (!json.isNull("pid")) {
							Intent intent = new Intent(SearchSortActivity.this, GoodsDescribeActivity.class);
							intent.putExtra("GOOD_ID", json.optString("pid"));
							startActivity(intent);
						}
					}
				});

				return holder;
			}

			@Override
			public void onBindViewHolder(@NonNull SimpleHolder holder, int position) {

				// A null list entry, which optJSONObject in parseSearchResult can add, is bound as
				// an empty object, so every opt call falls back to its default.
				JSONObject json = goodsList.get(position);
				if(json == null) {
					json = new JSONObject();
				}

				ImageUtil.showImg(SearchSortActivity.this, holder.find(R.id.iv_img), json.optString("url"));
				TagTextView tvTitle = holder.find(com.calnonia.test.R.id.tv_title);
				String doubleTag = json.optString("promo_tag");
				// A missing "isSelf" defaults to true and therefore shows the self tag.
				String sourceTag = json.optBoolean("isSelf", true) ? "自营" : "店铺";
				// 第一个标签="可贷款"；第二个标签=当 商品是自营的时候 第二个标签="自营"；否则 第二个标签="店铺"
				tvTitle.setDoubleTagAndContent(
						json.optString("allowLoan").equals("1") ? "可贷款" : "",
						sourceTag,
						json.optString("name")
				);

				TextView tvGoodPromo = holder.find(R.id.tv_good_promo);
				// The price row is shown only when "tgprice" is present, formatted as the value
				// from GlobalUtil.get2Double, then "/", then the unit.
				if (!json.isNull("tgprice")) {
					holder.find(R.id.tv_rmb_search).setVisibility(View.VISIBLE);
					String price01 = GlobalUtil.get2Double(json.optDouble("tgprice")) +"/" + json.optString("tgprice_unit");
					if (!TextUtils.isEmpty(price01)) {
						((TextView) holder.find(R.id.tv_price_one)).setText(price01);
					}
				} else {
					holder.find(R.id.tv_rmb_search).setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(doubleTag)) {
					tvGoodPromo.setVisibility(View.VISIBLE);
					tvGoodPromo.setText(doubleTag);

					// 根据标签宽度，自适应两行
					MeasureTextViewUtils.showTextTag((TextView) holder.find(R.id.tv_price_one), tvGoodPromo);

				} else {
					tvGoodPromo.setVisibility(View.GONE);

				}
			}
		});

		ImageView iv_to_top = (ImageView) findViewById(R.id.iv_to_top);

		// 根据RecyclerView滚动距离显示 回到顶部 按钮
		goodsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

				// 假设这样处理列表中Item的高度是相同的
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				// GridLayoutManager reports positions per item, not per row, so the estimate
				// counts item heights.
				int findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
				View itemView = layoutManager.findViewByPosition(findFirstVisibleItemPosition);

				if (layoutManager.getItemCount() == 0) {
					return;
				}

				// This estimates the scroll distance from the first visible row's height. For
				// example, if the first visible item is 10 and its top is -20 out of a 300px
				// height, itemHeight is 300 and 10*300 - (-20*300/300) = 3020.
				int itemHeight = itemView.getHeight();
				int itemPos = findFirstVisibleItemPosition * itemHeight - itemView.getTop() * itemHeight / itemView.getHeight();

				// The back-to-top button appears once the estimate passes 200dp and hides again
				// below it.
				if (itemPos > ScreenUtil.dip2px(200)) {
					iv_to_top.setVisibility(View.VISIBLE);
				} else {
					iv_to_top.setVisibility(View.GONE);
				}
			}
		});

		// Hides the button right away; the scroll listener shows it again only after scrolling
		// past the threshold.
		iv_to_top.setOnClickListener(v -> {
			goodsRecyclerView.smoothScrollToPosition(0);
			v.setVisibility(View.GONE);
		});

		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl);

		// 下拉刷新
		headRefresh = new HeadRefreshViewHold(SearchSortActivity.this);
		// Index 0 puts the refresh header behind the list in the frame, so the list translating
		// down reveals it.
		frameLayout.addView(headRefresh.view, 0);
		headerLayout = (LinearLayout) findViewById(R.id.ll_1);
		shopBannerLayout = (RelativeLayout)findViewById(R.id.rl);
		shopBannerLayout.setOnClickListener(v -> {
			JSONObject tag = (JSONObject) v.getTag();
			if (tag == null) return;
			Intent intent = new Intent(SearchSortActivity.this, ShopGoodsActivity.class);
			intent.putExtra("shop_id", tag.optInt("shop_id"));
			startActivity(intent);
		});
		// Runs after layout so the measured heights exist. The header is then stretched by the
		// banner's height, which also becomes headerHeight, the limit for collapsing in
		// dispatchTouchEvent.
		shopBannerLayout.post(() -> {
			headerHeight = shopBannerLayout.getMeasuredHeight();
			ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
			layoutParams.height = headerLayout.getMeasuredHeight() + headerHeight;
			headerLayout.setLayoutParams(layoutParams);
		});

		TextView tvSelf = findViewById(R.id.tv_self);
		TextView tvShop = findViewById(R.id.tv_shop);
		TextView tvInStore = findViewById(R.id.tv_in_store);
		tvInStore.setSelected(true);
		TextView tvCuXiao = findViewById(R.id.tv_cuxiao);
		tvCuXiao.setSelected(false);

		// Self and shop chips exclude each other: selecting one clears the other, and a second tap
		// deselects it. Each change reloads page 1 with the stored sort.
		tvSelf.setOnClickListener(v -> {
			v.setSelected(!v.isSelected());
			tvShop.setSelected(false);
			resetGoodsList();
			if (!searchMode && !TextUtils.isEmpty(listUrl)) {
				loadUrlGoods(null, sortField, sortOrder,
				listUrl, firstPage);
			} else {
				searchGoods(null, sortField, sortOrder, keywordView.getText().toString(), firstPage);
			}
		});

		tvShop.setOnClickListener(v -> {
			v.setSelected(!v.isSelected());
			tvSelf.setSelected(false);
			resetGoodsList();
			if (!searchMode && !TextUtils.isEmpty(listUrl)) {
				loadUrlGoods(null, sortField, sortOrder, listUrl, firstPage);
			} else {
				searchGoods(null, sortField, sortOrder, keywordView.getText().toString(), firstPage);
			}
		});

		// The in-stock and promotion chips toggle on their own; loadUrlGoods and searchGoods read
		// all four chip states when building the request.
		tvInStore.setOnClickListener(v -> {
			v.setSelected(!v.isSelected());
			resetGoodsList();
			if (!searchMode && !TextUtils.isEmpty(listUrl)) {
				loadUrlGoods(null, sortField, sortOrder, listUrl, firstPage);
			} else {
				searchGoods(null, sortField, sortOrder, keywordView.getText().toString(), firstPage);
			}
		});

		tvCuXiao.setOnClickListener(v -> {
			v.setSelected(!v.isSelected());
			resetGoodsList();
			if (!searchMode && !TextUtils.isEmpty(listUrl)) {
				loadUrlGoods(null, sortField, sortOrder, listUrl, firstPage);
			} else {
				searchGoods(null, sortField, sortOrder, keywordView.getText().toString(), firstPage);
			}
		});


		// State machine for pull gestures. DOWN and MOVE pick a direction from the first drag and
		// then track the distance. UP starts a load or refresh only if the matching release state
		// was reached. Any other outcome falls through to the reset at the end.
		goodsRecyclerView.setOnTouchListener((v, event) -> {
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP: {
					// 已经到底了，继续上拉，加载更多
					if (pullState == STATE_LOAD_MORE_REL) {
						// LOAD_MORE stays set while the request runs; endLoadMore resets it when
						// the response or a no-network failure comes back.
						pullState = STATE_LOAD_MORE;
						loadMore();
						return false;
					}

					// 下拉超过头部高度，松开刷新
					if (pullState == STATE_REFRESH_REL) {
						// Pins the header as "refreshing" before refresh clears the list and
						// requests page 1 again.
						headRefresh.onChangStatus(STATE_REFRESH_DOING, 1f);
						pullState = STATE_REFRESH_DOING;
						goodsRecyclerView.scrollTo(0, 0);
						refresh();
						return false;
					}

					// 上拉加载或下拉刷新中
					if (pullState == STATE_LOAD_MORE || pullState == STATE_REFRESH_DOING) {
						return false;
					}

					break;
				}

				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE: {

					int _y = (int) event.getRawY();
					// A pullOffset of 0 means no reference point yet, so the first event only
					// records the raw Y.
					if (pullOffset == 0) {
						pullOffset = _y;
						return false;
					}
					// Positive values mean the finger moved down since the reference point.
					int moveDetaY = (int) (_y - pullOffset);

					// 判断拖动方向
					if (pullState == STATE_NONE) {
						// 列表向上拖动，且已经滚到底部
						if (moveDetaY < 0 && RefreshUI.isBootom(goodsRecyclerView) && goodsRecyclerView.canScrollVertically(-1)) {
							pullState = STATE_PULL_UP;
						}
						// 下拉刷新
						else if (moveDetaY > 0 && RefreshUI.isTop(goodsRecyclerView) &&
						scrollOffset == 0) {
							pullState = STATE_REFRESH_PULL;
						}
						// Moves the reference point so the distance for the chosen direction is
						// measured from here.
						pullOffset = event.getRawY();
						return false;
					}

					// && binds before ||, so once LOAD_MORE_REL is reached this branch is taken
					// whatever the direction. Moving more than 10dp up from the reference point
					// arms load-more and consumes the event.
					if (moveDetaY < 0 && pullState == STATE_PULL_UP || pullState == STATE_LOAD_MORE_REL) {
						if (moveDetaY < -ScreenUtil.dip2px(10)) {
							pullState = STATE_LOAD_MORE_REL;
							return true;
						}
						// 下拉刷新 ，且下拉距离大于一定距离
					} else if (moveDetaY > 0 && pullState == STATE_REFRESH_PULL ||
					pullState == STATE_REFRESH_REL) {
						// Example with a 120px header: a 80px drag moves the header to -40 and the
						// list down 80 with progress 0.67. A 150px drag pins the header at 0,
						// holds the list at 120 and arms the release state.
						int headHeight = headRefresh.view.getMeasuredHeight();
						headRefresh.view.setTranslationY(moveDetaY < headHeight ? moveDetaY - headHeight : 0);
						goodsRecyclerView.setTranslationY(moveDetaY < headHeight ?
						moveDetaY :
						headHeight);
						headRefresh.onChangStatus(STATE_REFRESH_PULL, (float) moveDetaY / headHeight);
						pullState = STATE_REFRESH_PULL;
						// 下拉刷新释放
						if (moveDetaY > headHeight) {
							pullState = STATE_REFRESH_REL;
							headRefresh.onChangStatus(STATE_REFRESH_REL, (float) moveDetaY / headHeight);
							return true;
						}

					}
					return false;
				}
			}

			// Reached by UP with no pending action and by other actions such as CANCEL: clears the
			// gesture and snaps the list back.
			pullState = STATE_NONE;
			pullOffset = 0;
			goodsRecyclerView.setTranslationY(0);
			headRefresh.onChangStatus(STATE_NONE, 1f);
			return false;
		});
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Posted by parseAdd2Car when the user goes to settlement, and possibly by other screens; this
	 * screen closes on it.
	 */
	@Subscriber
	public void onEventBus(JSONObject data) {

		String target = data.optString("do");
		switch (target) {

			case "com.raltebex.merchant.ACTION_REMAIN_MAIN": {
				finish();
				break;
			}

		}

	}

	/**
	 * Shows the loading dialog and posts the count and the item's "pid"; the result is handled
	 * only while the activity is not finishing.
	 */
	public void add2car(int count, JSONObject json) {

		if (json == null) {
			ToastUtils.show(R.string.toast_not_spr_information);
			return;
		}

		DialogUtil.show(getLoadingDialog());
		String url = URLS.ADD_TO_CAR;
		HashMap params = new JXHttpParams();
		params.put("count", count);
		params.put("goods", json.optString("pid"));
		HttpTool.post(url, params, data -> {
			if (!SearchSortActivity.this.isFinishing()) {
				DialogUtil.dismiss(getLoadingDialog());
				parseAdd2Car(data);
			}
		}, getSimpleName());
	}

	/**
	 * A response rejected by Result.filter closes the loading and cart dialogs without a toast
	 * here.
	 */
	public void parseAdd2Car(String data) {

		if (!Result.filter(this, data)) {
			DialogUtil.dismiss(getLoadingDialog());
			addToCarDialog.dismissDialog();
			return;
		}

		try {
			JSONObject json = new JSONObject(data);
			Result result = new Result();
			result.setError_code(json.optString("error_code"));
			result.setMsg(json.optString("msg"));

			// On error_code "1" a cart refresh event is broadcast. Settlement then finishes this
			// screen, and any other case shows the server message.
			if (result.getError_code().equals("1")) {

				EventBus.getDefault().post(new JsonHelp(new JSONObject())
				.put("do", "com.raltebex.merchant.ACTION_REFRESHSHOPINGCAR").getJsonObject());

				addToCarDialog.dismissDialog();
				if (addToCarDialog.isToSettlement()) {
					EventBus.getDefault().post(new JsonHelp(new JSONObject())
					.put("do", "com.raltebex.merchant.ACTION_REMAIN_MAIN").getJsonObject());
					finish();
				} else {
					ToastUtils.show(result.getMsg());
				}

			} else {
				ToastUtils.show(result.getMsg());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		addToCarDialog.dismissDialog();
	}

	/**
	 * URL mode wins when both extras are set. With neither, nothing is requested and the search
	 * bar is hidden, leaving the empty overlay.
	 */
	private void initData() {

		pageNum = firstPage;
		listUrl = getIntent().getStringExtra("URL");
		// Passes -1 for both sort values, so the stored defaults of -1 are sent as "od" and "by".
		if (!TextUtils.isEmpty(listUrl)) {
			searchMode = false;
			loadUrlGoods(null,
			initialSortIndex,
			initialSortIndex,
			listUrl,
			pageNum);
		} else {
			String keyWord = getIntent().getStringExtra("KEY_WORD");
			if (!TextUtils.isEmpty(keyWord)) {
				searchMode = true;
				keywordView.setText(keyWord);
				searchGoods(null, sortField, sortOrder, keyWord, pageNum);

				findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.ll_search).setVisibility(View.INVISIBLE);
			}
		}

		// Text drawn by the empty-state overlay from here on.
		loadingText = getString(R.string.search_sort_no_data);
	}

	/**
	 * Clears the shown items and rewinds paging; callers issue the first-page request afterwards.
	 */
	private void resetGoodsList() {
		goodsList.clear();
		goodsRecyclerView.getAdapter().notifyDataSetChanged();
		pageNum = firstPage;
		hasMore = true;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Empty keywords and keywords that StringUtils.checkSearchString flags are refused with a
	 * toast before any request.
	 */
	private void searchByKeyword() {

		String keyword = keywordView.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			ToastUtils.show(R.string.search_tip);
			return;
		}

		if (StringUtils.checkSearchString(keyword)) {
			ToastUtils.show(R.string.toast_fragment_entertic);
			return;
		}

		searchMode = true;
		pageNum = firstPage;
		// Sends the same field and order pair that sortByPrice sends for State.UP.
		searchGoods(null, 2, 1, keyword, pageNum);

	}

	/**
	 * The pageNum parameter is the page that was requested. It is stored into the field only after
	 * a successful parse, so a failed load-more leaves the previous page in place.
	 */
	public void parseSearchResult(String data, final int pageNum) {

		try {

			if (!Result.filter(this, data)) {
				return;
			}

			JSONObject json = new JSONObject(data);
			Result result = new Result();
			result.setError_code(json.optString("error_code"));
			result.setMsg(json.optString("msg"));
			if (result.getError_code().equals("1")) {
				JSONObject jsonData = json.optJSONObject("data");
				if(jsonData == null) {
					jsonData = new JSONObject();
				}

				// true 有货，false 无货
				boolean inStock = jsonData.optBoolean("in_stock", true);
				// Syncs the in-stock chip with the server's answer; a missing flag counts as true.
				findViewById(R.id.tv_in_store).setSelected(inStock);

				// 设置店铺信息
				JSONArray shopList = jsonData.optJSONArray("shop_list");
				FrameLayout fl = findViewById(R.id.fl_1);
				// Height of the top bar, or 0 if it is absent; the header's height becomes this
				// plus the banner's height.
				int topHeight = fl == null ? 0 : fl.getMeasuredHeight();
				if (shopList == null || shopList.length() == 0) {

					shopBannerLayout.setVisibility(View.GONE);
					headerHeight = 0;
					ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
					layoutParams.height = headerHeight + topHeight;
					headerLayout.setLayoutParams(layoutParams);

				} else {

					shopBannerLayout.setVisibility(View.VISIBLE);
					// The banner becomes visible first and is measured after the next layout, so
					// the header height follows the banner's real size.
					shopBannerLayout.post(() -> {
						headerHeight = shopBannerLayout.getMeasuredHeight();
						ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
						layoutParams.height = headerHeight + topHeight;
						headerLayout.setLayoutParams(layoutParams);
					});

					// Only the first shop is shown; its object becomes the banner's tag, which the
					// banner click reads for shop_id.
					JSONObject shopObj = shopList.optJSONObject(0);
					if(shopObj == null) {
						shopObj = new JSONObject();
					}

					ImageUtil.showRoundImg(SearchSortActivity.this, (ImageView) findViewById(R.id.iv_logo), shopObj.optString("log_img_path"), R.drawable.moren_logo, R.drawable.moren_logo);
					ImageUtil.showImg(SearchSortActivity.this, (ImageView) findViewById(R.id.iv_pic), shopObj.optString("banner_img_path"), R.drawable.shoppic_default, R.drawable.shoppic_default);
					((TextView) findViewById(R.id.tv_name)).setText(shopObj.optString("shop_name"));
					shopBannerLayout.setTag(shopObj);
				}

				JSONArray jsonList;
				if (jsonData.isNull("list")) {
					jsonList = new JSONArray();
				} else {
					jsonList = jsonData.optJSONArray("list");
				}
				// Any non-empty page counts as "more may follow"; an empty page, or a missing
				// "list", stops loadMore.
				hasMore = jsonList.length() > 0;

				// Page 1 replaces the list and later pages append to it, so a refresh and a
				// load-more use the same path.
				if (pageNum == 1) {
					goodsList.clear();
				}

				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject jsonObject = jsonList.optJSONObject(i);
					goodsList.add(jsonObject);
				}

				goodsRecyclerView.getAdapter().notifyDataSetChanged();
				this.pageNum = pageNum;

			} else {

				ToastUtils.show(result.getMsg());

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("RtlHardcoded")
	private void showFilterDialog() {

		// Acts as a toggle: a second call while the dialog is open closes it.
		if (filterDialog != null && filterDialog.isShowing()) {
			filterDialog.dismiss();
			return;
		}
		try {
			// The dialog is created once and reused; its rows are rebuilt on every opening.
			if (filterDialog == null) {
				filterDialog = new Dialog(this, R.style.dialog);
				filterDialog.setContentView(R.layout.menu_shaixuan);
			}

			Window window = filterDialog.getWindow();
			if (window == null) {
				return;
			}

			// 设置显示动画
			View view = window.getDecorView();
			view.setPadding(0, 0, 0, 0);
			window.setWindowAnimations(R.style.popup_anim_style);
			WindowManager.LayoutParams wl = window.getAttributes();
			window.setGravity(Gravity.RIGHT | Gravity.TOP);
			int width = ScreenUtil.getSceneWidth();

			// Example: a 1080px wide screen gives a 918px wide panel at the top right, full
			// height.
			wl.width = (int) (width * 0.85);
			wl.height = WindowManager.LayoutParams.FILL_PARENT;

			// 设置显示位置
			window.setAttributes(wl);

			// 设置点击外围解散
			filterDialog.setCanceledOnTouchOutside(true);

			LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_menu_shaixuan);
			layout.removeAllViews();

			view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
				applyFilter();
			});

			view.findViewById(R.id.btn_reset_popup).setOnClickListener(v -> {
				resetFilter();
			});

			view.findViewById(R.id.iv_pop_back).setOnClickListener(v -> {
				if (filterDialog != null && filterDialog.isShowing()) {
					filterDialog.dismiss();
				}
			});

			if (EmptyUtil.isEmpty(filterAdapters)) {
				filterAdapters = new ArrayList<>();
			}

			// Drops uncommitted taps from the last opening and then marks each group's applied
			// choice from its adapter again. The grid click keeps at most one item selected per
			// group, so clearing the first selected item clears the group.
			clearFilterSelection();
			for (int i = 0; i < filterAdapters.size(); i++) {
				int index = filterAdapters.get(i).getSelectedPosition();
				if (-1 != index) {
					searchFilter.getData().getList().get(i).getList().get(index).setSelected(true);
				}

			}

			FilterAdapter filterAdapter;
			// Adapters are matched to groups by index and kept between openings; a new adapter is
			// created only for a group index not seen before.
			for (int i = 0; i < searchFilter.getData().getList().size(); i++) {

				View item = getLayoutInflater().inflate(R.layout.item_search_selector, null);

				((TextView) item.findViewById(R.id.tv_title_classify)).setText(searchFilter.getData().getList().get(i).getTitle());

				GridView gridView = (GridViewExtend) item.findViewById(R.id.grid_data_classify);

				if (!EmptyUtil.isEmpty(filterAdapters) && i < filterAdapters.size() && !EmptyUtil.isEmpty(filterAdapters.get(i))) {
					filterAdapter = filterAdapters.get(i);
				} else {
					filterAdapter = new FilterAdapter(searchFilter.getData().getList().get(i).getList());
					filterAdapters.add(filterAdapter);
				}

				gridView.setAdapter(filterAdapter);

				// Single choice per group: tapping an item toggles it and clears every other item
				// in that group.
				gridView.setOnItemClickListener((parent, itemView, position, id) -> {

					for (int j = 0; j < parent.getAdapter().getCount(); j++) {
						SearchFilterBean searchFilterBean = (SearchFilterBean) parent.getItemAtPosition(j);
						if (position == j) {
							if (searchFilterBean.isSelected()) {
								searchFilterBean.setSelected(false);
							} else {
								searchFilterBean.setSelected(true);
							}
						} else {
							searchFilterBean.setSelected(false);
						}
					}
					((FilterAdapter) parent.getAdapter()).notifyDataSetChanged();

				});

				layout.addView(item);
			}

			filterDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears only the live selections; the applied filter and each adapter's selectedPosition stay
	 * until OK is pressed.
	 */
	private void resetFilter() {

		try {
			for (int i = 0; i < searchFilter.getData().getList().size(); i++) {
				for (int j = 0; j < searchFilter.getData().getList().get(i).getList().size(); j++) {
					SearchFilterBean searchFilterBean = searchFilter.getData().getList().get(i).getList().get(j);
					if (searchFilterBean.isSelected()) {
						searchFilterBean.setSelected(false);
					}
				}
			}

			for (int i = 0; i < filterAdapters.size(); i++) {
				filterAdapters.get(i).notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns early when no filter data has been loaded yet.
	 */
	private void clearFilterSelection() {
		try {
			if (searchFilter == null || searchFilter.getData() == null || searchFilter.getData().getList() == null) {
				return;
			}

			List<SearchFilterDataListBean> filterGroups = searchFilter.getData().getList();
			for (int groupIndex = 0; groupIndex < filterGroups.size(); groupIndex++) {
				SearchFilterDataListBean filterGroup = filterGroups.get(groupIndex);
				List<SearchFilterBean> items = filterGroup.getList();
				if (items == null) {
					continue;
				}
				for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
					SearchFilterBean item = items.get(itemIndex);
					// One selected item per group is enough to clear, because the grid click keeps
					// at most one selected.
					if (item.isSelected()) {
						item.setSelected(false);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds SearchFilter from data.list[] of {title, list[] of {name, value}}. Any exception,
	 * including a missing "data" object, is printed and the previous searchFilter stays.
	 */
	private void parseFilterData(String data) {

		try {

			if (!Result.filter(this, data)) {
				return;
			}

			JSONObject json = new JSONObject(data);
			JSONArray jsonArray = json.optJSONObject("data").optJSONArray("list");

			// searchFilter is replaced only when a list is present, so showFilter treats other
			// responses as "no filter data".
			if (jsonArray != null) {

				SearchFilterData searchFilterData = new SearchFilterData();

				List<SearchFilterDataListBean> searchFilterDataListBeans = new ArrayList<SearchFilterDataListBean>();
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject = jsonArray.optJSONObject(i);
					SearchFilterDataListBean dataListBean = new SearchFilterDataListBean();
					dataListBean.setTitle(jsonObject.optString("title"));

					JSONArray jsonArray2 = jsonObject.optJSONArray("list");

					List<SearchFilterBean> searchFilterBeans = new ArrayList<SearchFilterBean>();
					for (int j = 0; j < jsonArray2.length(); j++) {
						JSONObject jsonObject2 = jsonArray2.optJSONObject(j);
						SearchFilterBean searchFilterBean = new SearchFilterBean();
						searchFilterBean.setName(jsonObject2.optString("name"));
						searchFilterBean.setValue(jsonObject2.optString("value"));
						searchFilterBeans.add(searchFilterBean);
					}
					dataListBean.setList(searchFilterBeans);
					searchFilterDataListBeans.add(dataListBean);
				}
				searchFilterData.setList(searchFilterDataListBeans);

				searchFilter = new SearchFilter();
				searchFilter.setData(searchFilterData);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The filter groups are fetched only the first time; later taps open the cached data at once.
	 */
	private void showFilter() {

		if (!EmptyUtil.isEmpty(searchFilter)) {
			showFilterDialog();
		} else {
			DialogUtil.show(getLoadingDialog());
			HttpTool.post(URLS.SEARCH_FILTER, null, data -> {
				if (!SearchSortActivity.this.isFinishing()) {
					DialogUtil.dismiss(getLoadingDialog());
					parseFilterData(data);
					if (!EmptyUtil.isEmpty(searchFilter)) {
						showFilterDialog();
					} else {
						ToastUtils.show(R.string.toast_not_spr_information);
					}
				}
			}, getSimpleName());
		}
	}

	/**
	 * Shared request path for URL mode. The filter argument is a new filter to apply, while null
	 * or empty reuses the stored filterQuery; -1 for a sort value keeps the stored one.
	 */
	private void loadUrlGoods(String filter, int orderField, int order, String url, final int pageNum) {

		if (NetworkUtil.getCurrentNetworkInfo(this) == 0) {
			endLoadMore();
			ToastUtils.show(R.string.no_net);
			return;
		}

		DialogUtil.show(getLoadingDialog());

		// Rebases the incoming URL on SHOP_LIST, keeping everything after the last "list.htm":
		// ".../list.htm?cat=5" becomes SHOP_LIST + "?cat=5".
		if (url.contains("list.htm")) {
			String keyword = url.substring(url.lastIndexOf("list.htm") + "list.htm".length());
			url = URLS.SHOP_LIST + keyword;
		}

		// Stores the new sort first, so later calls that pass -1, such as price NORMAL and
		// applyFilter, send the same sort again.
		if (initialSortIndex != orderField) {
			this.sortField = orderField;
		}

		if (initialSortIndex != order) {
			this.sortOrder = order;
		}

		// The filter string is appended with "&" when the URL already has a query and with "?"
		// otherwise.
		if (!TextUtils.isEmpty(filter)) {
			filterQuery = filter;
			if (url.contains("?")) {
				url += "&" + filterQuery;
			} else {
				url += "?" + filterQuery;
			}
		} else {
			if (!TextUtils.isEmpty(filterQuery)) {
				if (url.contains("?")) {
					url += "&" + filterQuery;
				} else {
					url += "?" + filterQuery;
				}
			}
		}

		HashMap params = new JXHttpParams();
		View tvSelf = findViewById(R.id.tv_self);
		View tvShop = findViewById(R.id.tv_shop);
		View tvInStore = findViewById(R.id.tv_in_store);
		View tvCuXiao = findViewById(R.id.tv_cuxiao);
		// Shop overrides self if both chips were selected; the chip handlers keep them exclusive,
		// so normally at most one applies.
		params.put("is", 0);
		if (tvSelf.isSelected()) {
			params.put("is", SortMode.TYPE_SELF);
		}
		if (tvShop.isSelected()) {
			params.put("is", SortMode.TYPE_SHOP);
		}
		params.put("in_stock", tvInStore.isSelected());
		params.put("cx", tvCuXiao.isSelected() ? 1 : 0);
		// With a new filter, "od" and "by" are sent only when set and no pageNum is sent. The old
		// list is cleared before parsing the answer.
		if (!TextUtils.isEmpty(filter)) {


			if (initialSortIndex != sortField) {
				params.put("od", sortField + "");
			}
			if (initialSortIndex != sortOrder) {
				params.put("by", sortOrder + "");
			}

			String finalUrl = url;
			HttpTool.post(finalUrl, params, data -> {
				DialogUtil.dismiss(getLoadingDialog());
				if (!SearchSortActivity.this.isFinishing()) {
					endLoadMore();
					goodsList.clear();
					goodsRecyclerView.getAdapter().notifyDataSetChanged();
					parseSearchResult(data, pageNum);
				}
			}, getSimpleName());


		} else {

			// Without a new filter, "od" and "by" are always sent, falling back to the stored
			// values, which may be -1, and the page number is sent too.
			if (initialSortIndex == orderField) {
				params.put("od", sortField + "");
			} else {
				params.put("od", orderField + "");
			}

			if (initialSortIndex == order) {
				params.put("by", sortOrder + "");
			} else {
				params.put("by", order + "");
			}

			params.put("pageNum", pageNum);
			String finalUrl = url;
			HttpTool.post(finalUrl, params, data -> {
				if (!SearchSortActivity.this.isFinishing()) {
					DialogUtil.dismiss(getLoadingDialog());
					endLoadMore();
					parseSearchResult(data, pageNum);
				}
			}, getSimpleName());
		}

		if (filterDialog != null && filterDialog.isShowing()) {
			filterDialog.dismiss();
		}

	}

	/**
	 * Field 1 with order 2 for NORMAL and DOWN, order 1 for UP. The current pageNum is used, which
	 * is the first page after a menu tap and the next page during loadMore.
	 */
	private void sortBySales(State state) {

		if (state == State.NORMAL) {
			if (searchMode) {
				searchGoods(null,
				1,
				2,
				keywordView.getText().toString().trim(),
				pageNum);
			} else {
				loadUrlGoods(null,
				1,
				2,
				listUrl, pageNum);
			}
		} else if (state == State.DOWN) {
			if (searchMode) {
				searchGoods(null,
				1,
				2,
				keywordView.getText().toString().trim(),
				pageNum);
			} else {
				loadUrlGoods(null,
				1,
				2,
				listUrl, pageNum);
			}
		} else if (state == State.UP) {
			if (searchMode) {
				searchGoods(null,
				1,
				1,
				keywordView.getText().toString().trim(),
				pageNum);
			} else {
				loadUrlGoods(null,
				1,
				1,
				listUrl, pageNum);
			}
		}
	}

	/**
	 * Builds "value&value..." from the selected item in each group and records its index in that
	 * group's adapter as the applied choice. It then reloads page 1 with the stored sort.
	 */
	private void applyFilter() {

		if (!EmptyUtil.isEmpty(searchFilter)) {
			StringBuilder filter = new StringBuilder();
			try {
				for (int i = 0; i < searchFilter.getData().getList().size(); i++) {
					// Clears the previous choice first, so a group with nothing selected ends at
					// -1.
					filterAdapters.get(i).setSelectedPosition(-1);
					for (int j = 0; j < searchFilter.getData().getList().get(i).getList().size(); j++) {
						SearchFilterBean searchFilterBean = searchFilter.getData().getList().get(i).getList().get(j);
						if (searchFilterBean.isSelected()) {
							filter.append(searchFilterBean.getValue()).append("&");
							filterAdapters.get(i).setSelectedPosition(j);
						}
					}
				}

				// The filter label shows its checked look when at least one group has an applied
				// choice. With none, updateFilterIcon also clears the list.
				if (!EmptyUtil.isEmpty(filterAdapters)) {
					boolean isEmpty = true;
					for (int i = 0; i < filterAdapters.size(); i++) {
						if (filterAdapters.get(i).getSelectedPosition() != -1) {
							isEmpty = false;
							break;
						}
					}
					if (isEmpty) {
						updateFilterIcon(false);
					} else {
						updateFilterIcon(true);
					}
				}

				// An empty result clears the stored filterQuery; the "" passed on then counts as
				// "no filter" in the request methods.
				if (TextUtils.isEmpty(filter.toString())) {
					filterQuery = null;
				} else {
					// Removes the trailing "&": "a=1&b=2&" becomes "a=1&b=2".
					filter = new StringBuilder(filter.substring(0, filter.length() - 1));
				}

				if (searchMode) {
					searchGoods(filter.toString(),
					-1, -1,
					this.keywordView.getText().toString().trim(),
					firstPage);
				} else {
					loadUrlGoods(filter.toString(),
					-1, -1,
					listUrl, firstPage);
				}

			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.show(R.string.toast_not_spr_information);
			}
		}
	}

	// 供加入购物车弹窗调用：立即购买
	public static void buyNow(SearchSortActivity activity, int count, JSONObject json) {
		// Static entry so the dialog can reach the private instance method.
		activity.buyNow(count, json);
	}

	/**
	 * Returns silently with no network. error_code 1 opens order confirmation in buy-now mode, 99
	 * shows the re-login dialog, and any other code shows the server message.
	 */
	private void buyNow(int count, JSONObject json) {

		if (NetworkUtil.getCurrentNetworkInfo(this) == 0) {
			return;
		}

		HashMap params = new JXHttpParams();
		params.put("count", count);
		params.put("goods", json.optString("pid"));
		DialogUtil.show(getLoadingDialog());
		HttpTool.post(URLS.BUYNOWADDTOCART, params, (response) -> {
			try {
				DialogUtil.dismiss(getLoadingDialog());
				JSONObject data = new JSONObject(response);
				int errorCode = data.optInt("error_code");
				switch (errorCode) {

					case 1:

						Intent intent = new Intent(SearchSortActivity.this, OrderConfirmationActivity.class);
						intent.putExtra("ISBUYNOW", true);
						startActivity(intent);

						break;

					// 重新登录
					case 99:
						String msg = data.optString("msg");
						Result.showReLoginDialog(this, msg);
						break;

					default:
						String s = data.optString("msg");
						ToastUtils.show(s);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}, (error) -> {
			DialogUtil.dismiss(getLoadingDialog());
			ToastUtils.show(R.string.toast_please_check_network);
		}, getSimpleName());
	}

	/**
	 * Same contract as loadUrlGoods, but always against SEARCH_LIST, with the keyword in "keys"
	 * and the device id and OS release added; unlike loadUrlGoods it does not clear the list
	 * before parsing a new filter's results.
	 */
	private void searchGoods(String filter, int orderField, int order, String keyword, final int pageNum) {

		if (NetworkUtil.getCurrentNetworkInfo(this) == 0) {
			endLoadMore();
			ToastUtils.show(R.string.no_net);
			return;
		}

		DialogUtil.show(getLoadingDialog());

		if (initialSortIndex != orderField) {
			this.sortField = orderField;
		}

		if (initialSortIndex != order) {
			this.sortOrder = order;
		}

		String finalUrl;
		if (!TextUtils.isEmpty(filter)) {
			filterQuery = filter;
			// Only the filter goes into the query string; everything else is sent as post
			// parameters.
			finalUrl = URLS.SEARCH_LIST + "?" + filterQuery;
		} else {
			if (!TextUtils.isEmpty(filterQuery)) {
				finalUrl = URLS.SEARCH_LIST + "?" + filterQuery;
			} else {
				finalUrl = URLS.SEARCH_LIST;
			}
		}

		HashMap params = new JXHttpParams();
		View tvSelf = findViewById(R.id.tv_self);
		View tvShop = findViewById(R.id.tv_shop);
		View tvInStore = findViewById(R.id.tv_in_store);
		View tvCuXiao = findViewById(R.id.tv_cuxiao);
		params.put("is", 0);
		if (tvSelf.isSelected()) {
			params.put("is", SortMode.TYPE_SELF);
		}
		if (tvShop.isSelected()) {
			params.put("is", SortMode.TYPE_SHOP);
		}
		params.put("in_stock", tvInStore.isSelected());
		params.put("cx", tvCuXiao.isSelected() ? 1 : 0);

		String deviceId = GlobalUtil.getDeviceId(this);
		String deviceVersion = Build.VERSION.RELEASE;
		// Missing device values are sent as empty strings rather than left out.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = "";
		}
		if (TextUtils.isEmpty(deviceVersion)) {
			deviceVersion = "";
		}

		if (!TextUtils.isEmpty(filter)) {


			if (initialSortIndex != sortField) {
				params.put("od", "" + sortField);
			}
			if (initialSortIndex != sortOrder) {
				params.put("by", "" + sortOrder);
			}
			params.put("keys", keyword);


			params.put("deviceId", deviceId);
			params.put("deviceVersion", deviceVersion);

			HttpTool.post(finalUrl, params, data -> {
				if (!SearchSortActivity.this.isFinishing()) {
					DialogUtil.dismiss(getLoadingDialog());
					endLoadMore();
					parseSearchResult(data, pageNum);
				}
			}, getSimpleName());

		} else {

			// As in loadUrlGoods, the no-filter branch always sends the sort and the page number.
			if (initialSortIndex == orderField) {
				params.put("od", "" + sortField);
			} else {
				params.put("od", "" + orderField);
			}

			if (initialSortIndex == order) {
				params.put("by", "" + sortOrder);
			} else {
				params.put("by", "" + order);
			}

			params.put("keys", keyword);
			params.put("pageNum", pageNum);
			params.put("deviceId", deviceId);
			params.put("deviceVersion", deviceVersion);

			HttpTool.post(finalUrl, params, data -> {
				DialogUtil.dismiss(getLoadingDialog());
				if (!SearchSortActivity.this.isFinishing()) {
					endLoadMore();
					parseSearchResult(data, pageNum);
				}
			}, getSimpleName());
		}

		if (filterDialog != null && filterDialog.isShowing()) {
			filterDialog.dismiss();
		}

	}

	/**
	 * Field 3, order 2 for NORMAL and DOWN, order 1 for UP.
	 */
	private void sortByProfit(State state) {

		if (state == State.NORMAL) {
			if (searchMode) {
				searchGoods(null,
				3,
				2,
				keywordView.getText().toString().trim(),
				pageNum);
			} else {
				loadUrlGoods(null,
				3,
				2,
				listUrl, pageNum);
			}
		} else if (state == State.DOWN) {
			if (searchMode) {
				searchGoods(null,
				3,
				2,
				keywordView.getText().toString().trim(),
				pageNum);
			} else {
				loadUrlGoods(null,
				3,
				2,
				listUrl, pageNum);
			}
		} else if (state == State.UP) {
			if (searchMode) {
				searchGoods(null,
				3,
				1,
				keywordView.getText().toString().trim(),
				pageNum);
			} else {
				loadUrlGoods(null,
				3,
				1,
				listUrl, pageNum);
			}
		}
	}

	/**
	 * Price is field 2, order 2 for DOWN and 1 for UP. NORMAL passes -1, so the previously stored
	 * sort is sent again rather than cleared.
	 */
	private void sortByPrice(State state) {

		if (state == State.NORMAL) {
			if (searchMode) {
				searchGoods(null,
				initialSortIndex,
				initialSortIndex,
				keywordView.getText().toString().trim(),
				pageNum);
			} else {
				loadUrlGoods(null,
				initialSortIndex,
				initialSortIndex,
				listUrl, pageNum);
			}
		} else if (state == State.DOWN) {
			if (searchMode) {
				searchGoods(null,
				2, 2,
				keywordView.getText().toString().trim(),
				pageNum);
			} else {
				loadUrlGoods(null,
				2, 2,
				listUrl, pageNum);
			}
		} else if (state == State.UP) {
			if (searchMode) {
				searchGoods(null,
				2, 1,
				keywordView.getText().toString().trim(),
				pageNum);
			} else {
				loadUrlGoods(null,
				2, 1,
				listUrl, pageNum);
			}
		}
	}

	/**
	 * Switches the filter label between the checked red look and the plain grey look.
	 */
	private void updateFilterIcon(boolean selected) {

		if (selected) {
			Drawable nav_right_Drawable = getResources().getDrawable(R.drawable.ic_shaixuan_checked);
			filterView.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_right_Drawable, null);
			filterView.setTextColor(getResources().getColor(R.color.red));
		} else {
			// Only the unchecked path clears the list; the reload follows from applyFilter.
			resetGoodsList();
			Drawable nav_right_Drawable = getResources().getDrawable(R.drawable.ic_shaixuan);
			filterView.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_right_Drawable, null);
			filterView.setTextColor(getResources().getColor(R.color.color_666666));
		}
	}

	/**
	 * Raw Y of the last point the header moved from; 0 means no drag is in progress.
	 */
	public int dragStartY;
	public int dragDelta;
	/**
	 * Header translation, kept between -headerHeight (fully hidden) and 0 (fully shown);
	 * pull-to-refresh may start only at 0.
	 */
	public int scrollOffset;
	/**
	 * Banner height measured after layout; 0 when no shop is shown, so the header then cannot
	 * collapse.
	 */
	public int headerHeight;

	/**
	 * Runs before any child sees the event, so while the header is moving the list does not
	 * scroll.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();

		// 手指上下拖动时，先让顶部的店铺栏跟随滑动隐藏或显示
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			dragDelta = (int) ev.getRawY();

			if (dragStartY == 0) {
				dragStartY = dragDelta;
			}

			dragDelta -= dragStartY;

			// Ignores moves of 5px or less from the start point.
			if (dragDelta > 5 || dragDelta < -5) {
				// 上滑且顶部栏未完全隐藏，或下滑且列表已到顶部、顶部栏未完全显示
				if (dragDelta < 0 && scrollOffset * -1 < headerHeight ||
				dragDelta > 0 && scrollOffset < 0 && RefreshUI.isTop(goodsRecyclerView)) {

					// Clamps the offset. Example with a 150px header at -100: a drag of -80 gives
					// -180, which clamps to -150; a drag of +30 gives -70.
					if (scrollOffset + dragDelta <= -headerHeight) {
						scrollOffset = -headerHeight;
					} else if (scrollOffset + dragDelta >= 0) {
						scrollOffset = 0;
					} else {
						scrollOffset += dragDelta;
					}

					headerLayout.setTranslationY(scrollOffset);
					dragStartY = (int) ev.getRawY();

					// Consumes the move and restarts measuring from here, so each event moves the
					// header only by its own step.
					return true;
				}
			}

		} else {
			// UP, CANCEL and other actions end the drag, so the next DOWN starts from a fresh
			// point.
			dragStartY = 0;
		}

		return super.dispatchTouchEvent(ev);
	}

	// 列表上拉加载、下拉刷新的状态
	private static final int STATE_NONE = 0x0, STATE_PULL_UP = 0x10,
	STATE_LOAD_MORE_REL = 0x110, STATE_LOAD_MORE = 0x1110,
	STATE_REFRESH_PULL = 0x11110, STATE_REFRESH_REL = 0x111110,
	STATE_REFRESH_DOING = 0x1111110;

	/**
	 * Raw Y that pull distances are measured from; 0 means it is unset.
	 */
	public float pullOffset;
	/**
	 * Holds one of the STATE_ constants, compared by equality only; 0 is STATE_NONE.
	 */
	public int pullState;

	/**
	 * Clears the list and re-requests page 1 with the current sort.
	 */
	public void refresh() {
		resetGoodsList();

		if (selectedMenuItem != null) {
			int id = selectedMenuItem.getId();
			if (id == R.id.ll_jiage) {
				sortByPrice(selectedMenuItem.getState());
			} else if (id == R.id.ll_lirun) {
				sortByProfit(selectedMenuItem.getState());
			} else if (id == R.id.ll_xiaoliang) {
				sortBySales(selectedMenuItem.getState());
			}
		} else {
			sortByPrice(State.NORMAL);
		}
	}

	/**
	 * Shows a toast and resets the pull state when the last page came back empty.
	 */
	public void loadMore() {

		if (!hasMore) {
			ToastUtils.show("没有更多数据");
			endLoadMore();
			return;
		}

		// pageNum is advanced only while the request is built and restored afterwards.
		// parseSearchResult stores the new page on success.
		int loadedPage = pageNum;
		pageNum ++;

		// 加载更多
		if (selectedMenuItem != null) {
			int id = selectedMenuItem.getId();
			if (id == R.id.ll_jiage) {
				sortByPrice(selectedMenuItem.getState());
			} else if (id == R.id.ll_lirun) {
				sortByProfit(selectedMenuItem.getState());
			} else if (id == R.id.ll_xiaoliang) {
				sortBySales(selectedMenuItem.getState());
			}
		} else {
			sortByPrice(State.NORMAL);
		}
		pageNum = loadedPage;
	}

	/**
	 * Called when a request finishes or cannot start: resets the pull state to STATE_NONE and
	 * returns the list and header to rest.
	 */
	public void endLoadMore() {

		pullOffset = 0;
		goodsRecyclerView.setTranslationY(0);
		pullState = 0;

		if (headRefresh != null) {
			headRefresh.onChangStatus(0, 1);
		}
	}

	/**
	 * Grid adapter for one filter group. The rows draw the beans' live selection flags, while
	 * selectedPosition holds the applied choice, set only by applyFilter.
	 */
	public class FilterAdapter extends BaseAdapter {

		public LayoutInflater inflater;

		public int selectedPosition = -1;

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		public List<SearchFilterBean> searchFilterBeans;

		public FilterAdapter(List<SearchFilterBean> searchFilterBeans) {
			this.searchFilterBeans = searchFilterBeans;
			inflater = LayoutInflater.from(SearchSortActivity.this);
		}

		@Override
		public int getCount() {
			return searchFilterBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return searchFilterBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the row's view holder from the view tag when the grid recycles a row.
		 */
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			FilterViewHolder viewHolder;

			if (view == null) {

				viewHolder = new FilterViewHolder();

				view = inflater.inflate(R.layout.gridview_item_category, viewGroup, false);
				viewHolder.titleView = (TextView) view.findViewById(R.id.ItemText);
				viewHolder.containerLayout = (LinearLayout) view.findViewById(R.id.layout);

				view.setTag(viewHolder);
			} else {
				viewHolder = (FilterViewHolder) view.getTag();
			}

			viewHolder.titleView.setText(searchFilterBeans.get(i).getName());
			// Selected items get the red frame and text; others get the default frame and grey
			// text.
			if (searchFilterBeans.get(i).isSelected()) {
				viewHolder.containerLayout.setBackgroundResource(R.drawable.grid_item_filter_selected);
				viewHolder.titleView.setTextColor(getResources().getColor(R.color.color_FC4750));
			} else {
				viewHolder.containerLayout.setBackgroundResource(R.drawable.grid_item_filter_default);
				viewHolder.titleView.setTextColor(getResources().getColor(R.color.color_999999));
			}

			return view;
		}

		public final class FilterViewHolder {
			public TextView titleView;
			public LinearLayout containerLayout;
		}

	}

}

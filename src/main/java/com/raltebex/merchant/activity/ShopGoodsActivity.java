/*
 * Shows one shop's header, coupon strip and a paged, sortable, filterable grid of its goods, with
 * add-to-cart and buy-now actions. onCreate reads the shop id, wires the views in initView and
 * calls loadShopInfo, whose response binds the header and then requests the first goods page
 * through loadGoods. Sort menu clicks, pull-to-refresh, load-more and the filter dialog all end in
 * loadGoods, which merges the remembered sortField, sortOrder and filterQuery into each request.
 * parseSearchResult appends each page to the shared goods list, advances pageNum and sets hasMore.
 * Filter options are fetched once into searchFilter, and their confirmed selection is mirrored in
 * filterAdapters so reopening the dialog restores it.
 */
package com.raltebex.merchant.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.GoodListAddToCarAdapter;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Good;
import com.raltebex.merchant.bean.GradientSale;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.SearchFilter;
import com.raltebex.merchant.bean.SearchFilterBean;
import com.raltebex.merchant.bean.SearchFilterData;
import com.raltebex.merchant.bean.SearchFilterDataListBean;
import com.raltebex.merchant.bean.ShopInfo;
import com.raltebex.merchant.dialog.DialogAddToShoppingCarHome;
import com.raltebex.merchant.dialog.DialogCouponsReceive;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.EmptyUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.view.GridViewExtend;
import com.raltebex.merchant.view.HorizontalScrollViewWithScrollListener;
import com.base.view.MyScrollView;
import com.raltebex.merchant.view.SearchMenu.MenuItem;
import com.raltebex.merchant.view.SearchMenu.SearchMenu;
import com.raltebex.merchant.view.SearchMenu.State;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.JXLog;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 店铺商品页面
 */
public class ShopGoodsActivity extends BaseActivity implements SearchMenu.OnMenuClickListener, MyScrollView.OnScrollListener {

    /**
     * Page numbers start at 1, and loadGoods clears goods when a page-1 response arrives, so every
     * reset path sets pageNum back to this value.
     */
    public static final int FIRST_PAGE = 1;
    /**
     * Only used to decide hasMore: a page with fewer than 10 items, e.g. 7, is taken as the last
     * one.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * These carry the same values as the literals 1 and 2 that the refresh listener assigns to
     * refreshMode.
     */
    public static final int MODE_REFRESH = 1;
    public static final int MODE_LOAD_MORE = 2;

    public LinearLayout noDataLayout;
    /**
     * Accumulated goods of all pages loaded so far; the grid adapter and the item click handler
     * both index into it, so its order must match the grid positions.
     */
    public ArrayList<Good> goods = new ArrayList<Good>();
    public ImageView bannerImage, logoImage;
    public TextView shopNameView, titleView, shaixuanView;

    public GridViewExtend resultGrid;
    public LinearLayout searchMenuLayout, topContainer, stickyContainer, contentLayout;
    /**
     * Dialog last opened from a grid item's add-to-cart button; parseAdd2Car reads it after the
     * request returns, so it must be set before add2car runs.
     */
    public DialogAddToShoppingCarHome addToCarDialog;
    /**
     * Sort item last clicked; refreshCurrentSort replays its id and state on pull-to-refresh and
     * load-more, and falls back to the plain price query while it is null.
     */
    public MenuItem currentMenuItem;
    public Dialog shaixuanDialog;
    public MyScrollView scrollView;
    /**
     * Scroll distance at which onScroll moves the sort menu into topContainer; read from
     * contentLayout's bottom in onWindowFocusChanged, so it is 0 until the window first gains
     * focus.
     */
    public int menuOffset;
    public ShopInfo shopInfo;

    /**
     * Filter categories parsed from the filter request; null until the first successful fetch,
     * after which showFilterMenu reuses it without another request.
     */
    public SearchFilter searchFilter;
    /**
     * One adapter per filter category, in the same order as searchFilter's list; each one holds
     * the option index confirmed by the last applyFilter, or -1.
     */
    public List<FilterItemAdapter> filterAdapters;
    public SmartRefreshLayout refreshLayout;
    public ImageView toTopButton;
    public String listUrl;
    /**
     * pageNum is the next page to request and only grows after a page parses with items.
     * refreshMode stays -1 until the first pull gesture, and any value other than 1 makes
     * loadGoods close the load-more footer rather than the refresh header.
     */
    public int pageNum = FIRST_PAGE, shopId, refreshMode = -1;
    /**
     * Cleared by parseSearchResult when a page has fewer than PAGE_SIZE items or no data object;
     * onLoadMore then stops requesting and just closes the footer.
     */
    public boolean hasMore = true;
    /**
     * -1 serves as the "not set" marker: loadGoods compares its sort arguments and the stored sort
     * values against it to decide what to keep and what to send.
     */
    public final int defaultSortField;
    /**
     * Last sort field and order given to loadGoods with a real value; sent as "od" and "by", and
     * reused whenever a later call passes -1.
     */
    public int sortField;
    public int sortOrder;
    /**
     * Selected filter values joined with "&"; appended to the list URL on every later request
     * until applyFilter finds nothing selected and sets it to null.
     */
    public String filterQuery;

    /**
     * All three sort values start at -1, so the first request carries no chosen sort.
     */
    public ShopGoodsActivity() {
        this.defaultSortField = -1;
        this.sortField = -1;
        this.sortOrder = -1;
    }

    /**
     * 加载店铺信息
     */
    private void loadShopInfo() {
        // The goods request is chained into this callback rather than sent alongside, so the first
        // page loads only after the header is bound; both sort arguments are -1, so loadGoods
        // sends the stored sortField and sortOrder, still -1 at this point.
        JXHttpParams params = new JXHttpParams();
        params.put("shopId", shopId);

        DialogUtil.show(getLoadingDialog());
        HttpTool.post(URLS.SHOP_INFO, params, result -> {
            DialogUtil.dismiss(getLoadingDialog());
            parseShopInfo(result);
            // bindShopInfo needs a non-null shopInfo; when parsing failed the header is skipped,
            // but the goods are still requested below.
            if (shopInfo != null) {
                bindShopInfo();
            }

            loadGoods(null, defaultSortField, defaultSortField, listUrl, pageNum);
        }, getSimpleName());
    }

    /**
     * Builds searchFilter from data.list: each entry becomes a category with a title and a list of
     * name/value options. searchFilter is replaced only when that array exists; a response
     * rejected by Result.filter, or any exception such as a category without its own list array,
     * leaves the previous value, which on first use is null and makes showFilterMenu show a toast.
     */
    private void parseFilterData(String json) {
        try {
            if (Result.filter(this, json)) {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject dataObject = jsonObject.optJSONObject("data");
                JSONArray jsonArray = dataObject.optJSONArray("list");
                if (jsonArray != null) {
                    SearchFilterData searchFilterData = new SearchFilterData();
                    List<SearchFilterDataListBean> listBeen = new ArrayList<>();

                    JSONObject jsonitem = null;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonitem = jsonArray.optJSONObject(i);

                        SearchFilterDataListBean item = new SearchFilterDataListBean();
                        item.setTitle(jsonitem.optString("title"));

                        JSONArray subArray = jsonitem.optJSONArray("list");

                        List<SearchFilterBean> list = new ArrayList<>();

                        for (int j = 0; j < subArray.length(); j++) {
                            JSONObject subItemj = subArray.optJSONObject(j);

                            SearchFilterBean data = new SearchFilterBean();
                            data.setName(subItemj.optString("name"));
                            // The value is the query fragment that applyFilter joins into
                            // filterQuery; the name is only displayed in the grid cell.
                            data.setValue(subItemj.optString("value"));

                            list.add(data);
                        }

                        item.setList(list);

                        listBeen.add(item);
                    }
                    searchFilterData.setList(listBeen);
                    searchFilter = new SearchFilter();
                    searchFilter.setData(searchFilterData);
                }
            }
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Fills shopInfo only when error_code is the string "1"; any other code shows the server
     * message and leaves shopInfo as it was, so loadShopInfo skips bindShopInfo on first load.
     */
    private void parseShopInfo(String json) {
        try {
            if (Result.filter(this, json)) {
                JSONObject jsonObject = new JSONObject(json);
                Result result = new Result();
                result.setError_code(jsonObject.optString("error_code"));
                result.setMsg(jsonObject.optString("msg"));
                if (result.getError_code().equals("1")) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    JSONObject shopInfoObject = dataObject.optJSONObject("shopInfo");
                    shopInfo = new ShopInfo();
                    shopInfo.setName(shopInfoObject.optString("name"));
                    shopInfo.setLogoImgPath(shopInfoObject.optString("logoImgPath"));
                    shopInfo.setBannerImgPath(shopInfoObject.optString("bannerImgPath"));
                    shopInfo.setType(shopInfoObject.optString("type"));
                    // The raw shop JSON is kept because bindShopInfo later reads coupon_list from
                    // it.
                    shopInfo.setJsonString(shopInfoObject.toString());
                } else {
                    ToastUtils.show(result.getMsg());
                }
            }
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Resets to page 1 and empties goods without notifying the adapter; the grid is redrawn when
     * the next response is handled in loadGoods.
     */
    private void clearGoodsPaging() {
        pageNum = FIRST_PAGE;
        goods.clear();
    }

    /**
     * Hands the shared goods list to the grid adapter and redraws it; does nothing while the grid
     * has no adapter.
     */
    private void updateGoodsAdapter() {
        GoodListAddToCarAdapter adapter1 = (GoodListAddToCarAdapter) resultGrid.getAdapter();
        if (null != adapter1) {
            adapter1.setData(goods);
            adapter1.notifyDataSetChanged();
        }
    }

    /**
     * Looks up the views and wires every listener; it must run after setContentView and before any
     * request, since the response handlers use resultGrid, refreshLayout and noDataLayout.
     */
    private void initView() {
        View backView = findViewById(com.calnonia.test.R.id.btn_back);
        backView.setOnClickListener(this);
        backView.setVisibility(View.VISIBLE);

        titleView = findViewById(com.calnonia.test.R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);

        noDataLayout = findViewById(R.id.ll_nodata_search_sort);

        scrollView = findViewById(R.id.scrollView1);

        searchMenuLayout = findViewById(R.id.search_menu);
        topContainer = findViewById(R.id.search01);
        stickyContainer = findViewById(R.id.search02);
        contentLayout = findViewById(R.id.rlayout);

        // The activity receives scroll positions in onScroll, which moves the sort menu between
        // containers and toggles the to-top button.
        scrollView.setOnScrollListener(this);

        SearchMenu searchMenu = findViewById(R.id.searchmenu);
        MenuItem priceMenuItem = findViewById(R.id.ll_jiage);
        MenuItem sellCountMenuItem = findViewById(R.id.ll_xiaoliang);
        MenuItem profitMenuItem = findViewById(R.id.ll_lirun);
        // The profit sort item is made visible here whatever its layout default is.
        profitMenuItem.setVisibility(View.VISIBLE);

        shaixuanView = findViewById(R.id.tv_shaixuan);
        findViewById(R.id.ll_shai_xuan).setOnClickListener(this);
        toTopButton = findViewById(R.id.iv_to_top);

        priceMenuItem.setText(getResources().getString(R.string.search_price));
        sellCountMenuItem.setText(getResources().getString(R.string.search_sold));
        profitMenuItem.setText(getResources().getString(R.string.search_profit));

        priceMenuItem.setState(State.NORMAL);
        sellCountMenuItem.setState(State.NORMAL);
        profitMenuItem.setState(State.NORMAL);

        shaixuanView.setOnClickListener(this);

        searchMenu.setMenuClickListener(this);

        resultGrid = findViewById(R.id.gv_search_result);
        // Each grid item's add-to-cart button opens a quantity dialog; its confirm either buys
        // now, leading to order confirmation, or does a plain add to cart.
        resultGrid.setAdapter(new GoodListAddToCarAdapter() {
            @Override
            public void addToCar(final Good good) {
                // Kept in addToCarDialog so parseAdd2Car can close it and read isToSettlement
                // after the request returns.
                addToCarDialog = new DialogAddToShoppingCarHome(ShopGoodsActivity.this, good) {
                    @Override
                    public void confirm(int count, boolean toSettlement) {
                        if (toSettlement) {
                            buyNowAddToCart(count, good);
                        } else {
                            add2car(count, good);
                        }
                    }
                };
                addToCarDialog.showDialog();
            }
        });

        // The position indexes goods directly, so goods must stay in step with the adapter's data;
        // an out-of-range position is absorbed by the catch and an empty pid opens nothing.
        resultGrid.setOnItemClickListener((parent, view, position, id) -> {
            try {
                final String pid = goods.get(position).getPid();
                if (!TextUtils.isEmpty(pid)) {
                    Intent intent = new Intent(ShopGoodsActivity.this, GoodsDescribeActivity.class);
                    intent.putExtra("GOOD_ID", pid);
                    startActivity(intent);
                }
            } catch (Exception pE) {
                pE.printStackTrace();
            }
        });

        bannerImage = findViewById(R.id.img_shoppic);
        logoImage = findViewById(R.id.img_shoplogo);
        shopNameView = findViewById(R.id.tv_shop_name);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more reuses the current sort and the current pageNum, which
                // parseSearchResult already advanced to the next page.
                refreshMode = 2;
                if (hasMore) {
                    refreshCurrentSort();
                } else {
                    // With no more pages the footer is closed at once so its spinner does not
                    // stay.
                    ToastUtils.show("没有更多数据了");
                    refreshLayout.finishLoadMore(true);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Paging is reset and hasMore re-enabled before refreshCurrentSort so the request
                // asks for page 1 and later load-more calls are allowed again.
                pageNum = FIRST_PAGE;
                hasMore = true;
                refreshMode = 1;
                clearGoodsPaging();
                refreshCurrentSort();
            }
        });

        // Scrolling to the top also returns the sort menu to stickyContainer, as onScroll does
        // below menuOffset, and hides the button itself.
        toTopButton.setOnClickListener(v -> {
            scrollView.scrollTo(0, 0);
            if (searchMenuLayout.getParent() != stickyContainer) {
                topContainer.removeView(searchMenuLayout);
                stickyContainer.addView(searchMenuLayout);
            }
            v.setVisibility(View.GONE);
        });
    }

    /**
     * Requires a non-null shopInfo. The full name goes to the title bar, while the header shows at
     * most 12 characters plus "..." for names longer than 15; e.g. a 20-character name shows its
     * first 12 characters and "...", while a 15-character name shows whole.
     */
    private void bindShopInfo() {
        String showName = "";
        if (!TextUtils.isEmpty(shopInfo.getName())) {
            showName = shopInfo.getName();
            titleView.setText(showName);
            if (showName.length() > 15) {
                showName = showName.substring(0, 12) + "...";
            }
        }
        shopNameView.setText(showName);

        // Images load only when a path is present; otherwise the layout's default drawable stays.
        if (!TextUtils.isEmpty(shopInfo.getBannerImgPath())) {
            ImageUtil.showImg(this, bannerImage, shopInfo.getBannerImgPath(), R.drawable.shoppic_default, R.drawable.shoppic_default);
        }
        if (!TextUtils.isEmpty(shopInfo.getLogoImgPath())) {
            ImageUtil.showRoundImg(this, logoImage, shopInfo.getLogoImgPath(), R.drawable.moren_logo, R.drawable.moren_logo);
        }
        if (!TextUtils.isEmpty(shopInfo.getType())) {
            // The type view is looked up here and may be absent from the layout, hence the null
            // check.
            TextView shopTypeView = findViewById(R.id.tv_shop_type);
            if (shopTypeView != null) {
                shopTypeView.setText(shopInfo.getType());
                shopTypeView.setVisibility(View.VISIBLE);
            }
        }

        String json = shopInfo.getJsonString();

        // Coupons come from coupon_list inside the stored shop JSON; with no JSON or an empty list
        // the coupon section is hidden.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                LinearLayout shopCouponsContainer = findViewById(R.id.ll_waiting_to_be_collected);
                // Emptying the container first keeps a repeated bind from duplicating coupon
                // cards.
                shopCouponsContainer.removeAllViews();
                int screenWidth = ScreenUtil.getSceneWidth();
                // Each card takes 40% of the screen width, so two and a half cards fit at once;
                // e.g. a 1080-pixel screen gives 432-pixel cards.
                int width = (int) (screenWidth / 2.5);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);

                JSONArray couponsArray = jsonObject.optJSONArray("coupon_list");
                // The dialog gets the whole coupon list so it can show every coupon, while the row
                // below shows at most three.
                DialogCouponsReceive couponsDialog = new DialogCouponsReceive(this, couponsArray, (couponId, actId) -> receiveCoupon(couponId, actId));
                if (couponsArray != null && couponsArray.length() > 0) {
                    // At most three cards are inflated; e.g. five coupons give three cards plus a
                    // "more" item.
                    int count = couponsArray.length() > 3 ? 3 : couponsArray.length();
                    for (int i = 0; i < count; i++) {
                        View couponView = getLayoutInflater().inflate(R.layout.item_coupon_receive_shop, null);
                        LinearLayout couponContentLayout = couponView.findViewById(R.id.ll_content_coupon1);
                        JSONObject couponInfoObject = couponsArray.optJSONObject(i);

                        TextView couponPriceView = couponView.findViewById(R.id.tv_price_mycoupon);
                        TextView couponRuleView = couponView.findViewById(R.id.tv_use_rule_mycoupon);
                        couponPriceView.setText(couponInfoObject.optString("price"));
                        couponRuleView.setText(couponInfoObject.optString("use_rule"));

                        /**
                         * 领取优惠劵
                         */
                        final String couponId = couponInfoObject.optString("coupon_id");
                        final String actId = couponInfoObject.optString("act_id");
                        // Each card captures its own coupon and activity ids, so tapping it claims
                        // only that coupon through receiveCoupon.
                        couponContentLayout.setOnClickListener(v -> receiveCoupon(couponId, actId));
                        shopCouponsContainer.addView(couponView, layoutParams);
                    }

                    // Only with more than three coupons is the "more" item added and the
                    // end-of-scroll listener attached.
                    if (couponsArray.length() > 3) {
                        View moreView = getLayoutInflater().inflate(R.layout.item_receive_more, null);
                        moreView.setOnClickListener(view -> couponsDialog.showDialog());
                        shopCouponsContainer.addView(moreView);

                        HorizontalScrollViewWithScrollListener shopCouponsView = findViewById(R.id.hsv_shop_coupons);
                        // Scrolling to the end of the coupon row opens the full coupon dialog
                        shopCouponsView.addScrollViewListener((scrollView, x, y, oldx, oldy) -> {
                            // The end is detected when the scroll offset plus the visible width
                            // equals the row's measured width exactly; the isShowing check stops
                            // each further scroll event from showing the dialog again.
                            if (scrollView.getScrollX() + scrollView.getWidth() == shopCouponsContainer.getMeasuredWidth()) {
                                if (!couponsDialog.isShowing()) {
                                    couponsDialog.showDialog();
                                }
                            }
                        });
                    }
                    findViewById(R.id.ll_coupons_shop).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_coupons_shop).setVisibility(View.GONE);
                }
            } catch (JSONException pE) {
                pE.printStackTrace();
            }
        } else {
            findViewById(R.id.ll_coupons_shop).setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the filter dialog: a call while it is showing closes it. Otherwise the dialog is
     * created once, placed at the top right at 85% of the screen width and full height, and its
     * category rows are rebuilt from searchFilter on every opening. It needs a non-null
     * searchFilter, which showFilterMenu checks before calling.
     */
    @SuppressLint("RtlHardcoded")
    private void showFilterPopup() {
        if (null != shaixuanDialog && shaixuanDialog.isShowing()) {
            shaixuanDialog.dismiss();
        } else {
            try {
                if (null == shaixuanDialog) {
                    // Created once and reused, so later openings keep the same window and only
                    // rebuild its content.
                    shaixuanDialog = new Dialog(this, R.style.dialog);
                    shaixuanDialog.setContentView(R.layout.menu_shaixuan);
                }
                Window dialogWindow = shaixuanDialog.getWindow();
                if (dialogWindow == null) {
                    return;
                }
                View decorView = dialogWindow.getDecorView();
                decorView.setPadding(0, 0, 0, 0);
                dialogWindow.setWindowAnimations(R.style.popup_anim_style);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
                // E.g. a 1080-pixel-wide screen gives a 918-pixel panel.
                lp.width = (int) (0.85 * ScreenUtil.getSceneWidth());
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
                shaixuanDialog.setCanceledOnTouchOutside(true);

                final LinearLayout menuContainer = decorView.findViewById(R.id.ll_menu_shaixuan);
                // Old category rows are removed so each opening shows exactly one row per
                // category.
                menuContainer.removeAllViews();

                TextView okView = decorView.findViewById(R.id.btn_ok);
                // Confirm applies the filter, then returns the page to the top with the sort menu
                // in its sticky place; loadGoods closes the dialog once it sends the request.
                okView.setOnClickListener(view -> {
                    applyFilter();
                    scrollView.scrollTo(0, 0);
                    toTopButton.setVisibility(View.GONE);
                    if (searchMenuLayout.getParent() != stickyContainer) {
                        topContainer.removeView(searchMenuLayout);
                        stickyContainer.addView(searchMenuLayout);
                    }
                });

                TextView resetView = decorView.findViewById(R.id.btn_reset_popup);
                // Reset only clears the selections shown in the dialog; nothing is requested until
                // confirm is pressed.
                resetView.setOnClickListener(view -> resetFilter());

                ImageView backView = decorView.findViewById(R.id.iv_pop_back);
                backView.setOnClickListener(view -> {
                    if (null != shaixuanDialog && shaixuanDialog.isShowing()) {
                        shaixuanDialog.dismiss();
                    }
                });

                // Created on the first opening; adapters are then appended below in category
                // order.
                if (EmptyUtil.isEmpty(filterAdapters)) {
                    filterAdapters = new ArrayList<>();
                }

                // Restore the last applied selection, discarding unconfirmed clicks
                clearFilterSelection();
                // Each adapter's selectedPosition was set by the last applyFilter, so marking that
                // option again rebuilds the confirmed state; -1 means nothing was confirmed for
                // that category.
                for (int i = 0; i < filterAdapters.size(); i++) {
                    int curterPostion = filterAdapters.get(i).getSelectedPosition();
                    if (curterPostion != -1) {
                        searchFilter.getData().getList().get(i).getList().get(curterPostion).setSelected(true);
                    }
                }
                // One row per category: an existing adapter at the same index is reused, else a
                // new one is created and appended, which keeps filterAdapters aligned with the
                // category list.
                for (int i = 0; i < searchFilter.getData().getList().size(); i++) {
                    View itemSearchSelectView = getLayoutInflater().inflate(R.layout.item_search_selector, null);
                    TextView categoryNameView = itemSearchSelectView.findViewById(R.id.tv_title_classify);
                    categoryNameView.setText(searchFilter.getData().getList().get(i).getTitle());
                    GridView gridView = (GridViewExtend) itemSearchSelectView.findViewById(R.id.grid_data_classify);

                    FilterItemAdapter adapter;
                    if (!EmptyUtil.isEmpty(filterAdapters) && i < filterAdapters.size() && !EmptyUtil.isEmpty(filterAdapters.get(i))) {
                        adapter = filterAdapters.get(i);
                    } else {
                        adapter = new FilterItemAdapter(searchFilter.getData().getList().get(i).getList());
                        filterAdapters.add(adapter);
                    }

                    gridView.setAdapter(adapter);
                    // Single choice per category: tapping an option toggles it and clears every
                    // other option in the same grid, so tapping a selected option leaves the
                    // category with none. Only the option beans change here; selectedPosition is
                    // updated later by applyFilter.
                    gridView.setOnItemClickListener((parent, view, position, id) -> {
                        for (int j = 0; j < parent.getAdapter().getCount(); j++) {
                            SearchFilterBean classify = (SearchFilterBean) parent.getItemAtPosition(j);

                            if (position == j) {
                                if (classify.isSelected()) {
                                    classify.setSelected(false);
                                } else {
                                    classify.setSelected(true);
                                }
                            } else {
                                classify.setSelected(false);
                            }
                        }
                        FilterItemAdapter adapter1 = (FilterItemAdapter) parent.getAdapter();
                        adapter1.notifyDataSetChanged();
                    });
                    menuContainer.addView(itemSearchSelectView);
                }

                shaixuanDialog.show();
            } catch (Exception pE) {
                pE.printStackTrace();
            }
        }
    }

    /**
     * Adds count units of the good to the cart; a null good or a count below 1 sends nothing. A
     * network error dismisses the loading dialog and shows a toast.
     */
    public void add2car(final int count, Good good) {
        if (null == good || count < 1) {
            return;
        }

        String url = URLS.ADD_TO_CAR;
        JXHttpParams params = new JXHttpParams();
        params.put("count", count);
        params.put("goods", good.getPid());

        DialogUtil.show(getLoadingDialog());
        // The response is handled in parseAdd2Car, which also closes addToCarDialog.
        HttpTool.post(url, params, result -> {
            DialogUtil.dismiss(getLoadingDialog());
            parseAdd2Car(result);
        }, error -> {
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.toast_please_check_network);
        }, getSimpleName());
    }

    @Override
    public void onClick(View v) {
        // The filter area and its label both open the filter menu, which fetches the options first
        // if they are not loaded yet.
        int id = v.getId();
        if (id == com.calnonia.test.R.id.btn_back) {
            finish();
        } else if (id == R.id.ll_shai_xuan || id == R.id.tv_shaixuan) {
            showFilterMenu();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopgoods_v2);

        // A missing extra gives shop id 0, which is still sent with every request.
        shopId = getIntent().getIntExtra("shop_id", 0);

        initView();

        // Registering lets onEventBus receive events, including the return-to-main event this
        // screen posts itself after a buy with settlement.
        org.simple.eventbus.EventBus.getDefault().register(this);

        listUrl = URLS.SHOP_LIST;
        loadShopInfo();
        JXLog.d("getSimpleName()>>>",getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the finished activity no longer receives events.
        org.simple.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscriber
    public void onEventBus(JSONObject msg) {
        String action = msg.optString("do");
        switch (action) {
            case "com.raltebex.merchant.ACTION_SUBMIT_ORDER_SUCCESS":
            case "com.raltebex.merchant.ACTION_REMAIN_MAIN":
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMenuClick(View view, State state) {
        // Any sort click restarts paging from page 1 before the request, so the new order never
        // mixes with pages of the old one.
        currentMenuItem = (MenuItem) view;

        clearGoodsPaging();

        int id = view.getId();
        if (id == R.id.ll_jiage) {
            sortByPrice(state);
        } else if (id == R.id.ll_lirun) {
            sortByProfit(state);
        } else if (id == R.id.ll_xiaoliang) {
            sortBySales(state);
        }
    }

    @Override
    public void onScroll(int y) {
        // At or beyond menuOffset the sort menu moves into topContainer, below it back into
        // stickyContainer; checking the current parent first avoids adding a view that already has
        // a parent, which Android rejects.
        if (y >= menuOffset) {
            if (searchMenuLayout.getParent() != topContainer) {
                stickyContainer.removeView(searchMenuLayout);
                topContainer.addView(searchMenuLayout);
            }
        } else {
            if (searchMenuLayout.getParent() != stickyContainer) {
                topContainer.removeView(searchMenuLayout);
                stickyContainer.addView(searchMenuLayout);
            }
        }

        // The to-top button appears past 1200 pixels and hides below; at exactly 1200 it keeps its
        // current visibility.
        if (y < 1200) {
            toTopButton.setVisibility(View.GONE);
        } else if (y > 1200) {
            toTopButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Layout positions are final only once the window is shown, so menuOffset is read here; it
        // is read again on every focus gain, e.g. after a dialog closes.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            menuOffset = contentLayout.getBottom();
        }
    }

    /**
     * On error_code "1" it posts a cart refresh event, then either posts the return-to-main event
     * when the dialog chose settlement, which makes onEventBus finish this screen, or shows the
     * server message. It requires a non-null addToCarDialog and dismisses it on every path,
     * including rejected responses and parse errors.
     */
    public void parseAdd2Car(String json) {
        if (!Result.filter(this, json)) {
            addToCarDialog.dismissDialog();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Result result = new Result();
            result.setError_code(jsonObject.optString("error_code"));
            result.setMsg(jsonObject.optString("msg"));
            if (result.getError_code().equals("1")) {
                String action = "com.raltebex.merchant.ACTION_REFRESHSHOPINGCAR";
                org.simple.eventbus.EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", action).getJsonObject());

                addToCarDialog.dismissDialog();
                if (addToCarDialog.isToSettlement()) {
                    action = "com.raltebex.merchant.ACTION_REMAIN_MAIN";
                    org.simple.eventbus.EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", action).getJsonObject());
                } else {
                    ToastUtils.show(result.getMsg());
                }
            } else {
                ToastUtils.show(result.getMsg());
            }
        } catch (JSONException pE) {
            pE.printStackTrace();
        }
        addToCarDialog.dismissDialog();
    }

    /**
     * Appends the page's items to goods and advances pageNum only when the list is non-empty;
     * clearing for page 1 is done by the caller. hasMore becomes true only for a full page, e.g.
     * 10 items, and false for 0 to 9 items or a missing data object. A non-"1" error_code shows
     * the message and leaves goods, pageNum and hasMore unchanged.
     */
    public void parseSearchResult(String json) {
        try {
            if (Result.filter(this, json)) {
                JSONObject jsonObject = new JSONObject(json);
                Result result = new Result();
                result.setError_code(jsonObject.optString("error_code"));
                result.setMsg(jsonObject.optString("msg"));
                if (result.getError_code().equals("1")) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject == null) {
                        hasMore = false;
                    } else {
                        JSONArray jsonArray = dataObject.optJSONArray("list");
                        hasMore = jsonArray != null && jsonArray.length() >= PAGE_SIZE;
                        if (EmptyUtil.isEmpty(jsonArray)) {
                            return;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonItem = jsonArray.optJSONObject(i);
                            Good good = new Good();
                            good.setPid(jsonItem.optString("pid"));
                            good.setSlogan(jsonItem.optString("slogan"));
                            good.setName(jsonItem.optString("name"));
                            good.setPrice(jsonItem.optString("price"));
                            // optDouble gives NaN when tgprice is missing, unlike the string
                            // fields, which fall back to empty strings.
                            good.setTgprice(jsonItem.optDouble("tgprice"));
                            good.setUrl(jsonItem.optString("url"));
                            good.setPrice_unit(jsonItem.optString("price_unit"));
                            good.setTgprice_unit(jsonItem.optString("tgprice_unit"));
                            good.setProfit_price(jsonItem.optString("profit_Price"));
                            good.setPromo_tag(jsonItem.optString("promo_tag"));
                            // A missing isSelf defaults to true and a missing allowLoan to "0".
                            good.setSelf(jsonItem.optBoolean("isSelf", true));
                            good.setAllowLoan(jsonItem.optString("allowLoan", "0"));

                            // Gradient pricing is optional; goods without it keep no gradientSale.
                            JSONObject gradientSaleObject = jsonItem.optJSONObject("gradient_sale");
                            if (gradientSaleObject != null) {
                                GradientSale gradientSale = new GradientSale();
                                gradientSale.setKey(gradientSaleObject.optString("key"));
                                gradientSale.setValue(gradientSaleObject.optString("value"));
                                gradientSale.setFirst_grad(gradientSaleObject.optInt("first_grad"));
                                gradientSale.setFirst_price(gradientSaleObject.optString("first_price"));
                                gradientSale.setSecond_grad(gradientSaleObject.optInt("second_grad"));
                                gradientSale.setSecond_price(gradientSaleObject.optString("second_price"));
                                gradientSale.setThird_grad(gradientSaleObject.optInt("third_grad"));
                                gradientSale.setThird_price(gradientSaleObject.optString("third_price"));
                                good.setGradientSale(gradientSale);
                            }

                            goods.add(good);
                        }
                        // Only reached after a non-empty page, so an empty reply leaves the next
                        // request on the same page.
                        pageNum++;
                    }
                } else {
                    ToastUtils.show(result.getMsg());
                }
            }
        } catch (JSONException pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Sends the good through the buy-now endpoint and opens order confirmation in buy-now mode on
     * error_code 1; code 99 shows the re-login dialog and any other code the server message. A
     * null good, a count below 1 or a network check returning 0 sends nothing and shows nothing.
     */
    private void buyNowAddToCart(final int count, Good good) {
        if (null == good || count < 1 || NetworkUtil.getCurrentNetworkInfo(this) == 0) {
            return;
        }

        JXHttpParams params = new JXHttpParams();
        params.put("count", count);
        params.put("goods", good.getPid());

        DialogUtil.show(getLoadingDialog());
        HttpTool.post(URLS.BUYNOWADDTOCART, params, result -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject jsonObject = new JSONObject(result);
                int errorCode = jsonObject.optInt("error_code");
                switch (errorCode) {
                    case 1:
                        final Intent intent = new Intent(ShopGoodsActivity.this, OrderConfirmationActivity.class);
                        intent.putExtra("ISBUYNOW", true);
                        startActivity(intent);
                        break;
                    case 99:
                        Result.showReLoginDialog(ShopGoodsActivity.this, jsonObject.optString("msg"));
                        break;
                    default:
                        ToastUtils.show(jsonObject.optString("msg"));
                        break;
                }
            } catch (JSONException pE) {
                pE.printStackTrace();
            }
        }, error -> {
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.toast_please_check_network);
        }, getSimpleName());
    }

    /**
     * Maps the price item's state to loadGoods: normal passes -1/-1, which loadGoods replaces with
     * the stored sortField and sortOrder, down passes field 2 with order 2, and up field 2 with
     * order 1.
     */
    private void sortByPrice(State state) {
        if (state == State.NORMAL) {
            loadGoods(null, -1, -1, listUrl, pageNum);
        } else if (state == State.DOWN) {
            loadGoods(null, 2, 2, listUrl, pageNum);
        } else if (state == State.UP) {
            loadGoods(null, 2, 1, listUrl, pageNum);
        }
    }

    /**
     * The sales item uses field 1; normal and down both pass order 2, up passes order 1, so normal
     * always sends a concrete sort.
     */
    private void sortBySales(State state) {
        if (state == State.NORMAL) {
            loadGoods(null, 1, 2, listUrl, pageNum);
        } else if (state == State.DOWN) {
            loadGoods(null, 1, 2, listUrl, pageNum);
        } else if (state == State.UP) {
            loadGoods(null, 1, 1, listUrl, pageNum);
        }
    }

    /**
     * The profit item uses field 3 with the same order mapping as sales: order 2 for normal and
     * down, 1 for up.
     */
    private void sortByProfit(State state) {
        if (state == State.NORMAL) {
            loadGoods(null, 3, 2, listUrl, pageNum);
        } else if (state == State.DOWN) {
            loadGoods(null, 3, 2, listUrl, pageNum);
        } else if (state == State.UP) {
            loadGoods(null, 3, 1, listUrl, pageNum);
        }
    }

    /**
     * Repeats the last sort request with the current pageNum, which is 1 after a refresh and the
     * next page during load-more.
     */
    private void refreshCurrentSort() {
        if (currentMenuItem != null) {
            int id = currentMenuItem.getId();
            if (id == R.id.ll_jiage) {
                sortByPrice(currentMenuItem.getState());
            } else if (id == R.id.ll_lirun) {
                sortByProfit(currentMenuItem.getState());
            } else if (id == R.id.ll_xiaoliang) {
                sortBySales(currentMenuItem.getState());
            }
        } else {
            sortByPrice(State.NORMAL);
        }
    }

    /**
     * Central list request. soldSort is sent as "od" and priceSort as "by"; -1 in either means
     * "unchanged", so the stored value is sent instead. A non-empty queryString becomes the new
     * filterQuery; otherwise any stored filterQuery is still appended. The response closes the
     * refresh indicator, replaces or extends goods and switches between the grid and the no-data
     * view.
     */
    private void loadGoods(String queryString, int soldSort, int priceSort, String url, int pageNo) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (NetworkUtil.getCurrentNetworkInfo(this) != 0) {
            DialogUtil.show(getLoadingDialog());

            if (url.contains("list.htm")) {
                // A URL containing "list.htm" is rebased onto the shop list URL, keeping whatever
                // follows those 8 characters, e.g. its query string.
                String subUrl = url.substring(url.lastIndexOf("list.htm") + 8);
                url = URLS.SHOP_LIST + subUrl;
            }

            // Stored sort values are only overwritten by real values, so a later call with -1
            // reuses them.
            if (defaultSortField != soldSort) {
                sortField = soldSort;
            }
            if (defaultSortField != priceSort) {
                sortOrder = priceSort;
            }
            // E.g. a filterQuery "a=1&b=2" on a URL without "?" gives the URL plus "?a=1&b=2"; a
            // URL that already has "?" gets "&" instead.
            if (!TextUtils.isEmpty(queryString)) {
                filterQuery = queryString;
                if (url.contains("?")) {
                    url = url + "&" + filterQuery;
                } else {
                    url = url + "?" + filterQuery;
                }
            } else if (!TextUtils.isEmpty(filterQuery)) {
                if (url.contains("?")) {
                    url = url + "&" + filterQuery;
                } else {
                    url = url + "?" + filterQuery;
                }
            }

            JXHttpParams params = new JXHttpParams();
            // With a new filter query, od and by are sent only when a sort was stored; without one
            // both are always sent, falling back to the stored values, which may still be -1.
            if (!TextUtils.isEmpty(queryString)) {
                if (defaultSortField != sortField) {
                    params.put("od", "" + sortField);
                }
                if (defaultSortField != sortOrder) {
                    params.put("by", "" + sortOrder);
                }
            } else {
                params.put("od", defaultSortField == soldSort ? ("" + sortField) : ("" + soldSort));
                params.put("by", defaultSortField == priceSort ? ("" + sortOrder) : ("" + priceSort));
            }
            params.put("pageNum", pageNo);
            params.put("shopId", shopId);
            params.put("isShopEnter", 1);
            params.put("is", 2);
            HttpTool.post(url, params, result -> {
                DialogUtil.dismiss(getLoadingDialog());
                // Closes whichever indicator the request belongs to; refreshMode 1 is a
                // pull-to-refresh and anything else is treated as load-more.
                if (refreshMode == 1) {
                    refreshLayout.finishRefresh(true);
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                // Page 1 replaces the list, so items from an earlier sort or filter are dropped
                // only once new data arrives.
                if (pageNo == 1) {
                    goods.clear();
                }
                // The size before parsing shows whether this page added anything; the adapter only
                // gets new data when it did.
                final int beforeUpdateSize = goods.size();
                parseSearchResult(result);
                if (goods != null && goods.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    if (goods.size() > beforeUpdateSize) {
                        updateGoodsAdapter();
                    }
                } else {
                    // With no goods at all, the adapter redraws over the empty list and the
                    // no-data view is shown.
                    GoodListAddToCarAdapter adapter = (GoodListAddToCarAdapter) resultGrid.getAdapter();
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                if (refreshMode == 1) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }, getSimpleName());

            // The filter dialog is closed once a request has been sent, whether or not the call
            // came from it.
            if (null != shaixuanDialog && shaixuanDialog.isShowing()) {
                shaixuanDialog.dismiss();
            }
        } else {
            // Without network nothing is sent and the pending refresh or load-more is closed as
            // failed.
            ToastUtils.show(R.string.no_net);
            if (refreshMode == 1) {
                refreshLayout.finishRefresh(false);
            } else {
                refreshLayout.finishLoadMore(false);
            }
        }
    }

    /**
     * 领取优惠券
     *
     * @param couponId
     * @param actId
     */
    private void receiveCoupon(String couponId, String actId) {
        // An empty coupon id sends nothing; actId may be empty and is sent as given.
        if (TextUtils.isEmpty(couponId)) {
            return;
        }

        if (NetworkUtil.getCurrentNetworkInfo(this) == 0) {
            ToastUtils.show(R.string.no_net);
            return;
        }

        JXHttpParams params = new JXHttpParams();
        params.put("actId", actId);
        params.put("couponId", couponId);

        DialogUtil.show(getLoadingDialog());
        HttpTool.post(URLS.I_GET_COUPON, params, result -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject jsonObject = new JSONObject(result);
                int errorCode = jsonObject.optInt("error_code");
                // Success and other codes both show the server message; only code 99 differs,
                // opening the re-login dialog.
                switch (errorCode) {
                    case 1:
                        ToastUtils.show(jsonObject.optString("msg"));
                        break;
                    case 99:
                        Result.showReLoginDialog(ShopGoodsActivity.this, jsonObject.optString("msg"));
                        break;
                    default:
                        ToastUtils.show(jsonObject.optString("msg"));
                        break;
                }
            } catch (JSONException pE) {
                pE.printStackTrace();
            }
        }, error -> {
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.toast_please_check_network);
        }, getSimpleName());
    }

    /**
     * Opens the filter dialog directly when options are cached; otherwise fetches them once and
     * shows a toast if parsing leaves searchFilter empty.
     */
    private void showFilterMenu() {
        if (!EmptyUtil.isEmpty(searchFilter)) {
            showFilterPopup();
        } else {
            JXHttpParams params = new JXHttpParams();
            params.put("isShopEnter", 1);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.SEARCH_FILTER, params, result -> {
                DialogUtil.dismiss(getLoadingDialog());
                parseFilterData(result);

                if (!EmptyUtil.isEmpty(searchFilter)) {
                    showFilterPopup();
                } else {
                    ToastUtils.show(R.string.toast_not_spr_information);
                }
            }, getSimpleName());
        }
    }

    /**
     * Switches the filter label between its highlighted and plain styles; turning it off also
     * resets paging to page 1 and empties goods.
     */
    private void updateSortButton(boolean isFilterOn) {
        if (isFilterOn) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_shaixuan_checked);
            shaixuanView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            shaixuanView.setTextColor(getResources().getColor(R.color.red));
        } else {
            clearGoodsPaging();
            Drawable drawable = getResources().getDrawable(R.drawable.ic_shaixuan);
            shaixuanView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            shaixuanView.setTextColor(getResources().getColor(R.color.color_666666));
        }
    }

    /**
     * Rebuilds the confirmed selection from the option beans: each adapter's selectedPosition is
     * reset to -1, then set to the selected option's index, and each selected value is appended
     * with a trailing "&". The list is then reloaded from page 1 with that query and the stored
     * sort. Requires filterAdapters to have one adapter per category.
     */
    private void applyFilter() {
        if (!EmptyUtil.isEmpty(searchFilter)) {
            StringBuilder sb = new StringBuilder();
            try {
                for (int index = 0; index < searchFilter.getData().getList().size(); index++) {
                    filterAdapters.get(index).setSelectedPosition(-1);
                    for (int j = 0; j < searchFilter.getData().getList().get(index).getList().size(); j++) {
                        SearchFilterBean classify = searchFilter.getData().getList().get(index).getList().get(j);
                        if (classify.isSelected()) {

                            sb.append(classify.getValue()).append("&");
                            filterAdapters.get(index).setSelectedPosition(j);
                        }
                    }
                }

                // 检查是否有筛选选项
                boolean hasFilter = true;
                // hasFilter stays true only when no adapter has a selected position; the label
                // then gets its plain style, and with any selection it is highlighted.
                if (!EmptyUtil.isEmpty(filterAdapters)) {
                    for (int i = 0; i < filterAdapters.size(); i++) {
                        if (filterAdapters.get(i).getSelectedPosition() != -1) {
                            hasFilter = false;
                            break;
                        }
                    }
                }

                if (hasFilter) {
                    updateSortButton(false);
                } else {
                    updateSortButton(true);
                }

                // With nothing selected filterQuery is cleared, so this and later requests carry
                // no filter.
                if (TextUtils.isEmpty(sb.toString())) {
                    filterQuery = null;
                } else {
                    // Drops the trailing "&", e.g. values "x" and "y" give "x&y".
                    sb = new StringBuilder(sb.substring(0, sb.length() - 1));
                }
                pageNum = FIRST_PAGE;
                loadGoods(sb.toString(), defaultSortField, defaultSortField, listUrl, pageNum);
            } catch (Exception pE) {
                pE.printStackTrace();
                // Any exception, e.g. fewer adapters than categories, ends in a toast and no
                // request.
                ToastUtils.show(R.string.toast_not_spr_information);
            }
        }
    }

    /**
     * Clears every option bean and redraws all adapters so the dialog shows no selection;
     * selectedPosition values stay, so closing without confirm and reopening restores the last
     * applied filter.
     */
    private void resetFilter() {
        int index = 0, j = 0;
        try {
            for (; index < searchFilter.getData().getList().size(); index++) {
                for (j = 0; j < searchFilter.getData().getList().get(index).getList().size(); j++) {
                    SearchFilterBean classify = searchFilter.getData().getList().get(index).getList().get(j);
                    if (classify.isSelected()) {
                        classify.setSelected(false);
                    }
                }
            }
            for (int i = 0; i < filterAdapters.size(); i++) {
                filterAdapters.get(i).notifyDataSetChanged();
            }
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Same clearing as resetFilter without redrawing; showFilterPopup calls it before re-marking
     * the confirmed options, and the rows are rebuilt right afterwards.
     */
    private void clearFilterSelection() {
        int index = 0, j = 0;
        try {
            for (; index < searchFilter.getData().getList().size(); index++) {
                for (j = 0; j < searchFilter.getData().getList().get(index).getList().size(); j++) {
                    SearchFilterBean classify = searchFilter.getData().getList().get(index).getList().get(j);
                    if (classify.isSelected()) {
                        classify.setSelected(false);
                    }
                }
            }
        } catch (Exception pE) {
            pE.printStackTrace();
        }

    }

    /**
     * Adapter for one category's options. What is drawn as selected comes from each bean's
     * selected flag, while selectedPosition holds the option confirmed by applyFilter, or -1.
     */
    public class FilterItemAdapter extends BaseAdapter {
        public List<SearchFilterBean> filterItems;
        public LayoutInflater inflater;
        public int selectedPosition = -1;

        public FilterItemAdapter(List<SearchFilterBean> data) {
            this.inflater = LayoutInflater.from(ShopGoodsActivity.this);
            this.filterItems = data;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public int getCount() {
            return filterItems.size();
        }

        @Override
        public Object getItem(int position) {
            return filterItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View v = null;
            if (convertView == null) {
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.gridview_item_category, parent, false);
                holder.nameView = v.findViewById(R.id.ItemText);
                holder.itemLayout = v.findViewById(R.id.layout);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            holder.nameView.setText(filterItems.get(position).getName());
            if (filterItems.get(position).isSelected()) {
                holder.itemLayout.setBackgroundResource(R.drawable.grid_item_filter_selected);
                holder.nameView.setTextColor(getResources().getColor(R.color.color_FC4750));
            } else {
                holder.itemLayout.setBackgroundResource(R.drawable.grid_item_filter_default);
                holder.nameView.setTextColor(getResources().getColor(R.color.color_999999));
            }

            return v;
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        public final class ViewHolder {
            public TextView nameView;
            public LinearLayout itemLayout;
        }
    }
}

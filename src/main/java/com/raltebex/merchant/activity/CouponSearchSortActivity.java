/*
 * Shows a two-column grid of goods fetched page by page from the URL passed in the launching
 * Intent, with a keyword box, three sort menu items and a right-side filter dialog whose choices
 * become query-string parts. loadGoods is the single request path: search, sort, filter, load-more
 * and refresh all end there, and it stores the last sort field, sort order and filter string in
 * fields so later calls reuse them. Its callback passes the response to parseSearchResult, which
 * fills goodsList and the optional shop header block. Touch handling has two layers:
 * dispatchTouchEvent slides the header block by translationOffset, and the RecyclerView's touch
 * listener runs a small state machine for pull-to-refresh at the top and pull-up load-more at the
 * bottom. Each grid item can open an add-to-cart dialog that leads to one of two POST requests.
 */
package com.raltebex.merchant.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Implements OnLayoutChangeListener so onLayoutChange can watch the bottom edge of contentRoot;
 * the listener is attached in onResume.
 */
public class CouponSearchSortActivity extends BaseActivity implements View.OnLayoutChangeListener {

    /**
     * First page number sent to the server. The response callback and parseSearchResult compare
     * the page against the literal 1, so they rely on this value being 1.
     */
    public static int FIRST_PAGE = 1;
    /**
     * Marker for "no value": passed to loadGoods it means "keep the stored sort field or order",
     * and in FilterAdapter it means "no confirmed choice in this group".
     */
    public static final int NO_INDEX = -1;
    public TextView filterText;
    /**
     * One adapter per filter group, index-aligned with searchFilter.getData().getList(); each
     * keeps its confirmed selectedIndex across openings of the dialog.
     */
    public List<FilterAdapter> filterAdapters;
    /**
     * Last confirmed filter query string (bean values joined by "&"), appended to the request URL
     * on every later loadGoods call until applyFilter clears it.
     */
    public String filterParams;
    public EditText edit;
    /**
     * Last sort field and order sent as "od" and "by"; both stay -1 until a sort is chosen. The
     * sort methods pass field 1 for sales, 2 for price and 3 for profit, with order 1 for UP and 2
     * otherwise.
     */
    public int sortField = -1;
    public int sortOrder = -1;
    /**
     * Parsed filter groups; null until the filter request in loadFilterData succeeds, after which
     * it is cached and the dialog is opened from it without another request.
     */
    public SearchFilter searchFilter;
    public Dialog filterDialog;
    /**
     * Last sort menu item clicked; loadMore and refresh rerun its sort with its current state, and
     * while it is null they fall back to price in NORMAL state.
     */
    public MenuItem selectedMenuItem;

    public RecyclerView recyclerView;

    /**
     * URL from the Intent extra "URL". loadGoods rewrites only its own parameter copy, so this
     * field keeps the original value for every request.
     */
    public String url;
    /**
     * Page of the last successful load; the response callback updates it, and loadMore only bumps
     * it temporarily while the request is built.
     */
    public int pageNum;
    /**
     * Set from the last response: false once a page comes back with an empty list, which makes
     * loadMore stop with a toast.
     */
    public boolean hasMore;
    public View contentRoot;
    public View backgroundView;
    /**
     * One third of the screen width, set in initView; onLayoutChange treats a bottom-edge change
     * larger than this as the cue to show or hide backgroundView.
     */
    public int scrollThreshold = 0;
    public RelativeLayout shopInfoView;
    public LinearLayout shopInfoLayout;
    /**
     * Measured height of the shop info view, or 0 when the response has no shop; it bounds how far
     * translationOffset may go negative.
     */
    public int headerHeight;
    /**
     * Raw Y movement, in pixels, that a gesture must exceed before dispatchTouchEvent starts
     * sliding the header.
     */
    private static final int MOVE_THRESHOLD = 5;
    /**
     * Raw Y where the current header-slide step began; 0 means no start recorded. touchDeltaY is
     * the distance from it on the latest event.
     */
    public int touchStartY;
    public int touchDeltaY;
    public HeadRefreshViewHold refreshHeader;

    /**
     * Backing list of the grid adapter, one JSON object per good. It is a LinkedList, so
     * get(position) in the adapter walks the list from its nearer end.
     */
    public List<JSONObject> goodsList = new LinkedList<>();

    /**
     * Raw Y recorded by the RecyclerView touch listener; 0 means unset. It tracks each move while
     * idle, then stays fixed, so deltaY is the total drag since the pull began.
     */
    public float lastRawY;
    /**
     * Current pull state, one of the STATE_ constants below.
     */
    public int refreshState;
    /**
     * Only equality is ever tested on these state values, so only their being distinct matters.
     */
    private static final int STATE_IDLE = 0x0;
    // pulling up at the bottom of the list
    private static final int STATE_LOAD_MORE_START = 0x10;
    /**
     * Drag has passed the 10dp threshold; releasing now starts loadMore.
     */
    private static final int STATE_LOAD_MORE_READY = 0x110;
    private static final int STATE_LOADING_MORE = 0x1110;

    // pulling down at the top of the list
    private static final int STATE_REFRESH_PULLING = 0x11110;
    /**
     * Drag has passed the refresh header's height; releasing now starts refresh.
     */
    private static final int STATE_REFRESH_READY = 0x111110;
    private static final int STATE_REFRESHING = 0x1111110;

    /**
     * Current Y translation of shopInfoLayout, kept between -headerHeight and 0; pull-to-refresh
     * may only begin when it is 0, i.e. the header is fully shown.
     */
    public int translationOffset;

    /**
     * Dialog opened by the last cart-icon tap; parseAdd2Car dismisses it and reads isToSettlement
     * from it.
     */
    public DialogAddToShoppingCarHome addToCartDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupon_search_sort);

        initView();

        // Runs after initView because loadGoods reads edit, recyclerView and refreshHeader, which
        // initView assigns.
        initData();

    }


    /**
     * Empties the grid and notifies the adapter at once so no stale rows remain visible while the
     * next request runs, then rewinds paging to the first page.
     */
    private void resetList() {
        goodsList.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
        pageNum = FIRST_PAGE;
        hasMore = true;
    }

    private void initData() {
        // A result of 0 is handled as no connection: a toast and the empty view, with no request.
        if (NetworkUtil.getCurrentNetworkInfo(this) == 0) {
            ToastUtils.show(R.string.no_net_check);
            findViewById(R.id.ll_empty_coupon_search).setVisibility(View.VISIBLE);
        } else {
            pageNum = FIRST_PAGE;
            url = getIntent().getStringExtra("URL");
            // Without a URL extra nothing is requested and the screen stays as laid out.
            if (!TextUtils.isEmpty(url)) {
                // Passing -1 for both sort values leaves the fields at -1, so the first request
                // sends od=-1 and by=-1 along with pageNum=1.
                loadGoods(null, -1, -1, url, pageNum);
            }
        }
    }

    /**
     * The keyword is not passed on; loadGoods reads it again from edit, so any later sort, refresh
     * or load-more also carries the current text.
     */
    private void doSearch() {
        String keyword = edit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(R.string.search_tip);
            return;
        }
        // A true result from checkSearchString rejects the keyword with a toast and no request.
        if (StringUtils.checkSearchString(keyword)) {
            ToastUtils.show(R.string.toast_fragment_entertic);
            return;
        }

        // The list is not cleared here; page 1 makes parseSearchResult replace goodsList when the
        // response arrives. Stored sort and filter values are reused.
        pageNum = FIRST_PAGE;
        loadGoods(null, NO_INDEX, NO_INDEX, url, pageNum);
    }

    /**
     * Acts as a toggle: closes the dialog if it is showing, otherwise builds its rows and shows
     * it. The Dialog object is created once and reused, while its rows are rebuilt on every
     * opening.
     */
    @SuppressLint("RtlHardcoded")
    private void showFilterDialog() {
        if (filterDialog != null && filterDialog.isShowing()) {
            filterDialog.dismiss();
        } else {
            try {
                if (filterDialog == null) {
                    filterDialog = new Dialog(this, R.style.dialog);
                    filterDialog.setContentView(R.layout.menu_shaixuan);
                }
                Window w = filterDialog.getWindow();
                // Without a window the dialog cannot be sized, so nothing is shown.
                if (w == null) {
                    return;
                }
                View view = w.getDecorView();
                view.setPadding(0, 0, 0, 0);
                w.setWindowAnimations(R.style.popup_anim_style);

                WindowManager.LayoutParams lp = w.getAttributes();
                w.setGravity(Gravity.RIGHT | Gravity.TOP);
                // The dialog is anchored top-right at full height and 85% of the scene width; a
                // width of 1080 px gives 918 px.
                double scrWidth = ScreenUtil.getSceneWidth();
                // 屏幕宽度的百分比
                lp.width = (int) (scrWidth * 0.85);
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                w.setAttributes(lp);
                filterDialog.setCanceledOnTouchOutside(true);

                LinearLayout viewCateCheckContainer = (LinearLayout) view.findViewById(R.id.ll_menu_shaixuan);
                // Old rows are removed because a fresh row is inflated for every group on each
                // opening.
                viewCateCheckContainer.removeAllViews();

                // 条件过滤确认按钮
                TextView okBtn = (TextView) view.findViewById(R.id.btn_ok);
                okBtn.setOnClickListener(v -> applyFilter());
                // 重置按钮
                TextView resetBtn = (TextView) view.findViewById(R.id.btn_reset_popup);
                resetBtn.setOnClickListener(v -> resetFilter());

                ImageView iv_pop_back = (ImageView) view.findViewById(R.id.iv_pop_back);
                iv_pop_back.setOnClickListener(v -> {
                    if (filterDialog != null && filterDialog.isShowing()) {
                        filterDialog.dismiss();
                    }
                });

                // A new list is only made when there are no adapters yet; existing adapters are
                // kept so their selectedIndex survives between openings.
                if (EmptyUtil.isEmpty(filterAdapters)) {
                    filterAdapters = new ArrayList<>();
                }

                /* 每次点击时，先清除临时点击状态 */
                clearFilterSelection();
                // Unconfirmed taps from a previous opening are dropped: every bean was just
                // cleared, and each adapter's confirmed selectedIndex is marked again. If group 0
                // has selectedIndex 2, bean 2 of group 0 ends up selected.
                for (int i = 0; i < filterAdapters.size(); i++) {
                    int pos = filterAdapters.get(i).getSelectedIndex();
                    if (-1 != pos) {
                        searchFilter.getData().getList().get(i).getList().get(pos).setSelected(true);
                    }
                }

                for (int i = 0; i < searchFilter.getData().getList().size(); i++) {
                    View itemView = getLayoutInflater().inflate(R.layout.item_search_selector, null);
                    TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title_classify);
                    tvTitle.setText(searchFilter.getData().getList().get(i).getTitle());
                    GridViewExtend grid = (GridViewExtend) itemView.findViewById(R.id.grid_data_classify);
                    FilterAdapter adapter;
                    // Adapters are reused by group index; a new one is created and appended only
                    // when no adapter exists at that index yet.
                    if (EmptyUtil.isEmpty(filterAdapters) || i >= filterAdapters.size() || EmptyUtil.isEmpty(filterAdapters.get(i))) {
                        adapter = new FilterAdapter(searchFilter.getData().getList().get(i).getList());
                        filterAdapters.add(adapter);
                    } else {
                        adapter = filterAdapters.get(i);
                    }
                    grid.setAdapter(adapter);
                    // Single choice per group with toggling: tapping the selected bean clears it,
                    // tapping another selects it and clears the rest. Only bean flags change;
                    // selectedIndex waits for the OK button.
                    grid.setOnItemClickListener((parent, view1, position, id) -> {
                        for (int index = 0; index < parent.getAdapter().getCount(); index++) {
                            SearchFilterBean info = (SearchFilterBean) parent.getItemAtPosition(index);
                            if (position == index) {
                                info.setSelected(!info.isSelected());
                            } else {
                                info.setSelected(false);
                            }
                        }
                        ((FilterAdapter) parent.getAdapter()).notifyDataSetChanged();
                    });

                    viewCateCheckContainer.addView(itemView);
                }
                filterDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Attached on each resume so onLayoutChange keeps seeing bottom-edge changes of the root
        // view.
        contentRoot.addOnLayoutChangeListener(this);
    }

    /**
     * Clicks are handled by the lambdas set in initView, so this override does nothing.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Sales sort, field 1: NORMAL and DOWN both send order 2, UP sends order 1. The current
     * pageNum is passed, which is how loadMore gets the next page.
     */
    private void sortBySales(State state) {
        if (state == State.NORMAL) {
            loadGoods(null, 1, 2, url, pageNum);
        } else if (state == State.DOWN) {
            loadGoods(null, 1, 2, url, pageNum);
        } else if (state == State.UP) {
            loadGoods(null, 1, 1, url, pageNum);
        }
    }

    /**
     * Price sort, field 2. NORMAL passes -1 for both, so loadGoods resends whatever was stored:
     * after a sales sort (1, 2), choosing price NORMAL still sends od=1 and by=2.
     */
    private void sortByPrice(State state) {
        if (state == State.NORMAL) {
            loadGoods(null, -1, -1, url, pageNum);
        } else if (state == State.DOWN) {
            loadGoods(null, 2, 2, url, pageNum);
        } else if (state == State.UP) {
            loadGoods(null, 2, 1, url, pageNum);
        }
    }

    /**
     * Profit sort, field 3: NORMAL and DOWN send order 2, UP sends order 1.
     */
    private void sortByProfit(State state) {
        if (state == State.NORMAL) {
            loadGoods(null, 3, 2, url, pageNum);
        } else if (state == State.DOWN) {
            loadGoods(null, 3, 2, url, pageNum);
        } else if (state == State.UP) {
            loadGoods(null, 3, 1, url, pageNum);
        }
    }

    /**
     * Clears every bean's selected flag without notifying adapters, since showFilterDialog rebinds
     * the grids right after. Exceptions, such as a null searchFilter, are only printed.
     */
    private void clearFilterSelection() {
        try {
            for (int i = 0; i < searchFilter.getData().getList().size(); i++) {
                for (int j = 0; j < searchFilter.getData().getList().get(i).getList().size(); j++) {
                    SearchFilterBean filterBean = searchFilter.getData().getList().get(i).getList().get(j);
                    if (filterBean.isSelected()) {
                        filterBean.setSelected(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reset button: clears every bean flag and redraws all grids. selectedIndex is not touched, so
     * closing the dialog without OK brings the earlier choice back on the next opening.
     */
    private void resetFilter() {
        try {
            for (int i = 0; i < searchFilter.getData().getList().size(); i++) {
                for (int j = 0; j < searchFilter.getData().getList().get(i).getList().size(); j++) {
                    SearchFilterBean filterBean = searchFilter.getData().getList().get(i).getList().get(j);
                    if (filterBean.isSelected()) {
                        filterBean.setSelected(false);
                    }
                }
            }

            for (int i = 0; i < filterAdapters.size(); i++) {
                filterAdapters.get(i).notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * OK button: recomputes each adapter's selectedIndex from the bean flags, builds the filter
     * string, updates the filter icon and requests page 1. With beans of values v1 and v2 selected
     * in two groups, parts becomes "v1&v2&", then "v1&v2".
     */
    private void applyFilter() {
        if (!EmptyUtil.isEmpty(searchFilter)) {
            StringBuilder parts = new StringBuilder();
            try {
                for (int i = 0; i < searchFilter.getData().getList().size(); i++) {
                    // Reset to NO_INDEX first, so a group with no selected bean ends at NO_INDEX.
                    filterAdapters.get(i).setSelectedIndex(NO_INDEX);
                    for (int j = 0; j < searchFilter.getData().getList().get(i).getList().size(); j++) {
                        SearchFilterBean filterBean = searchFilter.getData().getList().get(i).getList().get(j);
                        if (filterBean.isSelected()) {
                            parts.append(filterBean.getValue()).append("&");
                            filterAdapters.get(i).setSelectedIndex(j);
                        }
                    }
                }

                // The filter icon turns red if any group has a choice; with none,
                // updateFilterIcon(false) also clears the list via resetList.
                if (!EmptyUtil.isEmpty(filterAdapters)) {
                    boolean empty = true;
                    for (int i = 0; i < filterAdapters.size(); i++) {
                        if (NO_INDEX != filterAdapters.get(i).getSelectedIndex()) {
                            empty = false;
                            break;
                        }
                    }
                    if (empty) {
                        updateFilterIcon(false);
                    } else {
                        updateFilterIcon(true);
                    }
                }

                // With no choices, filterParams is nulled and loadGoods receives "", so its else
                // branch runs and no filter is appended, which removes the filter from later
                // requests.
                if (EmptyUtil.isEmpty(parts.toString())) {
                    filterParams = null;
                } else {
                    // Drops the trailing "&" left by the loop.
                    parts = new StringBuilder(parts.substring(0, parts.length() - 1));
                }

                loadGoods(parts.toString(), NO_INDEX, NO_INDEX, url, FIRST_PAGE);

            } catch (Exception ex) {
                ex.printStackTrace();
                ToastUtils.show(R.string.toast_not_spr_information);
            }
        }
    }

    /**
     * Builds and posts one goods request. The pageNum argument is captured by the callback and
     * copied into the field only when the response succeeds, so a failed request leaves paging
     * where it was.
     */
    private void loadGoods(String params, int sortField, int sortOrder, String url, final int pageNum) {
        if (NetworkUtil.getCurrentNetworkInfo(this) == 0) {
            // Resets any pull gesture state so the list does not stay shifted when no request is
            // sent.
            endLoadMore();
            ToastUtils.show(R.string.no_net);
            return;
        }
        if (url == null) {
            endLoadMore();
            return;
        }
        // The loading dialog is dismissed at the start of the response callback.
        DialogUtil.show(getLoadingDialog());
        // Any URL containing "list.htm" is replaced by URLS.SHOP_LIST plus everything after that
        // marker; ".../list.htm?x=1" becomes SHOP_LIST + "?x=1".
        if (url.contains("list.htm")) {
            String end = url.substring(url.lastIndexOf("list.htm") + "list.htm".length());
            url = URLS.SHOP_LIST + end;
        }
        // Sort values are stored only when given; NO_INDEX keeps the previous field or order.
        if (NO_INDEX != sortField) {
            this.sortField = sortField;
        }
        if (NO_INDEX != sortOrder) {
            this.sortOrder = sortOrder;
        }

        JXHttpParams parms = new JXHttpParams();
        parms.put("is", 0);
        String keyword = edit.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            parms.put("key", keyword);
        }
        // A new filter string is stored and appended to the URL, with od and by sent only when
        // set; this branch sends no pageNum. The else branch appends the stored filter, always
        // sends od and by (possibly -1) and sends pageNum.
        if (!TextUtils.isEmpty(params)) {
            this.filterParams = params;
            if (url.contains("?")) {
                url += "&" + filterParams;
            } else {
                url += "?" + filterParams;
            }
            if (NO_INDEX != this.sortField) {
                parms.put("od", this.sortField + "");
            }
            if (NO_INDEX != this.sortOrder) {
                parms.put("by", this.sortOrder + "");
            }
        } else {
            if (!TextUtils.isEmpty(this.filterParams)) {
                if (url.contains("?")) {
                    url += "&" + this.filterParams;
                } else {
                    url += "?" + this.filterParams;
                }
            }

            // Because the fields were already updated above, both sides of these conditionals send
            // the same number, the stored sort field or order.
            if (NO_INDEX == sortField) {
                parms.put("od", this.sortField + "");
            } else {
                parms.put("od", sortField + "");
            }

            if (NO_INDEX == sortOrder) {
                parms.put("by", this.sortOrder + "");
            } else {
                parms.put("by", sortOrder + "");
            }
            parms.put("pageNum", pageNum);
        }

        HttpTool.post(url, parms, backdata -> {
            DialogUtil.dismiss(getLoadingDialog());
            // Responses arriving after the activity is finishing change nothing.
            if (isFinishing()) return;
            endLoadMore();
            // Size before parsing, used below to tell whether a later page added rows.
            int oldSize = goodsList.size();
            parseSearchResult(backdata, pageNum);
            // The empty view appears only for an empty first page; an empty later page keeps the
            // grid and just sets hasMore to false.
            if (pageNum == 1 && goodsList.size() < 1) {
                findViewById(R.id.ll_empty_coupon_search).setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_empty_coupon_search).setVisibility(View.GONE);
                if (recyclerView.getVisibility() == View.GONE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                recyclerView.getAdapter().notifyDataSetChanged();
                // The field moves to the requested page on page 1 or when rows were added; if
                // loadMore asks for page 3 and it comes back empty, pageNum stays 2.
                if (pageNum == 1 || goodsList.size() > oldSize) {
                    CouponSearchSortActivity.this.pageNum = pageNum;
                }
            }
        }, getSimpleName());

        // Closes the filter dialog once the request has gone out, which also happens after OK.
        if (filterDialog != null && filterDialog.isShowing()) {
            filterDialog.dismiss();
        }
    }

    /**
     * Parses a goods response: error_code "1" updates the shop header and goodsList, any other
     * code shows the message. If Result.filter rejects the data nothing changes.
     */
    public void parseSearchResult(String data, int pagenum) {
        try {
            if (!Result.filter(CouponSearchSortActivity.this, data)) {
                return;
            }
            JSONObject jo = new JSONObject(data);
            Result result = new Result();
            result.setError_code(jo.optString("error_code"));
            result.setMsg(jo.optString("msg"));
            if (result.getError_code().equals("1")) {
                JSONObject jdata = jo.optJSONObject("data");
                if (jdata == null) {
                    jdata = new JSONObject();
                }

                // The first entry of shop_list, if any, fills the header; shopInfoLayout's height
                // is set to the fl_1 height plus the header height.
                JSONArray arr = jdata.optJSONArray("shop_list");
                FrameLayout fl_1 = (FrameLayout) findViewById(R.id.fl_1);
                int h;
                if (fl_1 == null) {
                    h = 0;
                } else {
                    h = fl_1.getMeasuredHeight();
                }
                if (arr == null || arr.length() == 0) {
                    shopInfoView.setVisibility(View.GONE);
                    headerHeight = 0;
                    ViewGroup.LayoutParams layoutParams = shopInfoLayout.getLayoutParams();
                    layoutParams.height = h + headerHeight;
                    shopInfoLayout.setLayoutParams(layoutParams);
                } else {
                    shopInfoView.setVisibility(View.VISIBLE);
                    int topHeight = h;
                    // Posted so the height is read after a layout pass with the view now VISIBLE;
                    // topHeight captures the fl_1 height measured now.
                    shopInfoView.post(() -> {
                        headerHeight = shopInfoView.getMeasuredHeight();
                        ViewGroup.LayoutParams layoutParams1 = shopInfoLayout.getLayoutParams();
                        layoutParams1.height = topHeight + headerHeight;
                        shopInfoLayout.setLayoutParams(layoutParams1);
                    });
                    JSONObject shopInfo = arr.optJSONObject(0);
                    if (shopInfo == null) {
                        shopInfo = new JSONObject();
                    }
                    ImageUtil.showRoundImg(this, (ImageView) findViewById(R.id.iv_logo), shopInfo.optString("log_img_path"), R.drawable.moren_logo, R.drawable.moren_logo);
                    ImageUtil.showImg(this, (ImageView) findViewById(R.id.iv_pic), shopInfo.optString("banner_img_path"), R.drawable.shoppic_default, R.drawable.shoppic_default);
                    ((TextView) findViewById(R.id.tv_name)).setText(shopInfo.optString("shop_name"));
                    // The tag is read by shopInfoView's click listener to open the shop page.
                    shopInfoView.setTag(shopInfo);
                }


                JSONArray arr2;
                // A missing or null "list" gives an empty array, which sets hasMore to false.
                if (jdata.isNull("list")) {
                    arr2 = new JSONArray();
                } else {
                    arr2 = jdata.optJSONArray("list");
                }
                hasMore = arr2.length() > 0;
                // Page 1 replaces the list; later pages append.
                if (pagenum == 1) {
                    goodsList.clear();
                }
                for (int i = 0; i < arr2.length(); i++) {
                    JSONObject obj = arr2.optJSONObject(i);
                    // optJSONObject yields null for entries that are not objects; onBindViewHolder
                    // substitutes an empty object for those.
                    goodsList.add(obj);
                }

            } else {
                ToastUtils.show(result.getMsg());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds searchFilter from data.list: each entry gives a title and a list of name/value beans.
     * searchFilter is replaced only when that list exists; on any exception it keeps its previous
     * value.
     */
    private void parseFilterData(String data) {
        try {
            if (!Result.filter(CouponSearchSortActivity.this, data)) {
                return;
            }
            JSONObject jo = new JSONObject(data);
            JSONObject objdata = jo.optJSONObject("data");
            JSONArray arrlist = objdata.optJSONArray("list");
            if (arrlist != null) {
                SearchFilterData filterData = new SearchFilterData();
                List<SearchFilterDataListBean> list = new ArrayList<>();
                for (int i = 0; i < arrlist.length(); i++) {
                    JSONObject obj = arrlist.optJSONObject(i);
                    SearchFilterDataListBean filterDataListBean = new SearchFilterDataListBean();
                    filterDataListBean.setTitle(obj.optString("title"));
                    JSONArray arr = obj.optJSONArray("list");
                    List<SearchFilterBean> typelist = new ArrayList<>();
                    for (int j = 0; j < arr.length(); j++) {
                        JSONObject jarr = arr.optJSONObject(j);
                        SearchFilterBean bean = new SearchFilterBean();
                        bean.setName(jarr.optString("name"));
                        bean.setValue(jarr.optString("value"));
                        typelist.add(bean);
                    }
                    filterDataListBean.setList(typelist);
                    list.add(filterDataListBean);
                }
                filterData.setList(list);
                searchFilter = new SearchFilter();
                searchFilter.setData(filterData);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Switches the filter label between the red checked icon and the grey default; the unselected
     * case also clears the grid and rewinds paging through resetList.
     */
    private void updateFilterIcon(boolean selected) {
        if (selected) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_shaixuan_checked);
            filterText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            filterText.setTextColor(getResources().getColor(R.color.red));
        } else {
            resetList();
            Drawable drawable = getResources().getDrawable(R.drawable.ic_shaixuan);
            filterText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            filterText.setTextColor(getResources().getColor(R.color.color_666666));
        }
    }

    /**
     * Opens the filter dialog from the cached searchFilter, or fetches the filter definition
     * first; if parsing yields nothing the dialog is not shown.
     */
    private void loadFilterData() {
        if (NetworkUtil.getCurrentNetworkInfo(this) == 0) {
            ToastUtils.show(R.string.no_net_check);
        } else {
            if (!EmptyUtil.isEmpty(searchFilter)) {
                showFilterDialog();
            } else {
                DialogUtil.show(getLoadingDialog());
                HttpTool.post(URLS.SEARCH_FILTER, null, data -> {
                    if (isFinishing()) return;
                    DialogUtil.dismiss(getLoadingDialog());
                    parseFilterData(data);
                    if (!EmptyUtil.isEmpty(searchFilter)) {
                        showFilterDialog();
                    }
                }, getSimpleName());
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        contentRoot = findViewById(R.id.ll);
        // With a 1080 px wide screen this threshold is 360 px.
        scrollThreshold = ScreenUtil.getSceneWidth() / 3;
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        edit = (EditText) findViewById(R.id.et_input_key);
        backgroundView = findViewById(R.id.view_background);
        backgroundView.setOnClickListener(v -> {
            backgroundView.setVisibility(View.GONE);
            GlobalUtil.hintSoftKeyboard(edit);
        });
        // Dim overlay behind the keyboard; alpha 150 of 255 sets its opacity. Tapping it hides the
        // overlay and the soft keyboard.
        backgroundView.setBackgroundColor(Color.parseColor("#e0000000"));
        backgroundView.getBackground().setAlpha(150);

        final ImageView deleteView = (ImageView) findViewById(R.id.iv_delete);
        deleteView.setOnClickListener(v -> {
            edit.setText("");
            deleteView.setVisibility(View.GONE);
        });
        edit.addTextChangedListener(new TextWatcher() {
            private CharSequence s1;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                s1 = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is INVISIBLE rather than GONE, so it keeps its space in the
                // layout.
                if (TextUtils.isEmpty(s1) || s1.length() <= 0) {
                    deleteView.setVisibility(View.INVISIBLE);
                } else {
                    deleteView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Runs a search on the IME send action or Enter. With a key event only ACTION_UP searches,
        // so one Enter press searches once; true consumes both the down and the up event.
        edit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                    doSearch();
                }
                return true;
            }
            return false;
        });

        SearchMenu searchMenu = (SearchMenu) findViewById(R.id.searchmenu);

        MenuItem jiageItem = (MenuItem) findViewById(R.id.ll_jiage);
        MenuItem xiaoliangItem = (MenuItem) findViewById(R.id.ll_xiaoliang);
        MenuItem lirunItem = (MenuItem) findViewById(R.id.ll_lirun);

        jiageItem.setText(getResources().getString(R.string.search_price));
        xiaoliangItem.setText(getResources().getString(R.string.search_sold));
        lirunItem.setText(getResources().getString(R.string.search_profit));

        jiageItem.setState(State.NORMAL);
        xiaoliangItem.setState(State.NORMAL);
        lirunItem.setState(State.NORMAL);

        // Every sort click clears the grid and rewinds to page 1 before requesting, and the
        // clicked item is remembered for loadMore and refresh.
        searchMenu.setMenuClickListener((v, state) -> {
            selectedMenuItem = (MenuItem) v;
            resetList();
            int id = v.getId();
            if (id == R.id.ll_jiage) {
                sortByPrice(state);
            } else if (id == R.id.ll_xiaoliang) {
                sortBySales(state);
            } else if (id == R.id.ll_lirun) {
                sortByProfit(state);
            }

        });

        filterText = (TextView) findViewById(R.id.tv_shaixuan);
        // Both the container and its label open the filter.
        findViewById(R.id.ll_shai_xuan).setOnClickListener(v -> {
            loadFilterData();
        });
        filterText.setOnClickListener(v -> loadFilterData());

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        // Leaves a gap below each item and splits the horizontal gap by column: even positions get
        // the right half, odd positions the left half. If dip2px(4) returns 8, each side gets 4
        // px.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int dividerSize = ScreenUtil.dip2px(4);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int pos = parent.getChildLayoutPosition(view);
                outRect.bottom = dividerSize;
                if (pos % 2 == 0) {
                    outRect.right = dividerSize / 2;
                } else {
                    outRect.left = dividerSize / 2;
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, RecyclerView parent, @NonNull RecyclerView.State state) {
                int childCount = parent.getChildCount();
                paint.setColor(Color.parseColor("#ebebeb"));
                paint.setStrokeWidth(dividerSize);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                for (int i = 0; i < childCount; i++) {
                    final View childView = parent.getChildAt(i);
                    final int childLayoutPosition = parent.getChildAdapterPosition(childView);
                    // The adapter keeps the default view type 0, never NO_POSITION, so every
                    // visible child gets a grey rectangle reaching half a gap left, right and
                    // below.
                    if (parent.getAdapter().getItemViewType(childLayoutPosition) != RecyclerView.NO_POSITION) {
                        c.drawRect(childView.getLeft() - dividerSize / 2, childView.getTop(), childView.getRight() + dividerSize / 2, childView.getBottom() + dividerSize / 2, paint);
                    }
                }
            }
        });

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // GridLayoutManager is a LinearLayoutManager subclass, which the scroll listener's cast
        // depends on.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new RecyclerView.Adapter<SimpleHolder>() {
            @Override
            public int getItemCount() {
                return goodsList.size();
            }

            @Override
            @NonNull
            public SimpleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                SimpleHolder simpleHolder = new SimpleHolder(getLayoutInflater().inflate(R.layout.item_good_add_to_car, parent, false));

                simpleHolder.find(R.id.iv_shopping_car).setOnClickListener(v -> {
                    // The position is read at click time and bounds-checked because goodsList may
                    // have changed since binding.
                    int pos = simpleHolder.getAdapterPosition();
                    if (pos > NO_INDEX && pos < CouponSearchSortActivity.this.goodsList.size()) {
                        JSONObject obj = CouponSearchSortActivity.this.goodsList.get(pos);
                        // The dialog's confirm callback chooses between buy-now and a plain add to
                        // cart for the same good.
                        CouponSearchSortActivity.this.addToCartDialog = new DialogAddToShoppingCarHome(CouponSearchSortActivity.this, Good.parseFromJson(obj)) {
                            @Override
                            public void confirm(int count, boolean toSettlement) {
                                if (toSettlement) {
                                    CouponSearchSortActivity.this.buyNowAddToCart(count, obj);
                                } else {
                                    CouponSearchSortActivity.this.add2car(count, obj);
                                }
                            }
                        };
                        CouponSearchSortActivity.this.addToCartDialog.showDialog();
                    }
                });

                simpleHolder.itemView.setOnClickListener(v -> {
                    int pos = simpleHolder.getAdapterPosition();
                    if (pos > NO_INDEX && pos < CouponSearchSortActivity.this.goodsList.size()) {
                        JSONObject jo = CouponSearchSortActivity.this.goodsList.get(pos);
                        // Items without a pid do not open the detail page.
                        if (!jo.isNull("pid")) {
                            Intent intent = new Intent(CouponSearchSortActivity.this, GoodsDescribeActivity.class);
                            intent.putExtra("GOOD_ID", jo.optString("pid"));
                            CouponSearchSortActivity.this.startActivity(intent);
                        }
                    }
                });
                return simpleHolder;
            }

            @Override
            public void onBindViewHolder(@NonNull SimpleHolder holder, int position) {
                JSONObject jo = CouponSearchSortActivity.this.goodsList.get(position);
                // Handles the null entries parseSearchResult can add.
                if (jo == null) {
                    jo = new JSONObject();
                }
                ImageUtil.showImg(CouponSearchSortActivity.this, (ImageView) holder.find(R.id.iv_img), jo.optString("url"));
                TagTextView tvTitle = (TagTextView) holder.find(com.calnonia.test.R.id.tv_title);
                String promo = jo.optString("promo_tag");
                // isSelf defaults to true when missing, which selects the first tag.
                boolean selfOwn = jo.optBoolean("isSelf", true);
                String shopTag = selfOwn ? "自营" : "店铺";
                tvTitle.setDoubleTagAndContent(jo.optString("allowLoan").equals("1") ? "可贷款" : "", shopTag,
                        jo.optString("name"));

                TextView tvMarked = (TextView) holder.find(R.id.tv_good_promo);
                // The price line and its currency view appear only when tgprice is present; the
                // price is formatted with get2Double, then "/" and the unit.
                if (!jo.isNull("tgprice")) {
                    holder.find(R.id.tv_rmb_search).setVisibility(View.VISIBLE);
                    String priceStr = GlobalUtil.get2Double(jo.optDouble("tgprice")) + "/" + jo.optString("tgprice_unit");
                    if (!TextUtils.isEmpty(priceStr)) {
                        ((TextView) holder.find(R.id.tv_price_one)).setText(priceStr);
                    }
                } else {
                    holder.find(R.id.tv_rmb_search).setVisibility(View.GONE);
                }

                // A promo label, when present, is shown and positioned against the price text by
                // MeasureTextViewUtils.
                if (!TextUtils.isEmpty(promo)) {
                    tvMarked.setVisibility(View.VISIBLE);
                    tvMarked.setText(promo);
                    MeasureTextViewUtils.showTextTag((TextView) holder.find(R.id.tv_price_one), tvMarked);
                } else {
                    tvMarked.setVisibility(View.GONE);
                }

            }
        });

        final ImageView toTopView = (ImageView) findViewById(R.id.iv_to_top);

        FrameLayout fl = (FrameLayout) findViewById(R.id.fl);
        refreshHeader = new HeadRefreshViewHold(this);
        // Inserted at index 0 so the refresh header sits beneath the other children of fl and is
        // revealed as the list translates down.
        fl.addView(refreshHeader.view, 0);

        shopInfoLayout = (LinearLayout) findViewById(R.id.ll_1);
        shopInfoView = (RelativeLayout) findViewById(R.id.rl);
        shopInfoView.setOnClickListener(v -> {
            JSONObject jo = (JSONObject) v.getTag();
            if (jo == null) {
                return;
            }
            Intent intent = new Intent(CouponSearchSortActivity.this, ShopGoodsActivity.class);
            intent.putExtra("shop_id", jo.optInt("shop_id"));
            startActivity(intent);
        });
        // First measurement of the header: shopInfoLayout's height grows by the shop view's height
        // once layout has run.
        shopInfoView.post(() -> {
            headerHeight = shopInfoView.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams = shopInfoLayout.getLayoutParams();
            layoutParams.height = shopInfoLayout.getMeasuredHeight() + headerHeight;
            shopInfoLayout.setLayoutParams(layoutParams);
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int pos = layoutManager.findFirstVisibleItemPosition();
                View itemView = layoutManager.findViewByPosition(pos);
                int itemCount = layoutManager.getItemCount();
                if (itemCount == 0) {
                    return;
                }
                // Estimates scroll distance from an average item height. With the list 1000 px
                // tall and 20 items, the average is 50; at first position 6 with top -100 and item
                // height 200, scrollY = 300 + 25 = 325, compared against dip2px(200).
                int averageItemHeight = recyclerView.getMeasuredHeight() / itemCount;
                int scrollY = pos * averageItemHeight - itemView.getTop() * averageItemHeight / itemView.getHeight();
                int h = ScreenUtil.dip2px(200);
                if (scrollY > h) {
                    toTopView.setVisibility(View.VISIBLE);
                } else {
                    toTopView.setVisibility(View.GONE);
                }
            }
        });
        toTopView.setOnClickListener(v -> {
            recyclerView.smoothScrollToPosition(0);
            toTopView.setVisibility(View.GONE);
        });

        // Pull state machine. Every branch of this listener returns false except the
        // threshold-crossing ones, so the RecyclerView still scrolls normally in the remaining
        // cases.
        recyclerView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // On release, a ready state starts load-more or refresh; any state other than
                    // the two busy ones snaps the list back and idles the header.
                    if (refreshState == STATE_LOAD_MORE_READY) {
                        refreshState = STATE_LOADING_MORE;
                        loadMore();
                    } else if (refreshState == STATE_REFRESH_READY) {
                        refreshHeader.onChangStatus(STATE_REFRESHING, 1f);
                        refreshState = STATE_REFRESHING;
                        recyclerView.scrollTo(0, 0);
                        refresh();
                    } else if (refreshState != STATE_LOADING_MORE && refreshState != STATE_REFRESHING) {
                        refreshState = STATE_IDLE;
                        lastRawY = 0;
                        recyclerView.setTranslationY(0);
                        refreshHeader.onChangStatus(STATE_IDLE, 1);
                    }
                    return false;
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    int rawY = (int) event.getRawY();
                    // The first event only records the start; no delta exists yet.
                    if (lastRawY == 0) {
                        lastRawY = rawY;
                        return false;
                    }
                    int deltaY = (int) (rawY - lastRawY);
                    if (refreshState == STATE_IDLE) {
                        // From idle, an upward drag at the bottom of a list that can scroll up
                        // starts load-more; a downward drag at the top with the header fully shown
                        // starts refresh pulling.
                        if (deltaY < 0 && RefreshUI.isBootom(recyclerView) && recyclerView.canScrollVertically(-1)) {
                            refreshState = STATE_LOAD_MORE_START;
                        } else if (deltaY > 0 && RefreshUI.isTop(recyclerView) && translationOffset == 0) {
                            refreshState = STATE_REFRESH_PULLING;
                        }
                        lastRawY = event.getRawY();
                        return false;
                    }
                    if ((deltaY < 0 && refreshState == STATE_LOAD_MORE_START) || refreshState == STATE_LOAD_MORE_READY) {
                        // More than 10dp of upward drag arms load-more and consumes the event so
                        // the list does not scroll.
                        if (deltaY < -ScreenUtil.dip2px(10)) {
                            refreshState = STATE_LOAD_MORE_READY;
                            return true;
                        } else {
                            return false;
                        }
                    }


                    // The header follows the drag, capped at its own height. With a 150 px header
                    // and a 90 px drag, the header sits at -60, the list at 90 and progress is
                    // 0.6; past 150 the state becomes READY.
                    if ((deltaY > 0 && refreshState == STATE_REFRESH_PULLING) || refreshState == STATE_REFRESH_READY) {
                        int moveHeight = refreshHeader.view.getMeasuredHeight();
                        if (deltaY < moveHeight) {
                            refreshHeader.view.setTranslationY(deltaY - moveHeight);
                            recyclerView.setTranslationY(deltaY);
                        } else {
                            refreshHeader.view.setTranslationY(0);
                            recyclerView.setTranslationY(moveHeight);
                        }
                        float progress = (float) deltaY / (float) moveHeight;
                        refreshHeader.onChangStatus(STATE_REFRESH_PULLING, progress);
                        refreshState = STATE_REFRESH_PULLING;
                        if (deltaY > moveHeight) {
                            refreshState = STATE_REFRESH_READY;
                            refreshHeader.onChangStatus(STATE_REFRESH_READY, progress);
                            return true;
                        }
                    }
                    return false;
                // Any other action, such as cancel, resets state, start point, translation and
                // header.
                default:
                    refreshState = STATE_IDLE;
                    lastRawY = 0;
                    recyclerView.setTranslationY(0);
                    refreshHeader.onChangStatus(STATE_IDLE, 1);
                    return false;
            }
        });
    }

    /**
     * Returns the pull machinery to idle; called on every loadGoods outcome. The null check covers
     * calls made before initView has created the header.
     */
    public void endLoadMore() {
        lastRawY = 0;
        recyclerView.setTranslationY(0);
        refreshState = STATE_IDLE;
        if (refreshHeader != null) {
            refreshHeader.onChangStatus(STATE_IDLE, 1);
        }
    }

    /**
     * Requests the next page with the remembered sort, or price NORMAL when no sort item was
     * clicked.
     */
    public void loadMore() {
        if (!hasMore) {
            ToastUtils.show("没有更多数据");
            endLoadMore();
            return;
        }
        // The page number is advanced only while the request is built, then restored. The
        // callback stores it once the page has loaded.
        CouponSearchSortActivity.this.pageNum++;
        if (selectedMenuItem != null) {
            int id = selectedMenuItem.getId();
            if (id == R.id.ll_jiage) {
                sortByPrice(selectedMenuItem.getState());
            } else if (id == R.id.ll_xiaoliang) {
                sortBySales(selectedMenuItem.getState());
            } else if (id == R.id.ll_lirun) {
                sortByProfit(selectedMenuItem.getState());
            }

        } else {
            // Price NORMAL passes -1 sort values, so the stored sort is resent.
            sortByPrice(State.NORMAL);
        }
        CouponSearchSortActivity.this.pageNum--;
    }

    /**
     * Clears the grid, rewinds to page 1 and reruns the remembered sort.
     */
    public void refresh() {
        resetList();
        if (selectedMenuItem != null) {
            int id = selectedMenuItem.getId();
            if (id == R.id.ll_jiage) {
                sortByPrice(selectedMenuItem.getState());
            } else if (id == R.id.ll_xiaoliang) {
                sortBySales(selectedMenuItem.getState());
            } else if (id == R.id.ll_lirun) {
                sortByProfit(selectedMenuItem.getState());
            }
        } else {
            sortByPrice(State.NORMAL);
        }
    }

    /**
     * 筛选条件适配器
     */
    public static class FilterAdapter extends BaseAdapter {
        public List<SearchFilterBean> items;
        public LayoutInflater inflater;
        /**
         * Confirmed choice for this group, set only by applyFilter; taps in the grid change bean
         * flags, not this index.
         */
        public int selectedIndex = NO_INDEX;

        public FilterAdapter(List<SearchFilterBean> items) {
            this.items = items;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through its ViewHolder2 tag, creating the inflater from the parent's
         * context on first use, and colours each cell from its bean's selected flag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            ViewHolder2 holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder2();
                view = inflater.inflate(R.layout.gridview_item_category, parent, false);
                holder.title = (TextView) view.findViewById(R.id.ItemText);
                holder.layout = (LinearLayout) view.findViewById(R.id.layout);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder2) convertView.getTag();
            }

            holder.title.setText(items.get(position).getName());
            if (items.get(position).isSelected()) {
                holder.layout.setBackgroundResource(R.drawable.grid_item_filter_selected);
                holder.title.setTextColor(holder.title.getContext().getResources().getColor(R.color.color_FC4750));
            } else {
                holder.layout.setBackgroundResource(R.drawable.grid_item_filter_default);
                holder.title.setTextColor(holder.title.getContext().getResources().getColor(R.color.color_999999));

            }
            return view;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public final class ViewHolder2 {
            public TextView title;
            public LinearLayout layout;
        }

    }

    /**
     * A bottom edge shrinking by more than scrollThreshold shows the dim overlay and growing by
     * more hides it; zero values from the first layout are ignored. From 1920 to 1100 is a drop of
     * 820, above 360, so the overlay appears.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {

        if (oldBottom != 0 && bottom != 0 && ((oldBottom - bottom) > scrollThreshold)) {
            backgroundView.setVisibility(View.VISIBLE);
        } else if (oldBottom != 0 && bottom != 0 && ((bottom - oldBottom) > scrollThreshold)) {
            backgroundView.setVisibility(View.GONE);
        }

    }

    /**
     * Buy-now request: error_code 1 opens order confirmation in buy-now mode, 99 shows the
     * re-login dialog, any other code shows the message. A network error dismisses the loader and
     * toasts.
     */
    private void buyNowAddToCart(int count, JSONObject jo) {
        if (NetworkUtil.getCurrentNetworkInfo(this) == 0) {// 网络不可用
            ToastUtils.show(R.string.no_net_check);
        } else {
            JXHttpParams params = new JXHttpParams();
            params.put("count", count);
            params.put("goods", jo.optString("pid"));
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.BUYNOWADDTOCART, params, backdata -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject jobject = new JSONObject(backdata);
                    int errorCode = jobject.optInt("error_code");
                    switch (errorCode) {
                        case 1:
                            Intent it = new Intent(CouponSearchSortActivity.this, OrderConfirmationActivity.class);
                            it.putExtra("ISBUYNOW", true);
                            startActivity(it);
                            break;
                        case 99:
                            Result.showReLoginDialog(CouponSearchSortActivity.this, jobject.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(jobject.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            }, getSimpleName());
        }
    }

    /**
     * Posts the chosen count and the good's pid to the add-to-cart URL; a null good or no network
     * gives a toast and no request.
     */
    public void add2car(int count, JSONObject jo) {
        if (NetworkUtil.getCurrentNetworkInfo(this) != 0) {
            if (jo != null) {
                DialogUtil.show(getLoadingDialog());
                String url = URLS.ADD_TO_CAR;
                JXHttpParams parms = new JXHttpParams();
                parms.put("count", count);
                parms.put("goods", jo.optString("pid"));
                HttpTool.post(url, parms, backdata -> {
                    if (isFinishing()) return;
                    DialogUtil.dismiss(getLoadingDialog());
                    parseAdd2Car(backdata);
                }, getSimpleName());

            } else {
                ToastUtils.show(R.string.toast_not_spr_information);
            }
        } else {
            ToastUtils.show(R.string.no_net_check);
        }
    }

    /**
     * On success, posts a cart-refresh event; when the dialog asked for settlement it also posts a
     * second event and finishes the activity, otherwise it shows the message. The dialog is
     * dismissed on every path.
     */
    public void parseAdd2Car(String data) {
        if (!Result.filter(CouponSearchSortActivity.this, data)) {
            DialogUtil.dismiss(getLoadingDialog());
            addToCartDialog.dismissDialog();
            return;
        }
        try {
            JSONObject jo = new JSONObject(data);
            Result result = new Result();
            result.setError_code(jo.optString("error_code"));
            result.setMsg(jo.optString("msg"));
            if (result.getError_code().equals("1")) {
                EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REFRESHSHOPINGCAR").getJsonObject());

                addToCartDialog.dismissDialog();

                if (addToCartDialog.isToSettlement()) {
                    EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REMAIN_MAIN").getJsonObject());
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
        addToCartDialog.dismissDialog();
    }

    /**
     * Slides the header block with vertical drags before children see them. It moves once the drag
     * exceeds MOVE_THRESHOLD and either goes up while the header is not fully hidden, or goes down
     * while it is partly hidden and the list is at its top.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int ac = ev.getAction();
        switch (ac) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                int curY = (int) ev.getRawY();
                if (touchStartY == 0) {
                    touchStartY = curY;
                }
                touchDeltaY = curY - touchStartY;

                if (((touchDeltaY > MOVE_THRESHOLD || touchDeltaY < -MOVE_THRESHOLD)
                        && ((touchDeltaY < 0 && translationOffset * -1 < headerHeight) || (touchDeltaY > 0 && translationOffset < 0 && RefreshUI.isTop(recyclerView))))) {

                    // Clamps the offset to the range from -headerHeight to 0. With headerHeight
                    // 300, offset -100 and delta -250, -350 is past -300 so the offset becomes
                    // -300.
                    if (translationOffset + touchDeltaY <= headerHeight * -1) {
                        translationOffset = headerHeight * -1;
                    } else if (translationOffset + touchDeltaY >= 0) {
                        translationOffset = 0;
                    } else {
                        translationOffset = translationOffset + touchDeltaY;
                    }
                    shopInfoLayout.setTranslationY(translationOffset);
                    // Restarting from the current Y makes each delta incremental; returning true
                    // keeps this event from the children.
                    touchStartY = (int) ev.getRawY();
                    return true;
                }
                break;
            // Up, cancel and other actions clear the start so the next gesture begins afresh.
            default:
                touchStartY = 0;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}

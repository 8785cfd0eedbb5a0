/*
 * Searches allot products by a keyword that comes from the search field, the launch intent's
 * "result" extra or a returned "code" extra, and shows the paged results in a RecyclerView inside
 * a pull-to-refresh layout. Every search path sets loadType and pageIndex, then calls initData,
 * which posts the trimmed keyword with the page size and index. The response callback ends the
 * refresh or load-more animation and passes the "data" object to handleSearchResult, which
 * replaces or extends productList and advances pageIndex. loadType, pageIndex and productList are
 * the shared state that decides whether a response replaces rows or appends them. The screen
 * closes itself when an EventBus JSON event carries the refresh-allot action.
 */
package com.store.jkdmanager.allotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.BaseActivity;
import com.base.view.RecyclerViewNoBugLinearLayoutManager;
import com.hjq.toast.ToastUtils;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.dordabex.libraryutil.module_util.KeyBoardUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.store.jkdmanager.R;
import com.store.jkdmanager.R2;
import com.store.jkdmanager.adapter.AllotSearchAdapter;
import com.store.jkdmanager.http.HttpTool;
import com.store.jkdmanager.http.StoreConstance;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 调拨商品搜索页
 */
@Route(path = "/jkdmanager/AllotSearchActivity")
public class AllotSearchActivity extends BaseActivity {
    /**
     * The view fields below are filled by AllotSearchActivity_ViewBinding when ButterKnife.bind
     * runs in onCreate, and are null before that and after unbind.
     */
    @BindView(R2.id.et_search)
    public EditText et_search;

    @BindView(R2.id.ll_no_data)
    public LinearLayout ll_no_data;

    @BindView(R2.id.recy_allot)
    public RecyclerView recy_allot;

    @BindView(R2.id.refresh_layout_allot)
    //刷新控件
    public SmartRefreshLayout refresh_layout_allot;

    /**
     * Created in initAdapter; handleSearchResult hands it productList after each page that
     * returned rows.
     */
    public AllotSearchAdapter adapter;

    public final int FIRST_PAGE_INDEX = 1;//首页数
    /**
     * Sent as pageSize with every request.
     */
    public int PAGE_SIZE = 15;//页长度(每页数量）
    public static final int PAGE_SIZE_LIMIT = 20;
    public boolean autoRefresh = true;

    /**
     * Rows currently shown; a first-page response clears them, and a load-more response adds to
     * them.
     */
    public ArrayList<JSONObject> productList = new ArrayList<>();
    /**
     * Page to request next; reset to 1 for each new search, and raised by one only after a page
     * that returned rows.
     */
    public int pageIndex = FIRST_PAGE_INDEX;

    /**
     * Holds the launch extra until initView puts it in the search field; initData then overwrites
     * it with the trimmed field text.
     */
    public String keyword;
    public int loadType = 1;//1 为初次加载(默认), 2 为加载更多
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: ButterKnife.bind must follow setContentView and come before
        // initView, which uses the bound fields, and initView must run before initData so the
        // launch keyword is already in the field that initData reads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_allot_search);
        initTitleBar(false,false,"");
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so onEventBus only receives events while
        // the activity is alive.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        keyword = intent.getStringExtra("result");

        context = this;
        initTitle();
        initView();
        initData();
    }

    /**
     * Any request code with RESULT_OK is handled: the returned "code" extra replaces the search
     * text and a first-page search runs, the same as pressing the keyboard search key.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK){
            //拿到传递来的数据
            String code=data.getStringExtra("code");
            et_search.setText(code);
            //请求网络接口
            loadType = 1;
            pageIndex = FIRST_PAGE_INDEX;
            initData();

        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only one "do" value is handled, and it closes this screen; any other value is ignored.
     */
    @Subscriber
    public void onEventBus(JSONObject jsonObject){
        String eventName = jsonObject.optString("do");
        switch (eventName){
            case "com.raltebex.merchant.ACTION_REFRESH_ALLOTACTIVITY":
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 设置标题栏
     */
    private void initTitle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_allot));
        TextView iv_back = (TextView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        iv_back.setVisibility(View.VISIBLE);
    }

    private void initView() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps the cursor at the end after every change, including the setText calls made
                // with the launch keyword and in onActivityResult.
                et_search.setSelection(charSequence.toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //处理软件盘的搜索键
        //当actionId == XX_DONE、XX_SEND 或者 XX_SEARCH时都触发
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the action even when the text is empty and only a toast
            // appears; any other action returns false and keeps the default keyboard handling.
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_SEND ||
                    actionId == EditorInfo.IME_ACTION_SEARCH) {
                //处理事件
                if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    ToastUtils.show("请输入查询内容");
                } else {
                    //请求网络接口
                    loadType = 1;
                    pageIndex = FIRST_PAGE_INDEX;
                    initData();

                    //隐藏键盘
                    KeyBoardUtil.hintSoftKeyboard(v);
                }
                return true;
            }
            return false;
        });

        // The search itself is not started here; onCreate calls initData after initView.
        if (!TextUtils.isEmpty(keyword)) {//显示上个页面传入的code
            et_search.setText(keyword);
        }

        initAdapter();
        initRefresh();
    }

    /**
     * 请求数据 配货
     */
    private void initData() {
        // The request always uses what the field shows, so a typed but unsubmitted keyword is also
        // used by pull-to-refresh and load-more.
        keyword = et_search.getText().toString().trim();

        //0 表示无网络
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            String url = StoreConstance.POST_SEARCH_ALLOCATEAPI;
            JXHttpParams httpParams = new JXHttpParams();
            httpParams.put("namecodesn", keyword);
            httpParams.put("pageSize", PAGE_SIZE);
            httpParams.put("pageIndex", pageIndex);

            HttpTool.post_nrm(url, httpParams, true, response -> {
                DialogUtil.dismiss(getLoadingDialog());

                try {
                    // A first-page response clears the old rows and redraws before parsing, so a
                    // failure code or an empty result leaves an empty list instead of the previous
                    // search's rows; load-more keeps the rows it has.
                    if (loadType == 1) {
                        refresh_layout_allot.finishRefresh(true);
                        productList.clear();
                        refreshRecyclerView(recy_allot);
                    } else {
                        refresh_layout_allot.finishLoadMore(true);
                    }

                    JSONObject rootObject = new JSONObject(response);
                    // Code 1 means success; otherwise the server's msg is shown and the list stays
                    // as it was left above.
                    if (rootObject.optInt("code") == 1) {
                        JSONObject dataObject = rootObject.optJSONObject("data");
                        handleSearchResult(dataObject);
                    } else {
                        ToastUtils.show(rootObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);

                // A request error ends the matching animation as failed and leaves productList and
                // pageIndex unchanged, so a later load-more asks for the same page again.
                if (loadType == 1) {
                    refresh_layout_allot.finishRefresh(false);
                } else {
                    refresh_layout_allot.finishLoadMore(false);
                }

            }, getSimpleName());
            // The dialog is shown after the request is queued and is dismissed in both the success
            // and the error callback.
            DialogUtil.show(getLoadingDialog());
        } else {
            // With no network, no request is sent and the refresh or load-more animation is ended
            // as failed.
            ToastUtils.show(R.string.no_net);
            if (loadType == 1) {
                refresh_layout_allot.finishRefresh(false);
            } else {
                refresh_layout_allot.finishLoadMore(false);
            }
        }
    }

    /**
     * Parses a fixed JSON reply and feeds its "data" object through the same handleSearchResult
     * path as a server response.
     */
    private void loadTestData() {
        String dataString = "{\"code\":1,\"msg\":\"操作成功\",\"data\":{\"totlecount\":168,\"productcount\":null,\"productnum\":null,\"allocates\":null,\"allocateDetails\":null,\"productViews\":[{\"departmentId\":20,\"productCategoryID\":0,\"categoryName\":null,\"productBrandID\":486,\"uUStockQty\":1100,\"brandName\":null,\"productVariantId\":52,\"productID\":52,\"productName\":\"（品鉴专属）澳大利亚丁戈树赤霞珠干红葡萄酒750ml\",\"barCode\":\"JX934543201509\",\"productCode\":\"J020249370\",\"unitTypeId\":1,\"unitTypeName\":\"瓶\",\"productTypeKey\":null,\"typeName\":null,\"productOperationModeId\":null,\"modeName\":null,\"unitSalePrice\":159.000000,\"unitSalePriceNoTax\":null,\"memberUnitSalePrice\":139.000000,\"bonus\":null,\"visibleForStore\":null,\"visibleForWeb\":null,\"visibleForApp\":null,\"createdBy\":null,\"createdUserName\":null,\"createdDate\":null,\"updatedBy\":null,\"updatedUserName\":null,\"updatedDate\":null,\"branchId\":null,\"productImgPath\":null,\"corporationID\":null,\"remark\":null},{\"departmentId\":20,\"productCategoryID\":0,\"categoryName\":null,\"productBrandID\":420,\"uUStockQty\":1100,\"brandName\":null,\"productVariantId\":1444,\"productID\":1444,\"productName\":\"澳大利亚2011君叶红RL312西拉子红葡萄酒750ml\",\"barCode\":\"9343524000479\",\"productCode\":\"J020243756\",\"unitTypeId\":1,\"unitTypeName\":\"瓶\",\"productTypeKey\":null,\"typeName\":null,\"productOperationModeId\":null,\"modeName\":null,\"unitSalePrice\":139.000000,\"unitSalePriceNoTax\":null,\"memberUnitSalePrice\":119.000000,\"bonus\":null,\"visibleForStore\":null,\"visibleForWeb\":null,\"visibleForApp\":null,\"createdBy\":null,\"createdUserName\":null,\"createdDate\":null,\"updatedBy\":null,\"updatedUserName\":null,\"updatedDate\":null,\"branchId\":null,\"productImgPath\":null,\"corporationID\":null,\"remark\":null},{\"departmentId\":20,\"productCategoryID\":0,\"categoryName\":null,\"productBrandID\":388,\"uUStockQty\":1100,\"brandName\":null,\"productVariantId\":1445,\"productID\":1445,\"productName\":\"澳大利亚21兄弟干型起泡葡萄酒\",\"barCode\":\"9326993010972\",\"productCode\":\"J020243755\",\"unitTypeId\":1,\"unitTypeName\":\"瓶\",\"productTypeKey\":null,\"typeName\":null,\"productOperationModeId\":null,\"modeName\":null,\"unitSalePrice\":299.000000,\"unitSalePriceNoTax\":null,\"memberUnitSalePrice\":268.000000,\"bonus\":null,\"visibleForStore\":null,\"visibleForWeb\":null,\"visibleForApp\":null,\"createdBy\":null,\"createdUserName\":null,\"createdDate\":null,\"updatedBy\":null,\"updatedUserName\":null,\"updatedDate\":null,\"branchId\":null,\"productImgPath\":null,\"corporationID\":null,\"remark\":null}]}}";
        try {
            JSONObject rootObject = new JSONObject(dataString);
            JSONObject dataObject = rootObject.optJSONObject("data");
            handleSearchResult(dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the productViews entries into a temporary list, then replaces productList when
     * loadType is 1 or appends when it is 2. Example: a new search requests page 1; 15 rows come
     * back, so productList holds 15 and pageIndex becomes 2; a load-more then requests page 2,
     * appends its rows and sets pageIndex to 3. A null dataObject changes nothing.
     */
    private void handleSearchResult(JSONObject dataObject) {
        ArrayList<JSONObject> tmpList = new ArrayList<>();

        if (dataObject != null) {
            JSONArray rootJsarrayArr = dataObject.optJSONArray("productViews");
            if (rootJsarrayArr != null && rootJsarrayArr.length() > 0) {
                for (int i = 0; i < rootJsarrayArr.length(); i++) {
                    JSONObject itemObject = rootJsarrayArr.optJSONObject(i);
                    tmpList.add(itemObject);
                }

                if (!tmpList.isEmpty()) {
                    if (loadType == 1) {
                        productList.clear();
                        productList.addAll(tmpList);
                    } else {
                        productList.addAll(tmpList);
                    }
                    adapter.setMData(productList);
                    pageIndex++;//取下一页有数据页
                    //刷新列表
                    refreshRecyclerView(recy_allot);
                }
            } else {//没有搜索到相关商品
                // A missing or empty productViews array leaves pageIndex unchanged. Because
                // initData already cleared productList for a first page, an empty first page shows
                // "no matching products" and an empty later page shows "no more products".
                if (productList.isEmpty()) {
                    ToastUtils.show("没有搜索到相关产品");
                } else {
                    ToastUtils.show("没有更多商品");
                }
            }

            // Redraws whether or not rows arrived.
            refreshRecyclerView(recy_allot);
        }

    }

    /**
     * 刷新指定的RecyclerView
     */
    private void refreshRecyclerView(RecyclerView rv) {
        // Does nothing when the view or its adapter has not been set yet.
        if (rv != null && rv.getAdapter() != null) {
            rv.getAdapter().notifyDataSetChanged();
        }
    }

    private void initAdapter() {
        // The adapter starts with no rows; handleSearchResult supplies productList once a page
        // arrives.
        adapter = new AllotSearchAdapter(this);
        //设置布局管理器
        recy_allot.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        //设置adapter
        recy_allot.setAdapter(adapter);
    }

    private void initRefresh() {
        // The header and footer provide the pull-down and pull-up gestures that trigger the
        // listener below.
        refresh_layout_allot.setRefreshHeader(new ClassicsHeader(this));
        refresh_layout_allot.setRefreshFooter(new ClassicsFooter(this));

        //刷新，加载更多事件
        refresh_layout_allot.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down starts again from page 1 and turns load-more back on before fetching.
                pageIndex = FIRST_PAGE_INDEX; //页数初始化到首页
                loadType = 1;
                AllotSearchActivity.this.refresh_layout_allot.setEnableLoadMore(true);
                initData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more keeps pageIndex as it is, because it already points past the last page
                // that returned rows.
                loadType = 2;
                initData();
            }
        });
    }

}

/*
 * Shows a merchant's goods as a paged, pull-to-refresh list that can be filtered by category, sale
 * status and review status, and lets each goods row be edited, featured or put on or off sale.
 * Filter popups, pull gestures and row actions all end in loadData, which fetches one page of ten
 * goods on a background thread. Results come back as Messages: list pages go to listhandler, and
 * status updates, category lists and row-action requests go to handler. The filter fields,
 * page_index and currentPosition are shared between these callbacks. The adapter reads list_data,
 * which is always replaced or extended on the UI thread.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.MenuPopAdapter;
import com.raltebex.merchant.bean.GoodsInfo;
import com.raltebex.merchant.bean.GoodsType;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.comm.ImageLoaderUtils;
import com.raltebex.merchant.comm.ScreenInfo;
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.net.NetUtil;
import com.raltebex.merchant.widget.JKDCommonDialog;
import com.raltebex.merchant.widget.PullToRereshListView;
import com.raltebex.merchant.activity.ScanCodeActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 商品管理界面
 */
public class ManagerGoodsActivity extends BaseActivity implements View.OnClickListener,
        PullToRereshListView.OnRefreshListener, PullToRereshListView.OnLoadListener {
    private static final String TAG = "ManagerGoodsActivity";

    /**
     * The three tabs above the list; clicking one sets topChoice and opens the matching filter
     * popup.
     */
    private RelativeLayout rl_category, rl_goodsstatus, rl_checkStatus;
    private View line_view3;
    private TextView category_text, goodsStatus_text, checkStatus_text;
    /**
     * Pull-to-refresh list; its refresh and load-more callbacks are onRefresh and onLoad, which
     * call loadData with state 0 or 1.
     */
    private PullToRereshListView lv_goods;
    /**
     * Category list from the server, filled once by getGoodTypeData; while it is empty, the
     * category tab fetches it before the popup is shown.
     */
    private List<GoodsType> goodList = new ArrayList<>();
    /**
     * Goods now shown; this same list object is handed to the adapter, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<GoodsInfo.Good> list_data = new ArrayList<>();
    private ListViewGoodsAdapter adapter;
    private GoodsInfo goodsInfo;
    /**
     * 1-based page of the last request; onLoad raises it before fetching, and failed or offline
     * load-more calls lower it again so the same page is retried.
     */
    private int page_index = 1;
    private PopupWindow mPopupWindow;
    private View mView;
    private ListView mMenuListView;
    private MenuPopAdapter popupAdapter;
    /**
     * Rows of the filter popup, rebuilt by setCheckTopTypeData each time a tab is opened; each row
     * maps "title" plus either "category_id" or "state".
     */
    private List<Map<String, String>> Typelist = new ArrayList<>();
    /**
     * The three filter values sent with every list request; an empty string is what the "all" row
     * of each popup stores.
     */
    private String category_id = ""; // 分类
    private String is_onsale = ""; // 商品状态上下架
    private String is_state = ""; // 审核状态
    /**
     * Last chosen row in each popup, used to highlight it when the popup reopens; -1 until
     * something is picked.
     */
    private int categorPosition = -1;
    private int is_onsalePosition = -1;
    private int is_statePosition = -1;
    /**
     * Index in list_data of the row whose action bar is open, or -1 when every row is collapsed.
     */
    private int currentPosition = -1;
    /**
     * Which tab opened the popup (0 category, 1 sale status, 2 review status), so the popup's item
     * click knows which filter to set.
     */
    private int topChoice = 0;
    /**
     * Page number of the last refresh that returned goods; stays 0 until the first non-empty
     * refresh, and picks which empty-list message is shown.
     */
    private int goodIsEmpy = 0;

    private ImageView titile_left_imageview, titile_right_imageview1,
            titile_right_imageview2;
    private TextView titile_text;

    private JKDCommonDialog dialog;
    private Button dialog_button_share1, dialog_button_share2,
            dialog_button_share3, dialog_button_cancel;
    private DialogLoading loadingdialog;

    private View error_layout;
    private TextView err_msg;

    /**
     * Used as Message.arg1 outcomes for listhandler and as Message.what codes for handler; 9001
     * matches the server err_code that means the login is no longer valid.
     */
    private static final int MESSAGE_STATE_SUECCSS = 0;
    private static final int MESSAGE_STATE_FAILED = 1;
    private static final int MESSAGE_STATE_ERROR = 2;
    private static final int MESSAGE_STATE_LOGIN_FAILED = 9001;
    private static final int MESSAGE_STATE_edit = 3;
    private static final int MESSAGE_STATE_lead = 4;
    private static final int MESSAGE_STATE_ground = 5;
    private static final int MESSAGE_STATE_preview = 6;
    private static final int MESSAGE_UPDATA_GOOD_SUCCESS = 7;
    private static final int MESSAGE_UPDATA_GOOD_FAILED = 8;
    private static final int MESSAGE_UPDATA_ERROR = 9;
    private static final int MESSAGE_GETGOODTYPE_SUCCESS = 10;
    private static final int MESSAGE_GETGOODTYPE_ERROR = 11;
    private static final int MESSAGE_GETGOODTYPE_EXCEPTION = 12;

    /**
     * Set before opening the scan, add or edit screens so that onResume refreshes the list once on
     * return.
     */
    private boolean isFristRefresh = false;

    /**
     * 刷新加载商品
     */
    @SuppressLint("HandlerLeak")
    private Handler listhandler = new Handler() {
        // msg.what is the loadData state (0 refresh, 1 load more) and msg.arg1 the outcome, so
        // each branch must both stop its own list indicator and apply the result.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_STATE_SUECCSS: // 刷新
                    // A refresh success replaces the whole list, so a short second search cannot
                    // leave rows from an earlier filter behind.
                    lv_goods.onRefreshComplete();
                    if (msg.arg1 == 0) { // 获得数据
                        List<GoodsInfo.Good> result = (List<GoodsInfo.Good>) msg.obj;
                        // A success with a null GoodsInfo also lands here, because arg1 then stays
                        // 0 and obj stays null.
                        if (result == null || result.isEmpty()) { // 没有数据
                            list_data.clear();
                            lv_goods.setResultSize(0);
                            adapter.notifyDataSetChanged();
                            // Once any refresh has returned goods, an empty result means the
                            // filters matched nothing; before that it means the shop has no goods
                            // yet.
                            if (goodIsEmpy >= 1) {
                                err_msg.setText("抱歉，沒有找到符合条件的商品！");
                            } else {
                                err_msg.setText("亲，您还没有上传商品呦！\n店主人赶紧上传商品吧！");
                            }
                            error_layout.setVisibility(View.VISIBLE);
                        } else { // 有数据
                            list_data.clear();
                            list_data.addAll(result);
                            lv_goods.setResultSize(result.size());
                            adapter.notifyDataSetChanged();
                            // After a refresh page_index is 1, so this makes goodIsEmpy at least 1
                            // from the first time goods appear.
                            goodIsEmpy = page_index;
                            error_layout.setVisibility(View.GONE);
                        }
                    } else if (msg.arg1 == MESSAGE_STATE_LOGIN_FAILED) { // 返回码为登陆失败
                        String errorMsg1 = (String) msg.obj;
                        Toast.makeText(ManagerGoodsActivity.this, errorMsg1, Toast.LENGTH_SHORT).show();
                        // Sends the user to login and closes this screen on a refresh; the
                        // load-more branch below opens login without finishing.
                        startActivity(new Intent(ManagerGoodsActivity.this, UserLoginActivity.class));
                        finish();
                    } else if (msg.arg1 == MESSAGE_STATE_FAILED) { // api返回错误
                        String errorMsg2 = (String) msg.obj;
                        Toast.makeText(ManagerGoodsActivity.this, errorMsg2, Toast.LENGTH_SHORT).show();
                    } else if (msg.arg1 == MESSAGE_STATE_ERROR) { // 异常
                        AppException e = (AppException) msg.obj;
                        e.makeToast(ManagerGoodsActivity.this);
                    }
                    break;
                // Load-more results: this value is also MESSAGE_STATE_FAILED, but here it is the
                // what code sent by loadData(1, ...).
                case 1: // 加载更多
                    lv_goods.onLoadComplete();
                    // Undoes the increment made in onLoad on any non-success outcome; for example
                    // a failed request for page 3 sets page_index back to 2 so the next pull asks
                    // for page 3 again.
                    if (msg.arg1 != MESSAGE_STATE_SUECCSS) page_index--;
                    if (msg.arg1 == MESSAGE_STATE_SUECCSS) { // 获得数据
                        List<GoodsInfo.Good> result = (List<GoodsInfo.Good>) msg.obj;
                        if (result == null || result.isEmpty()) { // 没有数据
                            lv_goods.setResultSize(0);
                            adapter.notifyDataSetChanged();
                        } else { // 有数据
                            // Appends rather than replaces, so earlier pages stay on screen; an
                            // empty page only reports a result size of 0 to the list.
                            list_data.addAll(result);
                            lv_goods.setResultSize(result.size());
                            adapter.notifyDataSetChanged();
                        }
                    } else if (msg.arg1 == MESSAGE_STATE_LOGIN_FAILED) { // 返回码为登陆失败
                        String errorMsg1 = (String) msg.obj;
                        Toast.makeText(ManagerGoodsActivity.this, errorMsg1, Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(ManagerGoodsActivity.this, UserLoginActivity.class));
                    } else if (msg.arg1 == MESSAGE_STATE_FAILED) { // api返回错误
                        String errorMsg2 = (String) msg.obj;
                        Toast.makeText(ManagerGoodsActivity.this, errorMsg2, Toast.LENGTH_SHORT).show();
                    } else if (msg.arg1 == MESSAGE_STATE_ERROR) { // 异常
                        AppException e = (AppException) msg.obj;
                        e.makeToast(ManagerGoodsActivity.this);
                    }
                    break;
            }
        }
    };


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadingdialog != null && loadingdialog.isShowing()) {
                loadingdialog.dismiss();
            }
            switch (msg.what) {
                case MESSAGE_UPDATA_GOOD_SUCCESS: // 更改商品状态成功，刷新商品列表
                    // A status change affects which rows match the filters, so the list is
                    // reloaded from page 1.
                    loadData(0, 1);
                    break;
                case MESSAGE_UPDATA_GOOD_FAILED:
                    String errorMsg1 = (String) msg.obj;
                    Toast.makeText(ManagerGoodsActivity.this, errorMsg1, Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_UPDATA_ERROR:
                    AppException e = (AppException) msg.obj;
                    e.makeToast(ManagerGoodsActivity.this);
                    break;
                case MESSAGE_STATE_lead: // 设为主打
                    // msg.obj is the adapter position of the tapped row and msg.arg1 the new
                    // is_main value (1 feature, 0 unfeature), both set in getView.
                    int lead_position = (Integer) msg.obj;
                    updataGoodState(list_data.get(lead_position).pro_id,
                            msg.arg1, 1);
                    break;
                case MESSAGE_STATE_ground: // 上架下架
                    // msg.arg1 is the new is_onsale value, 1 to put on sale and 2 to take off, as
                    // chosen in getView from the row's current state.
                    int ground_position = (Integer) msg.obj;
                    updataGoodState(list_data.get(ground_position).pro_id,
                            msg.arg1, 2);
                    break;
                case MESSAGE_STATE_edit: // 编辑
                    // Returning from the edit screen should show the saved changes, so onResume
                    // will refresh.
                    isFristRefresh = true;
                    int edit_position = (Integer) msg.obj;
                    Intent intent = new Intent(ManagerGoodsActivity.this, AddGoodsActivity.class);
                    intent.putExtra("goodsid", list_data.get(edit_position).pro_id);
                    intent.putExtra("ifverify", list_data.get(edit_position).state);
                    intent.putExtra("fromActivity", "ManagerGoodsActivity");
                    startActivity(intent);
                    break;
                case MESSAGE_GETGOODTYPE_SUCCESS:
                    // A non-empty category list opens the category popup at once, finishing the
                    // click that triggered the fetch.
                    goodList = (List<GoodsType>) msg.obj;
                    if (goodList != null && !goodList.isEmpty()) {
                        setCheckTopTypeData(0, line_view3);
                    }
                    break;
                case MESSAGE_GETGOODTYPE_ERROR:
                    String error = (String) msg.obj;
                    Toast.makeText(ManagerGoodsActivity.this, error, Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_GETGOODTYPE_EXCEPTION:
                    AppException e2 = (AppException) msg.obj;
                    e2.makeToast(ManagerGoodsActivity.this);
                    break;
                case MESSAGE_STATE_LOGIN_FAILED:
                    String errorMsg2 = (String) msg.obj;
                    Toast.makeText(ManagerGoodsActivity.this, errorMsg2, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ManagerGoodsActivity.this, UserLoginActivity.class));
                    break;

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_goods);
        initView();
        initPop();
        initData();
    }

    /**
     * Builds the one filter popup reused by all three tabs; its content comes from Typelist, which
     * setCheckTopTypeData refills before each showing.
     */
    private void initPop() {
        mView = LayoutInflater.from(this).inflate(R.layout.menu_popupwindow,
                null);
        mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        // Touches that reach the popup's root view instead of a list row close the popup and are
        // consumed, so tapping the dimmed area dismisses it.
        mView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    return true;
                }

                return false;
            }
        });

        popupAdapter = new MenuPopAdapter(this, Typelist);
        mMenuListView = (ListView) mView.findViewById(R.id.menu_pop_list);
        mMenuListView.setAdapter(popupAdapter);
        mMenuListView.setItemsCanFocus(false);
        mMenuListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The popup always closes on a pick; the pick is then applied to whichever filter
                // topChoice names.
                mPopupWindow.dismiss();
                switch (topChoice) {
                    case 0:
                        categorPosition = position;
                        // Typelist can be empty when the category tab was opened with no
                        // categories, in which case the pick changes nothing.
                        if (!Typelist.isEmpty()) {
                            category_id = Typelist.get(position).get("category_id");
                            // Row 0 is "all" in every popup, so upDataTopUi shows the tab's
                            // default label for it; the new filter then reloads page 1.
                            upDataTopUi(topChoice, Typelist.get(position).get("title"), position);
                            loadData(0, 1);
                        }

                        break;
                    case 1:
                        is_onsalePosition = position;
                        if (!Typelist.isEmpty()) {
                            is_onsale = Typelist.get(position).get("state");
                            upDataTopUi(topChoice, Typelist.get(position).get("title"), position);
                            loadData(0, 1);
                        }

                        break;
                    case 2:
                        is_statePosition = position;
                        if (!Typelist.isEmpty()) {
                            is_state = Typelist.get(position).get("state");
                            upDataTopUi(topChoice, Typelist.get(position).get("title"), position);
                            loadData(0, 1);
                        }

                        break;

                    default:
                        break;
                }


            }
        });

    }

    /**
     * Looks up the views, wires every click to onClick and builds the goods adapter on the shared
     * list_data.
     */
    private void initView() {
        loadingdialog = new DialogLoading(this);
        loadingdialog.setCanceledOnTouchOutside(false);
        error_layout = findViewById(R.id.common_error_layout);
        err_msg = (TextView) findViewById(R.id.err_msg);

        rl_category = (RelativeLayout) findViewById(R.id.rl_category);
        rl_goodsstatus = (RelativeLayout) findViewById(R.id.rl_goodsstatus);
        rl_checkStatus = (RelativeLayout) findViewById(R.id.rl_checkStatus);
        line_view3 = findViewById(R.id.line_view3);
        rl_category.setOnClickListener(this);
        rl_goodsstatus.setOnClickListener(this);
        rl_checkStatus.setOnClickListener(this);

        titile_left_imageview = (ImageView) findViewById(R.id.titile_left_imageview);
        titile_left_imageview.setImageResource(R.drawable.ic_common_back);
        titile_left_imageview.setOnClickListener(this);
        titile_right_imageview1 = (ImageView) findViewById(R.id.titile_right_imageview1);
        titile_right_imageview1.setImageResource(R.drawable.ic_good_add);
        titile_right_imageview1.setOnClickListener(this);
        titile_right_imageview2 = (ImageView) findViewById(R.id.titile_right_imageview2);
        titile_right_imageview2.setImageResource(R.drawable.ic_good_draft);
        titile_right_imageview2.setOnClickListener(this);

        titile_text = (TextView) findViewById(R.id.titile_text);
        titile_text.setText("商品管理");

        category_text = (TextView) findViewById(R.id.category_text);
        goodsStatus_text = (TextView) findViewById(R.id.goodsStatus_text);
        checkStatus_text = (TextView) findViewById(R.id.checkStatus_text);

        adapter = new ListViewGoodsAdapter(this, list_data, ImageLoaderUtils.setImageOptiaons(R.drawable.ic_good_logo, true));
        lv_goods = (PullToRereshListView) findViewById(R.id.lv_goods);
        lv_goods.setOnRefreshListener(this);
        lv_goods.setOnLoadListener(this);
        lv_goods.setAdapter(adapter);
        lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long id) {
                GoodsInfo.Good good = null;
                // Position 0 is not a goods row; other positions are one higher than their index
                // in list_data.
                if (position != 0) {
                    // The goods object is read from the tag getView puts on the row's name
                    // TextView, so a row without that tag is ignored.
                    if (view instanceof TextView) {
                        good = (GoodsInfo.Good) view.getTag();
                    } else {
                        TextView tv = (TextView) view
                                .findViewById(R.id.tv_goods_name);
                        if (tv != null) {
                            good = (GoodsInfo.Good) tv.getTag();
                        }
                    }

                    if (good != null) {
                        // 展开或收起操作栏
                        if (currentPosition == -1) {
                            currentPosition = position - 1;
                        } else {
                            currentPosition = -1;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }


    private void initData() {
        // First load of page 1 with empty filters, that is all goods.
        loadData(0, page_index);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_category:
                topChoice = 0;
                // The first category click has no categories yet, so it fetches them and the popup
                // opens from handler when they arrive.
                if (goodList.isEmpty()) {
                    getGoodTypeData();
                } else {
                    setCheckTopTypeData(topChoice, line_view3);
                }
                break;
            case R.id.rl_goodsstatus:
                topChoice = 1;
                setCheckTopTypeData(topChoice, line_view3);
                break;
            case R.id.rl_checkStatus:
                topChoice = 2;
                setCheckTopTypeData(topChoice, line_view3);
                break;
            case R.id.titile_left_imageview: //左上角
                finishCurrentActivity(this);
                break;
            case R.id.titile_right_imageview1: //右上角上传商品
                showSelectImageDialog();
                break;
            // These three buttons live in the dialog built by showSelectImageDialog, which also
            // sets the dialog field used here.
            case R.id.dialog_button_share1: //扫码上传商品
                isFristRefresh = true;
                dialog.dismiss();
                intent = new Intent(ManagerGoodsActivity.this,
                        ScanCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.dialog_button_share2: //手动上传商品
                isFristRefresh = true;
                dialog.dismiss();

                intent = new Intent(ManagerGoodsActivity.this, AddGoodsActivity.class);
                intent.putExtra("fromActivity", "AddNewGoods");
                startActivity(intent);
                UIUtil.setGoActivityAnim(this);
                break;
            case R.id.dialog_button_cancel: //取消
                dialog.dismiss();
                break;
        }
    }

    /**
     * 分类 商品状态 审核状态的点击显示数据
     */
    private void setCheckTopTypeData(int topChoice, View view) {
        Typelist.clear();
        if (topChoice == 0) {
            if (goodList != null && !goodList.isEmpty()) {
                // A leading "all" row with an empty category_id is added before the server
                // categories, so list position n is category n-1.
                Map<String, String> type = new HashMap<String, String>();
                type.put("title", "全部");
                type.put("category_id", "");
                type.put("image_url", "");
                Typelist.add(type);
                for (int i = 0; i < goodList.size(); i++) {
                    Map<String, String> type2 = new HashMap<String, String>();
                    type2.put("title", goodList.get(i).cate_name);
                    type2.put("category_id", goodList.get(i).id);
                    type2.put("image_url", goodList.get(i).image_url);
                    Typelist.add(type2);
                }
            }
            // For categories the list is not passed through setData; only the rows themselves are
            // rebuilt in Typelist.
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                mPopupWindow.showAsDropDown(view, 0, 0);
                popupAdapter.setPopListPosition(categorPosition);
                popupAdapter.notifyDataSetChanged();
            }
        } else if (topChoice == 1) {
            // Sale status rows: all (""), on sale ("1") and off sale ("2"); the chosen "state"
            // value becomes is_onsale.
            Map<String, String> type = new HashMap<String, String>();
            type.put("title", "全部");
            type.put("state", "");
            Map<String, String> type2 = new HashMap<String, String>();
            type2.put("title", "上架");
            type2.put("state", "1");
            Map<String, String> type3 = new HashMap<String, String>();
            type3.put("title", "下架");
            type3.put("state", "2");
            Typelist.add(type);
            Typelist.add(type2);
            Typelist.add(type3);
            popupAdapter.setData(Typelist);
            popupAdapter.notifyDataSetChanged();
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                mPopupWindow.showAsDropDown(view, 0, 0);
                popupAdapter.setPopListPosition(is_onsalePosition);
                popupAdapter.notifyDataSetChanged();
            }

        } else if (topChoice == 2) {
            // Review status rows: all (""), not reviewed ("0"), approved ("1") and rejected ("2");
            // the chosen value becomes is_state.
            Map<String, String> type4 = new HashMap<String, String>();
            type4.put("title", "全部");
            type4.put("state", "");
            Map<String, String> type5 = new HashMap<String, String>();
            type5.put("title", "未审核");
            type5.put("state", "0");
            Map<String, String> type6 = new HashMap<String, String>();
            type6.put("title", "审核通过");
            type6.put("state", "1");
            Map<String, String> type7 = new HashMap<String, String>();
            type7.put("title", "审核未通过");
            type7.put("state", "2");
            Typelist.add(type4);
            Typelist.add(type5);
            Typelist.add(type6);
            Typelist.add(type7);
            popupAdapter.setData(Typelist);
            popupAdapter.notifyDataSetChanged();
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                mPopupWindow.showAsDropDown(view, 0, 0);
                popupAdapter.setPopListPosition(is_statePosition);
                popupAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onLoad() {
        // Moves to the next page before asking; listhandler and the offline path in loadData move
        // it back if the page cannot be loaded.
        page_index++;
        loadData(1, page_index);
    }

    @Override
    public void onRefresh() {
        // A pull to refresh always starts again at page 1, which the refresh branch of listhandler
        // treats as a full replacement.
        page_index = 1;
        loadData(0, page_index);
    }

    /**
     * 按分类、商品状态、审核状态加载商品列表
     *
     * @param state      0 刷新，1 加载更多
     * @param page_index 页码
     */
    private void loadData(int state, int page_index) {
        // Only a refresh resets the field; a load more keeps the page onLoad already set.
        if (state == 0) this.page_index = page_index;
        if (NetUtil.isNetworkConnected(this)) {
            // Copies for the worker thread; the filter fields themselves are read when the thread
            // runs, so a filter changed in between is what gets sent.
            final int s = state;
            final int p = page_index;
            new Thread() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    // The state goes out as what so listhandler can tell refresh from load more;
                    // arg1 below carries the outcome.
                    msg.what = s;
                    Result result = null;
                    try {
                        TreeMap<String, Object> params = new TreeMap<String, Object>();
                        params.put("page_index", p);
                        // Ten goods per page; a page shorter than that is reported to the list
                        // through setResultSize.
                        params.put("page_size", 10);
                        params.put("category_id", category_id);
                        params.put("is_onsale", is_onsale);
                        params.put("state", is_state);
                        result = ApiResult.getResult(ManagerGoodsActivity.this,
                                params, "http://merchant-api.example/merchants_goods/goods_list.htm",
                                GoodsInfo.class);
                        if (result.getSuccess() == 1) {
                            goodsInfo = (GoodsInfo) result.getObject();
                            if (goodsInfo != null) {
                                msg.arg1 = MESSAGE_STATE_SUECCSS;
                                msg.obj = goodsInfo.list;
                            }
                        } else {
                            // Server error code 9001 is the case that sends the user back to the
                            // login screen; other errors only show their message.
                            if (result.getErr_code() == 9001) {
                                msg.arg1 = MESSAGE_STATE_LOGIN_FAILED;
                                msg.obj = result.getErr_msg();
                            } else {
                                msg.obj = result.getErr_msg();
                                msg.arg1 = MESSAGE_STATE_FAILED;
                            }
                        }
                    } catch (AppException e) {
                        e.printStackTrace();
                        msg.obj = e;
                        msg.arg1 = MESSAGE_STATE_ERROR;
                    }
                    listhandler.sendMessage(msg);
                }

            }.start();
        } else {
            // Offline: the pending indicators are stopped by hand because no message will come
            // back, and a load more gives back its page increment.
            lv_goods.setSelection(0);
            lv_goods.onRefreshComplete();
            if (state == 1) { lv_goods.onLoadComplete(); this.page_index--; }
            lv_goods.setResultSize(0);
            // Keeps showing goods already loaded and only shows the full-screen error when there
            // is nothing to show.
            if (list_data.isEmpty()) {
                error_layout.setVisibility(View.VISIBLE);
                err_msg.setText(R.string.network_not_connected);
            } else {
                error_layout.setVisibility(View.GONE);
            }
            Toast toast = Toast.makeText(this, R.string.network_not_connected,
                    Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * 商品上传的选择界面
     */
    public void showSelectImageDialog() {
        ScreenInfo screenInfo = new ScreenInfo(this);
        dialog = new JKDCommonDialog(this, R.style.customDialogStyle);
        View view = LayoutInflater.from(this).inflate(
                R.layout.view_common_dialog_manager_good, null);
        dialog_button_share1 = (Button) view.findViewById(R.id.dialog_button_share1);
        dialog_button_share2 = (Button) view.findViewById(R.id.dialog_button_share2);
        dialog_button_share3 = (Button) view.findViewById(R.id.dialog_button_share3);
        dialog_button_cancel = (Button) view.findViewById(R.id.dialog_button_cancel);
        dialog_button_share1.setText("扫码上传商品");
        dialog_button_share2.setText("手动上传商品");
        dialog_button_share3.setVisibility(View.GONE);
        dialog_button_cancel.setText("取消");
        dialog_button_share1.setOnClickListener(this);
        dialog_button_share2.setOnClickListener(this);
        dialog_button_cancel.setOnClickListener(this);
        dialog.setContentView(view);
        dialog.getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
        // The dialog takes the full screen width and height, so a touch outside its buttons
        // reaches the root view handler below.
        dialog.getWindow().setLayout(screenInfo.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        view.setFocusableInTouchMode(true);
        // Touches on the root view outside the buttons close the dialog.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 更新商品状态
     *
     * @param pro_id 商品id
     * @param state  新的状态值
     * @param type   1 主打，2 上下架
     */
    private void updataGoodState(final String pro_id, final int state,
                                 final int type) {
        loadingdialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                Message msg = Message.obtain();
                TreeMap<String, Object> params = new TreeMap<String, Object>();
                params.put("pro_id", pro_id);
                // Only one field is changed per call: type 1 sends is_main, type 2 sends
                // is_onsale, and any other type sends just pro_id.
                if (type == 1) { // 设为主打
                    params.put("is_main", state);
                } else if (type == 2) { // 上架下架
                    params.put("is_onsale", state);
                }
                try {
                    // No result class is given because only the success flag and error fields are
                    // used.
                    Result result = ApiResult.getResult(ManagerGoodsActivity.this, params,
                            "http://merchant-api.example/merchants_goods/goods_state.htm",
                            null);
                    if (result.getSuccess() == 1) { // 更新商品状态成功
                        msg.what = MESSAGE_UPDATA_GOOD_SUCCESS;
                    } else { // 更新商品状态失败
                        if (result.getErr_code() == 9001) {
                            msg.what = MESSAGE_STATE_LOGIN_FAILED;
                            msg.obj = result.getErr_msg();
                        } else {
                            msg.obj = result.getErr_msg();
                            msg.what = MESSAGE_UPDATA_GOOD_FAILED;
                        }
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    msg.obj = e;
                    msg.what = MESSAGE_UPDATA_ERROR;
                }

                handler.sendMessage(msg);
            }
        }.start();

    }


    /**
     * 获取商品分类列表
     */
    private void getGoodTypeData() {
        // Fetches the category list; on success handler stores it and opens the category popup.
        if (NetUtil.isNetworkConnected(this)) {
            new Thread() {
                @Override
                public void run() {
                    // If the server reports success with no object, what keeps its default of 0,
                    // which handler has no case for, so only the loading-dialog check runs.
                    Message msg = handler.obtainMessage();
                    try {
                        TreeMap<String, Object> params = new TreeMap<String, Object>();
                        Result result = ApiResult.getGoodsType(ManagerGoodsActivity.this,
                                params, "http://merchant-api.example/merchants_goods/goods_type.htm"
                        );
                        if (result.getSuccess() == 1) {
                            if (result.getObject() != null) {
                                msg.what = MESSAGE_GETGOODTYPE_SUCCESS;
                                msg.obj = result.getObject();
                            }
                        } else { // api error
                            if (result.getErr_code() == 9001) {
                                msg.what = MESSAGE_STATE_LOGIN_FAILED;
                                msg.obj = result.getErr_msg();
                            } else {
                                msg.obj = result.getErr_msg();
                                msg.what = MESSAGE_GETGOODTYPE_ERROR;
                            }
                        }
                    } catch (AppException e) {
                        e.printStackTrace();
                        msg.obj = e;
                        msg.what = MESSAGE_GETGOODTYPE_EXCEPTION;
                    }
                    handler.sendMessage(msg);
                }

            }.start();
        } else {
            Toast toast = Toast.makeText(this, R.string.network_not_connected,
                    Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    /**
     * 更新标题
     *
     * @param topChoice 0 分类，1 商品状态，2 审核状态
     * @param type      选中项的标题
     * @param position  选中项的位置
     */
    private void upDataTopUi(int topChoice, String type, int position) {
        switch (topChoice) {
            case 0:
                if (position == 0) {
                    category_text.setText("分类");
                } else {
                    category_text.setText(type);
                }
                category_text.setTextColor(getResources().getColor(
                        R.color.text_red_color_DE));
                category_text.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ic_good_top_red), null);
                break;
            case 1:
                if (position == 0) {
                    goodsStatus_text.setText("商品状态");
                } else {
                    goodsStatus_text.setText(type);
                }
                goodsStatus_text.setTextColor(getResources().getColor(
                        R.color.text_red_color_DE));
                goodsStatus_text.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ic_good_top_red),
                        null);
                break;
            case 2:
                if (position == 0) {
                    checkStatus_text.setText("审核状态");
                } else {
                    checkStatus_text.setText(type);
                }
                checkStatus_text.setTextColor(getResources().getColor(
                        R.color.text_red_color_DE));
                checkStatus_text.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ic_good_top_red), null);
                break;

            default:
                break;
        }
    }

    /**
     * ListView的适配器
     */
    class ListViewGoodsAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<GoodsInfo.Good> listItems;
        private DisplayImageOptions option;

        public ListViewGoodsAdapter(Context context, List<GoodsInfo.Good> data,
                                    DisplayImageOptions option) {
            listItems = data;
            inflater = LayoutInflater.from(context);
            this.option = option;
        }

        @Override
        public int getCount() {
            // Reads the list shared with the activity, so the activity's clear and addAll calls
            // followed by notifyDataSetChanged are seen here.
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row looks its views up once and keeps them in a ViewHolder on the row's tag; a
            // reused row gets them back from that tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_goods_list, null); // 根据布局文件item_goods_list.xml生成转换视图对象
                holder.iv_goods_img = (ImageView) convertView.findViewById(R.id.iv_goods_img);
                holder.iv_flag = (ImageView) convertView.findViewById(R.id.iv_flag);
                holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
                holder.tv_sub_title = (TextView) convertView.findViewById(R.id.tv_sub_title);
                holder.flag_current_price = (TextView) convertView.findViewById(R.id.flag_current_price);
                holder.tv_current_price = (TextView) convertView.findViewById(R.id.tv_current_price);
                holder.tv_current_price_point = (TextView) convertView.findViewById(R.id.tv_current_price_point);
                holder.tv_market_price = (TextView) convertView.findViewById(R.id.tv_market_price);
                holder.good_item_arror = (ImageView) convertView.findViewById(R.id.good_item_arror);
                holder.layout_good_action = (LinearLayout) convertView.findViewById(R.id.layout_good_action);
                holder.good_preview_text = (TextView) convertView.findViewById(R.id.good_preview_text);
                holder.good_edit_text = (TextView) convertView.findViewById(R.id.good_edit_text);
                holder.good_lead_text = (TextView) convertView.findViewById(R.id.good_lead_text);
                holder.good_ground_text = (TextView) convertView.findViewById(R.id.good_ground_text);
                holder.good_preview_text = (TextView) convertView.findViewById(R.id.good_preview_text);
                convertView.setTag(holder); // 将视图持有者保存到转换视图当中
            } else {
                holder = (ViewHolder) convertView.getTag(); // 获取转换视图中的视图持有者
            }
            final GoodsInfo.Good good = listItems.get(position);
            String img_url = good.image;
            if (!StringUtils.isEmpty(img_url)) {
                ImageLoaderUtils.disPlayImage(img_url, holder.iv_goods_img,
                        option);
                ImageLoaderUtils.disPlayImage(img_url, holder.iv_goods_img);
            } else {
                holder.iv_goods_img.setImageResource(R.drawable.ic_good_logo);
            }
            Drawable drawable;
            // Featured goods show the flag icon and offer "cancel feature"; others hide the flag
            // and offer "set as feature".
            if (good.is_main.equals("1")) {
                holder.iv_flag.setVisibility(View.VISIBLE);
                holder.good_lead_text.setText("取消主打");
                drawable = getResources().getDrawable(R.drawable.ic_good_lead_cancle_selector);
                holder.good_lead_text.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            } else {
                holder.iv_flag.setVisibility(View.GONE);
                holder.good_lead_text.setText("设为主打");
                drawable = getResources().getDrawable(R.drawable.ic_good_lead_selector);
                holder.good_lead_text.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }

            // Goods on sale ("1") offer "take off sale"; every other value, including empty,
            // offers "put on sale".
            if (!StringUtils.isEmpty(good.is_onsale) && good.is_onsale.equals("1")) {
                holder.good_ground_text.setText("下架");
                drawable = getResources().getDrawable(R.drawable.ic_good_ground_cancle_selector);
                holder.good_ground_text.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            } else {
                holder.good_ground_text.setText("上架");
                drawable = getResources().getDrawable(R.drawable.ic_good_ground_selector);
                holder.good_ground_text.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

            }
            holder.tv_goods_name.setText(StringUtils.isString(good.pro_name));
            holder.tv_sub_title.setText(StringUtils.isString(good.sub_title));
            // Splits the price into whole part and the last three characters; for example "12.5"
            // formats as "12.50", giving "12" and ".50". With no price the whole part is blank and
            // the small part shows "0".
            if (StringUtils.isEmpty(good.shop_price)) {
                holder.tv_current_price.setText("");
                holder.tv_current_price_point.setText("0");
            } else {
                String strPrice = String.format("%.2f", Double.parseDouble(StringUtils.isString(good.shop_price)));
                holder.tv_current_price.setText(strPrice.substring(0, strPrice.length() - 3));
                holder.tv_current_price_point.setText(strPrice.substring(strPrice.length() - 3, strPrice.length()));
            }

            // The item click handler in initView reads this tag to find the goods for a clicked
            // row.
            holder.tv_goods_name.setTag(good);

            // Only goods on sale can be featured, so for others the feature button gets grey text
            // and a grey icon.
            if ("1".equals(good.is_onsale)) {  // 上架的商品才能设为主打
                holder.good_lead_text.setTextColor(getResources().getColor(R.color.text_balck_color_50));
            } else {
                drawable = getResources().getDrawable(R.drawable.ic_good_lead_gray);  // 未上架的商品无法设为主打，置灰
                holder.good_lead_text.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                holder.good_lead_text.setTextColor(getResources().getColor(R.color.bebebe));
            }

            // Only the row at currentPosition shows its action bar; every other row is drawn
            // collapsed with a down arrow.
            if (position == currentPosition) {
                holder.layout_good_action.setVisibility(View.VISIBLE);
                holder.good_item_arror.setImageResource(R.drawable.ic_good_item_top);
                // The feature and sale buttons appear only for approved goods (state "1"); edit
                // and preview are listed for every expanded row.
                if (!StringUtils.isEmpty(good.state) && good.state.equals("1")) {
                    holder.good_lead_text.setVisibility(View.VISIBLE);
                    holder.good_ground_text.setVisibility(View.VISIBLE);

                    holder.good_lead_text.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Each action collapses the bar first; the next list redraw, such as
                            // after a reload, then shows the row closed.
                            currentPosition = -1;

                            // Goods marked off sale ("2") post nothing, matching the grey feature
                            // button drawn above.
                            if (!"2".equals(good.is_onsale)) {
                                Message msg = Message.obtain();
                                msg.what = MESSAGE_STATE_lead;
                                msg.obj = position;
                                if (good.is_main.equals("1")) {
                                    msg.arg1 = 0; // 当前为主打，取消主打
                                } else {
                                    msg.arg1 = 1; // 当前非主打，设为主打
                                }
                                handler.sendMessage(msg);
                            }

                        }
                    });
                    holder.good_ground_text.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            currentPosition = -1;
                            Message msg = Message.obtain();
                            msg.what = MESSAGE_STATE_ground;
                            msg.obj = position;
                            // The new is_onsale value is the opposite of the current one: 2 if on
                            // sale now, otherwise 1.
                            if (good.is_onsale.equals("1"))
                                msg.arg1 = 2; // 当前上架，下架
                            else
                                msg.arg1 = 1; // 当前下架，上架

                            handler.sendMessage(msg);
                        }
                    });

                } else {
                    holder.good_lead_text.setVisibility(View.GONE);
                    holder.good_ground_text.setVisibility(View.GONE);
                }

                holder.good_edit_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Editing is handled by handler, which opens the edit screen for the goods
                        // at this position.
                        currentPosition = -1;
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_STATE_edit;
                        msg.obj = position;
                        handler.sendMessage(msg);
                    }
                });

                holder.good_preview_text
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                currentPosition = -1;
                                Message msg = Message.obtain();
                                msg.what = MESSAGE_STATE_preview;
                                msg.obj = position;
                                handler.sendMessage(msg);
                            }
                        });

            } else {
                holder.layout_good_action.setVisibility(View.GONE);
                holder.good_item_arror.setImageResource(R.drawable.ic_good_item_bottom);
            }
            return convertView;
        }

        /**
         * Holds the row's child views so reused rows skip the view lookups.
         */
        public class ViewHolder {
            ImageView iv_goods_img, iv_flag;
            ImageView good_item_arror;
            TextView tv_goods_name, tv_sub_title;
            TextView flag_current_price, tv_current_price,
                    tv_current_price_point;
            TextView tv_market_price;
            LinearLayout layout_good_action;
            TextView good_preview_text, good_edit_text, good_lead_text,
                    good_ground_text;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes once after returning from a screen that may have changed goods, then clears
        // the flag so later resumes do not reload.
        if (lv_goods != null && isFristRefresh) {
            lv_goods.clickRefresh();
            isFristRefresh = false;
        }
    }

    @Override
    public void finishCurrentActivity(Activity context) {
        super.finishCurrentActivity(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

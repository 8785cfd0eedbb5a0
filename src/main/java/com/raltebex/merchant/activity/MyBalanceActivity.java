/*
 * Shows the account balance and a paged list of balance transactions, loading pages by POST from
 * URLS.MY_BALANCE. Pull-to-refresh resets pageNum and calls loadBalances(true); load-more calls
 * loadBalances(false) only while hasMore holds. parseBalanceJson fills the shared balances list,
 * which BalanceAdapter reads by position, and advances pageNum after each non-empty page. A scroll
 * listener pins the typeTwoLayout bar by moving it into typeTopLayout once the scroll passes
 * headerBottom, which is read from the header after the window gains focus. Tapping a row's remark
 * opens a popup, and rows whose typeValue is 114 open RebateDetailActivity.
 */
package com.raltebex.merchant.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.rebate.RebateDetailActivity;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.MyBalance;
import com.raltebex.merchant.bean.MyBalanceData;
import com.raltebex.merchant.bean.Result;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.base.view.MyScrollView;
import com.raltebex.merchant.view.fitchart.widgets.BaseAdapter;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 我的余额：余额及交易记录   */
public class MyBalanceActivity extends BaseActivity{

    /**
     * First page number; pageNum is reset to it on refresh, and a response for this page replaces
     * balances instead of appending to it.
     */
    public static final int PAGE_1 = 1;
    /**
     * Next page to request; it is incremented only after a page with at least one record has been
     * appended.
     */
    public int pageNum = PAGE_1;
    /**
     * Cleared when a response has no list items; onLoadMore then makes no request and only ends
     * the load-more animation.
     */
    public boolean hasMore = true;
    public TextView integralText;//积分余额
    /**
     * All records loaded so far across pages, in response order; BalanceAdapter indexes this list
     * directly.
     */
    public ArrayList<MyBalance> balances = new ArrayList<MyBalance>();
    /**
     * Records from the latest response only; cleared at the start of each successful parse and
     * then replaced by the new page.
     */
    public List<MyBalance> pageItems = new ArrayList<MyBalance>();
    public LinearLayout noDataLayout;
    public SmartRefreshLayout refreshLayout;
    public MyScrollView scrollView;
    public ImageView toTopButton;
    public LinearLayout contentLayout, typeOneLayout, typeTwoLayout, typeTopLayout;
    public View headerView;
    /**
     * Stays 0 until onWindowFocusChanged first runs with focus.
     */
    public int headerBottom;//headerLayout底部在scrollView中的坐标
    public BalanceAdapter adapter;

    /**
     * Finds views and wires listeners; onCreate calls it before the first loadBalances, so
     * refreshLayout, contentLayout and adapter exist when a response is handled.
     */
    private void initView() {
        ImageView backImg = (ImageView) findViewById(R.id.img_back);
        backImg.setOnClickListener(this);
        backImg.setVisibility(View.VISIBLE);
        toTopButton = findViewById(R.id.iv_to_top);
        integralText = (TextView) findViewById(R.id.tv_my_integral);
        // The font is loaded from assets each time the screen is created, and only the balance
        // figure uses it.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/DINCOND-MEDIUMRegular.OTF");
        integralText.setTypeface(typeface);
        noDataLayout = (LinearLayout) findViewById(R.id.layout_nodata_mybalance);
        refreshLayout = findViewById(R.id.refresh_layout_mybalance);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With no further pages no request is sent; the footer is finished as successful
                // so it stops spinning.
                if (hasMore) {
                    loadBalances(false);
                } else {
                    ToastUtils.show("没有更多数据了");
                    refreshLayout.finishLoadMore(true);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting pageNum here makes parseBalanceJson treat the response as page 1 and
                // clear balances before adding to it.
                pageNum = PAGE_1;
                loadBalances(true);
            }
        });
        scrollView = (MyScrollView) findViewById(R.id.sv_mybalance);
        contentLayout = (LinearLayout) findViewById(R.id.ll_mybalance);
        // The listener reads typeTwoLayout and the other layouts at scroll time, after the
        // assignments further down in initView have run.
        scrollView.setOnScrollListener(scrollY -> {
            // For example, with a scene height of 1800 px the back-to-top button appears once
            // scrollY passes 600.
            if (scrollY > ScreenUtil.getSceneHeight() / 3) {
                toTopButton.setVisibility(View.VISIBLE);
            } else {
                toTopButton.setVisibility(View.GONE);
            }
            // Moves the bar into the pinned container once the header has scrolled out, and back
            // below it otherwise; the parent checks keep it to one move per crossing, since adding
            // a view that still has a parent throws.
            if (scrollY >= headerBottom) {
                if (typeTwoLayout.getParent() != typeTopLayout) {
                    typeOneLayout.removeView(typeTwoLayout);
                    typeTopLayout.addView(typeTwoLayout);
                }
            } else {
                if (typeTwoLayout.getParent() != typeOneLayout) {
                    typeTopLayout.removeView(typeTwoLayout);
                    typeOneLayout.addView(typeTwoLayout);
                }
            }
        });
        // Jumping to the top here does not wait for the scroll listener, so the bar is also put
        // back under the header in this handler.
        toTopButton.setOnClickListener(v -> {
            scrollView.scrollTo(0, 0);
            v.setVisibility(View.GONE);
            if (typeTwoLayout.getParent() != typeOneLayout) {
                typeTopLayout.removeView(typeTwoLayout);
                typeOneLayout.addView(typeTwoLayout);
            }
        });
        typeOneLayout = findViewById(R.id.ll_type1);
        typeTwoLayout = findViewById(R.id.ll_type2);
        typeTopLayout = findViewById(R.id.ll_type_top);
        headerView = findViewById(R.id.ll_header);
        // The adapter draws rows into contentLayout from balances, so it must exist before any
        // response is parsed.
        adapter = new BalanceAdapter(contentLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_explain_balance:
                Intent intent = new Intent(MyBalanceActivity.this, ServiceAgreementActivity.class);
                intent.putExtra("tag", 3);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybalance);
        initView();
        // The first load uses pageNum 1 and the refresh path, so hasMore is reset and the refresh
        // indicator is finished.
        loadBalances(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // View coordinates are valid only after layout, so headerBottom is read when the window
        // gains focus instead of in onCreate.
        if (hasFocus) {
            headerBottom = headerView.getBottom();
        }
    }

    /**加载余额交易列表*/
    private void loadBalances(boolean isRefresh) {
        // A network info value of 0 is treated as no connection; the refresh or load-more
        // indicator is then finished as failed so it stops.
        if (NetworkUtil.getCurrentNetworkInfo(this) != 0) {
            JXHttpParams params = new JXHttpParams();
            params.put("pageNum", pageNum);
            DialogUtil.show(getLoadingDialog());
            // The loading dialog is shown before the POST and dismissed in both the success and
            // the error callback.
            HttpTool.post(URLS.MY_BALANCE, params, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    if (isRefresh) {
                        refreshLayout.finishRefresh(true);
                        // Reset on refresh only; parseBalanceJson then sets it again from the
                        // response.
                        hasMore = true;
                    } else {
                        refreshLayout.finishLoadMore(true);
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.optInt("error_code");
                    switch (errorCode) {
                        // Only code 1 is parsed; afterwards the empty layout or the list is chosen
                        // from balances, which a page-1 response with no items leaves empty.
                        case 1:
                            parseBalanceJson(response);
                            if (balances.size() < 1) {
                                contentLayout.setVisibility(View.GONE);
                                typeOneLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            } else {
                                contentLayout.setVisibility(View.VISIBLE);
                                typeOneLayout.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);
                            }
                            break;
                        // Code 99 asks the user to log in again with the server message; any other
                        // code just shows the message.
                        case 99:
                            Result.showReLoginDialog(this, jsonObject.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(jsonObject.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged; the dialog and indicators were already
                    // finished above.
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
                if (isRefresh) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
            if (isRefresh) {
                refreshLayout.finishRefresh(false);
            } else {
                refreshLayout.finishLoadMore(false);
            }
        }
    }

    /**解析我的余额交易返回数据*/
    private void parseBalanceJson(String json) {
        // Parses the same response again into a Result and acts only when error_code is the string
        // 1; the balance text updates on every successful page, including empty ones.
        try {
            JSONObject jsonObject = new JSONObject(json);
            // 解析json
            Result myBaResult = new Result();
            myBaResult.setError_code(jsonObject.optString("error_code"));
            myBaResult.setMsg(jsonObject.optString("msg"));
            if (myBaResult.getError_code().equals("1")) {
                pageItems.clear();
                JSONObject jsonData = jsonObject.optJSONObject("data");
                //余额
                MyBalanceData dataClass = new MyBalanceData();
                dataClass.setBalance(jsonData.optDouble("balance", 0));
                String balance = GlobalUtil.get2Double(dataClass.getBalance());//保留小数点后两位
                integralText.setText(balance);
                JSONArray jsonBalanceInfo = jsonData.optJSONArray("list");
                // An empty or missing list ends paging. On page 1 it also empties balances, so a
                // refresh that returns nothing clears the old rows, while on later pages the
                // loaded rows stay.
                if (jsonBalanceInfo == null || jsonBalanceInfo.length() < 1 ) {
                    hasMore = false;
                    if(pageNum==PAGE_1){
                        balances.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Returning here skips the dialog dismissal at the end of the method;
                    // loadBalances has already dismissed it.
                    return;
                } else {
                    hasMore = true;
                    //balances 存放所有余额变动记录
                    if(pageNum==PAGE_1){
                        balances.clear();
                    }
                    ArrayList<MyBalance> myBalances = new ArrayList<>();
                    // Missing fields fall back to the org.json defaults: empty strings for text
                    // and 0 for value, id and typeValue.
                    for (int i = 0; i < jsonBalanceInfo.length(); i++) {
                        JSONObject jsonObject1 = jsonBalanceInfo.optJSONObject(i);
                        MyBalance balance1 = new MyBalance();
                        balance1.setTime(jsonObject1.optString("time"));
                        balance1.setType(jsonObject1.optString("type"));
                        balance1.setValue(jsonObject1.optDouble("value", 0));
                        balance1.setRemark(jsonObject1.optString("remark"));
                        balance1.setId(jsonObject1.optInt("id"));
                        balance1.setTypeValue(jsonObject1.optInt("typeValue"));
                        myBalances.add(balance1);
                    }
                    dataClass.setList(myBalances);
                    pageItems = dataClass.getList();

                    // Paging example: page 1 with 10 records leaves 10 in balances and pageNum at
                    // 2; a load-more then requests page 2, appends its records and moves pageNum
                    // to 3.
                    if (!pageItems.isEmpty()) {
                        pageNum++;//尚有数据时页码+1
                        balances.addAll(pageItems);
                        adapter.addData(0);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                ToastUtils.show(myBaResult.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DialogUtil.dismiss(getLoadingDialog());
    }

    /**
     * Rows come from the activity's balances list, so every change to that list must be followed
     * by notifyDataSetChanged for the rows to match.
     */
    public class BalanceAdapter extends BaseAdapter {
        public BalanceAdapter(ViewGroup ga) {
            super(ga);
        }
        @Override
        public void bindData(ViewHolder holder, int position) {
            // Every space in the time becomes a line break, so a date and time separated by one
            // space show on two lines.
            MyBalance myb = balances.get(position);//某一条的余额交易
            ((TextView)holder.find(R.id.tv_time_item_balance)).setText(myb.getTime().replace(" ","\n"));
            ((TextView)holder.find(R.id.tv_type_item_balance)).setText(myb.getType());
            ((TextView)holder.find(R.id.tv_beizhu_item_balance)).setText(myb.getRemark());
            // Amounts are formatted with two decimals and a sign for gains: 12.5 shows as +12.50
            // in color_FF4A5B, while -3 shows as -3.00 and 0 as 0.00, both in color_66cc66.
            try {
                double money = myb.getValue();
                DecimalFormat df = new DecimalFormat("0.00");
                String sMoney = df.format(money);//转换后的money
                if (money > 0) {
                    sMoney = "+" +sMoney;
                    ((TextView) holder.find(R.id.tv_jine_item_balance)).setText(sMoney);
                    ((TextView) holder.find(R.id.tv_jine_item_balance)).setTextColor(getResources().getColor(R.color.color_FF4A5B));
                } else if (money <= 0) {
                    ((TextView) holder.find(R.id.tv_jine_item_balance)).setText(sMoney);
                    ((TextView) holder.find(R.id.tv_jine_item_balance)).setTextColor(getResources().getColor(R.color.color_66cc66));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return balances.size();
        }

        @Override
        public ViewHolder createView(ViewGroup viewGroup, int viewType) {
            // Inflating with attachToRoot false applies the parent's layout params without adding
            // the row yet.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_balance, viewGroup, false);
            ViewHolder holder = new ViewHolder(view);
            // The click handlers are bound to the record at index viewType of balances, captured
            // once when the holder is created.
            MyBalance myBalance = balances.get(viewType);
           // The popup opens only when the record has a non-empty remark.
           holder.find(R.id.tv_beizhu_item_balance) .setOnClickListener(v -> {
                    if (!TextUtils.isEmpty(myBalance.getRemark())) {
                        showRemarkPopup(v, myBalance.getRemark());
                    }
                });
           holder.find(R.id.ll_myBanlance_item) .setOnClickListener(v -> {
                    // Only records with typeValue 114 open the rebate detail, passing the record
                    // id.
                    if (myBalance.getTypeValue() == 114) {
                        Intent intent = new Intent(MyBalanceActivity.this, RebateDetailActivity.class);
                        intent.putExtra("id", myBalance.getId());
                        startActivity(intent);
                    }
                });
            return holder;
        }
    }

    /** 显示备注PopupWindow */
    private void showRemarkPopup(View view, String content) {
        // Shows the remark text in a popup placed beside the tapped view.
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.item_growth_detail, null);
        TextView contentView = (TextView) popupView.findViewById(R.id.tv_detail);
        contentView.setText(content);
        LinearLayout bg = (LinearLayout) popupView.findViewById(R.id.ll_growth_detail_bg);
        Drawable background = bg.getBackground();
        // Alpha 100 out of 255 makes the bubble background partly see-through.
        background.setAlpha(100);
        // A focusable, outside-touchable popup with a transparent background drawable closes when
        // touched outside.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // measure后才能getMeasuredHeight的值
        popupView.measure(0, 0);
        int measuredHeight = popupView.getMeasuredHeight();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        // The popup starts at the anchor's left edge, raised by half its own height: an anchor top
        // at 800 px and a popup 120 px tall give y = 740.
        int y = location[1] - measuredHeight / 2;
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
    }
}

/*
 * Shows the merchant's points history as a paged list with pull-to-refresh and load-more, filtered
 * by all, income or expense. onCreate reads the points total from the intent extras, wires the
 * views in initView and fetches page one. loadDetails posts status, pageSize and pageNum; on
 * success appendDetails merges the page into the shared details list and rebuilds the rows through
 * IntegralDetailAdapter. pageNum, hasMore and status are shared by these steps: each refresh or
 * filter change resets pageNum to 1, and each page that arrives with a list advances it. While
 * scrolling, the filter bar moves between its inline container and a pinned top container once the
 * scroll passes the header bottom measured in onWindowFocusChanged.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.base.view.MyScrollView;
import com.raltebex.merchant.view.fitchart.widgets.BaseAdapter;
import com.dordabex.libraryutil.module_util.ImageUtil;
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

/**
 * 功能：积分明细
 */
public class IntegralDetailActivity extends BaseActivity {
    /**
     * First page number; when pageNum equals it, appendDetails clears the old rows before adding
     * the new ones.
     */
    public static final int PAGE_1 = 1;
    /**
     * Rows asked for per request; a page shorter than this marks the end of the list.
     */
    public static final int pageSize = 10;
    /**
     * Next page to request; appendDetails increments it after each page it receives, so after
     * pages 1 and 2 have loaded it reads 3.
     */
    public int pageNum = PAGE_1;
    public SmartRefreshLayout refreshLayout;
    public LinearLayout integralLayout;
    /**
     * All rows loaded so far across pages, read by IntegralDetailAdapter both for binding and for
     * its item count.
     */
    public List<JSONObject> details = new ArrayList<>();
    public Context context;
    /**
     * Cleared when a page comes back short or without a list; a refresh sets it back to true
     * before parsing, and onLoadMore sends no request while it is false.
     */
    public boolean hasMore = true;
    public String status = "0";//0（全部）1（收入）2（支出）
    /**
     * Points total from the intent extra "integral"; stays null when the intent has no extras.
     */
    public String integral;
    /**
     * Scroll offset at which the filter bar gets pinned; set from the header's bottom edge once
     * the window has focus, and 0 until then.
     */
    public int contentBottom;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_detail);
        context = this;
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            integral = intent.getExtras().getString("integral");
        }
        // Views must be bound before loadDetails, since its callbacks finish the refresh layout
        // and fill integralLayout.
        initView();
        loadDetails(true);
    }

    private void initView() {
        TextView title = findViewById(com.calnonia.test.R.id.tv_title);
        TextView rightText = findViewById(R.id.tv_right);
        rightText.setOnClickListener(v -> finish());
        rightText.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.sign_in_my_integral));
        ImageView toTop = findViewById(R.id.iv_to_top);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/DINCOND-MEDIUMRegular.OTF");
        ((TextView) findViewById(R.id.integral_number)).setTypeface(type);
        ((TextView) findViewById(R.id.integral_number)).setText(integral);
        MyScrollView integralSv = findViewById(R.id.integral_sv);
        LinearLayout llType1 = findViewById(R.id.ll_type1);
        RadioGroup llType2 = findViewById(R.id.ll_detail);
        LinearLayout llType3 = findViewById(R.id.ll_type_top);
        integralLayout = findViewById(R.id.ll_integral);
        RadioButton allU = findViewById(R.id.ra_all);
        allU.setChecked(true);
        // The threshold is a third of the screen height: with a height of 1920 the top button
        // shows past 640 and hides below it; at exactly 640 neither branch runs, so it keeps its
        // current state.
        integralSv.setOnScrollListener(y -> {
            if (y > ScreenUtil.getSceneHeight() / 3) {
                toTop.setVisibility(View.VISIBLE);
            } else if (y < ScreenUtil.getSceneHeight() / 3) {
                toTop.setVisibility(View.GONE);
            }
            // Moves the filter bar (llType2) into the pinned container at or past contentBottom
            // and back inline otherwise; the parent checks make the move happen once per crossing,
            // since adding a view that still has a parent throws.
            if (y >= contentBottom) {
                if (llType2.getParent() != llType3) {
                    llType1.removeView(llType2);
                    llType3.addView(llType2);
                }
            } else {
                if (llType2.getParent() != llType1) {
                    llType3.removeView(llType2);
                    llType1.addView(llType2);
                }
            }
        });
        // Scrolls back to the top and puts the filter bar inline at once, without waiting for the
        // scroll listener to see the new offset.
        toTop.setOnClickListener(v -> {
            integralSv.scrollTo(0, 0);
            v.setVisibility(View.GONE);
            if (llType2.getParent() != llType1) {
                llType3.removeView(llType2);
                llType1.addView(llType2);
            }
        });
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // When the last page was short, the load-more gesture is closed at once with a
                // message instead of a request.
                if (hasMore) {
                    loadDetails(false);
                } else {
                    ToastUtils.show("没有更多数据了");
                    refreshLayout.finishLoadMore(true);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh starts again from page 1, so appendDetails replaces the list rather than
                // appending to it.
                pageNum = PAGE_1;
                loadDetails(true);
            }
        });
        findViewById(R.id.tv_integral_rule).setOnClickListener(v -> {
            Intent ruleIntent = new Intent(context, ServiceAgreementActivity.class);
            ruleIntent.putExtra("tag", 6);
            startActivity(ruleIntent);
        });
        llType2.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton checkedRadioButton = group.findViewById(checkedId);
            String checkedText = checkedRadioButton.getText().toString().trim();
            // Maps the checked button's label ("全部", "收入", "支出") to status; any other label leaves
            // status unchanged but still reloads.
            switch (checkedText) {
                case "全部":
                    status = "0";
                    break;
                case "收入":
                    status = "1";
                    break;
                case "支出":
                    status = "2";
                    break;
            }
            // A filter change restarts from page 1, scrolls to the top and puts the filter bar
            // back inline, the same reset the to-top button does.
            pageNum = PAGE_1;
            loadDetails(true);
            integralSv.scrollTo(0, 0);
            findViewById(R.id.iv_to_top).setVisibility(View.GONE);
            if (llType2.getParent() != llType1) {
                llType3.removeView(llType2);
                llType1.addView(llType2);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measured here because in onCreate layout has not run yet and getBottom would still be 0.
        if (hasFocus) {
            View infoLayout = findViewById(R.id.re_integral);
            contentBottom = infoLayout.getBottom();
        }
    }

    private void showEmptyView() {
        // Hides the list and shows the no-data panel with the message for the current filter; a
        // status outside 0 to 2 leaves the text unchanged.
        integralLayout.setVisibility(View.GONE);
        findViewById(R.id.layout_no_data_integral).setVisibility(View.VISIBLE);
        TextView noDataText = findViewById(R.id.tv_no_integral);
        switch (status) {
            case "0":
                noDataText.setText(R.string.no_data_integral);
                break;
            case "1":
                noDataText.setText(R.string.no_data_integral_02);
                break;
            case "2":
                noDataText.setText(R.string.no_data_integral_03);
                break;
        }
    }

    private void loadDetails(boolean isRefresh) {
        // When getCurrentNetworkInfo returns 0 the else branch runs: the pending refresh or
        // load-more is finished as failed and no request is sent.
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            JXHttpParams params = new JXHttpParams();
            params.put("status", status);
            params.put("pageSize", pageSize);
            params.put("pageNum", pageNum);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.INTEGRAL_DETAIL, params, result -> {
                DialogUtil.dismiss(getLoadingDialog());
                // The indicator is closed before parsing, so it stops even if the body is not
                // valid JSON; a refresh also re-enables hasMore, which appendDetails clears again
                // for a short page.
                if (isRefresh) {
                    refreshLayout.finishRefresh(true);
                    hasMore = true;
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                try {
                    JSONObject resultObj = new JSONObject(result);
                    int code = resultObj.optInt("error_code");
                    // error_code 1 merges the page, 99 shows the re-login dialog with the server
                    // msg, and any other code only toasts msg.
                    switch (code) {
                        case 1:
                            appendDetails(resultObj);
                            // This branch only shows the empty panel or hides it; the list itself
                            // is made visible again by appendDetails.
                            if (details.isEmpty()) {
                                showEmptyView();
                            } else {
                                findViewById(R.id.layout_no_data_integral).setVisibility(View.GONE);
                            }
                            break;
                        case 99:
                            Result.showReLoginDialog(this, resultObj.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(resultObj.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                if (isRefresh) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
                ToastUtils.show(R.string.no_net_check);
            }, getSimpleName());
        } else {
            if (isRefresh) {
                refreshLayout.finishRefresh(false);
            } else {
                refreshLayout.finishLoadMore(false);
            }
            ToastUtils.show(R.string.no_net);
        }
    }

    private void appendDetails(JSONObject resultObj) {
        // Copies change_list into details; a missing list or one shorter than pageSize ends
        // paging. For example 10 rows on page 1 keep hasMore true and move pageNum to 2, then 4
        // rows on page 2 bring details to 14 and clear hasMore.
        List<JSONObject> data = new ArrayList<>();
        JSONObject dObj = resultObj.optJSONObject("data");
        JSONArray changeList = dObj.optJSONArray("change_list");
        if (changeList == null || changeList.length() < pageSize) {
            hasMore = false;
        }
        if (changeList != null) {
            for (int i = 0; i < changeList.length(); i++) {
                data.add(changeList.optJSONObject(i));
            }
            // Page 1 replaces the old rows, so a refresh or filter switch does not stack results.
            if (pageNum == PAGE_1) {
                details.clear();
            }
            details.addAll(data);
            // A new IntegralDetailAdapter is built on integralLayout for each page and given
            // addData(0); its rows are bound from details by position.
            IntegralDetailAdapter adapter = new IntegralDetailAdapter(integralLayout);
            adapter.addData(0);
            integralLayout.setVisibility(View.VISIBLE);
            // pageNum only advances when change_list is present.
            pageNum++;
        }
    }


    /**
     * Adapter over the activity's details list, inflating item_integral_detail into the parent
     * passed to the BaseAdapter constructor.
     */
    public class IntegralDetailAdapter extends BaseAdapter {

        public IntegralDetailAdapter(ViewGroup parent) {
            super(parent);
        }

        @Override
        public ViewHolder createView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_integral_detail, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void bindData(ViewHolder holder, int position) {
            // Binds one row from details: date, image, type name and info, showing "其他" when info
            // is absent.
            JSONObject object = details.get(position);
            ((TextView) holder.find(R.id.detail_time)).setText(object.optString("date"));
            ImageUtil.showImg(IntegralDetailActivity.this, (ImageView) holder.find(R.id.img_good), object.optString("image_path"));
            String type = object.optString("type");
            // The tv_right marker shows only for types 1, 6 and 103, the same types that open
            // GoodsIntegralActivity on tap.
            switch (type) {
                case "1":
                case "6":
                case "103":
                    holder.find(R.id.tv_right).setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.find(R.id.tv_right).setVisibility(View.GONE);
                    break;
            }
            ((TextView) holder.find(R.id.btn_detail)).setText(object.optString("typeName"));
            ((TextView) holder.find(R.id.detail_remember)).setText(object.optString("info", "其他"));
            String detailNum;
            // Positive values get a plus sign and color_FF4A5B, negative ones keep their minus
            // sign with color_66cc66, and zero or a missing value shows 0 in color_666666; for
            // example 20 renders "+20" and -5 renders "-5".
            int detailNumInt = object.optInt("value", 0);
            if (detailNumInt > 0) {
                detailNum = "+" + detailNumInt;
                ((TextView) holder.find(R.id.detail_number)).setTextColor(getResources().getColor(R.color.color_FF4A5B));
            } else if (detailNumInt < 0) {
                detailNum = String.valueOf(detailNumInt);
                ((TextView) holder.find(R.id.detail_number)).setTextColor(getResources().getColor(R.color.color_66cc66));
            } else {
                detailNum = String.valueOf(detailNumInt);
                ((TextView) holder.find(R.id.detail_number)).setTextColor(getResources().getColor(R.color.color_666666));
            }
            ((TextView) holder.find(R.id.detail_number)).setText(detailNum);
            // The click listener is attached only when product_list is present, and it opens
            // GoodsIntegralActivity only for types 1, 6 and 103, passing the whole row JSON as the
            // "good" extra.
            if (object.optJSONArray("product_list") != null) {
                ((LinearLayout) holder.find(R.id.ll_item)).setOnClickListener(v -> {
                    String idType = object.optString("type");
                    switch (idType) {
                        case "1":
                        case "6":
                        case "103":
                            Intent intent = new Intent(context, GoodsIntegralActivity.class);
                            intent.putExtra("good", object.toString());
                            startActivity(intent);
                            break;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return details.size();
        }
    }
}

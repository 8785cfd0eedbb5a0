/*
 * Shows one rebate record: it reads an id from the launching intent, asks the server for that
 * record, and fills a header total and a vertical list of goods from the reply. onCreate binds the
 * views, then runs initTitle, initView and initData in that order. That order matters because
 * initData sends the id that initView reads and the adapter that initAdapter creates. The reply is
 * first checked by its error code, and only a success code reaches parseDetail, which refills
 * goodsList and hands it to the adapter. adjustBannerHeight sizes the banner image from the screen
 * width.
 */
package com.raltebex.merchant.activity.rebate;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.base.view.RecyclerViewNoBugLinearLayoutManager;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.rebate_adapter.RebateDetailAdapter;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.rebate.RebateDetailBean;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RebateDetailActivity extends BaseActivity {
    @BindView(com.calnonia.test.R.id.tv_title)
    public TextView tv_title ;

    @BindView(R.id.iv_back)
    public TextView iv_back ;

    @BindView(R.id.rebate_recyclerview)
    public RecyclerView mRecyclerView;

    @BindView(R.id.iv_rebate_bac)
    public ImageView iv_rebate_bac;

    @BindView(R.id.tv3)
    public TextView tv3;

    public RebateDetailAdapter adapter;
    /**
     * Id of the record to show, taken from the "id" intent extra. It is 0 when the extra is absent
     * and is sent unchanged as the request parameter.
     */
    public int detailId;
    public int pageNum = 1;
    public int pageSize = 15;
    public int loadMode = 1;
    /**
     * parseDetail clears and refills this same list instance on each successful reply rather than
     * building a new one.
     */
    public ArrayList<RebateDetailBean.DataBean.GoodsInfoListBean> goodsList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebate_detail);
        // Binding must happen before initTitle and initView, which use the bound views straight
        // away.
        ButterKnife.bind(this);
        initTitle();
        initView();
        initData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void initTitle() {
        tv_title.setText("返利详情");
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
    }


    private void initView() {
        detailId = getIntent().getIntExtra("id",0);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new RebateDetailAdapter(this);
        //布局
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this,RecyclerViewNoBugLinearLayoutManager.VERTICAL,false));
        mRecyclerView.setAdapter(adapter);
    }


    private void initData() {
        // Sends the request only when the network check returns nonzero. Otherwise only the
        // no-network toast is shown and the screen stays empty.
        if (NetworkUtil.getCurrentNetworkInfo(mContext) != 0) {
            HashMap params = new JXHttpParams();
            params.put("id",detailId);
            // The loading dialog is dismissed in both the success and the error callbacks, so it
            // closes however the request ends.
            DialogUtil.show(getLoadingDialog());
            HttpTool.get(URLS.GET_MYBALANCECPSDETAIL, params, result -> {
                DialogUtil.dismiss(getLoadingDialog());

                try {
                    // 解析数据.
                    JSONObject jsonObject = new JSONObject(result);

                    // optInt gives 0 when error_code is missing or cannot be read as a number, and
                    // 0 falls through to the default branch that toasts msg.
                    int errorCode = jsonObject.optInt("error_code");

                    switch (errorCode) {
                        // Code 1 is the only branch that parses and shows data. Code 99 opens the
                        // re-login dialog with the server's message.
                        case 1:
                            // 处理数据
                            parseDetail(result);
                            break;
                        case 99:
                            Result.showReLoginDialog(RebateDetailActivity.this, jsonObject.optString("msg"));

                            break;
                        default:
                            ToastUtils.show(jsonObject.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show("数据解析失败");
                }
            }, error -> DialogUtil.dismiss(getLoadingDialog()), getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net_check);
        }
    }


    /**
     * Notifies through whichever adapter the RecyclerView currently holds. The null check covers a
     * call made before initAdapter has attached one.
     */
    private void refreshAdapter(){
        if (mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void parseDetail(String result) {
        RebateDetailBean rebateDetailBean = JSON.parseObject(result,RebateDetailBean.class);
        if (rebateDetailBean !=null){
            // Clearing first makes each reply replace the previous goods rather than add to them.
            if (!goodsList.isEmpty()) {
                goodsList.clear();
            }
            // Two decimals behind a ¥ sign, e.g. a total of 12.5 shows as "¥12.50". Locale.CANADA
            // gives a dot as the decimal separator.
            tv3.setText(String.format(Locale.CANADA,"¥%.2f",rebateDetailBean.getData().getTotalAmount()));
            goodsList.addAll(rebateDetailBean.getData().getGoodsInfoList());
            adapter.setMData(goodsList);
            refreshAdapter();
        }
    }

    /**
     * Sets the banner ImageView's height so that it keeps a 1125:206 width-to-height ratio across
     * the screen width minus a 10dp margin.
     */
    private void adjustBannerHeight() {
        WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);



        DisplayMetrics outMetrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(outMetrics);





        // Example: with a 1080 px screen and dip2px(10) returning 30, width is 1050. Height is
        // then (int)(1050 / 1125f * 206) = 192, with the fraction dropped.
        int width = outMetrics.widthPixels - ScreenUtil.dip2px(10);

        // 按 1125:206 的图片比例计算高度
        int height = (int) (width / 1125f * 206);



        //获取imageview的布局参数

        ViewGroup.LayoutParams params = iv_rebate_bac.getLayoutParams();



        //把新高度赋值给布局参数

        params.height = height;



        //设置布局参数给imageview

        iv_rebate_bac.setLayoutParams(params);
    }
}

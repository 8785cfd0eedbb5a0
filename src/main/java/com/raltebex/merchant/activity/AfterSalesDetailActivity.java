/*
 * Shows a read-only detail screen for one after-sales return, whose id arrives as the intent extra
 * "ORDER_ID". onCreate binds views, then initView wraps the ListView of returned goods with an
 * inflated header (progress steps, return number, creation time) and footer (amount, type, reason,
 * notes, picture grid). It then hides every action button, and initData fetches the detail over
 * HTTP. On success fillDetail parses the data into returnDetail, fills both adapters and the
 * texts, and hands the log entries to updateLogSteps to mark progress. Picture taps read
 * returnDetail.urls, so they rely on fillDetail having run.
 */
package com.raltebex.merchant.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.utils.ToastUtil;
import com.google.gson.Gson;
import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.AfterSaleAdapter;
import com.raltebex.merchant.adapter.PictureUploadAdapter;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.AfterSaleReason;
import com.raltebex.merchant.bean.Image;
import com.raltebex.merchant.bean.Logs;
import com.raltebex.merchant.bean.OrderReturnDetail;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.ReturnGoods;
import com.raltebex.merchant.dialog.DialogGoodsDescribeShowBigImage;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.view.GridViewExtend;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 售后详情
 */
public class AfterSalesDetailActivity extends BaseActivity {

    public TextView returnTypeText;
    public TextView createTimeText;
    public TextView orderSnText;
    /**
     * Bound by ButterKnife in onCreate before initView adds the header and footer to it.
     */
    @BindView(R.id.listview)
    public ListView mListView;
    public EditText contentEdit;
    public GridViewExtend pictureGrid;
    public TextView contentTypeText;
    public TextView reasonText;
    public TextView reviewButton;
    public TextView closeButton;
    public TextView orderSnTitleText;
    public TextView totalMoneyText;
    public TextView remarkTitle;
    public TextView returnTypeTitle;
    public TextView reasonTitle;
    public View reasonDivider;
    public View pictureSection;
    @BindView(R.id.tv_after_sale_commit)
    public TextView tv_after_sale_commit;

    /**
     * fillDetail appends the returned products here rather than replacing the list.
     */
    public List<ReturnGoods> goodsList = new ArrayList<>();
    public AfterSaleAdapter afterSaleAdapter;

    /**
     * Built from returnDetail.urls in the same order, so a grid position is also an index into
     * returnDetail.urls, which onClick depends on.
     */
    public List<Image> pictureList = new ArrayList<>();
    public PictureUploadAdapter pictureAdapter;

    /**
     * Stays null until a successful response has been parsed by fillDetail.
     */
    public OrderReturnDetail returnDetail;
    public List<AfterSaleReason> reasonList = new ArrayList<>();

    public int selectedReasonIndex = -1;
    public int selectedTypeIndex = -1;

    public View stepFourLine;
    public TextView stepFourTime;
    public TextView stepFourName;
    public View stepFour;
    public View stepThree;
    public View stepTwo;
    public View stepOneLine;
    public View stepTwoLine;
    public View stepOne;
    public TextView stepOneName;
    public TextView stepOneTime;
    public TextView stepTwoTime;
    public TextView stepTwoName;
    public Uri photoUri;

    public static final int PICTURE_MAX = 9;
    public static final int REQUEST_CODE = 0x17;
    public String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sales);
        ButterKnife.bind(this);
        // May be null when the extra is absent; initData then sends no request.
        orderId = getIntent().getStringExtra("ORDER_ID");
        initTitleBar();
        initView();
        initData();
    }

    private void initTitleBar() {
        TextView iv_left = findViewById(R.id.iv_left);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(v -> finish());
        TextView mTitle = findViewById(com.calnonia.test.R.id.tv_title);
        mTitle.setText("退货 售后");
    }

    private void initView() {
        View headerView = LayoutInflater.from(AfterSalesDetailActivity.this).inflate(R.layout.layout_header_aftersale, null);
        View footView = LayoutInflater.from(AfterSalesDetailActivity.this).inflate(R.layout.layout_footer_after_sale, null);

        stepOne = headerView.findViewById(R.id.step_one);
        contentTypeText = footView.findViewById(R.id.after_sale_content_type_text);

        stepOneLine = headerView.findViewById(R.id.step_one_line);
        stepTwoLine = headerView.findViewById(R.id.step_two_line);
        stepFourLine = headerView.findViewById(R.id.step_four_line);

        stepTwo = headerView.findViewById(R.id.step_two);
        stepThree = headerView.findViewById(R.id.step_three);
        stepFour = headerView.findViewById(R.id.step_four);

        stepTwoName = headerView.findViewById(R.id.step_two_name);
        stepTwoTime = headerView.findViewById(R.id.step_two_time);
        stepOneName = headerView.findViewById(R.id.step_one_name);
        stepOneTime = headerView.findViewById(R.id.step_one_time);
        stepFourName = headerView.findViewById(R.id.step_four_name);
        stepFourTime = headerView.findViewById(R.id.step_four_time);
        reasonDivider = headerView.findViewById(R.id.after_sale_divider1);

        orderSnTitleText = headerView.findViewById(R.id.order_sn_text);
        createTimeText = headerView.findViewById(R.id.create_time_text);

        totalMoneyText = footView.findViewById(R.id.after_sale_money_text);
        remarkTitle = footView.findViewById(R.id.after_sale_remark_title);
        returnTypeTitle = footView.findViewById(R.id.after_sale_return_type_title);
        reasonTitle = footView.findViewById(R.id.after_sale_reason_title);

        // The creation time lives in the header and is forced visible here because this screen
        // always shows it.
        createTimeText.setVisibility(View.VISIBLE);

        pictureGrid = footView.findViewById(R.id.add_grid_view);
        pictureSection = footView.findViewById(R.id.after_sale_divider2);
        reasonText = footView.findViewById(R.id.after_sale_reason_text);
        orderSnText = footView.findViewById(R.id.after_sale_sn_text);
        returnTypeText = footView.findViewById(R.id.after_sale_return_type_text);
        contentEdit = footView.findViewById(R.id.after_sale_content_edit);
        closeButton = footView.findViewById(R.id.after_sale_close_button);
        reviewButton = footView.findViewById(R.id.after_sale_review_button);

        // Added before setAdapter below so the list shows the header above the goods rows and the
        // footer after them.
        mListView.addHeaderView(headerView);
        mListView.addFooterView(footView);

        remarkTitle.setText("备注信息");
        returnTypeTitle.setText("退货类型");
        reasonTitle.setText("退货原因");
        reasonDivider.setVisibility(View.VISIBLE);
        reasonText.setVisibility(View.VISIBLE);
        orderSnText.setVisibility(View.VISIBLE);
        pictureSection.setVisibility(View.VISIBLE);

        // The commit, close and review actions are hidden because this screen only displays an
        // existing return.
        tv_after_sale_commit.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        reviewButton.setVisibility(View.GONE);

        afterSaleAdapter = new AfterSaleAdapter(this, 2);
        pictureAdapter = new PictureUploadAdapter(this, 1);
        // Initial progress state before any data arrives: step one is highlighted and only its
        // connector is enabled; updateLogSteps may change selection later.
        stepOne.setSelected(true);
        stepOneLine.setEnabled(true);
        stepTwoLine.setEnabled(false);
        stepFourLine.setEnabled(false);
        stepOneLine.setSelected(false);

        mListView.setAdapter(afterSaleAdapter);
        pictureGrid.setAdapter(pictureAdapter);

        // Both listeners go to onClick, which only reacts to views with id cl_root_picture, so a
        // tap on contentTypeText does nothing there.
        contentTypeText.setOnClickListener(this::onClick);
        pictureAdapter.setOnClickListener(this::onClick);
    }

    private void initData() {
        // When the network check returns 0, no request is made and the screen keeps its empty
        // initial state.
        if (NetworkUtil.getCurrentNetworkInfo(mContext) == 0) {
            return;
        }
        HashMap params = new JXHttpParams();
        if (orderId == null) {
            return;
        }
        params.put("orderId", orderId);
        // The loading dialog is dismissed in both the success and the error callback.
        DialogUtil.show(getLoadingDialog());
        HttpTool.get(URLS.GET_RETURNORDERDETAIL, params, response -> {
            DialogUtil.dismiss(getLoadingDialog());
            try {
                JSONObject object = new JSONObject(response);
                int error_code = object.optInt("error_code");
                // Code 1 means success and fills the screen if a data object is present; 99 shows
                // the re-login dialog with the server message; any other code only toasts the
                // message. A body that is not valid JSON is just logged.
                switch (error_code) {
                    case 1:
                        if (object.optJSONObject("data") != null) {
                            fillDetail(object.optJSONObject("data").toString());
                        }
                        break;
                    case 99:
                        Result.showReLoginDialog(AfterSalesDetailActivity.this, object.optString("msg"));
                        break;
                    default:
                        ToastUtil.toast(object.optString("msg"));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> DialogUtil.dismiss(getLoadingDialog()), getSimpleName());
    }

    private void fillDetail(String dataString) {
        Gson gson = new Gson();
        returnDetail = gson.fromJson(dataString, OrderReturnDetail.class);
        // sn goes into the header through a string resource, while orderSn is shown separately in
        // the footer.
        orderSnTitleText.setText(getString(R.string.text_string_return_goods_ordersn, returnDetail.sn));
        createTimeText.setText(returnDetail.createTime);
        if (returnDetail.prodList != null && !returnDetail.prodList.isEmpty()) {
            goodsList.addAll(returnDetail.prodList);
        }
        // Called even when no products came back, so the adapter always receives the list.
        afterSaleAdapter.setData(goodsList);
        if (returnDetail.urls != null && (!returnDetail.urls.isEmpty())) {
            addPictures(returnDetail.urls);
        }
        if (returnDetail.logs != null && (!returnDetail.logs.isEmpty())) {
            updateLogSteps();
        }
        orderSnText.setText(returnDetail.orderSn);
        // Converted to a String first so setText shows the amount as text; a bare int passed to
        // setText would be read as a resource id.
        totalMoneyText.setText(String.valueOf(returnDetail.totalMoney));//退货金额
        returnTypeText.setText(returnDetail.returnType);
        contentTypeText.setText(returnDetail.contentType);
        // The notes field is hidden when the return has no content, instead of showing an empty
        // box.
        if (TextUtils.isEmpty(returnDetail.content)) {
            contentEdit.setVisibility(View.GONE);
        } else {
            contentEdit.setVisibility(View.VISIBLE);
            contentEdit.setText(returnDetail.content);
        }

    }

    private void updateLogSteps() {

        // Only the first three log entries are used, by position, and later ones are ignored.
        // Entry 0 always fills and highlights step one. Entry 1 with value 2 highlights steps two
        // and three. With value 3 it clears them and sets step two's text. With value 4 it instead
        // un-highlights step one and overwrites step one's text. Entry 2 highlights step four for
        // value 6, clears it for 4, and sets step four's text for any value. Example: values 1, 2,
        // 6 leave all four steps highlighted.
        for (int i = 0; i < returnDetail.logs.size(); i++) {
            Logs log = returnDetail.logs.get(i);
            if (i == 0) {
                stepOne.setSelected(true);
                stepOneLine.setSelected(true);
                stepOneName.setText(log.name);
                stepOneTime.setText(log.time);
            } else if (i == 1) {
                // Any value other than 2, 3 or 4 at this position changes neither selection nor
                // text.
                switch (log.value) {
                    case 2:
                        stepTwo.setSelected(true);
                        stepTwoLine.setSelected(true);
                        stepThree.setSelected(true);
                        stepTwoName.setText(log.name);
                        stepTwoTime.setText(log.time);
                        stepTwoName.setText(log.name);
                        stepTwoTime.setText(log.time);
                        break;
                    case 3: {
                        stepTwo.setSelected(false);
                        stepTwoLine.setSelected(false);
                        stepThree.setSelected(false);
                        stepTwoName.setText(log.name);
                        stepTwoTime.setText(log.time);
                        break;
                    }
                    case 4:
                        stepOne.setSelected(false);
                        stepOneLine.setSelected(false);
                        stepOneName.setText(log.name);
                        stepOneTime.setText(log.time);
                        break;
                }
            } else if (i == 2) {
                switch (log.value) {
                    case 6:
                        stepFour.setSelected(true);
                        stepFourLine.setSelected(true);
                        break;
                    case 4:
                        stepFour.setSelected(false);
                        stepFourLine.setSelected(false);
                        break;
                }
                stepFourTime.setText(log.time);
                stepFourName.setText(log.name);
            }
        }
    }


    /**
     * Each URL becomes an Image whose path is the URL, appended in order, and the grid adapter is
     * then given the whole list.
     */
    private void addPictures(ArrayList<String> urls) {
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            Image image = new Image();
            image.path = url;
            pictureList.add(image);
        }
        pictureAdapter.setData(pictureList);
    }

    @Override
    public void onClick(View view) {//点击商品图片放大
        if (view.getId() == R.id.cl_root_picture) {
            // The tapped view must carry its grid position as an Integer tag under R.id.id_object;
            // the cast unboxes it, and the dialog opens at that index of returnDetail.urls.
            int position = (int) view.getTag(R.id.id_object);
            DialogGoodsDescribeShowBigImage dialog_showBigImage = new DialogGoodsDescribeShowBigImage(this, position, returnDetail.urls);
            dialog_showBigImage.show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

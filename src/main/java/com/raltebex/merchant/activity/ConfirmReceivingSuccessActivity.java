/*
 * Shows the screen after an order's receipt is confirmed. It reads the order id from the launching
 * intent and shows a highlighted points tip when the intent carries positive points. It then
 * requests recommended goods for that order and fills a grid with them. The buttons lead either to
 * commenting on the order or to the order detail, which is started for a result so it can close
 * this screen. Tapping buy on a grid item opens a dialog whose confirm sends either an add-to-cart
 * or a buy-now request, and success can post EventBus messages, open order confirmation or finish
 * this activity. The activity is registered on EventBus from onCreate to onDestroy and closes
 * itself when a comment-submitted event arrives.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.GoodListAdapter;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Good;
import com.raltebex.merchant.bean.GradientSale;
import com.raltebex.merchant.bean.HomeRecommend;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.dialog.DialogAddToShoppingCarHome;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 收货成功
 */
public class ConfirmReceivingSuccessActivity extends BaseActivity {

    /**
     * Read from the "ORDERID" extra; it is sent as "orderId" in the recommend request and passed
     * on as "ORDER_ID" to the comment and detail screens.
     */
    public String orderId;
    /**
     * Holds this activity and is the object both registered and unregistered on EventBus, so both
     * calls use the same reference.
     */
    public Context context;
    public LinearLayout hotBrandLayout;	// 您可能感兴趣布局
    public TextView classifyText;		// 推荐标题
    public GridView goodsGrid;			// 热门商品gridview

    /**
     * Set only in parseRecommend when the response holds a non-empty list; setData and the grid
     * click handler both read it.
     */
    public HomeRecommend recommend;	// 推荐商品集合
    /**
     * Replaced by every buy() call from the adapter; parseAdd2Car reads isToSettlement from it and
     * dismisses it, so it refers to the dialog of the latest item tapped.
     */
    public DialogAddToShoppingCarHome shoppingCarDialog;	// 加入购物车对话框

    /**
     * Request code for the order detail screen; onActivityResult matches on it before checking the
     * returned flags.
     */
    public final static int REQUEST_CODE_CONFIRM_RECEIVING_SUCCESS = 22;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_receiving_success);
        context = this;
        // Registration happens before the order id check, so even when finish() runs at once,
        // onDestroy still balances it with unregister.
        EventBus.getDefault().register(context);
        orderId = getIntent().getStringExtra("ORDERID");
        // Without an order id nothing can be loaded, so the screen closes before any view is bound
        // or any request is sent.
        if (TextUtils.isEmpty(orderId)) {
            finish();
        } else {
            initViews();
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CONFIRM_RECEIVING_SUCCESS:
                    // The detail screen closes this one only by returning RESULT_OK with an intent
                    // whose flags equal exactly this value; any other result code or flag value
                    // leaves the screen open.
                    if (data != null && data.getFlags() == 865555555){
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives every JSONObject posted on the default EventBus; only the comment-submitted action
     * closes the screen. A missing "do" yields an empty string, which matches no case and is
     * ignored.
     */
    @Subscriber
    public void onEventBus(JSONObject json) {
        String action = json.optString("do");
        switch (action) {
            case "com.raltebex.merchant.ACTION_SUBMIT_COMMENT_SUCCESS":
                finish();
                break;
        }
    }

    private void initViews() {
        ImageView imgBack = (ImageView) findViewById(R.id.iv_back_crs);
        TextView btnToAssess = (TextView) findViewById(R.id.btn_to_assess_crs);
        TextView btnCheckOrder = (TextView) findViewById(R.id.btn_check_orde_crs);
        hotBrandLayout = (LinearLayout) findViewById(R.id.ll_hot_brand);
        classifyText = (TextView) findViewById(R.id.tv_classify_crs);
        goodsGrid = (GridView) findViewById(R.id.grid_goods_crs);

        imgBack.setOnClickListener(this);
        btnToAssess.setOnClickListener(this);
        btnCheckOrder.setOnClickListener(this);
        // The position indexes recommend's list, which is the same list given to the adapter in
        // setData, so grid cells and goods line up; an empty pid opens nothing and any exception
        // is only printed.
        goodsGrid.setOnItemClickListener((parent, view, position, id) -> {
            try {
                String pid = recommend.getList().get(position).getPid();
                if (!TextUtils.isEmpty(pid)) {
                    Intent intent = new Intent(context, GoodsDescribeActivity.class);
                    intent.putExtra("GOOD_ID", pid);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
		/*
		 * 判断下是不是返回了积分
		 */
        int returnPoints = getIntent().getIntExtra("RETURNPOINTS", 0);
        // Zero or fewer points, including an absent extra that falls back to the default 0, hide
        // the tip.
        if (returnPoints<=0) {
            findViewById(R.id.tv_integral_tips).setVisibility(View.GONE);
        }else {
            findViewById(R.id.tv_integral_tips).setVisibility(View.VISIBLE);
            // With 30 points, for example, the text is the obtain string, then "30", then the
            // check string, and highlightText colours the first "30" it finds.
            String integralText = getResources().getString(R.string.confirm_receiving_obtain) + returnPoints + getResources().getString(R.string.confirm_receiving_integral_check);
            ((TextView) findViewById(R.id.tv_integral_tips)).setText(highlightText(integralText, String.valueOf(returnPoints)));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back_crs:
                finish();
                break;
            case R.id.btn_to_assess_crs:
                /**
                 * 点击【去评价】后，进入【发表评价】页面
                 */
                intent.setClass(context, OrderCommentActivity.class);
                intent.putExtra("ORDER_ID", orderId);
                startActivity(intent);
                // This screen closes right after opening the comment page, while the order detail
                // below is started for a result and this screen stays behind it.
                finish();
                break;
            case R.id.btn_check_orde_crs:
                /**
                 * 点击【查看订单】后，进入该订单的【订单详情】页面
                 */
                intent.setClass(context, OrderDetailActivity.class);
                intent.putExtra("ORDER_ID", orderId);
                intent.putExtra("COMPLETE", true);
                startActivityForResult(intent, REQUEST_CODE_CONFIRM_RECEIVING_SUCCESS);
                break;
        }
    }

    /**
     * 开始请求数据
     */
    private void initData() {
        // A network state of 0 is treated as offline, so no request is sent and a no-network toast
        // is shown instead.
        if (NetworkUtil.getCurrentNetworkInfo(context) !=0 ) {
            HashMap<String, Object> params = new JXHttpParams();
            params.put("orderId", orderId);
            params.put("pageNum", 20);			// 返回数据，初始值为20条
            DialogUtil.show(getLoadingDialog());
            // The success callback dismisses the loading dialog first and then branches on
            // error_code: 1 parses the list, 99 shows a re-login dialog with the message, and any
            // other code toasts the message. A response that is not JSON only prints the stack
            // trace. The error callback dismisses the dialog and asks the user to check the
            // network.
            HttpTool.post(URLS.GOODS_RECOMMEND, params, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject jObject = new JSONObject(response);
                    switch (jObject.optInt("error_code")) {
                        case 1:
                            parseRecommend(response);
                            break;
                        case 99:
                            Result.showReLoginDialog(this, jObject.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(jObject.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, e -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
        }
    }

	/*
	 * 解析商品推荐集合
	 */
    private void parseRecommend(String response){
        // When Result.filter returns false, the loading dialog is dismissed again and nothing is
        // parsed.
        if(!Result.filter(this, response)){
            DialogUtil.dismiss(getLoadingDialog());
            return ;
        }
        try {
            JSONObject jObject = new JSONObject(response);
            Result result = new Result();
            result.setError_code(jObject.optString("error_code"));
            result.setMsg(jObject.optString("msg"));
            // error_code is compared here as a string, so parsing goes on only for exactly "1";
            // any other value shows the server message.
            if(result.getError_code().equals("1")){
                JSONObject itemObject = jObject.optJSONObject("data");
                recommend = new HomeRecommend();
                ArrayList<Good> items = new ArrayList<>();
                Good item = null;
                // A missing data object or a missing list both give length 0, which hides the
                // recommendation block rather than showing an empty grid.
                JSONArray jArray = itemObject == null ? null : itemObject.optJSONArray("list");
                int length = 0;
                if(jArray==null){
                    length = 0;
                }else{
                    length = jArray.length();
                }
                if(length>0){
                    hotBrandLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < length; i++) {
                        item = new Good();
                        JSONObject jObject2 = jArray.optJSONObject(i);
                        // Entries that are not objects are skipped, so items can be shorter than
                        // the JSON array. Missing fields fall back to optString's empty string,
                        // optDouble's NaN and optInt's 0.
                        if(jObject2!=null){
                            item.setPrice(jObject2.optString("price"));
                            item.setName(jObject2.optString("name"));
                            item.setPid(jObject2.optString("pid"));
                            item.setTgprice(jObject2.optDouble("tgprice"));
                            item.setTgprice_unit(jObject2.optString("tgprice_unit"));
                            item.setPrice_unit(jObject2.optString("price_unit"));
                            item.setProfit_price(jObject2.optString("profit_price"));
                            item.setUrl(jObject2.optString("url"));
                            // gradient_sale is optional; when it is absent this code sets no
                            // GradientSale on the good.
                            JSONObject jo = jObject2.optJSONObject("gradient_sale");
                            if(jo!=null){
                                GradientSale gradientSale = new GradientSale();
                                gradientSale.setKey(jo.optString("key"));
                                gradientSale.setValue(jo.optString("value"));
                                gradientSale.setFirst_grad(jo.optInt("first_grad"));
                                gradientSale.setFirst_price(jo.optString("first_price"));
                                gradientSale.setSecond_grad(jo.optInt("second_grad"));
                                gradientSale.setSecond_price(jo.optString("second_price"));
                                gradientSale.setThird_grad(jo.optInt("third_grad"));
                                gradientSale.setThird_price(jo.optString("third_price"));
                                item.setGradientSale(gradientSale);
                            }
                            items.add(item);
                        }
                    }
                    // itemObject cannot be null here, because a positive length is only reached
                    // through a non-null data object.
                    recommend.setTitle(itemObject.optString("title"));
                    recommend.setList(items);
                    // setData runs only after recommend holds both its title and its list, since
                    // it reads both.
                    setData();
                }else{
                    hotBrandLayout.setVisibility(View.GONE);
                }
            }else{
                ToastUtils.show(result.getMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/*
	 * 解析加入购物车方法
	 */
    private void parseAdd2Car(String response){
        // When Result.filter returns false, both the loading dialog and the cart dialog are closed
        // before returning.
        if(!Result.filter(this, response)){
            DialogUtil.dismiss(getLoadingDialog());
            shoppingCarDialog.dismissDialog();
            return ;
        }
        try {
            JSONObject jObject = new JSONObject(response);
            Result result = new Result();
            result.setError_code(jObject.optString("error_code"));
            result.setMsg(jObject.optString("msg"));
            // On code "1" the cart screen is first told to refresh through an EventBus JSON
            // message whose "do" names the refresh action, and only then is the settlement choice
            // checked.
            if(result.getError_code().equals("1")){
                // 加入购物车成功需要通知购物车界面刷新购物车数据
                EventBus.getDefault()
                        .post(new JsonHelp(new JSONObject())
                        .put("do", "com.raltebex.merchant.ACTION_REFRESHSHOPINGCAR").getJsonObject());
                // 加入购物车以后需要做判断
                if(shoppingCarDialog.isToSettlement()){
                    // When the dialog reports settlement, the main screen is notified through
                    // EventBus and this screen closes; otherwise the server message is toasted.
                    EventBus.getDefault()
                            .post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REMAIN_MAIN")
                            .getJsonObject());
                    /**
                     * 如果是去结算，通知主界面后关闭当前页面
                     */
                    finish();
                }else{
                    ToastUtils.show(result.getMsg());
                }
            }else{
                ToastUtils.show(result.getMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The cart dialog is dismissed after every outcome past the filter, including a JSON parse
        // failure, so it does not stay open once the response is handled.
        shoppingCarDialog.dismissDialog();
    }

	/*
	 * 设置推荐商品列表
	 */
    private void setData() {
        // A new adapter is built on each call and replaces any previous one. Its buy() creates a
        // dialog for the tapped good, and confirm routes the chosen count to buyNow when
        // toSettlement is true and to addToCart otherwise.
        GoodListAdapter adapter = new GoodListAdapter(context) {
            @Override
            public void buy(final Good good) {
                shoppingCarDialog = new DialogAddToShoppingCarHome(context, good){
                    @Override
                    public void confirm(int num, boolean toSettlement) {
                        if (toSettlement) {
                            buyNow(num, good);
                        } else {
                            addToCart(num, good);
                        }
                    }
                };
                shoppingCarDialog.showDialog();
            }
        };
        classifyText.setText(recommend.getTitle());
        adapter.setDisplay_price(2);
        adapter.setData(recommend.getList());
        goodsGrid.setAdapter(adapter);
    }

    /*
     * 加入购物车方法
     */
    private void addToCart(int num,Good good){
        // A null good only shows a toast; with a good but no network, nothing happens and no
        // request is sent.
        if(good!=null){
            if (NetworkUtil.getCurrentNetworkInfo(context) !=0 ) {
                HashMap<String, Object> params = new JXHttpParams();
                params.put("count", num);
                params.put("goods", good.getPid());
                DialogUtil.show(getLoadingDialog());
                // The callback mirrors initData's, except that code 1 hands the whole response to
                // parseAdd2Car, which parses it a second time.
                HttpTool.post(URLS.ADD_TO_CAR, params, response -> {
                    try {
                        DialogUtil.dismiss(getLoadingDialog());
                        JSONObject jObject = new JSONObject(response);
                        switch (jObject.optInt("error_code")) {
                            case 1:
                                parseAdd2Car(response);
                                break;
                            case 99:
                                Result.showReLoginDialog(this, jObject.optString("msg"));
                                break;
                            default:
                                ToastUtils.show(jObject.optString("msg"));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, e -> {
                    DialogUtil.dismiss(getLoadingDialog());
                    ToastUtils.show(R.string.toast_please_check_network);
                }, getSimpleName());
            }
        }else{
            ToastUtils.show(R.string.toast_not_spr_information);
        }
    }

    /*
     * 马上购买
     */
    private void buyNow(int num,Good good){
        // Sends the same count and pid as addToCart but to the buy-now endpoint. Code 1 opens
        // order confirmation with ISBUYNOW set to true and closes this screen. When offline,
        // nothing is shown.
        if (NetworkUtil.getCurrentNetworkInfo(context) !=0) {
            HashMap<String, Object> params = new JXHttpParams();
            params.put("count", num);
            params.put("goods", good.getPid());
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.BUYNOWADDTOCART, params, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject jObject = new JSONObject(response);
                    switch (jObject.optInt("error_code")) {
                        case 1:
                            Intent intent = new Intent(context, OrderConfirmationActivity.class);
                            intent.putExtra("ISBUYNOW", true);
                            startActivity(intent);
                            finish();
                            break;
                        case 99:
                            Result.showReLoginDialog(this, jObject.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(jObject.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, e -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            }, getSimpleName());
        }
    }

    private SpannableStringBuilder highlightText(String context, String keyText) {
        // The parameter named context shadows the field and holds the full text. The span covers
        // the first occurrence of keyText, for example "Got 30 points" with key "30" gives
        // position 4 and end 6.
        int position = context.indexOf(keyText);
        int end      = position + keyText.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(context);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_fc4750));
        // SPAN_EXCLUSIVE_INCLUSIVE means text later inserted right at the span's end would also
        // take the red colour, while text inserted at its start would not.
        builder.setSpan(redSpan, position, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

}

/*
 * Runs the order confirmation screen: it requests the order summary from the server and fills in
 * the address, per-shop goods rows, freight, discount, coupons, balance, points and invoice, then
 * submits the order. Results land in public fields (confirmOrder, address, freight, usableBalance,
 * usablePoints, selectedCoupons, deliveryModes, payMode) that the display and request methods read
 * directly, so the order of calls decides what each one sees. Choices made on other screens come
 * back through onActivityResult, while address changes and exit signals arrive as EventBus JSON
 * events keyed by "do". Picking an address chains a carry-fee request, a coupon-count refresh and
 * a balance redraw. The amount due starts from payPrice minus the server's expensesPrice plus the
 * chosen freight, then subtracts balance, points (100 points per money unit) and coupons.
 * Submitting sends a pre-check first and only after it succeeds the real submit, which opens the
 * success screen and closes this one.
 */
package com.raltebex.merchant.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.base.utils.JsonHelp;
import com.base.utils.ToastUtil;
import com.base.view.BasePopupWindow;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Address;
import com.raltebex.merchant.bean.ConfirmOrder;
import com.raltebex.merchant.bean.ConfirmOrderAmount;
import com.raltebex.merchant.bean.CouponV2;
import com.raltebex.merchant.bean.InvoiceInformation;
import com.raltebex.merchant.bean.OrderSuccess;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.SelectedCoupons;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.dialog.DialogBindPhone;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.dialog.PayModeChooseDialog;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.EmptyUtil;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.JXTextWatcher;
import com.raltebex.merchant.util.PayInfo;
import com.raltebex.merchant.util.PayUtil;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.SimpleHolder;
import com.raltebex.merchant.util.TimeCount;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.view.FullyLinearLayoutManager;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Every view reference and piece of order state lives in public fields declared after the methods;
 * methods read and write them directly instead of passing values along.
 */
public class OrderConfirmationActivity extends BaseActivity {
    /**
     * Single click dispatcher for the views that initView registers with this activity. The
     * balance checkbox case reads confirmOrder and its amount directly, so it needs the order to
     * have loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_get_back:
                GlobalUtil.hintSoftKeyboard(v);
                finish();
                break;
            case R.id.rl_address_packer:
                if (confirmOrder != null){
                    openAddressPage();
                }else {
                    ToastUtils.show(R.string.toast_get_order_info_first);
                }
                break;
            case R.id.rl_payment_mode_self://付款方式
                // Which pay-mode dialog opens depends on the shop mix parsed in parseResult: with
                // allDelivery the dialog gets codSupported true; with a self shop it gets false;
                // otherwise the address's province decides codSupported and checkedByProvince is
                // true. The first and last branches need an address and stop with a toast without
                // one.
                if (allDelivery){
                    if (EmptyUtil.isEmpty(address)){
                        ToastUtils.show(R.string.text_chose_address_first);
                        return;
                    }
                    showPayModeDialog(true, false);
                }else {
                    if (hasSelfShop){
                        showPayModeDialog(false, false);
                    }else{
                        if (!EmptyUtil.isEmpty(address)){
                            showPayModeDialog(isCodProvince(address.getProvinceId()), true);
                        }else {
                            ToastUtils.show(R.string.text_chose_address_first);
                            return;
                        }
                    }
                }
                break;
            case R.id.ll_invoice://开发票
                openInvoicePage();
                break;
            case R.id.btn_submit_orderconfirmation:
                // Submitting takes one of three routes: balance in use needs a bound phone and an
                // SMS code, payMode 131 needs an SMS code, and everything else goes straight to
                // validateAndSubmit. The captcha dialog's OK button later calls validateAndSubmit
                // itself.
                User user = SharedPreferencesUtils.getSPUser();

                if (0d != usableBalance && balanceCheck.isChecked()){// 使用余额支付了,并且使用余额选中
                    if (TextUtils.isEmpty(user.getMobile())) {// 判断是否绑定手机
                        //弹出去绑定手机对话框
                        new DialogBindPhone(context){
                            @Override
                            public void confirm() {
                                Intent intent = new Intent(OrderConfirmationActivity.this.context, BindPhoneActivity.class);
                                intent.putExtra("TYPE", 1);
                                OrderConfirmationActivity.this.startActivityForResult(intent, REQUESTCODE_BIND_PHONE);
                            }
                        }.showDialog();
                    }else{// 弹出短信验证码录入页面
                        showCaptchaDialog(getString(R.string.text_pay_send_captcha));
                    }
                }else {// 其他支付方式
                    // With a bound phone this opens the captcha dialog titled with the codeisEmpty
                    // string; without one it only shows a toast and nothing is submitted.
                    if (payMode == 131){
                        if (!TextUtils.isEmpty(user.getMobile())) {
                            showCaptchaDialog(getString(R.string.codeisEmpty));
                        }else {
                            ToastUtil.toast(getString(R.string.tip_bind_phone));
                        }
                    }else {
                        validateAndSubmit();
                    }
                }
                break;
            case R.id.tv_freight:
            case R.id.img_freight_chose:
                // Freight options are quoted per address, so the request is not sent without an
                // address id.
                if (address == null || TextUtils.isEmpty(address.getAddressId())){
                    ToastUtils.show(R.string.toast_please_choose_address);
                    return;
                }
                fetchFreight();
                break;
            case R.id.rl_coupons://优惠券
                openCouponsPage();
                break;
            case R.id.cb_select_account_balance:
                // Recomputes the shown amount locally after the balance checkbox toggles, without
                // a server call. Example: payPrice 100, expensesPrice 10 and freight 15 give 105;
                // balance 20 ticked gives 85; 500 points ticked gives 80; coupons worth 10 give
                // 70. An empty expensesPrice counts as 0.
                String expensesPrice = confirmOrder.getConfirmOrderAmount().getExpensesPrice();
                double yf = 0;
                if (!TextUtils.isEmpty(expensesPrice)){
                    yf = Double.parseDouble(expensesPrice);
                }
                double v2 = Double.parseDouble(confirmOrder.getConfirmOrderAmount().getPayPrice()) + freight - yf;
                if (balanceCheck.isChecked()){// 使用余额
                    v2 -= usableBalance;
                }
                // Points convert to money at 100 per unit, so 250 points take 2.50 off.
                double pig = confirmOrder.getConfirmOrderAmount().getUsablePoints();
                if (integralCheck.isChecked()){
                    v2 -= pig/100.00;
                }
                v2 -= getCouponTotal();
                String payAmount = getResources().getString(R.string.rmb)+ GlobalUtil.get2Double(v2);
                if (!TextUtils.isEmpty(payAmount)){
                    payAmountText.setText(payAmount);
                }
                break;
            case R.id.rl_delivery_mode_self:
                showDeliveryModeDialog();
                break;
            case R.id.cb_select_integral_use:
                // Toggling points asks the server for fresh balance and points; applyBalanceResult
                // then recomputes the amount with the new checkbox state.
                fetchBalanceAndPoints();
                break;
        }
    }
    /**
     * Sums the price of every selected coupon. The try wraps the whole loop, so the first price
     * that fails to parse ends the sum and the total of the coupons before it is returned; a null
     * or empty map gives 0.
     */
    private double getCouponTotal(){
        double v = 0;
        if (selectedCoupons != null && selectedCoupons.size() > 0){
            try {
                for (String key : selectedCoupons.keySet()){
                    v += Double.parseDouble(selectedCoupons.get(key).getPrice());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return  v;
    }
    /**
     * Builds a fresh popup on each call, so its marks start from the current deliveryWay rather
     * than from an earlier popup's state.
     */
    private void showDeliveryModeDialog() {
        DeliveryModePopup popup = new DeliveryModePopup(context);
        if (!popup.isShowing()){
            //显示PopupWindow
            popup.showAtLocation(R.layout.activity_orderconfirmation);
        }
    }
    /**
     * Two-option popup for deliveryWay (0 or 1), built on BasePopupWindow's view, data and
     * listener hooks; the tapped option is kept in pendingMode until confirm.
     */
    public class DeliveryModePopup extends BasePopupWindow{
        public TextView btn_cancel;
        public TextView btn_confirm;
        public ImageView img_choosed_self;
        public ImageView img_choosed_ziti;
        public LinearLayout ll_ziti;
        public LinearLayout ll_self;
        public ArrayList<Integer> datas = new ArrayList<>();
        /**
         * Starts at 0, so if no option gets selected, confirming writes 0 into deliveryWay.
         */
        private int pendingMode;
        public DeliveryModePopup(Context context) {
            super(context);

        }

        @Override
        public void initListener(){
            btn_cancel.setOnClickListener(v -> {
                dismiss();
            });
            // Confirming copies pendingMode into deliveryWay and reloads the whole order, because
            // loadConfirmOrder sends deliveryWay with its request; cancel leaves deliveryWay
            // unchanged.
            btn_confirm.setOnClickListener(v -> {
                deliveryWay = pendingMode;
                loadConfirmOrder();
                dismiss();
            });
            ll_self.setOnClickListener(v -> {
                selectMode(0);
            });
            ll_ziti.setOnClickListener(v -> {
                selectMode(1);
            });
        }

        @Override
        public void initData() {

        }

        @Override
        public int getContentViews() {
            return R.layout.delivery_mode;
        }

        @Override
        public void initView(View view2) {
            btn_cancel = view2.findViewById(R.id.btn_cancel);
            btn_confirm = view2.findViewById(R.id.btn_confirm);
            img_choosed_self = view2.findViewById(R.id.img_choosed_self);
            img_choosed_ziti = view2.findViewById(R.id.img_choosed_ziti);
            ll_ziti = view2.findViewById(R.id.ll_ziti);
            ll_self = view2.findViewById(R.id.ll_self);
            // Marks the current deliveryWay on open so confirming without a tap keeps the existing
            // choice.
            selectMode(deliveryWay);
        }

        /**
         * Only 0 and 1 are handled. The choice is held on tap and written to deliveryWay on confirm.
         */
        private void selectMode(int mode) {
            switch (mode){
                case 0:
                    img_choosed_self.setVisibility(View.VISIBLE);
                    img_choosed_ziti.setVisibility(View.GONE);
                    pendingMode = 0;
                    break;
                case 1:
                    img_choosed_self.setVisibility(View.GONE);
                    img_choosed_ziti.setVisibility(View.VISIBLE);
                    pendingMode = 1;
                    break;
            }
        }
    }

    /**
     * Builds the per-shop list from the shop JSON string stored by parseResult. The parsed array
     * is captured by the adapter, so a reload must call this again to show new shops; an empty
     * string or empty array leaves the previous adapter in place.
     */
    private void setupShopAdapter() {
        try {
            if (!TextUtils.isEmpty(confirmOrder.getJsonArray())){
                JSONArray shops = new JSONArray(confirmOrder.getJsonArray());
                if (shops.length() > 0){
                    RecyclerView.Adapter adapter = new RecyclerView.Adapter<SimpleHolder>(){

                        @Override
                        public SimpleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
                            View view = LayoutInflater.from(context).inflate(R.layout.item_shop_goods_orderconfirmation, parent, false);
                            return new SimpleHolder(view);
                        }

                        @Override
                        public void onBindViewHolder(@NonNull SimpleHolder holder, int position){
                            try {
                                JSONObject shop = shops.optJSONObject(position);
                                if (shop == null){
                                    return;
                                }
                                TextView tv_shopName = (TextView) holder.find(R.id.tv_shopName);
                                String shopName = shop.optString("shopName", "");
                                if (!TextUtils.isEmpty(shopName)){
                                    tv_shopName.setText(shopName);
                                }
                                // The whole goods strip opens the goods list for this shop with
                                // its JSON.
                                View ll_shopGoodsList = holder.find(R.id.ll_goods_item);
                                ll_shopGoodsList.setOnClickListener(v -> {
                                    openGoodList(shop);
                                });

                                TextView tv_good_count = (TextView) holder.find(R.id.tv_good_count);
                                LinearLayout ll_good_pics_commodity = (LinearLayout) holder.find(R.id.ll_good_pics_commodity);
                                final LinearLayout.LayoutParams param;
                                param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                JSONArray list = shop.optJSONArray("list");

                                // A shop with no goods returns here, before the remarks box gets
                                // its watcher and clear button.
                                if (list == null || list.length() < 1){
                                    return;
                                }
                                ll_good_pics_commodity.removeAllViews();
                                // Thumbnails and the count are added in a posted task, so they
                                // appear on a later pass of the main thread's queue. Size example:
                                // scene width 1080 and dip2px(30) of 90 give (1080 - 90) / 4 = 247
                                // px per side.
                                ll_good_pics_commodity.post(() -> {
                                    param.height = (ScreenUtil.getSceneWidth() - ScreenUtil.dip2px(30)) / 4;
                                    param.width = (ScreenUtil.getSceneWidth() - ScreenUtil.dip2px(30)) / 4;
                                    param.setMargins(5, 0, 5, 0);

                                    int goodNum = 0;
                                    for (int i1= 0; i1 < list.length(); i1++){
                                        JSONObject resultOfGood = list.optJSONObject(i1);

                                        JSONObject goodItems = resultOfGood.optJSONObject("items");
                                        goodNum += goodItems.optInt("goods_number", 0);
                                        // Only the first three goods get thumbnails, but every
                                        // goods entry adds its goods_number to the count.
                                        if (i1 < 3){
                                            ImageView imgView = new ImageView(context);
                                            imgView.setLayoutParams(param);
                                            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                                            imgView.setAdjustViewBounds(true);
                                            imgView.setBackgroundColor(getResources().getColor(R.color.color_ebebeb));
                                            int dip2px = ScreenUtil.dip2px(0.2f);
                                            imgView.setPadding(dip2px, dip2px ,dip2px, dip2px);
                                            ll_good_pics_commodity.addView(imgView);
                                            ImageUtil.showImgWithSquare(OrderConfirmationActivity.this, imgView, goodItems.optString("goods_thumb"));
                                        }

                                        // Gift quantities count only while no coupon is applied;
                                        // applyCouponResult and applyCouponSearchResult change
                                        // couponApplied and redraw the list so the count follows.
                                        // Example: goods of 2 and 3 with one gift of 1 show 6
                                        // without a coupon and 5 with one.
                                        if (!couponApplied) {
                                            JSONArray gifts = resultOfGood.optJSONArray("gifts");
                                            if ( gifts != null && gifts.length() > 0){
                                                for (int j=0; j < gifts.length(); j++){
                                                    JSONObject gift = gifts.optJSONObject(j);
                                                    if (gift != null){
                                                        goodNum += gift.optInt("goods_number");
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // goodsCountText is overwritten by every bound row, so it
                                    // holds the count of the row bound last.
                                    goodsCountText = String.format(context.getString(R.string.text_count_goods), "" + goodNum);
                                    tv_good_count.setText(goodsCountText);

                                });
                                EditText edt_shop_item = (EditText) holder.find(R.id.edt_shop_item);
                                TextView btn_del_shop_item = (TextView) holder.find(R.id.btn_del_shop_item);
                                edt_shop_item.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        // Remarks are keyed by shop_id in shopRemarks, which
                                        // buildOrderPsList turns into the orderPSList parameter on
                                        // submit; clearing the text stores an empty string rather
                                        // than removing the key.
                                        shopRemarks.put(shop.optString("shop_id"), s.toString());
                                        btn_del_shop_item.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                                    }
                                });

                                // Setting the text to empty also fires the watcher above, so the
                                // stored remark for this shop becomes an empty string.
                                btn_del_shop_item.setOnClickListener(v -> {
                                    edt_shop_item.setText("");
                                    v.setVisibility(View.INVISIBLE);
                                });
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public int getItemCount(){
                            return shops.length();
                        }
                    };

                    shopList.setAdapter(adapter);
                }
            }else{
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the coupon picker with the buy-now and agent flags, the current address and the
     * current selection; the chosen map returns through REQUESTCODE_COUPON to applyCouponResult.
     */
    private void openCouponsPage() {
        Intent intent = new Intent(context, CouponsChoseActivity_v2.class);
        intent.putExtra("ISBUYNOW", buyNow);
        intent.putExtra("isFromAgentList", fromAgentList);
        intent.putExtra("isFromAgentListHasGifts", hasGifts);
        intent.putExtra("ADDRESS", address);
        Bundle b = new Bundle();
        // The map is wrapped in SelectedCoupons so it travels as one Serializable extra under
        // "coupons", the same key applyCouponResult reads back.
        SelectedCoupons selectedCoupons1 = new SelectedCoupons();
        selectedCoupons1.setMap(selectedCoupons);
        b.putSerializable("coupons", selectedCoupons1);
        intent.putExtras(b);
        startActivityForResult(intent, REQUESTCODE_COUPON);
    }

    /**
     * The invoice screen gets the current invoiceInfo and returns the edited one under the same
     * extra key, read in applyInvoiceResult.
     */
    private void openInvoicePage() {
        Intent intent = new Intent(context, EditInvoiceInformationActivity.class);
        intent.putExtra("INVOICEINFORMATION", invoiceInfo);
        startActivityForResult(intent, REQUESTCODE_EDITINVOICEINFOMATION);
    }

    /**
     * Passes the shop as a JSON string and couponApplied as HINTGIFTS, the same flag that decides
     * whether gifts count in the shop rows.
     */
    private void openGoodList(JSONObject shop) {
        Intent intent = new Intent(context, GoodListActivity.class);
        intent.putExtra("GOODS", shop.toString());
        intent.putExtra("HINTGIFTS", couponApplied);
        startActivity(intent);

    }

    /**
     * Opens the pay-mode chooser seeded with the current payMode, the COD flags chosen in onClick
     * and allowLoan from the order response; the chosen code is stored in payMode and its label is
     * shown.
     */
    private void showPayModeDialog(boolean codSupported, boolean checkedByProvince) {
        PayModeChooseDialog dialog = new PayModeChooseDialog(context, payMode, codSupported, checkedByProvince, allowLoan) {
            @Override
            public void confirm(int mode) {
                // -1 from the dialog means no choice, so both label and payMode stay as they were.
                if (mode == -1) {
                    return;
                }
                TextView modeText = OrderConfirmationActivity.this.paymentModeText;
                switch (mode) {
                    case 100:
                        modeText.setText(OrderConfirmationActivity.this.getResources().getString(R.string.text_pay_mode_arrive));
                        break;
                    case 101:
                        modeText.setText(OrderConfirmationActivity.this.getResources().getString(R.string.text_pay_mode_alipay_recommand));
                        SpannableStringBuilder builder = new SpannableStringBuilder(modeText.getText().toString());
                        // Characters 6 to 11 of the label are drawn red; the resource text must
                        // have at least 11 characters or setSpan throws IndexOutOfBoundsException.
                        builder.setSpan(new ForegroundColorSpan(Color.RED), 6, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        modeText.setText(builder);
                        break;
                    case 131:
                        modeText.setText(OrderConfirmationActivity.this.getResources().getString(R.string.text_pay_mode_underline));
                        break;
                    case 139:
                        modeText.setText(OrderConfirmationActivity.this.getResources().getString(R.string.text_pay_mode_wechat));
                        break;
                    case 150:
                        modeText.setText(OrderConfirmationActivity.this.getResources().getString(R.string.text_pay_mode_allowloan));
                        break;
                    case 147:
                        modeText.setText(OrderConfirmationActivity.this.getResources().getString(R.string.text_pay_mode_bankcard));
                        break;
                }
                // The code is stored even when the switch has no label for it, leaving the
                // previous label text in place.
                OrderConfirmationActivity.this.payMode = mode;
            }
        };
        // With every shop in the delivery group and COD supported, the dialog is told
        // setShowPos(false) before it shows.
        if (allDelivery && codSupported) {
            dialog.setShowPos(false);
        }
        dialog.showDialog();
    }

    /**
     * Finds the views and wires clicks. Most rows route through onClick; the delivery-mode row
     * gets its own lambda that opens the popup directly.
     */
    private void initView(){

        TextView tv_title = findViewById(com.calnonia.test.R.id.tv_title);
        TextView btn_get_back = findViewById(R.id.btn_get_back);
        btn_get_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.text_orderconfirmation));
        deliveryModeText = findViewById(R.id.text_delivery_mode);
        FrameLayout rl_address_packer = findViewById(R.id.rl_address_packer);
        addressLayout = findViewById(R.id.rl_address);
        emptyView = findViewById(R.id.tv_nodata);
        consigneeText = findViewById(R.id.tv_consignee);
        phoneText = findViewById(R.id.tv_phone_number);
        addressText = findViewById(R.id.text_address);
        RelativeLayout rl_payment_mode_self = findViewById(R.id.rl_payment_mode_self);
        paymentModeText = findViewById(R.id.text_payment_mode);
        RelativeLayout rl_coupons = findViewById(R.id.rl_coupons);
        couponsCountText = findViewById(R.id.text_coupons_count);
        LinearLayout ll_invoice = findViewById(R.id.ll_invoice);

        invoiceText = findViewById(R.id.tv_invoice);

        totalPriceText = findViewById(R.id.tv_total_price);
        freightText = findViewById(R.id.tv_freight);
        freightText.setOnClickListener(this);
        findViewById(R.id.img_freight_chose).setOnClickListener(this);
        findViewById(R.id.rl_delivery_mode_self).setOnClickListener(v -> {
            showDeliveryModeDialog();
        });
        discountText = findViewById(R.id.tv_discount);
        balanceLayout = findViewById(R.id.ll_account_balance);
        balanceDivider = findViewById(R.id.view_account_balance);
        balanceText = findViewById(R.id.tv_account_balance);
        balanceCheck = findViewById(R.id.cb_select_account_balance);
        payAmountText = findViewById(R.id.text_sub_orderconfirmation);

        submitButton = findViewById(R.id.btn_submit_orderconfirmation);

        integralCheck = findViewById(R.id.cb_select_integral_use);
        integralCheck.setOnClickListener(this);

        btn_get_back.setOnClickListener(this);

        rl_address_packer.setOnClickListener(this);
        rl_payment_mode_self.setOnClickListener(this);
        ll_invoice.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        rl_coupons.setOnClickListener(this);
        balanceCheck.setOnClickListener(this);
        shopList =findViewById(R.id.recycler_order_confirmation);

        // Nested scrolling is turned off so the shop list leaves scrolling to its parent; shops
        // are separated by a 3 dp divider.
        shopList.setItemAnimator(new DefaultItemAnimator());

        shopList.setNestedScrollingEnabled(false);
        shopList.setLayoutManager(new FullyLinearLayoutManager(context));
        shopList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).size(GlobalUtil.dip2px(this, 3)).color(getResources().getColor(R.color.color_f3f3f7)).build());
    }


    /**
     * Refreshes the available coupon counts for the current address. skipBalanceUpdate true stops
     * after updating the counts; false also redraws balance and amount through
     * updateBalanceDisplay.
     */
    private void fetchCoupons(boolean skipBalanceUpdate) {
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0){
            String url = URLS.SEARCHCOUPON;
            HashMap params = new JXHttpParams();

            // Buy-now orders use their own endpoint and send origin 2 when opened from the agent
            // list, else 1; the same origin rule appears in loadConfirmOrder, submitOrderRequest
            // and fetchBalanceAndPoints.
            if (buyNow){
                url = URLS.BUY_NOW_SEARCH_COUPON;
                if (fromAgentList){
                    params.put("origin", "2");
                }else{
                    params.put("origin", "1");
                }
            }

            if (!EmptyUtil.isEmpty(address) && !TextUtils.isEmpty(address.getAddressId())){
                params.put("addressId", address.getAddressId());
            }

            DialogUtil.show(getLoadingDialog());
            HttpTool.post(url, params, resultString -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject result = new JSONObject(resultString);
                    switch (result.optInt("error_code")) {
                        case 1:
                            // The coupon result is applied first because it clears
                            // selectedCoupons; updateBalanceDisplay then shows an amount with no
                            // coupon deducted, which matches the cleared selection.
                            applyCouponSearchResult(resultString);
                            if (!skipBalanceUpdate){
                                updateBalanceDisplay();
                            }
                            break;
                        case 99:
                            Result.showReLoginDialog(this, result.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(result.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error ->{
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.no_net_check);
            },getSimpleName());
        }else {
            ToastUtils.show(R.string.no_net);
        }
    }

    /**
     * Stores the new coupon counts on the order amount and shows their sum. Any earlier selection
     * is cleared, so the next submit sends no coupon ids until the user picks again.
     */
    private void applyCouponSearchResult(String resultJsonStr){
        try {
            JSONObject result = new JSONObject(resultJsonStr);
            Result r = new Result();
            r.setError_code(result.optString("error_code"));
            r.setMsg(result.optString("msg"));
            if (r.getError_code().equals("1")){
                JSONObject data = result.optJSONObject("data");
                int num = data.optInt("num", 0);
                int shopCouponNum = data.optInt("shopCouponNum", 0);
                confirmOrder.getConfirmOrderAmount().setCouponNum(num);
                confirmOrder.getConfirmOrderAmount().setShopCouponNum(shopCouponNum);
                // Example: num 2 and shopCouponNum 3 show 5 in the coupons row.
                couponsCountText.setText(String.format(context.getString(R.string.text_available_quantities), String.valueOf(num + shopCouponNum)));
                if (selectedCoupons != null && selectedCoupons.size() > 0){
                    selectedCoupons.clear();
                }
                // For orders with gifts, couponApplied goes back to false and the rows are redrawn
                // so gift quantities are counted again.
                if (hasGifts && shopList.getAdapter() != null) {
                    couponApplied = false;
                    shopList.getAdapter().notifyDataSetChanged();
                }
            } else {
                ToastUtils.show(r.getMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reacts to app-wide JSON events by their "do" value; other values are ignored. Registration
     * happens in onCreate and ends in onDestroy.
     */
    @Subscriber
    public void onEventBus(JSONObject event){
        switch (event.optString("do")) {
            // All addresses were cleared elsewhere: the address block is hidden and both address
            // references are nulled, so pay-mode and submit checks ask for an address again.
            case "com.raltebex.merchant.ACTION_CLEANALLADDRESS"://清空
                GlobalUtil.hintSoftKeyboard(emptyView);
                addressLayout.setVisibility(View.INVISIBLE);
                emptyView.setText(getResources().getString(R.string.text_no_address));
                emptyView.setVisibility(View.VISIBLE);
                confirmOrder.setAddress(null);
                address = null;
                break;
            case "com.raltebex.merchant.ACTION_EDIT_ADDRESS"://修改 只有地址和名称更新
                Address edited = (Address) event.opt("data");
                // Only an edit to the address currently shown is applied, and only the displayed
                // name, phone and text change; the stored address object is not replaced, so its
                // province and district ids stay.
                if (address == null || edited == null || !edited.getAddressId().equals(address.getAddressId())) return;
                consigneeText.setText(edited.getConsignee());
                phoneText.setText(edited.getPhone());
                String add1 = edited.getAddressName() + edited.getAddressMore();
                if (!TextUtils.isEmpty(add1)){
                    addressText.setText(add1);
                }
                break;
            // Deleting the address in use also empties deliveryModes, so the next freight request
            // starts without per-shop choices.
            case "com.raltebex.merchant.ACTION_DEL_ADDRESS_CURRENT_USE":
                confirmOrder.setAddress(null);
                address = null;
                if (!TextUtils.isEmpty(deliveryModes)) {
                    deliveryModes.delete(0, deliveryModes.length());
                }
                addressLayout.setVisibility(View.INVISIBLE);
                emptyView.setText(getResources().getString(R.string.text_no_address));
                emptyView.setVisibility(View.VISIBLE);
                break;
            case "com.raltebex.merchant.ACTION_SYSTEM_EXIT":
            case "com.raltebex.merchant.ACTION_CANCEL_ORDER":
                finish();
                break;
        }
    }

    /**
     * Opens the address list in pick mode with the current address preselected when there is one;
     * the pick returns through REQUESTCODE_ADDRESS to applyAddressResult.
     */
    private void openAddressPage() {
        Intent intent = new Intent(context, MyAddressActivity.class);
        if (confirmOrder != null && confirmOrder.getAddress() != null){
            intent.putExtra("address", confirmOrder.getAddress());
        }
        intent.setAction("com.raltebex.merchant.ACTION_PICKADDRESS");
        startActivityForResult(intent, REQUESTCODE_ADDRESS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderconfirmation);
        context = this;
        initView();
        EventBus.getDefault().register(this);
        // Read once here; loadConfirmOrder sends it only for buy-now orders.
        presetAddressId = getIntent().getStringExtra("addressId");
        // A recreated activity takes confirmOrder from the saved state and requests the order
        // again to fill the screen.
        if (savedInstanceState != null){
            confirmOrder = (ConfirmOrder) savedInstanceState.getSerializable("CONFIRMORDER");
            loadConfirmOrder();
        }else {
            loadConfirmOrder();
        }
    }



    /**
     * Requests the order summary and redraws the screen from it. Intent extras are read again on
     * every call and deliveryWay is sent, so the delivery popup can reload the order with a new
     * way.
     */
    private void loadConfirmOrder() {
        String stockoutGifts = getIntent().getStringExtra("STOCKOUTGIFTS");
        // noShopGoods defaults to -1 when the extra is absent; submitOrderRequest sends it only
        // when it is 0.
        noShopGoods = getIntent().getIntExtra("noShopGoods", -1);
        buyNow = getIntent().getBooleanExtra("ISBUYNOW", false);
        fromAgentList = getIntent().getBooleanExtra("isFromAgentList", false);

        if (NetworkUtil.getCurrentNetworkInfo(context) != 0){
            String url = URLS.ORDER_CONFIRM;
            HashMap params = new JXHttpParams();
            params.put("deliveryWay", deliveryWay);
            if (buyNow){
                url = URLS.BUY_NOW_CONFIRM;
                if (fromAgentList){
                    params.put("origin", "2");
                }else{
                    params.put("origin", "1");
                }
            }else {
                // Cart orders send noShopGoods as the fixed string "0" here, whatever the intent
                // extra holds.
                params.put("noShopGoods", "0");
            }
            params.put("stockoutGifts", stockoutGifts);

            if (buyNow && !TextUtils.isEmpty(presetAddressId)) {
                params.put("addressId", presetAddressId);
            }

            DialogUtil.show(getLoadingDialog());
            HttpTool.post(url, params, resultString -> {
                try {

                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject result = new JSONObject(resultString);
                    switch (result.optInt("error_code")) {
                        case 1:
                            // The load succeeded, so the content view shows before parsing;
                            // setData and applyDefaultPayMode are skipped when confirmOrder is
                            // still null.
                            showLoadState(true);

                            parseResult(resultString);
                            if (confirmOrder != null){
                                setData();
                                applyDefaultPayMode();
                            }

                            break;
                        case 99:
                            Result.showReLoginDialog(this, result.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(result.optString("msg",""));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response shows the load-fail view, whose reload image calls this
                    // method again.
                    showLoadState(false);
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                showLoadState(false);
                ToastUtils.show(R.string.no_net_check);
            },getSimpleName());
        }else {
            showLoadState(false);
            ToastUtils.show(R.string.no_net);
        }
    }

    /**
     * Redraws balance and points after a coupon-count refresh. A non-zero balance ticks the
     * balance box and is deducted, and the points box is unticked so points are not deducted.
     * Example: base 105 with balance 20 shows 85.
     */
    private void updateBalanceDisplay() {
        double v2 = getPayableTotal();
        if (0d != usableBalance){
            balanceCheck.setChecked(true);
            v2 -= usableBalance;
            String balanceString = getResources().getString(R.string.rmb)+ GlobalUtil.get2Double(usableBalance);
            if (!TextUtils.isEmpty(balanceString)){
                balanceText.setText(balanceString);
            }
            balanceLayout.setVisibility(View.VISIBLE);
            balanceDivider.setVisibility(View.VISIBLE);
        }else {
            // 没有余额
            balanceLayout.setVisibility(View.GONE);
            balanceDivider.setVisibility(View.GONE);
        }

        updateIntegralDisplay();

        integralCheck.setChecked(false);
        String payAmount = getResources().getString(R.string.rmb)+ GlobalUtil.get2Double(v2);
        if (!TextUtils.isEmpty(payAmount)){
            payAmountText.setText(payAmount);
        }
    }

    /**
     * Sets the label for four codes only; other codes leave the current text unchanged.
     */
    private void updatePaymentModeText() {
        switch (payMode){
            case 101:
                paymentModeText.setText(getResources().getString(R.string.text_pay_mode_alipay_recommand));
                SpannableStringBuilder builder = new SpannableStringBuilder(paymentModeText.getText().toString());
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                builder.setSpan(redSpan, 6, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                paymentModeText.setText(builder);
                break;
            case 131:
                paymentModeText.setText(getResources().getString(R.string.text_pay_mode_underline));
                break;
            case 139:
                paymentModeText.setText(getResources().getString(R.string.text_pay_mode_wechat));
                break;
            case 100:
                paymentModeText.setText(getResources().getString(R.string.text_pay_mode_arrive));
                break;
        }
    }

    /**
     * An order with a self shop (isSelf 2) starts at pay mode 100; otherwise payMode keeps its
     * current value, PayUtil's default on first load.
     */
    private void applyDefaultPayMode(){
        if (hasSelfShop){
            payMode = 100;
        }

        updatePaymentModeText();
    }

    /**
     * The points views are looked up on each call rather than kept in fields, and the tips icon is
     * rebound each time; the row is hidden when usablePoints is 0.
     */
    private void updateIntegralDisplay() {
        LinearLayout integralLayout = findViewById(R.id.ll_integral_use);
        TextView integralText = findViewById(R.id.tv_integral_use);
        TextView integralMoneyText = findViewById(R.id.tv_integral_money);
        ImageView integralTipsImg = findViewById(R.id.iv_integral_tips);
        integralTipsImg.setOnClickListener(v -> {
            showIntegralTips();
        });
        if (0 != usablePoints){
            integralLayout.setVisibility(View.VISIBLE);
            // Example: 250 points show 2.50 as money and "250" in the use_integral text, formatted
            // with the China locale.
            integralMoneyText.setText(getResources().getString(R.string.rmb)+GlobalUtil.get2Double(usablePoints/100.00));
            integralText.setText(String.format(Locale.CHINA, getResources().getString(R.string.use_integral),(int) usablePoints +""));
        }else {
            integralLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds confirmOrder from the data object and sets the pricing fields every amount
     * calculation reads: freight starts equal to expensesPrice, and balance and points come from
     * the response.
     */
    private void parseResult(String jsonStr) {
        try {
            JSONObject result = new JSONObject(jsonStr);
            Result r = new Result();
            r.setError_code(result.optString("error_code"));
            r.setMsg(result.optString("msg"));
            if (r.getError_code().equals("1")){
                JSONObject data = result.optJSONObject("data");
                confirmOrder = new ConfirmOrder();
                ConfirmOrderAmount c = new ConfirmOrderAmount();
                c.setTotal_number(data.optString("total_number"));
                c.setTotal_price(data.optString("total_price"));
                c.setSelfTotalPrice(data.optString("selfTotalPrice"));
                c.setDiscount(data.optString("discount"));

                c.setCouponNum(data.optInt("couponNum"));
                c.setShopCouponNum(data.optInt("shopCouponNum"));
                c.setStockoutGifts(data.optString("stockoutGifts"));
                c.setPayWayId(data.optString("payWayID"));
                // A missing expensesPrice becomes "0.00". freight is parsed from the same string,
                // so getPayableTotal's payPrice - expensesPrice + freight equals payPrice until a
                // freight quote changes freight.
                String e = data.optString("expensesPrice","0.00");
                c.setExpensesPrice(e);
                c.setPayPrice(data.optString("payPrice"));
                c.setCarriageFree(data.optBoolean("carriageFree"));
                codDistrictIds = data.optJSONArray("shop_support_cod_districtids");
                allowLoan = data.optBoolean("allowLoan", false);
                allSelf = data.optBoolean("allJxSelf",false);
                freight = Double.parseDouble(e);
                usableBalance = data.optDouble("usableBalance", 0);
                usablePoints = data.optInt("usablePoints");
                c.setUsablePoints((int) usablePoints);
                // A negative balance is treated as 0, which hides the balance row in setData.
                if (usableBalance < 0){
                    usableBalance = 0d;
                }
                confirmOrder.setConfirmOrderAmount(c);
                JSONArray shops = data.optJSONArray("shop_list");
                if (shops != null && shops.length() > 0){
                    confirmOrder.setJsonArray(shops.toString());
                    // A shop with isSelf 1 clears allDelivery and one with isSelf 2 sets
                    // hasSelfShop. Neither flag, nor hasGifts, is reset here, so on a reload they
                    // keep values set by earlier responses.
                    for (int i = 0; i < shops.length(); i++) {
                        JSONObject jsonObject = shops.optJSONObject(i);
                        int isSelf = jsonObject.optInt("isSelf");
                         if (1 == isSelf){
                             allDelivery = false;
                         }else if (2 == isSelf){
                             hasSelfShop = true;
                         }
                        // For agent orders, the first goods entry with a non-empty gifts array
                        // sets hasGifts; the break leaves only the goods loop, and the shop loop
                        // goes on.
                        if (fromAgentList){
                            // 是否有赠品 --- 加盟商订货
                            JSONArray jsonArray = jsonObject.optJSONArray("list");
                            if (jsonArray != null) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObjectOfG = jsonArray.optJSONObject(j);
                                    if (jsonObjectOfG != null) {
                                        JSONArray gifts = jsonObjectOfG.optJSONArray("gifts");
                                        if (gifts != null && gifts.length() > 0) {
                                            hasGifts = true;
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    }
                }

                // The server's address becomes both confirmOrder's address and the selected
                // address; without one, the address field keeps its previous value.
                JSONObject address = data.optJSONObject("address");
                if (address != null) {
                    Address address1 = new Address();
                    address1.setAddressId(address.optString("addressID"));
                    address1.setProvinceId(address.optString("provinceId"));
                    address1.setConsignee(address.optString("consignee"));
                    address1.setPhone(address.optString("mobile"));
                    address1.setAddressName(address.optString("addressName"));
                    address1.setAddressMore(address.optString("addressMore"));
                    address1.setDistrictId(address.optString("districtId"));
                    confirmOrder.setAddress(address1);
                    this.address = address1;
                }

            } else {
                emptyView.setText(getResources().getString(R.string.toast_get_date_fail));
                emptyView.setVisibility(View.VISIBLE);
                ToastUtils.show(r.getMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            emptyView.setText(getResources().getString(R.string.toast_get_date_fail));
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows the points explanation dialog. It is kept in integralTipsDialog so the close button
     * can dismiss it and null the field; an outside touch also dismisses it.
     */
    private void showIntegralTips() {
        integralTipsDialog = new Dialog(this, R.style.dialogWindowStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_integral_tips, null);
        TextView tv_close = view.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(v -> {
            if (integralTipsDialog != null && integralTipsDialog.isShowing()){
                integralTipsDialog.dismiss();
                integralTipsDialog = null;
            }
        });
        integralTipsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        integralTipsDialog.setContentView(view);
        integralTipsDialog.setCanceledOnTouchOutside(true);
        final Window window = integralTipsDialog.getWindow();
        if (window != null){
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 70% of the scene width, divided first in integer math: 1080 / 10 * 7 = 756
            // px.
            lp.width = ScreenUtil.getSceneWidth() / 10 * 7;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            integralTipsDialog.onWindowAttributesChanged(lp);
            if (integralTipsDialog != null){
                integralTipsDialog.show();
            }
        }
    }

    /**
     * Fills every section from confirmOrder and the fields set by parseResult, then rebuilds the
     * shop list and decides which of freight and pay mode the user may change.
     */
    private void setData(){
        if (confirmOrder == null) return;

        // The delivery-way row shows only when allSelf is true; the label shows the first text for
        // way 0 and the second for any other value.
        findViewById(R.id.ll_delivery_mode).setVisibility(allSelf? View.VISIBLE:View.GONE);

        deliveryModeText.setText(deliveryWay == 0?"示例配送":"到仓自提");

        if (confirmOrder.getAddress() == null || TextUtils.isEmpty(confirmOrder.getAddress().getAddressId()))  {
            //无收货地址
            showNoAddress();
        } else {
            addressLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            consigneeText.setText(confirmOrder.getAddress().getConsignee());
            phoneText.setText(confirmOrder.getAddress().getPhone());
            String add = confirmOrder.getAddress().getAddressName() + confirmOrder.getAddress().getAddressMore();

            if (!TextUtils.isEmpty(add)){
                addressText.setText(add);
            }
        }

        // The freight text shows the server's expensesPrice, not the freight field; a later quote
        // replaces it in applyExpensesResult.
        if (!TextUtils.isEmpty(confirmOrder.getConfirmOrderAmount().getExpensesPrice())){
            String freightString = getResources().getString(R.string.rmb)+GlobalUtil.get2Double(Double.parseDouble(confirmOrder.getConfirmOrderAmount().getExpensesPrice()));
            if (!TextUtils.isEmpty(freightString)){
                freightText.setText(freightString);
            }
        }
        String amount = getResources().getString(R.string.rmb)+confirmOrder.getConfirmOrderAmount().getTotal_price();
        if (!TextUtils.isEmpty(amount)){
            totalPriceText.setText(amount);
        }
        // A non-zero discount gets a leading minus: "5" shows as "-", the rmb string and 5.00,
        // while 0 or an empty value show the rmb string and 0.00.
        String discount1;
        if (!TextUtils.isEmpty(confirmOrder.getConfirmOrderAmount().getDiscount())){
            double discount2 = Double.parseDouble(confirmOrder.getConfirmOrderAmount().getDiscount());
            if (0d == discount2){
                discount1 = getResources().getString(R.string.rmb)+GlobalUtil.get2Double(discount2);
            }else{
                discount1 = "-"+getResources().getString(R.string.rmb)+GlobalUtil.get2Double(discount2);
            }
        }else{
            discount1 = getResources().getString(R.string.rmb)+GlobalUtil.get2Double(0.0);
        }
        if (!TextUtils.isEmpty(discount1)){
            discountText.setText(discount1);
        }
        if (0d != usableBalance){
            String balanceString = getResources().getString(R.string.rmb)+ GlobalUtil.get2Double(usableBalance);
            if (!TextUtils.isEmpty(balanceString)){
                balanceText.setText(balanceString);
            }
            balanceLayout.setVisibility(View.VISIBLE);
            balanceDivider.setVisibility(View.VISIBLE);
        }else {
            // 没有余额
            balanceLayout.setVisibility(View.GONE);
            balanceDivider.setVisibility(View.GONE);
        }

        updateIntegralDisplay();

        // Uses the same base as the other amount calculations, minus the balance only when its box
        // is ticked; coupons and points are not deducted here.
        double payPrice = getPayableTotal();


        if (0d != usableBalance){
            if (balanceCheck.isChecked()){// 使用余额
                payPrice -= usableBalance;
            }
        }
        String payPriceLast = getResources().getString(R.string.rmb)+GlobalUtil.get2Double(payPrice);

        if (!TextUtils.isEmpty(payPriceLast)){
            payAmountText.setText(payPriceLast);
        }
        // The coupons row shows couponNum alone here, while applyCouponSearchResult shows
        // couponNum plus shopCouponNum.
        String couponString = String.format(context.getString(R.string.text_available_quantities),""+confirmOrder.getConfirmOrderAmount().getCouponNum());
        if (!TextUtils.isEmpty(couponString)){
            couponsCountText.setText(couponString);
        }

        setupShopAdapter();

        // When some shop has isSelf 1 and none has isSelf 2, freight cannot be tapped and the
        // pay-mode row is enabled; otherwise freight is tappable, the pay-mode row is disabled and
        // its arrow hidden.
        if (!hasSelfShop && !allDelivery){
            freightText.setEnabled(false);
            findViewById(R.id.img_freight_chose).setVisibility(View.GONE);
            findViewById(R.id.img_freight_chose).setEnabled(false);
            findViewById(R.id.rl_payment_mode_self).setEnabled(true);
        }else {
            freightText.setEnabled(true);
            findViewById(R.id.rl_payment_mode_self).setEnabled(false);
            findViewById(R.id.img_arrow).setVisibility(View.GONE);
            findViewById(R.id.img_freight_chose).setVisibility(View.VISIBLE);
            findViewById(R.id.img_freight_chose).setEnabled(true);
        }
    }

    /**
     * Hides the address block and shows a fixed message instead of a string resource.
     */
    private void showNoAddress() {
        addressLayout.setVisibility(View.INVISIBLE);
        emptyView.setText("未获取到收货地址信息");
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Checks that the order and an address id exist, then locks the submit button and starts the
     * two-step submit at STEP_PRE_SUBMIT; failure paths in submitOrderRequest and
     * handleSubmitResponse unlock it again.
     */
    private void validateAndSubmit(){
        if (confirmOrder == null) {
            ToastUtils.show(R.string.toast_no_order_info);
            return;
        }

        if (EmptyUtil.isEmpty(confirmOrder.getAddress()) || TextUtils.isEmpty(confirmOrder.getAddress().getAddressId())){
            ToastUtils.show(R.string.toast_please_choose_address);
            return;
        }

        setSubmitEnabled(false);

        submitStep = OrderConfirmationActivity.STEP_PRE_SUBMIT;
        submitOrderRequest();
    }

    /**
     * Only RESULT_OK results are handled; a cancelled screen leaves address, coupons and invoice
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case REQUESTCODE_ADDRESS:
                    applyAddressResult(data);
                    break;
                case REQUESTCODE_COUPON:
                    applyCouponResult(data);
                    break;
                case REQUESTCODE_EDITINVOICEINFOMATION:
                    applyInvoiceResult(data);
                    break;
                // Returning from phone binding goes straight on to the SMS code dialog for the
                // balance payment.
                case REQUESTCODE_BIND_PHONE:
                    showCaptchaDialog(getString(R.string.text_pay_send_captcha));
                    break;
            }
        }
    }

    /**
     * Builds the invoice summary "title/content": the company for type 2, otherwise the individual
     * text; the detail text for content type 1, otherwise the text_drinks string. A null result
     * shows the not-used text.
     */
    private void applyInvoiceResult(Intent data) {
        invoiceInfo = (InvoiceInformation) data.getSerializableExtra("INVOICEINFORMATION");
        if (invoiceInfo == null){
            invoiceText.setText(getResources().getString(R.string.text_nonuse));
        }else {
            StringBuilder sBuilder = new StringBuilder();
            String companyOrPeople = invoiceInfo.getInvoiceType() == 2 ? invoiceInfo.getCompany() : getResources().getString(R.string.text_individual);
            sBuilder.append(companyOrPeople);
            sBuilder.append("/");
            String content = invoiceInfo.getContentType()==1?getResources().getString(R.string.text_detail):getResources().getString(R.string.text_drinks);
            sBuilder.append(content);
            // Summaries over 17 characters are shortened to the first 7, "..." and the last 3, so
            // a 20-character summary shows as 13 characters.
            if (sBuilder.length() > 17){
                String s;
                String s1;
                s1 = sBuilder.substring(sBuilder.length()-3);
                s = sBuilder.substring(0, 7);
                StringBuilder s2 = new StringBuilder().append(s);
                s2.append("...");
                s2.append(s1);
                invoiceText.setText(s2);
            }else {
                invoiceText.setText(sBuilder);
            }

        }
    }

    /**
     * Applies the address picked on the address page. Delivery modes are cleared when the address
     * changes because they belong to the old address's freight. Returning the same address id
     * changes nothing.
     */
    private void applyAddressResult(Intent data){
        if (data != null){
            Address a = (Address) data.getSerializableExtra("address");
            if (a != null && address != null && a.getAddressId().equals(address.getAddressId())) return;// address not change, nothing to do with
            if (!TextUtils.isEmpty(deliveryModes)){
                deliveryModes.delete(0, deliveryModes.length());
            }
            // A null result while an address is set passes the check above, clears address and
            // shows the no-address state.
            address = a;
            if (address != null) {
                consigneeText.setText(address.getConsignee());
                phoneText.setText(address.getPhone());
                String add = address.getAddressName() + " " + address.getAddressMore();
                if (!TextUtils.isEmpty(add)) {
                    addressText.setText(add);
                }
                emptyView.setVisibility(View.INVISIBLE);
                addressLayout.setVisibility(View.VISIBLE);
                if (confirmOrder != null){
                    confirmOrder.setAddress(address);

                    // A new address needs a new freight quote; fetchCarryFee then refreshes
                    // coupons and the balance display.
                    fetchCarryFee();
                }

                // Only when pay mode 100 is selected is it re-checked for the new address: kept if
                // the district allows it (all-delivery orders) or if a self shop exists or the
                // province allows it (mixed orders), otherwise switched to 139.
                if (payMode == 100) {
                    if (allDelivery) {
                        if(isCodDistrict(address.getDistrictId())){
                            payMode = 100;
                        }else{
                            payMode = 139;
                        }
                    } else {
                        if (hasSelfShop || isCodProvince(address.getProvinceId())){
                            payMode = 100;
                        } else {
                            payMode = 139;
                        }
                    }

                    updatePaymentModeText();
                }
            }else{
                showNoAddress();
            }
        }else {
            showNoAddress();
        }
    }

    /**
     * Matches by string form, so a numeric 1203 in the array matches districtId "1203"; an empty
     * id or a null array gives false.
     */
    private boolean isCodDistrict(String districtId){
        if (TextUtils.isEmpty(districtId) || codDistrictIds == null) return false;
        for (int i = 0; i < codDistrictIds.length(); i++) {
            if (districtId.equals(codDistrictIds.opt(i).toString())) return true;
        }
        return false;
    }

    /**
     * Linear search of codProvinceIds; returns false for an empty id or when EmptyUtil reports the
     * list empty.
     */
    private boolean isCodProvince(String provinceId){
        if (TextUtils.isEmpty(provinceId) || EmptyUtil.isEmpty(codProvinceIds)) return false;
        for (int i = 0; i < codProvinceIds.size(); i++) {
            if (provinceId.equals(codProvinceIds.get(i))) return true;
        }
        return false;
    }


    /**
     * Applies the coupons picked on the coupon screen. The submit button is disabled here and
     * re-enabled only by a successful fetchBalanceAndPoints response.
     */
    private void applyCouponResult(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null){
            SelectedCoupons coupons = (SelectedCoupons) extras.get("coupons");
            if (coupons != null){
                // A missing extra keeps the previous selection.
                selectedCoupons = coupons.getMap();
            }
        }
        submitButton.setEnabled(false);
        if (confirmOrder != null){
            ConfirmOrderAmount orderAmount = confirmOrder.getConfirmOrderAmount();
            if (orderAmount != null && !TextUtils.isEmpty(orderAmount.getPayPrice())){
                double payPrice = Double.parseDouble(orderAmount.getPayPrice());
                if (selectedCoupons != null && selectedCoupons.size() > 0){
                    double couponTotal = 0;
                    try {
                        couponTotal = getCouponTotal();
                        String couponString = getResources().getString(R.string.rmb)+ GlobalUtil.get2Double(couponTotal);
                        if (!TextUtils.isEmpty(couponString)){
                            couponsCountText.setText(couponString);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A quick local amount that floors at 0: payPrice 30 with coupons 50 shows
                    // 0.00 and a toast. fetchBalanceAndPoints later replaces it with the full
                    // figure.
                    double remaining = payPrice - couponTotal;
                    if (remaining < 0){
                        remaining = 0;
                    }
                    if (remaining == 0){
                        ToastUtils.show(R.string.order_money_zero);
                    }
                    String payAmount = getResources().getString(R.string.rmb)+ GlobalUtil.get2Double(remaining);
                    if (!TextUtils.isEmpty(payAmount)){
                        payAmountText.setText(payAmount);
                    }
                    // couponApplied true drops gift quantities from the row counts and is passed
                    // as HINTGIFTS to the goods list.
                    couponApplied = true;
                }else {
                    String couponString = String.format(context.getString(R.string.text_available_quantities),""+confirmOrder.getConfirmOrderAmount().getCouponNum());
                    if (!TextUtils.isEmpty(couponString)){
                        couponsCountText.setText(couponString);
                    }
                    couponApplied = false;
                }
                if (fromAgentList && hasGifts && shopList.getAdapter() != null){
                    shopList.getAdapter().notifyDataSetChanged();
                }
                fetchBalanceAndPoints();
            }
        }
    }

    /**
     * Takes the freight quote from a carry-fee response into freight, which getPayableTotal adds;
     * a missing value becomes 0.
     */
    private void applyExpensesResult(String resultJsonStr) {
        try {
            JSONObject result = new JSONObject(resultJsonStr);
            Result r = new Result();
            r.setError_code(result.optString("error_code"));
            r.setMsg(result.optString("msg"));
            if (r.getError_code().equals("1")){
                JSONObject data = result.optJSONObject("data");
                freight = data.optDouble("expensesPrice",0);
                String freightString = getResources().getString(R.string.rmb)+GlobalUtil.get2Double(freight);
                if (!TextUtils.isEmpty(freightString)){
                    freightText.setText(freightString);
                }
            } else {
                ToastUtils.show(r.getMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the value is shared by every instance of this activity; loadConfirmOrder
     * overwrites it from the intent on each load.
     */
    public static boolean buyNow;

    /**
     * Sends either the pre-check or the real submit, chosen by submitStep, with the same
     * parameters: address, pay mode, coupons, invoice, points, balance, captcha, delivery choices
     * and remarks. A code-1 response goes to handleSubmitResponse.
     */
    private void submitOrderRequest(){
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0){
            HashMap params = new JXHttpParams();

            params.put("stockoutGifts", confirmOrder.getConfirmOrderAmount().getStockoutGifts());
            params.put("addressId", confirmOrder.getAddress().getAddressId());
            // 支付方式
            params.put("paymentChannel", payMode);

            // paymentChannelName carries a label for the code; codes without a case send only
            // paymentChannel.
            switch (payMode){
                case 101:
                    params.put("paymentChannelName", getResources().getString(R.string.text_pay_mode_alipay));
                    break;
                case 131:
                    params.put("paymentChannelName", getResources().getString(R.string.text_pay_mode_underline));
                    break;
                case 139:
                    params.put("paymentChannelName", getResources().getString(R.string.text_pay_mode_wechat));
                    break;
                case 100:
                    params.put("paymentChannelName", getResources().getString(R.string.text_pay_mode_arrive));
                    break;
                case 150:
                    params.put("paymentChannelName", getResources().getString(R.string.text_pay_mode_allowloan));
                    break;
                case 147:
                    params.put("paymentChannelName", getResources().getString(R.string.text_pay_mode_bankcard));
                    break;
            }

            // Coupon ids are joined with a trailing comma, e.g. ids 12 and 15 give "12,15,"; no
            // coupons give an empty string.
            StringBuilder ids = new StringBuilder();
            if (selectedCoupons != null && selectedCoupons.size() > 0){

                for (String s : selectedCoupons.keySet()){

                    ids.append(selectedCoupons.get(s).getID()).append(",");

                }
            }
            params.put("useCoupon", ids.toString());

            if (invoiceInfo != null) {
                params.put("invoiceType", invoiceInfo.getInvoiceType());
                params.put("invoiceContent", invoiceInfo.getContentType()==1?getResources().getString(R.string.text_detail):getResources().getString(R.string.text_drinks));
                params.put("invoiceTitle", invoiceInfo.getInvoiceType()==2?invoiceInfo.getCompany():getResources().getString(R.string.text_individual));
                String taxNo = invoiceInfo.getTaxNo();
                if (!TextUtils.isEmpty(taxNo)){
                    params.put("taxNo", taxNo);
                }
            }
            // payPrice is the server's original figure, not the amount shown after balance, points
            // and coupons.
            params.put("payPrice", confirmOrder.getConfirmOrderAmount().getPayPrice());
            params.put("client", 1+"");
            // Points are sent only when some are available and the box is ticked; the whole usable
            // amount is sent.
            if (confirmOrder.getConfirmOrderAmount().getUsablePoints()!= 0){
                if (integralCheck.isChecked()){// 选择使用积分
                    params.put("usePoints", confirmOrder.getConfirmOrderAmount().getUsablePoints()+"");
                }
            }


            String url = "";
            if (STEP_PRE_SUBMIT == submitStep){
                url = URLS.BEFORE_ORDER_SUBMIT;
                if (buyNow){
                    url = URLS.BUY_NOW_BEFORE_SUBMIT;
                    if (fromAgentList){
                        params.put("origin", "2");
                    }else{
                        params.put("origin", "1");
                    }
                }else {
                    // noShopGoods is sent only when the intent gave 0; the default -1 leaves it
                    // out.
                    if (noShopGoods == 0){
                        params.put("noShopGoods", noShopGoods);
                    }
                }
            }else if (STEP_SUBMIT == submitStep){
                url = URLS.ORDER_SUBMIT;
                if (buyNow){
                    url = URLS.BUY_NOW_SUBMIT;
                    if (fromAgentList){
                        params.put("origin", "2");
                    }else{
                        params.put("origin", "1");
                    }
                }else {
                    if (noShopGoods == 0){
                        params.put("noShopGoods", noShopGoods);
                    }
                }
            }
            // 是否使用余额支付
            if (0d != usableBalance){
                if (balanceCheck.isChecked()){// 使用余额
                    params.put("useBalance", usableBalance + "");
                }
            }
            // 短信验证码
            params.put("captcha", captcha);
            params.put("version", GlobalUtil.getCurrentVersionName(context));
            // Per-shop delivery choices as "merchantId-mode," pairs, e.g. "8-1,9-2,", built in
            // showDeliveryModeChoose; empty when none were made.
            params.put("deliveryMode", deliveryModes.toString());
            String orderPsList = buildOrderPsList();
            if (!TextUtils.isEmpty(orderPsList)) {
                params.put("orderPSList", orderPsList);
            }
            params.put("deliveryWay", deliveryWay);

            DialogUtil.show(getLoadingDialog());
            // Code 99 opens the re-login dialog and other codes show the message; both re-enable
            // the submit button.
            HttpTool.post(url, params, resultString -> {
                try {

                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject result = new JSONObject(resultString);
                    switch (result.optInt("error_code")) {
                        case 1:
                            handleSubmitResponse(resultString);
                            break;
                        case 99:
                            Result.showReLoginDialog(this, result.optString("msg"));
                            setSubmitEnabled(true);
                            break;
                        default:
                            ToastUtils.show(result.optString("msg"));
                            setSubmitEnabled(true);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                setSubmitEnabled(true);
                ToastUtils.show(R.string.no_net_check);
            },getSimpleName());
        }else {
            ToastUtils.show(R.string.no_net);
            setSubmitEnabled(true);
        }
    }

    /**
     * Turns shopRemarks into a JSON array such as [{"shopId":"3","ps":"fast please"}]; an empty
     * map or a build error returns "", which submitOrderRequest leaves out.
     */
    @NonNull
    private String buildOrderPsList() {
        if (!shopRemarks.isEmpty()) {
            JSONArray array = new JSONArray();
            try {
                for (String s : shopRemarks.keySet()) {
                    JSONObject o = new JSONObject();
                    o.put("shopId", s);
                    o.put("ps", shopRemarks.get(s));
                    array.put(o);
                }
                return array.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Unregisters from the default EventBus, pairing with the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Current pay-mode code; set by the chooser dialog, applyDefaultPayMode and
     * applyAddressResult, and sent as paymentChannel.
     */
    public int payMode = PayUtil.PAY_MODE_DEFAULT;

    /**
     * Advances the submit steps. After a successful pre-check it sends the real submit; after a
     * successful submit it builds pay info per order, posts events, opens the success screen and
     * finishes.
     */
    private void handleSubmitResponse(String resultJsonStr) {
        // When Result.filter rejects the response, the loading dialog closes and the method
        // returns with the submit button still disabled.
        if (!Result.filter(this, resultJsonStr)) {
            DialogUtil.dismiss(getLoadingDialog());
            return;
        }
        try {
            JSONObject result = new JSONObject(resultJsonStr);
            Result r = new Result();
            r.setError_code(result.optString("error_code"));
            r.setMsg(result.optString("msg"));
            if (r.getError_code().equals("1")){
                if (STEP_PRE_SUBMIT == submitStep){
                    // 预提交通过后正式提交
                    DialogUtil.dismiss(getLoadingDialog());
                    submitStep = STEP_SUBMIT;
                    submitOrderRequest();
                } else if (STEP_SUBMIT == submitStep){
                    JSONObject data = result.optJSONObject("data");
                    OrderSuccess orderSuccess = new OrderSuccess();
                    JSONArray orderList = data.optJSONArray("order_list");
                    if (orderList != null) {
                        List<PayInfo> payInfoList = new ArrayList<>();
                        for (int i = 0; i < orderList.length(); i++) {
                            JSONObject order = orderList.optJSONObject(i);
                            PayInfo payInfo = new PayInfo();
                            // Every PayInfo gets the name of the first goods of the first shop as
                            // subject and description, whichever order it belongs to.
                            if (confirmOrder != null && confirmOrder.getJsonArray().length() > 0) {
                                String goodsName = "";
                                JSONArray shops = new JSONArray(confirmOrder.getJsonArray());
                                if (shops.length() > 0) {
                                    JSONArray goods = shops.optJSONObject(0).optJSONArray("list");
                                    if (goods != null) {
                                        JSONObject firstGood = goods.optJSONObject(0);
                                        if (firstGood != null) {
                                            JSONObject items = firstGood.optJSONObject("items");
                                            if (items != null) {
                                                goodsName = items.optString("goods_name");
                                            }
                                        }
                                        payInfo.setSubject(goodsName);
                                        payInfo.setDecription(goodsName);
                                    }
                                }
                            }
                            payInfo.setOrderId(order.optString("order_id"));
                            payInfo.setOrderSN(order.optString("order_sn"));
                            payInfo.setPay_mode(payMode);
                            payInfo.setIs_self(order.optInt("is_self"));
                            payInfo.setShop_id(order.optInt("shop_id"));
                            payInfo.setShop_name(order.optString("shop_name"));
                            payInfo.setMoney(order.optString("pay_price"));
                            payInfo.setLgs_price(order.optString("lgs_price"));
                            payInfoList.add(payInfo);
                        }
                        orderSuccess.setPayInfoList(payInfoList);
                    }
                    orderSuccess.setOrder_id(data.optString("order_id"));
                    orderSuccess.setPresellCountdown(data.optLong("presellCountdown", 0L));
                    orderSuccess.setPresellOrder(data.optBoolean("isPresellOrder", false));
                    orderSuccess.setOrder_sn(data.optString("order_sn"));
                    orderSuccess.setPay_price(data.optString("pay_price"));
                    orderSuccess.setLgs_price(data.optString("lgs_price"));
                    orderSuccess.setReturnPoints(confirmOrder.getConfirmOrderAmount().getReturnPoints());
                    orderSuccess.setFirstOrderCouponTips(data.optString("firstOrderCouponTips"));
                    orderSuccess.setPay_mode(payMode);
                    orderSuccess.setAllShop(allDelivery);
                    orderSuccess.setHasShop(hasSelfShop);
                    setSubmitEnabled(false);
                    // Three events follow: new order and cart refresh are posted around opening
                    // the success screen, then submit success just before finishing.
                    EventBus.getDefault().post(new JsonHelp(new JSONObject())
                            .put("do", "com.raltebex.merchant.ACTION_NEW_ORDER_MY").getJsonObject());
                    Intent intent = new Intent(context, OrderSuccessActivity.class);
                    intent.putExtra("ORDERSUCCESS", orderSuccess);
                    startActivity(intent);
                    EventBus.getDefault().post(new JsonHelp(new JSONObject())
                            .put("do", "com.raltebex.merchant.ACTION_REFRESHSHOPINGCAR").getJsonObject());
                    EventBus.getDefault().post(new JsonHelp(new JSONObject())
                            .put("do", "com.raltebex.merchant.ACTION_SUBMIT_ORDER_SUCCESS").getJsonObject());
                    finish();
                }
            } else {
                setSubmitEnabled(true);
                ToastUtils.show(r.getMsg());
            }

        } catch (JSONException e) {
            setSubmitEnabled(true);
            e.printStackTrace();
        }
    }

    private void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    /**
     * Selected coupons keyed as returned by the coupon picker; summed by getCouponTotal and sent
     * as ids on submit.
     */
    public Map<String,CouponV2> selectedCoupons = new HashMap<String, CouponV2>();
    /**
     * Freight in money units added to the amount due; starts as expensesPrice and is replaced by
     * each carry-fee quote.
     */
    public double freight;
    /**
     * Per-shop delivery choices in "merchantId-mode," form; cleared on address change or deletion
     * and rebuilt by the delivery chooser.
     */
    public StringBuffer deliveryModes = new StringBuffer();
    /**
     * Refers to the code field of the most recently built captcha dialog.
     */
    public EditText captchaEdit;
    /**
     * 提交订单短信验证码
     */
    private void showCaptchaDialog(String title){
        // The dialog cannot be dismissed by an outside touch, but the back key cancels it. OK
        // stores the trimmed code in captcha and resubmits through validateAndSubmit; an empty
        // code only shows a toast.
        final Dialog dialog = new Dialog(context,R.style.dialog_common);
        View captchaDialog = getLayoutInflater().inflate(R.layout.dialog_get_verification_code, null);
        TextView tvTitle = captchaDialog.findViewById(R.id.tv_verification_title);
        if (!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
        ImageView cancelBtn = captchaDialog.findViewById(R.id.btn_close_dialog_get_verify);
        captchaEdit = captchaDialog.findViewById(R.id.edt_verification_code_dialog);
        TextView captchaBtn = captchaDialog.findViewById(R.id.btn_send_captcha_dialog);
        TextView okBtn = captchaDialog.findViewById(R.id.btn_ok_dialog);

        captchaEdit.addTextChangedListener(new JXTextWatcher(okBtn, 6));

        cancelBtn.setOnClickListener(v -> {
            DialogUtil.dismiss(dialog);
        });
        captchaBtn.setOnClickListener(v -> {
            sendCaptcha(captchaBtn);
        });
        okBtn.setOnClickListener(v -> {
            captcha = captchaEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(captcha)){
                DialogUtil.dismiss(dialog);
                validateAndSubmit();
            }else{
                ToastUtils.show(R.string.toast_fragment_writeyzm1);
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(captchaDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Requests an SMS code for the stored user's mobile. The send button is disabled before the
     * request so it cannot be tapped twice; handleCaptchaResult decides whether it comes back.
     */
    private void sendCaptcha(TextView captchaBtn) {
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0){
            //发送短信验证码禁止重复点击按钮
            captchaBtn.setEnabled(false);

            String url = URLS.SEND_MESSAGE_CAPTCHA_ORDER;
            HashMap params = new JXHttpParams();
            params.put("mobile", SharedPreferencesUtils.getSPUser().getMobile());
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(url, params,resultString -> {
                DialogUtil.dismiss(getLoadingDialog());
                try {

                    JSONObject result = new JSONObject(resultString);
                    switch (result.optInt("error_code")) {
                        case 1:
                            handleCaptchaResult(resultString, captchaBtn);
                            break;
                        case 99:
                            Result.showReLoginDialog(this, result.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(result.optString("msg", ""));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error ->{
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.no_net_check);
            },getSimpleName());
        }else {
            ToastUtils.show(R.string.no_net);
        }
    }

    /**
     * Code 1 starts a 60-second countdown ticking every second on the send button; -3 re-enables
     * the button at once; other codes leave it disabled. The message is shown whenever the
     * response parses.
     */
    private void handleCaptchaResult(String resultString, TextView captchaBtn) {
        try {
            JSONObject result = new JSONObject(resultString);
            Result r = new Result();
            r.setError_code(result.optString("error_code"));
            r.setMsg(result.optString("msg"));
            switch (Integer.parseInt(r.getError_code())){
                case 1:
                {
                    // send success, show countdown 60s.
                    new TimeCount(60 * 1000, 1000, this, captchaBtn).start();
                    captchaBtn.setEnabled(false);
                    break;
                }
                case -3:
                    captchaBtn.setEnabled(true);
                    break;
                default:
                    break;
            }
            ToastUtils.show(r.getMsg());
        } catch (JSONException e) {
            e.printStackTrace();
            captchaBtn.setEnabled(true);
        }
    }

    public String captcha;

    /**
     * Asks the server for usable balance and points given the coupon total and the points box.
     * Success re-enables the submit button that applyCouponResult disabled.
     */
    private void fetchBalanceAndPoints() {
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0){
            String url;
            HashMap params = new JXHttpParams();
            if (buyNow){
                url = URLS.BUY_NOW_GET_USABLE_BALANCE_AND_POINTS;
                if (fromAgentList){
                    params.put("origin", "2");
                }else{
                    params.put("origin", "1");
                }
            }else {
                url = URLS.GET_USABLE_BALANCE_AND_POINTS;
            }
            // couponPrice is the coupon sum as Java's double text, e.g. 15.0, or "0" with no
            // coupons; isUsePoints is "true" or "false".
            params.put("couponPrice", selectedCoupons != null && selectedCoupons.size() > 0 ? String.valueOf(getCouponTotal()) : "0");
            params.put("isUsePoints", "" + integralCheck.isChecked());

            DialogUtil.show(getLoadingDialog());
            HttpTool.post(url, params, resultString -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject result = new JSONObject(resultString);
                    switch (result.optInt("error_code")) {
                        case 1:
                            applyBalanceResult(resultString);
                            submitButton.setEnabled(true);
                            break;
                        case 99:
                            Result.showReLoginDialog(this, result.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(result.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error ->{
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.no_net_check);
            },getSimpleName());
        }else {
            ToastUtils.show(R.string.no_net);
        }
    }

    /**
     * Applies fresh balance and points and recomputes the amount due as base - balance (if ticked)
     * - points/100 (if ticked) - coupons. Example: base 120, balance 30 ticked, 500 points ticked
     * and coupons 20 give 120 - 30 - 5 - 20 = 65.
     */
    private void applyBalanceResult(String jsonStr){
        try {
            JSONObject result = new JSONObject(jsonStr);
            Result r = new Result();
            r.setError_code(result.optString("error_code"));
            r.setMsg(result.optString("msg"));
            if (r.getError_code().equals("1")){
                JSONObject data = result.optJSONObject("data");
                usableBalance = data.optDouble("usableBalance");
                double v2 = getPayableTotal();
                if (0d == usableBalance){
                    String balanceString = getResources().getString(R.string.rmb)+ GlobalUtil.get2Double(usableBalance);
                    if (!TextUtils.isEmpty(balanceString)){
                        balanceText.setText(balanceString);
                    }
                    balanceLayout.setVisibility(View.GONE);
                    balanceDivider.setVisibility(View.GONE);
                }else {
                    String balanceString = getResources().getString(R.string.rmb)+ GlobalUtil.get2Double(usableBalance);
                    if (!TextUtils.isEmpty(balanceString)){
                        balanceText.setText(balanceString);
                    }
                    balanceLayout.setVisibility(View.VISIBLE);
                    balanceDivider.setVisibility(View.VISIBLE);
                    if (balanceCheck.isChecked()){// 使用余额
                        v2 -= usableBalance;
                    }
                }
                // Points are kept both on the order amount, which submit sends, and in
                // usablePoints, which the points row shows.
                confirmOrder.getConfirmOrderAmount().setUsablePoints(data.optInt("usablePoints"));
                usablePoints = data.optInt("usablePoints");
                updateIntegralDisplay();
                double pig = data.optInt("usablePoints");
                if (integralCheck.isChecked()){
                    v2 -= pig/100;
                }
                v2 -= getCouponTotal();
                String payAmount = getResources().getString(R.string.rmb)+ GlobalUtil.get2Double(v2);
                if (!TextUtils.isEmpty(payAmount)){
                    payAmountText.setText(payAmount);
                }
            } else {
                ToastUtils.show(r.getMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Base of the amounts shown: payPrice minus the server's expensesPrice plus the current
     * freight. Example: payPrice 100, expensesPrice 10 and freight 15 give 105.
     */
    private double getPayableTotal() {
        double v = 0;
        try {
            v = Double.parseDouble(confirmOrder.getConfirmOrderAmount().getPayPrice());
            String expensesPrice = confirmOrder.getConfirmOrderAmount().getExpensesPrice();
            if (!TextUtils.isEmpty(expensesPrice)){
                v -= Double.parseDouble(expensesPrice);
            }
            v += freight;
        }catch (Exception e){
            e.printStackTrace();
        }
        return v;
    }

    // 是否从加盟商订货列表进入
    public boolean fromAgentList;
    /**
     * 0 or 1, chosen in DeliveryModePopup and sent with the order load, carry-fee and submit
     * requests; 0 shows the first label in setData.
     */
    public int deliveryWay = 0;
    public boolean allowLoan;
    /**
     * Remarks per shop_id, filled by the shop rows' text watchers and read by buildOrderPsList.
     */
    public ArrayMap<String, String> shopRemarks = new ArrayMap<>();

    /**
     * Runs after onCreate and sets the saved order again; the load started in onCreate replaces it
     * when its response parses.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        confirmOrder = (ConfirmOrder) savedInstanceState.getSerializable("CONFIRMORDER");
    }

    /**
     * Only confirmOrder is saved; freight, balance and flags are rebuilt by the reload in
     * onCreate, while coupons, invoice and pay mode start over from their defaults.
     */
    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

        outState.putSerializable("CONFIRMORDER", confirmOrder);
    }

    /**
     * Switches between the content view and the load-fail view; the fail view's reload image calls
     * loadConfirmOrder again. Either view may be absent from the layout and is then skipped.
     */
    private void showLoadState(boolean success){
        View loadFailView = findViewById(R.id.load_fail_view);
        View contentView = findViewById(R.id.content_view);
        if (loadFailView != null){
            loadFailView.setVisibility(success?View.GONE:View.VISIBLE);
            ImageView ivReload = loadFailView.findViewById(R.id.iv_load_fail);
            if (ivReload != null){
                ivReload.setOnClickListener(v -> {
                    loadConfirmOrder();
                });
            }
        }
        if (contentView != null){
            contentView.setVisibility(success?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Request codes matched in onActivityResult.
     */
    public static final int REQUESTCODE_ADDRESS = 3;
    public static final int REQUESTCODE_COUPON = 5;
    /**
     * Same value as REQUESTCODE_ADDRESS, so a result with this code reaches the address branch.
     */
    public final static int REQUESTCODE_PICK_ADDRESS = 3;
    public static final int REQUESTCODE_EDITINVOICEINFOMATION = 6;
    final public static int REQUESTCODE_BIND_PHONE = 7;
    public final static int CAPTCHA_COUNTDOWN_MILLIS = 60 * 1000;
    /**
     * Values of submitStep: the pre-check request first, then the real submit.
     */
    public static final int STEP_PRE_SUBMIT = 1;
    public static final int STEP_SUBMIT = 2;
    public int submitStep;
    public Context context;
    public RecyclerView shopList;
    public RelativeLayout addressLayout;
    public TextView emptyView;
    public TextView consigneeText;
    public TextView phoneText;
    public TextView addressText;
    public TextView paymentModeText;
    public TextView couponsCountText;
    public TextView invoiceText;
    public TextView totalPriceText;
    public TextView freightText;
    public TextView discountText;
    public TextView balanceText;
    public TextView payAmountText;
    public TextView deliveryModeText;
    public LinearLayout balanceLayout;
    public View balanceDivider;
    public CheckBox balanceCheck;
    public CheckBox integralCheck;
    public TextView submitButton;
    public InvoiceInformation invoiceInfo;
    /**
     * 获取到的数据
     */
    public ConfirmOrder confirmOrder;
    /**
     * 选择的地址
     */
    public Address address;

    /**
     * Set from the shop list by parseResult: allDelivery becomes false once a shop has isSelf 1,
     * hasSelfShop true once one has isSelf 2. They choose the pay-mode dialog options, the default
     * pay mode and which row is enabled.
     */
    public boolean allDelivery = true;
    public boolean hasSelfShop = false;
    /**
     * 可用余额
     */
    public double usableBalance;
    /**
     * Whole points held as a double; 100 points count as one money unit in the amount
     * calculations.
     */
    public double usablePoints;
    /**
     * 此界面是否有赠品，用于加盟商下单
     */
    public boolean hasGifts;
    //是否已选择优惠券
    public boolean couponApplied;
    public String goodsCountText;
    public int noShopGoods;
    public boolean allSelf;
    /**
     * District ids from shop_support_cod_districtids, matched by string form in isCodDistrict.
     */
    public JSONArray codDistrictIds;
    /**
     * Province ids read by isCodProvince.
     */
    public ArrayList<String> codProvinceIds;

    public Dialog integralTipsDialog;

    public String presetAddressId;

    /**
     * Asks for per-shop freight options for the current address and opens the chooser with them.
     * The response is dropped when the activity is finishing, so no dialog opens on a closing
     * screen.
     */
    private void fetchFreight() {
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0){
            String url = URLS.GET_ORDERCONFIRMATION_FREIGHT;
            HashMap params = new JXHttpParams();
            if (address != null){
                params.put("addressId", address.getAddressId());
            }
            params.put("carriageFree", confirmOrder.getConfirmOrderAmount().isCarriageFree()+"");
            params.put("totalPrice", confirmOrder.getConfirmOrderAmount().getTotal_price());
            params.put("selfTotalPrice", confirmOrder.getConfirmOrderAmount().getSelfTotalPrice());
            params.put("isBuyNow", buyNow+"");
            if (!TextUtils.isEmpty(deliveryModes)) {
                params.put("deliveryMode", deliveryModes.toString());
            }

            DialogUtil.show(getLoadingDialog());
            HttpTool.post(url, params, result0 -> {
                try {
                    if (context != null && !isFinishing()){
                        DialogUtil.dismiss(getLoadingDialog());
                        JSONObject result = new JSONObject(result0);
                        switch (result.optInt("error_code")) {
                            case 1:
                                showDeliveryModeChoose(result);
                                break;
                            case 99:
                                Result.showReLoginDialog(this, result.optString("msg"));
                                break;
                            default:
                                ToastUtils.show(result.optString("msg", ""));
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error ->{
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.no_net_check);
            },getSimpleName());
        }else {
            ToastUtils.show(R.string.no_net);
        }
    }

    /**
     * Requests the freight for the current address, delivery way and per-shop modes. On success
     * the quote goes into freight, then fetchCoupons(false) refreshes coupon counts and the
     * balance display, in that order.
     */
    private void fetchCarryFee() {
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0){
            String url = URLS.CARRY_FEE;
            HashMap params = new JXHttpParams();
            params.put("deliveryWay", deliveryWay);
            if (confirmOrder.getAddress() != null && confirmOrder.getAddress().getAddressId() != null){
                params.put("addressId", confirmOrder.getAddress().getAddressId());
            }
            params.put("carriageFree", confirmOrder.getConfirmOrderAmount().isCarriageFree()+"");
            params.put("totalPrice", confirmOrder.getConfirmOrderAmount().getTotal_price());
            if (!TextUtils.isEmpty(confirmOrder.getConfirmOrderAmount().getSelfTotalPrice())){
                params.put("selfTotalPrice", confirmOrder.getConfirmOrderAmount().getSelfTotalPrice());
            }
            if (buyNow){
                params.put("isBuyNow", "true");
            }else {
                params.put("isBuyNow", "false");
            }
            if (!TextUtils.isEmpty(deliveryModes)){
                params.put("deliveryMode", deliveryModes.toString());
            }
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(url, params, result0 -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject result = new JSONObject(result0);
                    switch (result.optInt("error_code")) {
                        case 1:
                            applyExpensesResult(result0);
                            fetchCoupons(false);
                            break;
                        case 99:
                            Result.showReLoginDialog(this, result.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(result.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error ->{
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.no_net_check);
            },getSimpleName());
        }else {
            ToastUtils.show(R.string.no_net);
        }
    }

    /**
     * Shows one row per shop with its freight options and records each shop's chosen mode in a map
     * keyed by merchant_id. Rows map to modes: the self row is 0, the first row 1 and the second
     * row 2.
     */
    private void showDeliveryModeChoose(JSONObject result) {
        JSONArray shopList = result.optJSONObject("data").optJSONArray("shop_list");
        if (result.optJSONObject("data") == null || shopList == null) {
            ToastUtils.show("亲，出错了");
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.dialogWindowStyle);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_delivery_mode_choose, null);
        final Dialog finalDialog = dialog;
        View tv_cancel = dialogView.findViewById(R.id.btn_cancel_dialog);
        tv_cancel.setOnClickListener(v -> finalDialog.dismiss());

        // Seeded with the server's defaults while rows are built, then changed by taps; shops with
        // merchant_id 0 get no default entry.
        Map<Integer, Integer> chooseDeliveryModeMap = new HashMap<>();
        View tv_confirm = dialogView.findViewById(R.id.btn_ok_dialog);
        // Confirm rebuilds deliveryModes from the map and asks for a new carry fee; the string's
        // order follows the HashMap's iteration, not the row order.
        tv_confirm.setOnClickListener(v -> {
            finalDialog.dismiss();
            if (!TextUtils.isEmpty(deliveryModes)) {
                deliveryModes.delete(0, deliveryModes.length());
            }
            for (Integer o : chooseDeliveryModeMap.keySet()) {
                int merchantId = o;
                int deliveryMode = chooseDeliveryModeMap.get(merchantId);
                deliveryModes.append(merchantId).append("-").append(deliveryMode).append(",");
            }
            fetchCarryFee();
        });
        LinearLayout ll_deliveryList = dialogView.findViewById(R.id.ll_delivery_list);
        for (int i = 0; i < shopList.length(); i++) {
            View childView = getLayoutInflater().inflate(R.layout.item_delivery, null);
            TextView tv_shopName = childView.findViewById(R.id.tv_shop_name);
            LinearLayout ll_delivery1 = childView.findViewById(R.id.ll_delivery1);
            TextView delivery_free = childView.findViewById(R.id.tv_delivery1);
            ImageView img_chose_delivery1 = childView.findViewById(R.id.img_chose_delivery1);
            LinearLayout ll_delivery2 = childView.findViewById(R.id.ll_delivery2);
            TextView delivery_over = childView.findViewById(R.id.tv_delivery2);
            ImageView img_chose_delivery2 = childView.findViewById(R.id.img_chose_delivery2);
            LinearLayout ll_delivery_self = childView.findViewById(R.id.ll_delivery_self);
            TextView delivery_self1 = childView.findViewById(R.id.tv_delivery_self1);
            TextView delivery_self2 = childView.findViewById(R.id.tv_delivery_self2);
            ImageView img_chose_delivery_free = childView.findViewById(R.id.img_chose_delivery_free);

            JSONObject shop = shopList.optJSONObject(i);
            int merchantId = shop.optInt("merchant_id");
            String shop_name = shop.optString("shop_name");
            if (!TextUtils.isEmpty(shop_name)) {
                tv_shopName.setText(shop_name);
            }

            // A free-freight shop shows only the self row with the free label and its mark, and
            // adds no default entry; tapping that row adds mode 0.
            int is_free_freight = shop.optInt("is_free_freight", 0);
            if (is_free_freight == 1) {
                ll_delivery1.setVisibility(View.GONE);
                ll_delivery2.setVisibility(View.GONE);
                ll_delivery_self.setVisibility(View.VISIBLE);
                delivery_self1.setText(getString(R.string.text_delivery_free));
                delivery_self2.setVisibility(View.GONE);
                img_chose_delivery_free.setVisibility(View.VISIBLE);
            } else {
                JSONArray freight_list = shop.optJSONArray("freight_list");
                // Rows depend on how many freight options come back: none hides all rows with a
                // toast, one shows the matching row, two show both rows; longer lists leave the
                // layout's own visibility.
                switch (freight_list.length()) {
                    case 0://未获取到物流方式
                    {
                        ll_delivery1.setVisibility(View.GONE);
                        ll_delivery2.setVisibility(View.GONE);
                        ll_delivery_self.setVisibility(View.GONE);
                        ToastUtils.show("未获取到" + shop_name + "的物流方式");
                    }
                    break;
                    case 1://获取到一种物流方式
                    {
                        // Example: one option with delivery_mode 1 and freight 0 shows only the
                        // first row with the free label and marks it; delivery_mode 0 shows the
                        // self row with the price to two decimals.
                        int delivery_mode = freight_list.optJSONObject(0).optInt("delivery_mode");
                        double freight = freight_list.optJSONObject(0).optDouble("freight");
                        if (delivery_mode == 0) {
                            ll_delivery1.setVisibility(View.GONE);
                            ll_delivery2.setVisibility(View.GONE);
                            ll_delivery_self.setVisibility(View.VISIBLE);
                            delivery_self1.setText(getString(R.string.text_freight2));
                            delivery_self2.setText(String.format(Locale.CHINA, "%.2f元", freight));
                            img_chose_delivery_free.setVisibility(View.VISIBLE);
                        } else if (delivery_mode == 1) {
                            ll_delivery1.setVisibility(View.VISIBLE);
                            if (freight == 0) {
                                delivery_free.setText(getResources().getString(R.string.text_delivery_free));
                            } else {
                                delivery_free.setText(String.format(Locale.CHINA, "%.2f元", freight));
                            }
                            ll_delivery2.setVisibility(View.GONE);
                            ll_delivery_self.setVisibility(View.GONE);
                            img_chose_delivery1.setVisibility(View.VISIBLE);
                        } else if (delivery_mode == 2) {
                            ll_delivery1.setVisibility(View.GONE);
                            ll_delivery2.setVisibility(View.VISIBLE);
                            if (freight == 0) {
                                delivery_over.setText(getResources().getString(R.string.text_delivery_free));
                            } else {
                                delivery_over.setText(String.format(Locale.CHINA, "%.2f元", freight));
                            }
                            ll_delivery_self.setVisibility(View.GONE);
                            img_chose_delivery2.setVisibility(View.VISIBLE);
                        }
                        if (merchantId != 0){
                            chooseDeliveryModeMap.put(merchantId, delivery_mode);
                        }
                    }
                    break;
                    case 2://获取到两种物流方式
                    {
                        // With two options, "selected" decides the marks and the default: if the
                        // first has selected 1 its delivery_mode is used, otherwise the second's
                        // is used, even when neither is selected.
                        double freight1 = freight_list.optJSONObject(0).optDouble("freight");
                        int do_not_delivery1 = freight_list.optJSONObject(0).optInt("selected");
                        double freight2 = freight_list.optJSONObject(1).optDouble("freight");
                        int do_not_delivery2 = freight_list.optJSONObject(1).optInt("selected");
                        ll_delivery1.setVisibility(View.VISIBLE);
                        if (freight1 == 0) {
                            delivery_free.setText(getResources().getString(R.string.text_delivery_free));
                        } else {
                            delivery_free.setText(String.format(Locale.CHINA, "%.2f元", freight1));
                        }
                        img_chose_delivery1.setVisibility(do_not_delivery1 == 0 ? View.GONE : View.VISIBLE);
                        ll_delivery2.setVisibility(View.VISIBLE);
                        if (freight2 == 0) {
                            delivery_over.setText(getResources().getString(R.string.text_delivery_free));
                        } else {
                            delivery_over.setText(String.format(Locale.CHINA, "%.2f元", freight2));
                        }
                        img_chose_delivery2.setVisibility(do_not_delivery2 == 0 ? View.GONE : View.VISIBLE);
                        ll_delivery_self.setVisibility(View.GONE);
                        int delivery_mode = do_not_delivery1 == 1 ? freight_list.optJSONObject(0).optInt("delivery_mode") : freight_list.optJSONObject(1).optInt("delivery_mode");
                        if (merchantId != 0){
                            chooseDeliveryModeMap.put(merchantId, delivery_mode);
                        }
                    }
                    break;
                }
            }

            // Taps record the mode for this shop and move the mark; nothing is sent until confirm.
            ll_delivery1.setOnClickListener(v -> {
                chooseDeliveryModeMap.put(merchantId, 1);
                img_chose_delivery1.setVisibility(View.VISIBLE);
                img_chose_delivery2.setVisibility(View.GONE);
                img_chose_delivery_free.setVisibility(View.GONE);
            });
            ll_delivery2.setOnClickListener(v -> {
                chooseDeliveryModeMap.put(merchantId, 2);
                img_chose_delivery1.setVisibility(View.GONE);
                img_chose_delivery2.setVisibility(View.VISIBLE);
                img_chose_delivery_free.setVisibility(View.GONE);
            });
            ll_delivery_self.setOnClickListener(v -> {
                if (merchantId != 0){
                    chooseDeliveryModeMap.put(merchantId, 0);
                }
                img_chose_delivery1.setVisibility(View.GONE);
                img_chose_delivery1.setVisibility(View.GONE);
                img_chose_delivery_free.setVisibility(View.VISIBLE);
            });
            ll_deliveryList.addView(childView);

        }
        // deliveryModes is rebuilt from the defaults before the dialog shows, so cancelling still
        // leaves the server's default choices for the next submit or carry-fee request.
        if (!TextUtils.isEmpty(deliveryModes)) {
            deliveryModes.delete(0, deliveryModes.length());
        }
        for (Integer o : chooseDeliveryModeMap.keySet()) {
            int merchantId = o;
            int deliveryMode = chooseDeliveryModeMap.get(merchantId);
            deliveryModes.append(merchantId).append("-").append(deliveryMode).append(",");
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Measures the content unconstrained and caps the height at half the scene height:
            // with a 2340 px scene a taller list gets 1170 px, while a shorter one wraps its
            // content.
            dialogView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int measuredHeight = dialogView.getMeasuredHeight();
            if (measuredHeight > ScreenUtil.getSceneHeight() / 2) {
                lp.height = ScreenUtil.getSceneHeight() / 2;
            } else {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            dialog.onWindowAttributesChanged(lp);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
}

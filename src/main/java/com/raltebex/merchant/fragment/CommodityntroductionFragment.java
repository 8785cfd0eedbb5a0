/*
 * Shows the product-introduction part of a goods detail screen. It reads the goods id, page data
 * and coupon flag from its GoodsDescribeActivity host and fills these sections from that data: a
 * carousel, prices, limits, promotions and gifts, shop info, a flash-sale countdown and a web
 * description. Sections for delivery, bundles, tiered prices, first-batch quantity and coupons are
 * filled only when a stored user has a token. Tapping the address row fetches the address list and
 * shows a chooser. Picking an address posts for freight, and the reply is written back into the
 * page data before the delivery section is redrawn. Coupon taps post a claim request, and the page
 * data, pager and timer fields are shared by all these callbacks.
 */
package com.raltebex.merchant.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.DiscountSuitActivity;
import com.raltebex.merchant.activity.GoodsDescribeActivity;
import com.raltebex.merchant.activity.InventoryActivity;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.GoodsDetail;
import com.raltebex.merchant.bean.GoodsDetailPage;
import com.raltebex.merchant.bean.JsonKeyValue;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.dialog.DialogCouponsReceive;
import com.raltebex.merchant.dialog.DialogGoodsDescribeShowBigImage;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.EmptyUtil;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.view.ChildViewPager;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class CommodityntroductionFragment extends BaseFragment {
    /**
     * Host screen, cast from getActivity() in onCreateView, so this fragment only works inside
     * GoodsDescribeActivity. It supplies the goods id, page data and coupon flag, and it receives
     * the address id the user picks.
     */
    public GoodsDescribeActivity activity;
    /**
     * Page data copied from the host in onCreateView. Every set method reads through it,
     * applyFreightData writes freight and address fields back into it, and releaseResources nulls
     * it in onDestroy.
     */
    public GoodsDetailPage goodsDetailPage;
    public String goodId;
    /**
     * Coupon flag string from the host; only the exact value "1" counts as allowed in
     * setLimitingCondition, while null, empty or anything else does not.
     */
    public String canUseCoupon;
    public View rootView;
    /**
     * Carousel pager, looked up again by initView for each new view tree and nulled in
     * releaseResources.
     */
    public ChildViewPager adPager = null;
    /**
     * Dot indicators, one per carousel image, rebuilt by setupImages and repainted by
     * PageChangeListener; dot i belongs to pager page i.
     */
    public ArrayList<ImageView> pointViews = null;
    public LinearLayout indicatorLayout = null;
    /**
     * Last selected carousel page, written only by PageChangeListener.
     */
    public AtomicInteger currentPageIndex = new AtomicInteger(0);
    /**
     * Flash-sale countdown. setSeckill cancels any earlier timer before storing a new one,
     * onFinish clears the field itself, and onDestroy cancels whatever is left.
     */
    public CountDownTimer seckillTimer;
    /**
     * URL list handed to the big-image dialog together with the tapped page position.
     */
    public ArrayList<String> imageUrls;
    /**
     * Address objects from the last address-list reply, in server order; chooser row i and
     * selectedAddressIndex both refer to entry i.
     */
    public List<JSONObject> addressList;
    /**
     * Address chooser while it is open, else null; it is closed by its close button or by
     * applyFreightData once freight for a picked address arrives.
     */
    public Dialog addressDialog;
    public int selectedAddressIndex;//默认地址的下标

    public int getLayoutId() {
        return R.layout.fragment_wv_goodsdescribe_v2;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps every field, including the countdown timer and the loaded
        // page data, across a configuration change. Only the view hierarchy is rebuilt, with a
        // freshly inflated rootView.
        this.setRetainInstance(true);
    }

    /**
     * Returns null without reading host data when the host is already finishing, so no view is
     * created. Otherwise it refreshes goodId, the page data and the coupon flag from the host each
     * time a view is made.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate once per view lifecycle. rootView is cleared in onDestroyView, so a recreated
        // host gets a view tree built with its own context.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        activity = (GoodsDescribeActivity) getActivity();
        if (DialogUtil.isActivityFinished(activity)) {
            return null;
        }
        goodId = activity.getGoodId();
        goodsDetailPage = activity.getmGoodsDetailPage();
        canUseCoupon = activity.getIsCanUseCoupon();
        return rootView;
    }

    /**
     * If the host supplied no page data, the host is finished instead of showing an empty page.
     * initView must run before setData, because setupImages needs the pager and dot layout that
     * initView finds.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (goodsDetailPage == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        initView(view);
        setupWebView(view);
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // rootView is detached from its old container and dropped here, so the next onCreateView
        // inflates a new tree for the current host.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        rootView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is stopped in onDestroy rather than onDestroyView. Because the instance is
        // retained, the countdown keeps running until a recreated view starts a new one.
        if (seckillTimer != null) {
            seckillTimer.cancel();
            seckillTimer = null;
        }
        // Drops the pager and the page data. A reply that arrives later, such as the address list,
        // then sees a null page, which parseAddressList handles by finishing the host.
        releaseResources();
    }

    public void initView(View view) {
        adPager = view.findViewById(R.id.vp_ad_detail);
        int width = ScreenUtil.getSceneWidth();
        int height = ScreenUtil.getSceneHeight();
        // The pager takes the full scene width and two fifths of the scene height, dividing first:
        // a 1920-pixel height gives 1920 / 5 * 2 = 768.
        RelativeLayout.LayoutParams activityParams = new RelativeLayout.LayoutParams(width, height / 5 * 2);
        adPager.setLayoutParams(activityParams);
        indicatorLayout = view.findViewById(R.id.ll_indicator);
    }

    /**
     * Sections that need no login are filled first. The login-only sections wait for the token
     * check below, and if that check fails they keep their layout defaults.
     */
    public void setData() {
        setupImages();
        setGoodsTitle();
        setLimitingCondition();
        setReticule();
        setTips();
        setPrice();
        setStockState();
        setPromotionInfo();
        setShopInfo();
        setSeckill();
        boolean loggedIn = false;
        User user = SharedPreferencesUtils.getSPUser();
        // A user counts as logged in only when a stored user exists and its token is non-empty.
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            loggedIn = true;
        }
        LinearLayout llStock = rootView.findViewById(R.id.ll_view_inventory);
        // The inventory row appears only when the detail asks to show all stock and also carries
        // stock text. A tap opens InventoryActivity with that text under the extra key
        // allStockInfo.
        if (goodsDetailPage != null && goodsDetailPage.getGoodsDetail() != null
                && goodsDetailPage.getGoodsDetail().isShowAllStock() && !TextUtils.isEmpty(goodsDetailPage.getGoodsDetail().getAllStockInfo())) {
            llStock.setVisibility(View.VISIBLE);
            llStock.setOnClickListener(view -> {
                Intent intent = new Intent(activity, InventoryActivity.class);
                intent.putExtra("allStockInfo", goodsDetailPage.getGoodsDetail().getAllStockInfo());
                startActivity(intent);
            });
        } else {
            llStock.setVisibility(View.GONE);
        }
        if (loggedIn) {
            setDeliveryInfo();
            setDiscountPackage();
            setGradientSales();
            setInitialWholesale();
            setCouponList();
        }

    }

    public void setPrice() {
        TextView tvGrouponPrice = rootView.findViewById(R.id.tv_goodsprice_goodsdetails);
        TextView tvTgPriceUnit = rootView.findViewById(R.id.tv_goodsprice_unit_goodsdetails);

        //单品价
        TextView tvSinglePrice = rootView.findViewById(R.id.tv_danpingjia_goodsdetails);
        //建议零售价
        TextView tvRetailPrice = rootView.findViewById(R.id.tv_jianyishoujia_goodsdetails);
        //会员价
        TextView tvMemberPrice = rootView.findViewById(R.id.tv_member_price_goodsdetails);

        // All four prices are parsed before any text is set. One unparsable or null value
        // therefore throws into the catch and leaves every price view as it was.
        try {
            double groupPrice = Double.valueOf(goodsDetailPage.getGoodsDetail().getGroup_price());
            double bottlePrice = Double.valueOf(goodsDetailPage.getGoodsDetail().getBottle_price());
            double memberPrice = Double.valueOf(goodsDetailPage.getGoodsDetail().getMember_price());
            double retailPrice = Double.valueOf(goodsDetailPage.getGoodsDetail().getRetail_price());
            tvGrouponPrice.setText(GlobalUtil.get2Double(groupPrice));
            String tgPriceUnit = goodsDetailPage.getGoodsDetail().getTgprice_unit();
            String priceUnit = goodsDetailPage.getGoodsDetail().getPrice_unit();
            tvTgPriceUnit.setText(String.format(Locale.CHINA, "/%s", tgPriceUnit));
            // Locale.CHINA keeps "." as the decimal separator; a bottle price of 12.5 with unit U
            // gives ¥12.50/U.
            tvSinglePrice.setText(String.format(Locale.CHINA, "¥%.2f/%s", bottlePrice, priceUnit));
            tvRetailPrice.setText(String.format(Locale.CHINA, "零售价：¥%.2f/%s", retailPrice, priceUnit));
            tvMemberPrice.setText(String.format(Locale.CHINA, "会员价：¥%.2f/%s", memberPrice, priceUnit));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置限定情况商品是否有优惠券
     */
    private void setLimitingCondition() {
        LinearLayout llLimitingCondition = rootView.findViewById(R.id.ll_limiting_condition_goodsdetail);
        LinearLayout llDiscount = rootView.findViewById(R.id.ll_no_coupon_goodsdescribe);
        View viewDivision = rootView.findViewById(R.id.view_division_line_limiting_condition_up);
        // The block and its upper divider are shown first. A flag other than "1" then hides only
        // the divider, while "1" also reveals the discount row.
        viewDivision.setVisibility(View.VISIBLE);
        llLimitingCondition.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(canUseCoupon) || !canUseCoupon.equals("1")) {
            viewDivision.setVisibility(View.GONE);
        } else {
            llDiscount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置优惠券列表
     */
    private void setCouponList() {
        String jsonStringConpons = goodsDetailPage.getGoodsDetail().getJsonStringConpons();
        // No coupon JSON means nothing is touched. Malformed JSON throws before the row is filled
        // and is only logged, so the coupon row keeps its previous state.
        if (TextUtils.isEmpty(jsonStringConpons)) {
            return;
        }
        try {
            final JSONArray array = new JSONArray(jsonStringConpons);
            // At most two coupon rules are shown inline, so five coupons give two text views; the
            // dialog opened on tap still gets the whole array.
            int size = array.length() > 2 ? 2 : array.length();
            View itemView = rootView.findViewById(R.id.ll_coupons_des_goodsdetails);
            LinearLayout llCouponsGoodsDetail = itemView.findViewById(R.id.ll_coupons_goodsdeatils);
            llCouponsGoodsDetail.removeAllViews();
            // A zero width with weight 1 makes the inline rules share the row width equally.
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            llParams.weight = 1;
            for (int i = 0; i < size; i++) {
                JSONObject item = array.optJSONObject(i);
                TextView textView = new TextView(getActivity());
                textView.setText(item.optString("use_rule"));
                llCouponsGoodsDetail.addView(textView, llParams);
            }

            itemView.setOnClickListener(v -> {
                // Claiming a coupon in the dialog calls receiveCoupon with that coupon's id and
                // activity id.
                DialogCouponsReceive dialogCoupons = new DialogCouponsReceive(getActivity(), array, (couponId, actId) -> receiveCoupon(couponId, actId));
                dialogCoupons.showDialog();
            });
            itemView.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置限定情况：享购省部分
     */
    private void setDiscountPackage() {
        LinearLayout llDiscountPackage = rootView.findViewById(R.id.ll_discount_package);
        LinearLayout llDiscountGoodTwo = rootView.findViewById(R.id.ll_discount_good_two);
        LinearLayout llDiscountGoodThree = rootView.findViewById(R.id.ll_discount_good_three);
        TextView tvDiscountPackage = rootView.findViewById(R.id.tv_discount_package);
        TextView tvSaveMoney = rootView.findViewById(R.id.tv_save_money);
        ImageView ivDiscountGoodOne = rootView.findViewById(R.id.iv_discount_good_one);
        ImageView ivDiscountAddOne = rootView.findViewById(R.id.iv_discount_add_one);
        ImageView ivDiscountGoodTwo = rootView.findViewById(R.id.iv_discount_good_two);
        ImageView ivDiscountAddTwo = rootView.findViewById(R.id.iv_discount_add_two);
        ImageView ivDiscountGoodThree = rootView.findViewById(R.id.iv_discount_good_three);

        // The listener reads the bundle when tapped and passes it to DiscountSuitActivity under
        // the extra key SuitSale.
        llDiscountPackage.setOnClickListener(view -> {
            Intent intent = new Intent(activity, DiscountSuitActivity.class);
            intent.putExtra("SuitSale", goodsDetailPage.getGoodsDetail().getSuitSale());
            startActivity(intent);
        });
        if (goodsDetailPage.getGoodsDetail().getSuitSale() != null) {
            llDiscountPackage.setVisibility(View.VISIBLE);
            tvDiscountPackage.setText(goodsDetailPage.getGoodsDetail().getSuitSale().getKey());
            // The saving is reformatted to two decimals and the amount with 元 is coloured. For
            // example, "12.5" gives 可省12.50元 with 12.50元 highlighted.
            String money = String.format(Locale.CHINA, "%.2f", Double.parseDouble(goodsDetailPage.getGoodsDetail().getSuitSale().getSuit_discount_price()));
            tvSaveMoney.setText(highlightText("可省" + money + "元", money + "元"));
            // Slots fill left to right: three products fill all three images, and two hide the
            // second plus sign and the third slot. One product also hides the first plus sign and
            // the second slot. A count outside 1 to 3, including an absent list, loads no images.
            int size = goodsDetailPage.getGoodsDetail().getSuitSale().getSuitProducts() == null ? 0 : goodsDetailPage.getGoodsDetail().getSuitSale().getSuitProducts().size();
            if (size == 3) {
                ImageUtil.showImg(CommodityntroductionFragment.this, ivDiscountGoodOne,
                        goodsDetailPage.getGoodsDetail().getSuitSale().getSuitProducts().get(0).getImg_path());
                ImageUtil.showImg(CommodityntroductionFragment.this, ivDiscountGoodTwo,
                        goodsDetailPage.getGoodsDetail().getSuitSale().getSuitProducts().get(1).getImg_path());
                ImageUtil.showImg(CommodityntroductionFragment.this, ivDiscountGoodThree,
                        goodsDetailPage.getGoodsDetail().getSuitSale().getSuitProducts().get(2).getImg_path());
            } else if (size == 2) {
                ivDiscountAddTwo.setVisibility(View.INVISIBLE);
                llDiscountGoodThree.setVisibility(View.INVISIBLE);
                ImageUtil.showImg(CommodityntroductionFragment.this, ivDiscountGoodOne,
                        goodsDetailPage.getGoodsDetail().getSuitSale().getSuitProducts().get(0).getImg_path());
                ImageUtil.showImg(CommodityntroductionFragment.this, ivDiscountGoodTwo,
                        goodsDetailPage.getGoodsDetail().getSuitSale().getSuitProducts().get(1).getImg_path());
            } else if (size == 1) {
                ivDiscountAddTwo.setVisibility(View.INVISIBLE);
                llDiscountGoodThree.setVisibility(View.INVISIBLE);
                ivDiscountAddOne.setVisibility(View.INVISIBLE);
                llDiscountGoodTwo.setVisibility(View.INVISIBLE);
                ImageUtil.showImg(CommodityntroductionFragment.this, ivDiscountGoodOne,
                        goodsDetailPage.getGoodsDetail().getSuitSale().getSuitProducts().get(0).getImg_path());
            }
        } else {
            llDiscountPackage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题
     */
    private void setGoodsTitle() {
        TextView tvGoodsName = rootView.findViewById(R.id.tv_goodname_goodsdetails);
        TextView tvSimpleIntro = rootView.findViewById(R.id.tv_simpleintroduction_goodsdetails);
        tvGoodsName.setText(goodsDetailPage.getGoodsDetail().getTitle());
        TextView tvAllowLoan = rootView.findViewById(R.id.tv_allowalon);
        // The loan label is only ever made visible here, when allowLoan is exactly 1; any other
        // value leaves the layout's own visibility.
        if (goodsDetailPage.getGoodsDetail().getAllowLoan() == 1) {
            tvAllowLoan.setText("可贷款");
            tvAllowLoan.setVisibility(View.VISIBLE);
        }
        // The short intro shows the detail's extra text unchanged and is hidden when that text is
        // empty.
        if (goodsDetailPage == null || TextUtils.isEmpty(goodsDetailPage.getGoodsDetail().getExtra())) {
            tvSimpleIntro.setVisibility(View.GONE);
        } else {
            String tipJson = goodsDetailPage.getGoodsDetail().getExtra();
            tvSimpleIntro.setText(tipJson);
            tvSimpleIntro.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置销售情况：阶梯价
     */
    private void setGradientSales() {
        LinearLayout llGradientSales = rootView.findViewById(R.id.ll_gradient_sales);
        TextView tvFirstPrice = rootView.findViewById(R.id.tv_first_price);
        TextView tvFirstGrad = rootView.findViewById(R.id.tv_first_grad);
        TextView tvSecondPrice = rootView.findViewById(R.id.tv_second_price);
        TextView tvSecondGrad = rootView.findViewById(R.id.tv_second_grad);
        TextView tvThirdPrice = rootView.findViewById(R.id.tv_third_price);
        TextView tvThirdGrad = rootView.findViewById(R.id.tv_third_grad);

        // Three tiers are shown: a first price with its starting quantity, a middle tier, and a
        // last tier from third_grad upward. Prices carry the group-buy unit and quantities the
        // single unit. Without gradient data the whole block is hidden.
        if (goodsDetailPage.getGoodsDetail().getGradientSale() != null) {
            String tgPriceUnit = "/" + goodsDetailPage.getGoodsDetail().getTgprice_unit();
            String priceUnit = "/" + goodsDetailPage.getGoodsDetail().getPrice_unit();
            llGradientSales.setVisibility(View.VISIBLE);
            String price = String.format(Locale.CHINA, "¥%.2f", Double.parseDouble(goodsDetailPage.getGoodsDetail().getGradientSale().getFirst_price())) + tgPriceUnit;
            tvFirstPrice.setText(price);
            // %d needs an integer first_grad; 5 with unit U gives 5/U起批.
            String grad = String.format(Locale.CHINA, "%d%s起批", goodsDetailPage.getGoodsDetail().getGradientSale().getFirst_grad(), priceUnit);
            tvFirstGrad.setText(grad);
            String secondPrice = String.format(Locale.CHINA, "¥%.2f", Double.parseDouble(goodsDetailPage.getGoodsDetail().getGradientSale().getSecond_price())) + tgPriceUnit;
            tvSecondPrice.setText(secondPrice);
            // The middle tier runs from second_grad to one below third_grad; second_grad 10 and
            // third_grad 50 give 10-49/U.
            String secondGrad = goodsDetailPage.getGoodsDetail().getGradientSale().getSecond_grad() + "-" +
                    (goodsDetailPage.getGoodsDetail().getGradientSale().getThird_grad() - 1) + priceUnit;
            tvSecondGrad.setText(secondGrad);
            String thirdPrice = String.format(Locale.CHINA, "¥%.2f", Double.parseDouble(goodsDetailPage.getGoodsDetail().getGradientSale().getThird_price())) + tgPriceUnit;
            tvThirdPrice.setText(thirdPrice);
            String thirdGrad = "≥" + goodsDetailPage.getGoodsDetail().getGradientSale().getThird_grad()
                    + priceUnit;
            tvThirdGrad.setText(thirdGrad);
        } else {
            llGradientSales.setVisibility(View.GONE);
        }
    }

    /**
     * 设置首批起批量
     */
    private void setInitialWholesale() {
        LinearLayout llInitialwholesale = rootView.findViewById(R.id.ll_initial_wholesale_quantity);
        TextView tvInitialWholesale = rootView.findViewById(R.id.tv_initial_wholesale_quantity);
        String initialWholesale = goodsDetailPage.getGoodsDetail().getInitial_wholesale_quantity();//首批起批量
        // An empty value, or one parsed as 1 or less, hides the row. A larger value such as "6"
        // shows 6 followed by the resource text.
        if (TextUtils.isEmpty(initialWholesale) || Integer.parseInt(initialWholesale) <= 1) {
            llInitialwholesale.setVisibility(View.GONE);
        } else {
            llInitialwholesale.setVisibility(View.VISIBLE);
            tvInitialWholesale.setText(Integer.parseInt(initialWholesale) + getString(R.string.initial_wholesale_quantity));
        }
    }

    private void setSeckill() {
        LinearLayout llSalesPrice = rootView.findViewById(R.id.ll_sales_price);
        TextView tvSalesPrice = rootView.findViewById(R.id.tv_sales_price_goodsdetails);
        // setFlags replaces the paint flags with strike-through plus anti-aliasing, so the
        // original price is drawn crossed out.
        tvSalesPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
        LinearLayout llSeckill = rootView.findViewById(R.id.ll_seckill);
        View divisionSeckill = rootView.findViewById(R.id.view_division_line_seckill);
        TextView tvPrivilege = rootView.findViewById(R.id.tv_privilege);
        final TextView tvH = rootView.findViewById(R.id.tv_h);
        final TextView tvM = rootView.findViewById(R.id.tv_m);
        final TextView tvS = rootView.findViewById(R.id.tv_s);

        // The crossed-out price row appears only when an original price is present. It shows the
        // currency resource, the price through get2Double and the group-buy unit.
        if (TextUtils.isEmpty(goodsDetailPage.getGoodsDetail().getOriginalPrice())) {
            llSalesPrice.setVisibility(View.GONE);
        } else {
            llSalesPrice.setVisibility(View.VISIBLE);
            double originalPrice = Double.valueOf(goodsDetailPage.getGoodsDetail().getOriginalPrice());
            String tgPriceUnit = "/" + goodsDetailPage.getGoodsDetail().getTgprice_unit();
            String price = getResources().getString(R.string.rmb) + GlobalUtil.get2Double(originalPrice) + tgPriceUnit;
            if (!TextUtils.isEmpty(price)) {
                tvSalesPrice.setText(price);
            }
        }

        // TimeSpikeTime holds the remaining seconds. A positive value shows the flash-sale block
        // and its divider and counts that many seconds down, one tick per second.
        if (goodsDetailPage.getGoodsDetail().getTimeSpikeTime() > 0) {
            llSeckill.setVisibility(View.VISIBLE);
            divisionSeckill.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(goodsDetailPage.getGoodsDetail().getTimeSpikeSlogan())) {
                tvPrivilege.setText(goodsDetailPage.getGoodsDetail().getTimeSpikeSlogan());
            }
            // A rebuilt view calls this again on the retained instance. The older timer would
            // still write to the previous view's text fields, so it is cancelled before the new
            // one starts.
            if (seckillTimer != null) {
                seckillTimer.cancel();
                seckillTimer = null;
            }

            // The duration is the remaining seconds times 1000 milliseconds. CountDownTimer calls
            // onTick right after start, so the stored count drops by one at once.
            seckillTimer = new CountDownTimer(goodsDetailPage.getGoodsDetail().getTimeSpikeTime() * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick takes one second off the stored value instead of using
                    // millisUntilFinished, so the page data keeps the current remainder for a
                    // later rebuild. From 3725 it becomes 3724, shown as 01:02:04: 3724 / 60 / 60
                    // = 1, (3724 / 60) % 60 = 2, 3724 % 60 = 4.
                    goodsDetailPage.getGoodsDetail().setTimeSpikeTime((Long.valueOf(goodsDetailPage.getGoodsDetail().getTimeSpikeTime() * 1000L) - 1000L) / 1000L);
                    long second = goodsDetailPage.getGoodsDetail().getTimeSpikeTime();
                    tvH.setText(String.format(Locale.CHINA, "%02d", (second / 60) / 60));
                    tvM.setText(String.format(Locale.CHINA, "%02d", (second / 60) % 60));
                    tvS.setText(String.format(Locale.CHINA, "%02d", (second % 60) % 60));
                }

                @Override
                public void onFinish() {
                    // On expiry the stored time is zeroed, so a later rebuild hides the block. The
                    // display reads 00 in all three fields, and an event whose "do" key is
                    // ACTION_SECKILL_FINISH is posted on the default EventBus.
                    goodsDetailPage.getGoodsDetail().setTimeSpikeTime(0L);
                    tvH.setText(String.format(Locale.CHINA, "%02d", 0));
                    tvM.setText(String.format(Locale.CHINA, "%02d", 0));
                    tvS.setText(String.format(Locale.CHINA, "%02d", 0));
                    seckillTimer = null;
                    EventBus.getDefault().post(new JsonHelp(new JSONObject())
                            .put("do", "com.raltebex.merchant.ACTION_SECKILL_FINISH").getJsonObject());
                }
            };
            seckillTimer.start();
        } else {
            llSeckill.setVisibility(View.GONE);
            divisionSeckill.setVisibility(View.GONE);
        }
    }

    /**
     * 设置配送说明
     */
    private void setDeliveryInfo() {
        LinearLayout llAddress = rootView.findViewById(R.id.ll_delivery_address);
        TextView tvGoodsAddress = rootView.findViewById(R.id.tv_goods_detail_address);
        TextView tvGoodsFreight = rootView.findViewById(R.id.tv_goods_detail_freight);
        LinearLayout llTotalAddress = rootView.findViewById(R.id.ll_address);
        LinearLayout llTotalFreight = rootView.findViewById(R.id.ll_freight);
        // Both listeners are attached on every call, including the redraw from applyFreightData.
        // The address row starts the address-list request and the freight row opens the freight
        // tips dialog.
        llTotalAddress.setOnClickListener(view -> requestAddressList());
        llTotalFreight.setOnClickListener(view -> showFreightDialog());
        // Only the exact string "false" counts as a third-party shop; null or any other value
        // hides the delivery section.
        if (goodsDetailPage.getGoodsDetail().getIs_self() == null || !goodsDetailPage.getGoodsDetail().getIs_self().equals("false")) {
            //自营的不显示配送说明
            llAddress.setVisibility(View.GONE);
        } else {
            if (goodsDetailPage.getGoodsDetail().getIs_xinjiang_member() != null
                    && goodsDetailPage.getGoodsDetail().getIs_xinjiang_member().equals("true")) {
                //新疆会员不显示配送说明
                llAddress.setVisibility(View.GONE);
            } else {
                // Without an address id the section is hidden. With one, the section shows the
                // address, plus a freight line when a freight string exists.
                if (!TextUtils.isEmpty(goodsDetailPage.getGoodsDetail().getAddress_id())) {
                    llAddress.setVisibility(View.VISIBLE);
                    tvGoodsAddress.setText(goodsDetailPage.getGoodsDetail().getAddress());

                    if (!TextUtils.isEmpty(goodsDetailPage.getGoodsDetail().getFreight())) {
                        // Freight of zero or less shows a free-freight text for mode 1 or 2, while
                        // a positive amount shows the mode label, the amount as sent and the unit
                        // text. Any other delivery mode leaves the freight text unchanged.
                        if (Double.parseDouble(goodsDetailPage.getGoodsDetail().getFreight()) <= 0) {
                            if (goodsDetailPage.getGoodsDetail().getDeliveryMode() == 1) {//快运模式
                                tvGoodsFreight.setText(getResources().getString(R.string.text_express_free_freight));
                            } else if (goodsDetailPage.getGoodsDetail().getDeliveryMode() == 2) {//物流模式
                                tvGoodsFreight.setText(getResources().getString(R.string.text_logistics_free_freight));
                            }
                        } else {
                            // For a freight of "15" in mode 1 this becomes the express label, then
                            // 15, then the unit text; the amount is not reformatted.
                            String freightFirst = "";
                            String freightFee = goodsDetailPage.getGoodsDetail().getFreight();
                            if (goodsDetailPage.getGoodsDetail().getDeliveryMode() == 1) {//快运模式
                                freightFirst = getResources().getString(R.string.text_express);
                                freightFirst += freightFee + getResources().getString(R.string.text_element);
                            } else if (goodsDetailPage.getGoodsDetail().getDeliveryMode() == 2) {//物流模式
                                freightFirst = getResources().getString(R.string.text_logistics);
                                freightFirst += freightFee + getResources().getString(R.string.text_element);
                            }
                            if (!TextUtils.isEmpty(freightFirst)) {
                                tvGoodsFreight.setText(freightFirst);
                            }
                        }
                    }
                } else {
                    llAddress.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 设置商品的tips
     */
    private void setTips() {
        LinearLayout llTips = rootView.findViewById(R.id.ll_goodsdetail_tip);
        TextView tvGoodsTip = rootView.findViewById(R.id.tv_goodsdetail_tip);
        // Tips from the detail are shown when present, otherwise the default tip string; the row
        // is made visible in both branches.
        if (!TextUtils.isEmpty(goodsDetailPage.getGoodsDetail().getTips())) {
            llTips.setVisibility(View.VISIBLE);
            tvGoodsTip.setText(goodsDetailPage.getGoodsDetail().getTips());
        } else {
            llTips.setVisibility(View.VISIBLE);
            tvGoodsTip.setText(activity.getResources().getString(R.string.activity_goodsdetail_tip));
        }

    }

    /**
     * 设置包包规格
     */
    private void setReticule() {
        TextView tvGoodsTip = rootView.findViewById(R.id.tv_reticule_goodsdescribe);
        tvGoodsTip.setText(goodsDetailPage.getGoodsDetail().getHandbag());
    }

    /**
     * 设置商品的货源状态
     */
    private void setStockState() {
        TextView tvGoodsState = rootView.findViewById(R.id.tv_stock_goodsdetails);

        if (EmptyUtil.isEmpty(goodsDetailPage.getGoodsDetail().getStock_state())) {
            tvGoodsState.setVisibility(View.GONE);
        } else {
            tvGoodsState.setVisibility(View.VISIBLE);
            tvGoodsState.setText(goodsDetailPage.getGoodsDetail().getStock_state());
        }

    }

    /**
     * 促销说明
     */
    private void setPromotionInfo() {
        View promotionDivisionLine = rootView.findViewById(R.id.view_division_line_limiting_condition_down);
        LinearLayout llPromotionContainer = rootView.findViewById(R.id.ll_cuxiao_gooddescribe);
        LinearLayout llZengpinContainer = rootView.findViewById(R.id.ll_zengpin_gooddescribe);
        //促销信息
        if (goodsDetailPage.getGoodsDetail().getPushSale().getList() == null ||
                goodsDetailPage.getGoodsDetail().getPushSale().getList().size() <= 0) {
            llPromotionContainer.setVisibility(View.GONE);
        } else {
            // Each promotion becomes a row with its key as the label and its value as the text.
            // Every row passes isFirstItem as true, so each keeps its own label. The container is
            // cleared first so a rebuild does not stack rows.
            promotionDivisionLine.setVisibility(View.VISIBLE);
            llPromotionContainer.removeAllViews();
            for (int i = 0; i < goodsDetailPage.getGoodsDetail().getPushSale().getList().size(); i++) {
                LinearLayout itemView = createPriceRow(goodsDetailPage.getGoodsDetail().getPushSale()
                        .getList().get(i).getKey(), goodsDetailPage.getGoodsDetail().getPushSale()
                        .getList().get(i).getValue(), true);
                llPromotionContainer.addView(itemView);
            }
        }
        //赠品信息
        llZengpinContainer.removeAllViews();
        // Gift rows read name, then x, then count, so name A with count 2 gives Ax2. Only the
        // first row shows the gift label. Later rows keep an invisible label that still takes
        // space, so their text lines up under the first.
        if (goodsDetailPage.getGoodsDetail().getDonate().getList().size() > 0) {
            for (int i = 0; i < goodsDetailPage.getGoodsDetail().getDonate().getList().size(); i++) {
                LinearLayout itemView = createPriceRow(getString(R.string.goods_detail_tv_goodszengpin),
                        goodsDetailPage.getGoodsDetail().getDonate().getList().get(i).getName() +
                                "x" + goodsDetailPage.getGoodsDetail().getDonate().getList().get(i).getNum(), i == 0);
                llZengpinContainer.addView(itemView);
            }
        } else {
            llZengpinContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 设置店铺信息
     */
    private void setShopInfo() {
        TextView tvSelf = rootView.findViewById(R.id.tv_shopname_goodsdetails);
        TextView tvShop = rootView.findViewById(R.id.tv_shop_service_goodsdetails);

        // An empty value, or any value other than "false", shows the self-operated label. "false"
        // shows the shop label plus a service line built as prefix resource, shop name, suffix
        // resource.
        if (TextUtils.isEmpty(goodsDetailPage.getGoodsDetail().getIs_self()) || !goodsDetailPage.getGoodsDetail().getIs_self().equals("false")) {
            tvSelf.setVisibility(View.VISIBLE);
            tvSelf.setText(getResources().getString(R.string.tv_self_goodsdetail));
        } else {
            tvSelf.setVisibility(View.VISIBLE);
            tvSelf.setText(getResources().getString(R.string.tv_shop_goodsdetail));
            String shopName = goodsDetailPage.getGoodsDetail().getShop_name();
            tvShop.setVisibility(View.VISIBLE);
            String shopServer = getResources().getString(R.string.goods_shopservicea_goodname) +
                    shopName + getResources().getString(R.string.goods_shopserviceb_goodname);
            if (!TextUtils.isEmpty(shopServer)) {
                tvShop.setText(shopServer);
            }
        }
    }


    /**
     * Builds one row with a white tag on a label background and darker body text; paddings are raw
     * pixels. INVISIBLE rather than GONE keeps the width of an empty tag or text, so rows without
     * a label indent their text like rows with one.
     */
    @NonNull
    private LinearLayout createPriceRow(String desLeft, String desRight, boolean isFirstItem) {
        LinearLayout itemLinearLayout = new LinearLayout(activity);
        itemLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        itemLinearLayout.setPadding(0, 10, 0, 10);
        TextView tvLeftValue = new TextView(activity);
        tvLeftValue.setBackgroundResource(R.drawable.bg_label);
        tvLeftValue.setPadding(15, 2, 15, 2);
        tvLeftValue.setTextColor(getResources().getColor(R.color.white));
        tvLeftValue.setTextSize(12);
        tvLeftValue.setIncludeFontPadding(false);

        TextView tvRightValue = new TextView(activity);

        tvRightValue.setPadding(20, 0, 0, 0);

        tvRightValue.setTextColor(getResources().getColor(R.color.color_333333));
        tvRightValue.setTextSize(14);
        tvRightValue.setIncludeFontPadding(false);
        itemLinearLayout.addView(tvLeftValue);
        itemLinearLayout.addView(tvRightValue);
        if (!TextUtils.isEmpty(desLeft) && isFirstItem) {
            tvLeftValue.setVisibility(View.VISIBLE);
            tvLeftValue.setText(desLeft);
        } else {
            tvLeftValue.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(desRight)) {
            tvRightValue.setVisibility(View.INVISIBLE);
        } else {
            tvRightValue.setText(desRight);
            tvRightValue.setVisibility(View.VISIBLE);
        }
        return itemLinearLayout;
    }


    /**
     * 展示商品轮播图片
     */
    private void setupImages() {
        final List<ImageView> adDatas = new ArrayList<>();
        // With no images the method returns before any pager or dot work, leaving the carousel
        // without an adapter and without the big-image tap.
        if (goodsDetailPage.getGoodsDetail().getImgs() == null || goodsDetailPage.getGoodsDetail().getImgs().size() <= 0) {
            return;
        }
        pointViews = null;
        // The dot strip is shown only for two or more images; for a single image INVISIBLE keeps
        // its space.
        if (goodsDetailPage.getGoodsDetail().getImgs().size() > 1) {
            indicatorLayout.setVisibility(View.VISIBLE);
        } else {
            indicatorLayout.setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < goodsDetailPage.getGoodsDetail().getImgs().size(); i++) {
            ImageView imageView = new ImageView(activity);
            //显示网络加载图片占位符
            ImageUtil.showImg(CommodityntroductionFragment.this, imageView, goodsDetailPage.getGoodsDetail().getImgs().get(i), R.drawable.loading_bg_default, R.drawable.loading_bg_default);

            adDatas.add(imageView);
        }
        if (pointViews != null) {
            pointViews.clear();
            pointViews = null;
        }
        pointViews = new ArrayList<>();
        indicatorLayout.removeAllViews();
        // Dots are 10 by 10 pixels with 5-pixel side margins; dot 0 starts focused to match the
        // pager's first page.
        LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(10, 10);
        layParams.setMargins(5, 0, 5, 0);
        for (int i = 0; i < adDatas.size(); i++) {
            ImageView point = new ImageView(activity);
            point.setLayoutParams(layParams);
            if (i == 0) {
                point.setImageResource(R.drawable.point_focused);
            } else {
                point.setImageResource(R.drawable.point_unfocused);
            }
            // setAlpha(int) takes 0 to 255, so 120 draws each dot at a little under half opacity.
            point.setAlpha(120);
            pointViews.add(point);
            indicatorLayout.addView(point);
        }
        // The adapter gets the prebuilt image views, and the listener keeps the dots in step with
        // the selected page.
        ImagePagerAdapter adPagerAdapter = new ImagePagerAdapter(adDatas);
        adPager.setAdapter(adPagerAdapter);
        adPager.addOnPageChangeListener(new PageChangeListener());


        //点击展示大图
        if (goodsDetailPage.getGoodsDetail().getImgs() != null && goodsDetailPage.getGoodsDetail().getImgs().size() > 0) {
            // The image URLs are collected into their own list for the big-image dialog.
            imageUrls = new ArrayList<>();
            imageUrls.addAll(goodsDetailPage.getGoodsDetail().getImgs());
        }
        // A single touch opens the big-image dialog at the touched page position over imageUrls.
        adPager.setOnSingleTouchListener(pos -> new DialogGoodsDescribeShowBigImage(activity, pos, imageUrls).show());
    }

    /**
     * Colours the first occurrence of targetStr in src. EXCLUSIVE_INCLUSIVE also colours text
     * inserted right after the span. For src 可省12.50元 and target 12.50元, start is 2 and end is 8.
     */
    private SpannableStringBuilder highlightText(String src, String targetStr) {
        int start = src.indexOf(targetStr);
        int end = start + targetStr.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder(src);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_fc4750));
        ssb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * 获取运费
     */
    private void requestFreight(String addressId) {
        // Without a network only a toast is shown and nothing is sent. Otherwise goodsId and
        // addressId are posted while the loading dialog is up.
        if (NetworkUtil.getCurrentNetworkInfo(activity) == 0) {
            ToastUtils.show(R.string.no_net);
            return;
        }

        JXHttpParams jxHttpParams = new JXHttpParams();
        jxHttpParams.put("goodsId", goodId);
        jxHttpParams.put("addressId", addressId);
        DialogUtil.show(getLoadingDialog());

        HttpTool.post(URLS.GETFREIGHT, jxHttpParams, result -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject resultJson = new JSONObject(result);
                // error_code 1 is success and hands data to applyFreightData, and 99 asks the user
                // to log in again. Any other code shows the server message. The loading dialog is
                // dismissed before parsing, so a JSON error still clears it.
                switch (resultJson.optInt("error_code")) {
                    case 1:
                        DialogUtil.dismiss(getLoadingDialog());
                        applyFreightData(resultJson.optJSONObject("data"));
                        break;
                    case 99:
                        Result.showReLoginDialog(activity, resultJson.optString("msg"));
                        break;
                    default:
                        ToastUtils.show(resultJson.optString("msg"));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {
            // On a transport failure the loading dialog is closed and a network-check toast is
            // shown.
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.toast_please_check_network);
        }, getSimpleName());

    }

    private void releaseResources() {
        if (!EmptyUtil.isEmpty(adPager)) {
            adPager = null;
        }
        goodsDetailPage = null;
    }

    @SuppressLint("JavascriptInterface")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupWebView(View view) {
        WebView wvWebShow = view.findViewById(R.id.wv_goodsdetails_goodsdescribe);
        // Missing page data or an empty intro value hides the web view but keeps its space.
        // Otherwise the intro value is passed to loadUrl as the page to load.
        if (goodsDetailPage == null || goodsDetailPage.getGoodsDetail() == null
                || TextUtils.isEmpty(goodsDetailPage.getGoodsDetail().getGoods_intro_html())) {
            wvWebShow.setVisibility(View.INVISIBLE);
            return;
        }

        wvWebShow.setVisibility(View.VISIBLE);
        WebSettings webSettings = wvWebShow.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webSettings.setDisplayZoomControls(false);//隐藏缩放按钮
        wvWebShow.loadUrl(goodsDetailPage.getGoodsDetail().getGoods_intro_html());
    }

    /**
     * Pager adapter over a fixed list of prebuilt image views; each page uses its own view as the
     * page object.
     */
    public static class ImagePagerAdapter extends PagerAdapter {
        public List<ImageView> imageViews;

        public ImagePagerAdapter(List<ImageView> imageViews) {
            this.imageViews = imageViews;
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {

        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager stores no adapter state to restore.
            return null;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view at that position from the pager. The list keeps it, so
            // instantiateItem can add the same view again later.
            container.removeView(imageViews.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The view is inserted at index 0 and returned as the page key, which isViewFromObject
            // matches by identity.
            container.addView(imageViews.get(position), 0);
            return imageViews.get(position);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {

        }

        @Override
        public int getCount() {
            return imageViews.size();
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageSelected(int position) {
            // Records the newly selected page for any later reader of currentPageIndex.
            currentPageIndex.getAndSet(position);
            // Focuses the selected dot and resets every other dot, so exactly one dot shows
            // focused.
            pointViews.get(position).setImageResource(R.drawable.point_focused);
            for (int i = 0; i < pointViews.size(); i++) {
                if (position != i) {
                    pointViews.get(i).setImageResource(R.drawable.point_unfocused);
                }
            }
        }
    }

    private void receiveCoupon(String couponId, String actId) {
        // An empty coupon id sends nothing, not even the network check.
        if (TextUtils.isEmpty(couponId)) {
            return;
        }
        if (NetworkUtil.getCurrentNetworkInfo(getActivity()) == 0) {
            ToastUtils.show(R.string.no_net);
            return;
        }
        JXHttpParams jxHttpParams = new JXHttpParams();
        jxHttpParams.put("actId", actId);
        jxHttpParams.put("couponId", couponId);
        DialogUtil.show(getLoadingDialog());
        // The request tag is the host activity's simple name, or empty when the fragment is
        // detached.
        String tag = "";
        if (getActivity() != null) {
            tag = ((BaseActivity) getActivity()).getSimpleName();
        }
        HttpTool.post(URLS.I_GET_COUPON, jxHttpParams, result -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject resultJson = new JSONObject(result);
                // Success and failure codes both only toast the server message; 99 asks for a
                // fresh login instead.
                switch (resultJson.optInt("error_code")) {
                    case 1:
                        ToastUtils.show(resultJson.optString("msg"));
                        break;
                    case 99:
                        Result.showReLoginDialog(getActivity(), resultJson.optString("msg"));
                        break;
                    default:
                        ToastUtils.show(resultJson.optString("msg"));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.toast_please_check_network);
        }, tag);
    }

    private void requestAddressList() {
        if (NetworkUtil.getCurrentNetworkInfo(activity) == 0) {
            ToastUtils.show(R.string.no_net);
            return;
        }
        // The address-list request carries no parameters. A success reply's data goes to
        // parseAddressList, which opens the chooser.
        JXHttpParams jxHttpParams = new JXHttpParams();
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(URLS.GET_ALL_ADDRESS, jxHttpParams, result -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject resultJson = new JSONObject(result);
                switch (resultJson.optInt("error_code")) {
                    case 1:
                        DialogUtil.dismiss(getLoadingDialog());
                        parseAddressList(resultJson.optJSONObject("data"));
                        break;
                    case 99:
                        Result.showReLoginDialog(activity, resultJson.optString("msg"));
                        break;
                    default:
                        ToastUtils.show(resultJson.optString("msg"));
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

    private void parseAddressList(JSONObject data) {
        // A null page, as after releaseResources, finishes the host instead of building the
        // chooser.
        if (goodsDetailPage == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        if (data == null || goodsDetailPage.getGoodsDetail() == null) {
            return;
        }

        JSONArray addresses = data.optJSONArray("address");
        // An absent address array gives an empty list and a chooser with no rows.
        int addressCount = addresses == null ? 0 : addresses.length();
        addressList = new LinkedList<>();
        for (int i = 0; i < addressCount; i++) {
            // The current address is found by matching address ids. With no match,
            // selectedAddressIndex keeps its earlier value, and with duplicate ids the last match
            // wins. Each reply replaces the list.
            if (goodsDetailPage.getGoodsDetail().getAddress_id().equals(addresses.optJSONObject(i).optString("addressId"))) {
                selectedAddressIndex = i;
            }
            addressList.add(addresses.optJSONObject(i));
        }
        showAddressDialog();
    }

    private void showAddressDialog() {
        // A new chooser dialog is built on each address-list reply and stored in addressDialog, so
        // its close button and applyFreightData can dismiss it.
        addressDialog = new Dialog(activity, R.style.dialogWindowStyle);
        addressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_address, null);
        contentView.findViewById(R.id.tv_close_dialog).setOnClickListener(v -> {
            if (addressDialog != null && addressDialog.isShowing()) {
                addressDialog.dismiss();
                addressDialog = null;
            }
        });

        LinearLayout llContainer = contentView.findViewById(R.id.ll_choose_address);
        // Row i shows entry i. The selected row gets the tick, red icon and red text, and the
        // other rows get a gray icon and dark text. The row index is kept as the view tag for the
        // click handler.
        for (int i = 0; i < addressList.size(); i++) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_choose_address, null);
            ImageView ivTick = itemView.findViewById(R.id.iv_choose_item_gooddetail);
            ImageView ivAddress = itemView.findViewById(R.id.iv_address_item_gooddetail);
            TextView tvAddress = itemView.findViewById(R.id.tv_address_item_gooddetail);
            tvAddress.setText(addressList.get(i).optString("address"));
            if (selectedAddressIndex == i) {
                ivTick.setVisibility(View.VISIBLE);
                ivAddress.setBackgroundResource(R.drawable.goods_describe_address_red);
                tvAddress.setTextColor(getResources().getColor(R.color.color_fc4750));
            } else {
                ivTick.setVisibility(View.GONE);
                ivAddress.setBackgroundResource(R.drawable.goods_describe_address_gray);
                tvAddress.setTextColor(getResources().getColor(R.color.color_333333));
            }
            itemView.setTag(i);
            itemView.setOnClickListener(v -> {
                // Picking a row requests freight for that address, marks it selected and passes
                // its id to the host. The chooser stays open until applyFreightData closes it
                // after a success reply.
                requestFreight(addressList.get((int) v.getTag()).optString("addressId"));
                selectedAddressIndex = (int) v.getTag();
                activity.setAddressId(addressList.get((int) v.getTag()).optString("addressId"));
            });
            llContainer.addView(itemView);
        }
        addressDialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window dialogWindow = addressDialog.getWindow();
        // The dialog is shown only when it has a window; it sits at the bottom at full width.
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            //测量之后，就可以计算出contentView的大小，从而后面可以使用它
            if (contentView.getMeasuredHeight() > ScreenUtil.getSceneHeight() / 2) {
                // The height is capped at half the scene height: content measuring 1200 on a 1920
                // scene gets 960, and shorter content wraps.
                lp.height = ScreenUtil.getSceneHeight() / 2;
            } else {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            addressDialog.onWindowAttributesChanged(lp);
            addressDialog.setCanceledOnTouchOutside(true);
            if (addressDialog != null) {
                addressDialog.show();
            }
        }
    }

    /**
     * 展示配送说明
     *
     * @param responseJson
     */
    private void applyFreightData(JSONObject responseJson) {
        // The chooser is closed first, even when the reply carries no data.
        if (addressDialog != null && addressDialog.isShowing()) {
            addressDialog.dismiss();
            addressDialog = null;
        }
        if (responseJson == null) {
            return;
        }
        // Freight, address, address id and delivery mode from the reply overwrite the page data,
        // so both the redraw below and any later rebuild show the chosen address.
        goodsDetailPage.getGoodsDetail().setFreight(responseJson.optString("freight"));
        goodsDetailPage.getGoodsDetail().setAddress(responseJson.optString("address"));
        goodsDetailPage.getGoodsDetail().setAddress_id(responseJson.optString("address_id"));
        goodsDetailPage.getGoodsDetail().setDeliveryMode(responseJson.optInt("deliveryMode"));

        JSONArray freightTips = responseJson.optJSONArray("freight_tips");
        int freightTipCount = freightTips == null ? 0 : freightTips.length();

        // The old tips are cleared and refilled from freight_tips in reply order, each keeping its
        // key and value strings.
        if (goodsDetailPage.getGoodsDetail().getFreight_tips_list() != null && goodsDetailPage.getGoodsDetail().getFreight_tips_list().size() > 0) {
            goodsDetailPage.getGoodsDetail().getFreight_tips_list().clear();
        }
        for (int i = 0; i < freightTipCount; i++) {
            JSONObject jsFreightTip = freightTips.optJSONObject(i);
            JsonKeyValue tip = new JsonKeyValue();
            tip.setKey(jsFreightTip.optString("key"));
            tip.setValue(jsFreightTip.optString("value"));
            goodsDetailPage.getGoodsDetail().getFreight_tips_list().add(tip);
        }
        // The whole delivery section is redrawn against the updated page data.
        setDeliveryInfo();
    }

    private void showFreightDialog() {
        final Dialog freightDialog = new Dialog(activity, R.style.dialogWindowStyle);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_freight_hint, null);
        LinearLayout llContainer = contentView.findViewById(R.id.ll_freight_tips);
        contentView.findViewById(R.id.tv_close).setOnClickListener(v -> {
            DialogUtil.dismiss(freightDialog);
        });
        GoodsDetail goodsDetail = goodsDetailPage.getGoodsDetail();
        // Without a tips list the dialog shows one centred free-freight line. With a list, each
        // tip reads key:value with key: highlighted; a present but empty list shows no lines.
        if (goodsDetail == null || goodsDetail.getFreight_tips_list() == null) {
            TextView tvFreightHint = new TextView(activity);
            tvFreightHint.setPadding(40, 20, 40, 20);
            tvFreightHint.setTextColor(getResources().getColor(R.color.color_333333));
            tvFreightHint.setText(getResources().getString(R.string.text_freight_free));
            tvFreightHint.setGravity(Gravity.CENTER);
            tvFreightHint.setTextSize(14);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llContainer.addView(tvFreightHint, layoutParams);
        } else {
            for (int i = 0; i < goodsDetail.getFreight_tips_list().size(); i++) {
                TextView tvFreightHint = new TextView(activity);
                tvFreightHint.setTextColor(getResources().getColor(R.color.color_333333));
                String target = goodsDetail.getFreight_tips_list().get(i).getKey() + ":";
                tvFreightHint.setText(highlightText(target + goodsDetail.getFreight_tips_list().get(i).getValue(), target));
                tvFreightHint.setPadding(40, 20, 40, 20);
                tvFreightHint.setLineSpacing(0, 1.2f);
                llContainer.addView(tvFreightHint);
            }
        }

        freightDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        freightDialog.setContentView(contentView);
        freightDialog.setCanceledOnTouchOutside(true);
        Window window = freightDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is seven tenths of the scene width after integer division: 1080 / 10 * 7 =
            // 756.
            lp.width = ScreenUtil.getSceneWidth() / 10 * 7;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            freightDialog.onWindowAttributesChanged(lp);
            DialogUtil.show(freightDialog);
        }
    }
}

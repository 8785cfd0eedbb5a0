/*
 * Shows the detail screen for one product, identified by the "GOOD_ID" intent extra. onCreate
 * builds the views and calls refresh. refresh fetches the detail over HTTP, clears the old data
 * and runs parseResult, which fills mGoodsDetailPage and the status, presellCountdown, isCollect
 * and addressId fields. setData then uses those fields to drive the cart badge, the two purchase
 * buttons, the shop entry, the collect icon and the countdown strip, and setViewPager builds a
 * two-page pager with a title strip and a sliding indicator. Purchase clicks go through
 * onBuyClicked, which by status opens a quantity dialog leading to buyNow or addToCart, or sends
 * an arrival notice. Incoming EventBus JSONObject events whose "do" key names an action can close
 * the screen, reload it, switch pages or update the badge.
 */
package com.raltebex.merchant.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.jauker.widget.BadgeView;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Good;
import com.raltebex.merchant.bean.GoodsComment;
import com.raltebex.merchant.bean.GoodsDetail;
import com.raltebex.merchant.bean.GoodsDetailPage;
import com.raltebex.merchant.bean.GradientSale;
import com.raltebex.merchant.bean.JsonKeyValue;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.SuitProduct;
import com.raltebex.merchant.bean.SuitSale;
import com.raltebex.merchant.dialog.DialogAddToShoppingCarGoodsDescribe;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.fragment.CommodityntroductionFragment;
import com.raltebex.merchant.fragment.SpecificationParameterFragment;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.AnimationUtil;
import com.raltebex.merchant.util.EmptyUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.DateUtils;
import com.dordabex.libraryutil.module_util.JXLog;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 商品详情页面
 */
public class GoodsDescribeActivity extends BaseActivity {
    /**
     * Static, so each onCreate overwrites it with the fragment manager of the newest instance and
     * the reference stays reachable after that activity is destroyed.
     */
    public static FragmentManager fm;

    public Context context;
    public ViewPager viewPager;

    public TextView pagerIndicator;
    /**
     * Pixel width of one title slot, computed in initTitles as the indicator container's measured
     * width divided by the number of titles; onPageScrolled multiplies it by the scroll position,
     * and it stays 0 until initTitles runs with that container present.
     */
    public int indicatorWidth;

    /**
     * Starts as "id=<goodId>" in onCreate; parseResult appends "&cid=" or "&bid=" pairs taken from
     * the specification parameters.
     */
    public StringBuilder idParams;

    /**
     * Null before the first successful parse and again after each clearData; refresh calls setData
     * and setViewPager only when it is non-null after parsing.
     */
    public GoodsDetailPage mGoodsDetailPage;

    /**
     * Emptied by clearData before every parse, then refilled from the "parameter" array and handed
     * to the specification fragment in setFragmentList, so each reload shows only the latest
     * pairs.
     */
    public ArrayList<JsonKeyValue> parameters=new ArrayList<>();

    /**
     * Children of the title strip, indexed by pager page; each view's tag holds its own index so a
     * click can select that page.
     */
    public TextView[] titleViews;

    public String goodId;

    public CountDownTimer countDownTimer;
    public TextView timeView;
    public LinearLayout secondKillLayout;
    public TextView closeButton;
    public BadgeView cartBadge;
    public TextView soonShoppingButton;
    public TextView shoppingCartButton;
    public LinearLayout collectLayout;
    public ImageView collectIcon;
    public TextView collectText;

    /**
     * Integer product state from the detail's "status"; values 1 to 5 match the STATUS_ constants
     * at the end of the class, and 0 (before loading, or when the key is missing) matches none of
     * their cases.
     */
    public int status;

    /**
     * Milliseconds passed straight to CountDownTimer; 0 hides the countdown strip, and any
     * non-zero value makes setButtonEnabled only recolor the buttons without changing whether they
     * are enabled.
     */
    public long presellCountdown;

    /**
     * Raw "isForbiddenCoupon" string, returned as-is by getIsCanUseCoupon.
     */
    public String forbiddenCoupon;

    /**
     * Raw "isCollect" string; setData reacts only to "1" and "0", so any other value leaves
     * collected and the collect icon as they were.
     */
    public String isCollect;
    /**
     * Created anew on each click while the product is on sale; dismissed by parseAdd2Car or
     * gotoBuyNowOrder after a successful request.
     */
    public DialogAddToShoppingCarGoodsDescribe addToCartDialog;

    /**
     * Chooses between cancelCollect and addCollect in toggleCollect; set from isCollect in setData
     * and updated after each successful collect request.
     */
    public boolean collected;
    /**
     * From the "isFromAgentList" extra, default false; when true, cart and collect clicks only
     * show a toast, refresh sends origin "2" instead of "1", and the flag is forwarded to order
     * confirmation.
     */
    public boolean isFromAgentList;
    /**
     * Filled from the detail's "address_id", replaceable through setAddressId, and sent as the
     * "addressId" extra when opening order confirmation.
     */
    public String addressId;

    /**
     * Layout that onCreate inflates with setContentView before any findViewById call in initView.
     */
    public int getLayoutId() {
        return R.layout.activity_goodsdescribe;
    }

    /**
     * Order matters: views must exist (initView) before refresh starts, because the HTTP callback
     * and setButtonEnabled write to them, and idParams must exist before parseResult appends to
     * it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        goodId = getIntent().getStringExtra("GOOD_ID");
        isFromAgentList = getIntent().getBooleanExtra("isFromAgentList", false);

        // A missing or empty id closes the screen at once, so EventBus registration, view setup
        // and loading are all skipped.
        if (TextUtils.isEmpty(goodId)) {
            finish();
            return;
        }
        //register the EventBus
        EventBus.getDefault().register(this);
        fm = getSupportFragmentManager();
        context = this;
        initView();

        idParams = new StringBuilder();
        idParams.append("id=").append(goodId);

        // A restored instance is closed instead of reloaded, so the detail request runs only on a
        // fresh start.
        if (savedInstanceState != null) {
            //close instead of restoring from a saved state
            finish();
        } else {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops further ticks, so onFinish cannot call refresh after the screen is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        //unregister the EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 订阅者方法，接收事件的对象名称类型，必须与事件对象的一直
     */
    @Subscriber
    public void onEventBus(JSONObject json) {
        // Events are JSONObjects whose "do" string selects the action; unknown or missing actions
        // reach default and are ignored.
        switch (json.optString("do")) {
            case "com.raltebex.merchant.ACTION_SUBMIT_ORDER_SUCCESS":     //订单提交成功时的回调
            case "com.raltebex.merchant.ACTION_FINISH_GOODSDESCRIBEACTIVITY":
                finish();
                break;
            case "com.raltebex.merchant.ACTION_SECKILL_FINISH":
                // Reloads the detail so status, buttons and countdown reflect the new state.
                refresh();
                break;
            case "com.raltebex.merchant.ACTION_CHECKTO_GOODCOMMENT":       //跳转到卖家评论
                viewPager.setCurrentItem(2);
                break;
            case "com.raltebex.merchant.ACTION_SHOPPING_CHANGE":                                          // 购物车变化
                if (cartBadge == null) {
                    setCartData();
                }

                // "data" is the new cart count as a decimal string; "120" shows "···" on the
                // badge, "5" shows "5", and an empty value leaves the badge unchanged.
                String data = json.optString("data", "");
                if (!TextUtils.isEmpty(data) && cartBadge != null) {
                    if(Integer.valueOf(data)>99){
                        cartBadge.setBadgeCount("···");
                    }else {
                        cartBadge.setBadgeCount(data);
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Listeners for these ids are wired in initView, all pointing at this activity.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_right:
                startActivity(new Intent(this, ShoppingCarBackActivity.class));
                break;
            case R.id.btn_add_listitem_soonshopping:
                // The mode only tells onBuyClicked which request to send once a quantity is
                // confirmed; the status decides whether the dialog opens at all.
                onBuyClicked(ADD_BUY_NOW);
                break;
            case R.id.btn_add_listitem_shoppingcart:
                if (isFromAgentList)
                    ToastUtils.show(getString(R.string.toast_cannot_addtoshopping));
                else
                onBuyClicked(ADD_TO_SHOPPING_CART);
                break;
            case R.id.ll_goods_colect:
                if (isFromAgentList)
                    ToastUtils.show(getString(R.string.toast_canot_collect));
                else {
                // The heartbeat animation starts right away, whatever the outcome of the collect
                // request.
                toggleCollect();
                AnimationUtil.setHeartbeat(collectIcon);
                }
                break;
            case R.id.bt_close:
                // Hides only the countdown strip; the timer keeps running and its onFinish still
                // reloads the screen.
                secondKillLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Parse the returned results.
     *
     * @param result return result
     */
    public void parseResult(String result) {
        // Builds a new mGoodsDetailPage only when error_code is the string "1"; any other code
        // shows the server message and leaves the page as clearData set it (null), which refresh
        // turns into disabled buttons.
        try {
            // Returns without changing any state when Result.filter rejects the response.
            if (!Result.filter(((Activity) context), result)) return;
            Result resultClass = new Result();
            JSONObject responseObject = new JSONObject(result);
            resultClass.setError_code(responseObject.optString("error_code"));
            resultClass.setMsg(responseObject.optString("msg"));
            // Compared as a string here, while refresh compares the same field as an int.
            if (resultClass.getError_code().equals("1")) {
                JSONObject dataObject = responseObject.optJSONObject("data");

                mGoodsDetailPage = new GoodsDetailPage();
                mGoodsDetailPage.setTitle(dataObject.optString("title"));
                mGoodsDetailPage.setCart_count(dataObject.optString("cart_count"));

                JSONObject detailObject = dataObject.optJSONObject("detail");
                GoodsDetail goodsDetail = new GoodsDetail();
                goodsDetail.setGroup_state(detailObject.optString("group_state"));
                //商品图片
                JSONArray imgsArray = detailObject.optJSONArray("imgs");
                // Images are optional; getString, unlike the opt calls, can throw JSONException,
                // which stops the rest of the parse at the outer catch.
                if (imgsArray != null) {
                    for (int i = 0; i < imgsArray.length(); i++) {
                        String imgUrl = imgsArray.getString(i);
                        goodsDetail.getImgs().add(imgUrl);
                    }
                }

                // The same "status" is kept twice: as an int in the activity field for button
                // logic and as a string in goodsDetail at the setStatus call.
                status = detailObject.optInt("status");
                forbiddenCoupon = detailObject.optString("isForbiddenCoupon");
                isCollect = detailObject.optString("isCollect");
                // Defaults to 0 when missing, which later hides the countdown and leaves normal
                // button coloring in place.
                presellCountdown = detailObject.optLong("presellCountdown", 0);

                goodsDetail.setAllowLoan(detailObject.optInt("allowLoan",0));
                goodsDetail.setStatus(detailObject.optString("status"));
                goodsDetail.setExtra(detailObject.optString("extra"));
                goodsDetail.setCurrent_time(detailObject.optString("current_time"));
                goodsDetail.setBottle_price(detailObject.optString("bottle_price"));
                goodsDetail.setRetail_price(detailObject.optString("retail_price"));
                goodsDetail.setMember_price(detailObject.optString("member_price"));
                goodsDetail.setPrice_unit(detailObject.optString("price_unit"));
                goodsDetail.setTgprice_unit(detailObject.optString("tgprice_unit"));
                // The flag is true when the server sends 0 or omits the key (optInt defaults to
                // 0), and false for any other number such as 1.
                goodsDetail.setShowAllStock(detailObject.optInt("showAllStock")==0);
                goodsDetail.setAllStockInfo(detailObject.optString("allStockInfo"));
                goodsDetail.setGoodsleft(detailObject.optString("goodsleft"));
                goodsDetail.setSize(detailObject.optString("size"));
                goodsDetail.setTitle(detailObject.optString("title"));
                goodsDetail.setGroup_price(detailObject.optString("group_price"));
                goodsDetail.setProductsintroduction(detailObject.optString("productsintroduction"));
                goodsDetail.setEnd_time(detailObject.optString("end_time"));
                goodsDetail.setStart_time(detailObject.optString("start_time"));
                goodsDetail.setProfit_price(detailObject.optString("profit_price"));
                goodsDetail.setTips(detailObject.optString("tips"));
                goodsDetail.setStock_state(detailObject.optString("stock_state"));
                goodsDetail.setHandbag(detailObject.optString("handbag"));
                goodsDetail.setInitial_wholesale_quantity(detailObject.optString("initial_wholesale_quantity"));
                goodsDetail.setShop_id(detailObject.optInt("shop_id"));
                goodsDetail.setIs_xinjiang_member(detailObject.optString("is_xinjiang_member"));
                goodsDetail.setGoods_intro_html(detailObject.optString("goods_intro_html"));
                goodsDetail.setShop_name(detailObject.optString("shop_name"));
                goodsDetail.setMarket_price(detailObject.optString("market_price"));
                // The push-sale title reuses the detail's own "title" value.
                goodsDetail.getPushSale().setTitle(detailObject.optString("title"));
                goodsDetail.setIs_self(detailObject.optString("is_self"));
                goodsDetail.setTimeSpikeSlogan(detailObject.optString("timeSpikeSlogan", ""));
                goodsDetail.setTimeSpikeTime(detailObject.optLong("timeSpikeTime", 0));
                goodsDetail.setOriginalPrice(detailObject.optString("originalPrice", ""));
                goodsDetail.setAddress(detailObject.optString("address"));
                goodsDetail.setAddress_id(detailObject.optString("address_id"));
                // Also kept in the activity field so gotoBuyNowOrder can pass it on, and
                // setAddressId can later replace it.
                addressId = detailObject.optString("address_id");
                goodsDetail.setFreight(detailObject.optString("freight"));
                goodsDetail.setDeliveryMode(detailObject.optInt("deliveryMode"));

                // push_sale
                JSONObject push_saleObject = detailObject.optJSONObject("push_sale");
                if (push_saleObject != null) {
                    JSONArray listArray = push_saleObject.optJSONArray("list");
                    // Each list element becomes one key/value pair appended, in order, to the
                    // push-sale list.
                    if (listArray != null && listArray.length() > 0) {
                        JsonKeyValue jsonKeyValue;
                        for (int j = 0; j < listArray.length(); j++) {
                            JSONObject listElement = listArray.optJSONObject(j);
                            jsonKeyValue = new JsonKeyValue();
                            jsonKeyValue.setValue(listElement.optString("value"));
                            jsonKeyValue.setKey(listElement.optString("key"));
                            goodsDetail.getPushSale().getList().add(jsonKeyValue);
                        }
                    }
                }

                //Specs and Parameters
                JSONArray parameterArray = detailObject.optJSONArray("parameter");
                if (parameterArray != null && parameterArray.length() > 0) {
                    // This inner try means a failing parameter entry stops only the remaining
                    // parameters; pairs already added stay and parsing continues with gift goods.
                    try {
                        for (int i = 0; i < parameterArray.length(); i++) {
                            JSONObject parameterElement = parameterArray.optJSONObject(i);
                            String key = parameterElement.optString("key");
                            String value = parameterElement.optString("value");

                            JsonKeyValue jsonKeyValue = new JsonKeyValue();
                            jsonKeyValue.setKey(key);
                            jsonKeyValue.setValue(value);
                            // Each pair goes both to the activity's list, which feeds the
                            // specification fragment, and to the detail's own parameter list.
                            parameters.add(jsonKeyValue);
                            goodsDetail.getParameter_list().add(jsonKeyValue);


                            // Only pairs with non-empty key and value extend idParams; a key
                            // containing "分类" appends "&cid=value", else one containing "品牌"
                            // appends "&bid=value"; for example key "品牌" with value "12" turns
                            // "id=7" into "id=7&bid=12".
                            if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
                                if (key.contains("分类")) {
                                    idParams.append("&" + "cid" + "=").append(value);
                                } else if (key.contains("品牌")) {
                                    idParams.append( "&" + "bid" + "=").append(value);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //gift goods
                JSONObject zpObject = detailObject.optJSONObject("zp");
                // Gift goods: the block title comes from "donate", and each list item becomes a
                // Good whose image URL is read from "img".
                if (zpObject != null) {
                    goodsDetail.getDonate().setTitle(zpObject.optString("donate"));
                    JSONArray listArray = zpObject.optJSONArray("list");
                    if (listArray != null && listArray.length() > 0) {
                        for (int j = 0; j < listArray.length(); j++) {
                            JSONObject listElement = listArray.optJSONObject(j);
                            Good good = new Good();
                            good.setName(listElement.optString("name"));
                            good.setUrl(listElement.optString("img"));
                            good.setNum(listElement.optString("num"));
                            good.setPid(listElement.optString("pid"));
                            goodsDetail.getDonate().getList().add(good);
                        }
                    }
                }

                //获取评论
                try {
                    JSONArray proEvaluateList = detailObject.optJSONArray("proEvaluateList");
                    if (proEvaluateList != null && proEvaluateList.length() > 0) {
                        for (int i = 0; i < proEvaluateList.length(); i++) {
                            JSONObject jsEvaluatie = proEvaluateList.optJSONObject(i);
                            GoodsComment comment = new GoodsComment();
                            // The comment text is read from the "context" key, with "" when
                            // absent.
                            comment.setContent(jsEvaluatie.optString("context",""));
                            comment.setCreateTime(jsEvaluatie.optString("createTime",""));
                            comment.setiD(jsEvaluatie.optInt("iD"));
                            comment.setIsAnonymous(jsEvaluatie.optString("isAnonymous",""));
                            comment.setScore(jsEvaluatie.optInt("score"));
                            comment.setUserName(jsEvaluatie.optString("userName",""));
                            comment.setHeadImage(jsEvaluatie.optString("headImage",""));

                            goodsDetail.getGoodsComments_list().add(comment);
                        }
                     }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //freight_tips
                JSONArray tipsArray = detailObject.optJSONArray("freight_tips");
                // Freight tips are parsed the same way as parameters, each entry becoming one
                // key/value pair, inside their own try.
                try {
                    if (tipsArray != null && tipsArray.length() > 0) {
                        for (int i = 0; i < tipsArray.length(); i++) {
                            JSONObject tipsElement = tipsArray.optJSONObject(i);
                            JsonKeyValue jsonKeyValue = new JsonKeyValue();
                            jsonKeyValue.setKey(tipsElement.optString("key"));
                            jsonKeyValue.setValue(tipsElement.optString("value"));
                            goodsDetail.getFreight_tips_list().add(jsonKeyValue);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONObject suitSaleObject = detailObject.optJSONObject("suit_sale");
                // A SuitSale is attached whenever the object exists; its product list is set only
                // when "suit_product_list" has at least one entry.
                if (suitSaleObject != null) {
                    SuitSale suitSale = new SuitSale();
                    suitSale.setSuit_act_id(suitSaleObject.optString("suit_act_id"));
                    suitSale.setKey(suitSaleObject.optString("key"));
                    suitSale.setValue(suitSaleObject.optString("value"));
                    suitSale.setSuit_price(suitSaleObject.optString("suit_price"));
                    suitSale.setSuit_discount_price(suitSaleObject.optString("suit_discount_price"));

                    JSONArray products = suitSaleObject.optJSONArray("suit_product_list");
                    if (products != null && products.length() > 0) {
                        List<SuitProduct> suitProducts = new ArrayList<>();
                        for (int i = 0; i < products.length(); i++) {
                            JSONObject suitProduct = products.optJSONObject(i);
                            SuitProduct product = new SuitProduct();
                            product.setProduct_id(suitProduct.optString("product_id"));
                            product.setProduct_name(suitProduct.optString("product_name"));
                            product.setImg_path(suitProduct.optString("img_path"));
                            product.setSuit_product_nums(suitProduct.optInt("suit_product_nums"));
                            product.setSuit_product_price(suitProduct.optString("suit_product_price"));
                            suitProducts.add(product);

                            // The same list object is passed each time, so the sale ends up
                            // holding every product added in the loop.
                            suitSale.setSuitProducts(suitProducts);
                        }
                    }
                    goodsDetail.setSuitSale(suitSale);
                }

                JSONObject gradientObject = detailObject.optJSONObject("gradient_sale");
                // Three tiers, each an integer threshold with a string price; missing thresholds
                // become 0 and missing prices "".
                if (gradientObject != null) {
                    GradientSale gradientSale = new GradientSale();
                    gradientSale.setKey(gradientObject.optString("key"));
                    gradientSale.setValue(gradientObject.optString("value"));
                    gradientSale.setFirst_grad(gradientObject.optInt("first_grad"));
                    gradientSale.setFirst_price(gradientObject.optString("first_price"));
                    gradientSale.setSecond_grad(gradientObject.optInt("second_grad"));
                    gradientSale.setSecond_price(gradientObject.optString("second_price"));
                    gradientSale.setThird_grad(gradientObject.optInt("third_grad"));
                    gradientSale.setThird_price(gradientObject.optString("third_price"));
                    goodsDetail.setGradientSale(gradientSale);
                }

                //优惠券
                JSONArray couponsJSONArray = detailObject.optJSONArray("coupon_list");
                // Coupons are kept as raw JSON text and set only for a non-empty array, so an
                // absent or empty list leaves the field unset.
                if (couponsJSONArray != null && couponsJSONArray.length() > 0) {
                    String couponsJsonString = couponsJSONArray.toString();
                    goodsDetail.setJsonStringConpons(couponsJsonString);
                }

                // The detail object is attached last, after every section above has been read.
                mGoodsDetailPage.setGoodsDetail(goodsDetail);
            } else {
                ToastUtils.show(resultClass.getMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the product detail; on success it replaces all parsed state and redraws the screen,
     * and it is also called by the seckill event and by the countdown's onFinish.
     */
    public void refresh() {
        if(TextUtils.isEmpty(goodId)){
            ToastUtils.show(R.string.toast_cnftootg);
            return;
        }
        // A result of 0 from getCurrentNetworkInfo is treated as no connection, and only a toast
        // is shown.
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            HashMap params = new JXHttpParams();
            params.put("goodsId", goodId);
            if (isFromAgentList)
                params.put("origin", "2");
            else
                params.put("origin", "1");
            params.put("goodsId", goodId);
            // The loading dialog is dismissed in both the response and the error callback.
            DialogUtil.show(getLoadingDialog());
            HttpTool.get(URLS.GOODS_DETAIL, params, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject responseObject = new JSONObject(response);
                    int errorCode = responseObject.optInt("error_code");
                    // 99 asks the user to log in again, 1 loads the data, and any other code shows
                    // the server message without touching the current screen.
                    switch (errorCode) {
                        case 99:
                            Result.showReLoginDialog(((Activity) context), responseObject.optString("msg"));
                            break;
                        case 1:
                            // Clearing first keeps parameters from piling up across reloads and
                            // makes a failed parse leave mGoodsDetailPage null.
                            clearData();
                            parseResult(response);

                            // setData runs before setViewPager, and a null page after parsing only
                            // disables the buttons.
                            if(mGoodsDetailPage!=null){
                                setData();
                                setViewPager();
                            } else {
                                setButtonEnabled(false);
                            }
                            break;
                        default:
                            ToastUtils.show(responseObject.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            },getSimpleName());
        } else {
            ToastUtils.show(R.string.toast_please_check_network);
        }
    }

    //加车返回
    public void parseAdd2Car(JSONObject responseObject) {

        // Posts a cart-refresh event first, then updates the badge from "goods_count", falling
        // back to the loaded cart_count when the key is missing; a count of 150 shows "···".
        EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REFRESHSHOPINGCAR").getJsonObject());
        JSONObject dataObject = responseObject.optJSONObject("data");
        String count = dataObject.optString("goods_count", mGoodsDetailPage.getCart_count());

        if(Integer.valueOf(count)>99){
            cartBadge.setBadgeCount("···");
        }else {
            cartBadge.setBadgeCount(count);
        }

        addToCartDialog.dismissDialog();
        ToastUtils.show(responseObject.optString("msg"));
    }

    /**
     * Resets what parseResult fills, so a reload starts from an empty parameter list and a null
     * page.
     */
    public void clearData() {
        if (parameters != null) {
            parameters.clear();
        }
        mGoodsDetailPage = null;
    }

    /**
     * Builds a new pair of fragments on each call, the introduction first and the specifications
     * second; this order is the page order the title strip follows.
     */
    public List<Fragment> setFragmentList() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        Fragment fragment1 = new CommodityntroductionFragment();
        Fragment fragment2 = SpecificationParameterFragment.getInstance(parameters);
        fragments.add(fragment1);
        fragments.add(fragment2);
        return fragments;
    }

    public void setViewPager() {
        List<Fragment> fragments = setFragmentList();
        // A new adapter is made on every refresh, replacing the previous pages.
        GoodsPagerAdapter tabPagerAdapter = new GoodsPagerAdapter(getSupportFragmentManager());
        tabPagerAdapter.setFragments(fragments);
        viewPager.setAdapter(tabPagerAdapter);

        // Called after the adapter is set so the titles and indicator width match the new pages.
        initTitles();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // Moves the indicator by page position plus scroll offset; with indicatorWidth
                // 360, page 0 at offset 0.5 puts it 180 px right of its layout left edge.
                pagerIndicator.setX(pagerIndicator.getLeft() + (i + v) * indicatorWidth);
            }

            @SuppressLint("NewApi")
            @Override
            public void onPageSelected(int i) {
                // Resets every title to the normal color, then highlights the one at the selected
                // index.
                for (TextView textView : titleViews) {
                    textView.setTextColor(getResources().getColor(R.color.color_333333));
                    textView.setBackgroundDrawable(null);
                }

                titleViews[i].setTextColor(getResources().getColor(R.color.color_fc4750));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Reads the title strip, makes each title select its page on click, highlights the first one
     * and sizes the indicator to one slot.
     */
    public void initTitles() {
        LinearLayout ll = findViewById(R.id.ll_title_detail);
        if (ll != null) {
            titleViews = new TextView[ll.getChildCount()];
            for (int i = 0; i < titleViews.length; i++) {
                titleViews[i] = (TextView) ll.getChildAt(i);
                titleViews[i].setTextColor(getResources().getColor(R.color.color_333333));
                // The stored index is read back in the click listener to pick the page.
                titleViews[i].setTag(i);
                titleViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem((int) view.getTag());
                    }
                });
            }
            // The first title starts highlighted because the pager opens on page 0.
            titleViews[0].setTextColor(getResources().getColor(R.color.color_fc4750));
        }

        ll = findViewById(R.id.ll_pager_indicator);
        if (ll != null) {
            // One slot is the container's measured width split evenly, for example 720 / 2 = 360;
            // an unmeasured container yields 0.
            indicatorWidth = ll.getMeasuredWidth() / titleViews.length;
            pagerIndicator.setWidth(indicatorWidth);
        }
    }

    /**
     * viewpager铺集合
     *
     */
    public class GoodsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Must be set through setFragments before the adapter reaches the pager, since getCount
         * and getItem read it directly.
         */
        public List<Fragment> fragments;

        public GoodsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
        }

        /**
         * A NullPointerException thrown by the framework's finishUpdate is caught and logged, so
         * page updates carry on.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                JXLog.d("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }

        @NotNull
        @Override
        public Fragment getItem(int position) {
            // Returns the fragment built in setFragmentList at that page index.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    /**
     * Exposes the id received through the intent.
     */
    public String getGoodId() {
        return goodId;
    }

    /**
     * Returns the raw "isForbiddenCoupon" text from the last parse, or null before any.
     */
    public String getIsCanUseCoupon() {
        return forbiddenCoupon;
    }

    /**
     * Null before loading and after clearData.
     */
    public GoodsDetailPage getmGoodsDetailPage() {
        return mGoodsDetailPage;
    }

    /**
     * Opens the shop screen with the product's integer shop id as the "shop_id" extra; it reads
     * mGoodsDetailPage, so it is only wired up in setupShopEntry after a load.
     */
    public void skipShop() {
        int shopId =mGoodsDetailPage.getGoodsDetail().getShop_id();
        Intent intent = new Intent(context, ShopGoodsActivity.class);
        intent.putExtra("shop_id", shopId);
        startActivity(intent);
    }

    /**
     * Replaces the address that gotoBuyNowOrder passes to order confirmation.
     */
    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    /**
     * Finds the views and routes clicks to onClick; must run before refresh because later
     * callbacks write to these fields.
     */
    private void initView() {

        ImageView back = findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        back.requestFocus();

        closeButton = findViewById(R.id.bt_close);
        closeButton.setOnClickListener(this);
        secondKillLayout = findViewById(R.id.ll_secondkill_time);
        secondKillLayout.setOnClickListener(this);

        ImageView rightIcon = findViewById(R.id.btn_right);
        rightIcon.setOnClickListener(this);
        // The badge is attached to the cart icon and later shows the cart count from setCartData
        // or events.
        cartBadge = new BadgeView(this);
        cartBadge.setTargetView(rightIcon);
        cartBadge.setBackground(9, getResources().getColor(R.color.color_FC4750));
        cartBadge.setTextSize(8);

        viewPager = findViewById(R.id.vp_good_content);

        soonShoppingButton = findViewById(R.id.btn_add_listitem_soonshopping);
        soonShoppingButton.setOnClickListener(this);
        shoppingCartButton = findViewById(R.id.btn_add_listitem_shoppingcart);
        shoppingCartButton.setOnClickListener(this);
        // At this point status and presellCountdown are both 0, so both buttons end up disabled
        // until data loads.
        setButtonEnabled(false);

        collectLayout = findViewById(R.id.ll_goods_colect);
        collectLayout.setOnClickListener(this);
        collectIcon = findViewById(R.id.iv_goods_colect);
        collectText = findViewById(R.id.tv_goods_colect);

        pagerIndicator = findViewById(R.id.tv_pager_indicator);
        timeView = findViewById(R.id.time_f);
    }

    /**
     * Does nothing before a load; otherwise shows the cart count, with any value over 99 shown as
     * "···".
     */
    public void setCartData() {
        if (mGoodsDetailPage == null) return;
        if(Integer.valueOf(mGoodsDetailPage.getCart_count())>99){
            cartBadge.setBadgeCount("···");
        }else {
            cartBadge.setBadgeCount(mGoodsDetailPage.getCart_count());
        }
    }

    /**
     * Draws the loaded state: badge, purchase buttons, shop entry, collect icon, and finally the
     * countdown.
     */
    public void setData() {
        setCartData();
        updateButtonState();
        setupShopEntry();

        // "1" marks the product collected and "0" uncollected; other values keep the previous
        // state.
        if (!EmptyUtil.isEmpty(isCollect) && isCollect.equals("1")) {
            collected = true;
            showCollectedState();
        } else if (!EmptyUtil.isEmpty(isCollect) && isCollect.equals("0")) {
            collected = false;
            showUncollectedState();
        }

        startCountdown();
    }

    /**
     * Sets the enabled state and labels of both buttons from status; a status outside 1 to 5
     * leaves them unchanged.
     */
    private void updateButtonState() {
        switch (status) {
            case STATUS_ON_SALE:        //在售
                setButtonEnabled(true);
                shoppingCartButton.setText(getResources().getString(R.string.goods_detail_bt_addcar));
                break;
            case STATUS_OUT_OF_STOCK:   //即将开售
                setButtonEnabled(false);
                shoppingCartButton.setText(getResources().getString(R.string.goods_jjks));
                break;
            case STATUS_SOLD_OUT:       //已经售罄
                setButtonEnabled(false);
                shoppingCartButton.setText(getResources().getString(R.string.goods_yjjs));
                break;
            case STATUS_AWAITING_SHELF:     //待上架
                setButtonEnabled(false);
                // For products awaiting shelving, the buy-now button is relabelled as an arrival
                // notice and stays clickable through setButtonEnabled.
                soonShoppingButton.setText("到货通知");
                shoppingCartButton.setText(getResources().getString(R.string.goods_yjqg));
                break;
            case STATUS_OFF_THE_SHELF:  //已下架
                setButtonEnabled(false);
                shoppingCartButton.setText(getResources().getString(R.string.goods_yjxj));
                    break;
        }
    }

    /**
     * With a non-zero presellCountdown only the colors change and both buttons keep their enabled
     * state; otherwise enabled state and backgrounds follow enable and status.
     */
    public void setButtonEnabled(boolean enable) {
        if(presellCountdown!=0){ //预售商品
            soonShoppingButton.setBackgroundColor(getResources().getColor(R.color.color_999999));
            shoppingCartButton.setBackgroundColor(getResources().getColor(R.color.color_666666));
        }else {
            boolean disabledHintButtonEnable = status == STATUS_AWAITING_SHELF;
            // the arrival notice stays clickable while buying is disabled
            soonShoppingButton.setEnabled(disabledHintButtonEnable != enable);
            shoppingCartButton.setEnabled(enable);
            if (enable) {
                soonShoppingButton.setBackgroundResource(R.drawable.bg_goods_describe_buy_now);
                shoppingCartButton.setBackgroundColor(getResources().getColor(R.color.color_25252b));
                // 240 of 255 makes the backgrounds slightly translucent.
                soonShoppingButton.getBackground().setAlpha(240);
                shoppingCartButton.getBackground().setAlpha(240);
                collectLayout.getBackground().setAlpha(240);
            } else {
                // Awaiting shelving keeps the buy-now background because that button still sends
                // the arrival notice.
                if (status == STATUS_AWAITING_SHELF) {
                    soonShoppingButton.setBackgroundResource(R.drawable.bg_goods_describe_buy_now);
                } else {
                    soonShoppingButton.setBackgroundColor(getResources().getColor(R.color.color_999999));
                }
                shoppingCartButton.setBackgroundColor(getResources().getColor(R.color.color_666666));
            }
        }
    }

    /**
     * The click listener is always set, but the entry is visible only when is_self is exactly
     * "false" and is_xinjiang_member is not "true"; a missing is_self comes back as "" and hides
     * it.
     */
    private void setupShopEntry() {
        LinearLayout shopLayout = findViewById(R.id.ll_goods_shop);
        shopLayout.setOnClickListener(v -> skipShop());

        if ((mGoodsDetailPage.getGoodsDetail().getIs_self() != null) && mGoodsDetailPage.getGoodsDetail().getIs_self().equals("false")) {
            if ((mGoodsDetailPage.getGoodsDetail().getIs_xinjiang_member() != null) && mGoodsDetailPage.getGoodsDetail().getIs_xinjiang_member().equals("true")) {
                shopLayout.setVisibility(View.GONE);
            } else {
                shopLayout.setVisibility(View.VISIBLE);
            }
        } else {
            shopLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels any earlier timer first so repeated reloads never leave two timers updating the same
     * text.
     */
    private void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        //不显示倒计时
        if (presellCountdown == 0) {
            secondKillLayout.setVisibility(View.GONE);
            return;
        }
        secondKillLayout.setVisibility(View.VISIBLE);
        // Ticks every 500 ms and shows the remaining time formatted by DateUtils.longToString.
        countDownTimer = new CountDownTimer(presellCountdown, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeView.setText("您订单的支付时间截止为："+DateUtils.longToString(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // When time runs out the strip hides and refresh reloads; the countdown starts
                // again only if the server still sends a non-zero presellCountdown.
                secondKillLayout.setVisibility(View.GONE);
                countDownTimer = null;
                refresh();
            }
        };
        countDownTimer.start();
    }

    /**
     * Asks the server for an arrival notice for this product; success and failure codes both show
     * the server's message, and 99 asks for a new login.
     */
    private void notifyArrival() {
        if (goodId == null) {
            ToastUtils.show(R.string.toast_cnftotgi);
            return;
        }
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            HashMap params = new JXHttpParams();
            params.put("goodsId", goodId);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.GOODS_ARRIVALNOTICE, params, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject responseObject = new JSONObject(response);
                    int errorCode = responseObject.optInt("error_code");
                    switch (errorCode) {
                        case 99:
                            Result.showReLoginDialog(((Activity) context), responseObject.optString("msg"));
                            break;
                        case 1:
                            ToastUtils.show(responseObject.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(responseObject.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            },getSimpleName());
        } else {
            ToastUtils.show(R.string.toast_please_check_network);
        }
    }

    //立即购买
    public static final int ADD_BUY_NOW = 0;
    //添加到购物车
    public static final int ADD_TO_SHOPPING_CART = 1;

    /**
     * Opens the quantity dialog only for products on sale; every other known status shows a toast
     * or sends the arrival notice, and unknown status, including 0 before loading, does nothing.
     */
    private void onBuyClicked(final int mode) {
        switch (status) {
            case STATUS_ON_SALE:        //在售
                addToCartDialog = new DialogAddToShoppingCarGoodsDescribe(context, mGoodsDetailPage) {
                    @Override
                    public void confirm(int numOfGoods) {
                        // 0 shows a quantity hint, values outside 1 to 999 are dropped without a
                        // message, and valid counts go to the chosen request.
                        switch (numOfGoods) {
                            case 0:
                                ToastUtils.show(R.string.toast_buy_count_requests);
                                break;
                            default:
                                if (numOfGoods < 1 || numOfGoods > 999) break;
                                switch (mode) {
                                    case ADD_BUY_NOW:
                                        String initial_wholesale_quantity = GoodsDescribeActivity.this.mGoodsDetailPage.getGoodsDetail().getInitial_wholesale_quantity(); //initial_wholesale_quantity为空，说明不限制购买数量
                                        // Buy-now is allowed when no minimum is set, the minimum
                                        // is 1 or less, or the count reaches it; with minimum "6",
                                        // 4 shows a toast naming 6 and 6 goes to buyNow.
                                        boolean leastWholeQuantityLegal = TextUtils.isEmpty(initial_wholesale_quantity) || Integer.parseInt(initial_wholesale_quantity) <= 1 || numOfGoods >= Integer.parseInt(initial_wholesale_quantity);
                                        if (!leastWholeQuantityLegal) {
                                            ToastUtils.show(GoodsDescribeActivity.this.getString(R.string.least_initial_wholesale_quantity) + Integer.parseInt(initial_wholesale_quantity) + GoodsDescribeActivity.this.getString(R.string.goodsdestribe_xml_box));
                                        } else {
                                            buyNow(numOfGoods);
                                        }
                                        break;
                                    case ADD_TO_SHOPPING_CART:
                                        addToCart(numOfGoods);
                                        break;
                                }
                                break;
                        }
                    }
                };
                addToCartDialog.showDialog();
                break;
            case STATUS_OUT_OF_STOCK:   //即将开售
                ToastUtils.show(R.string.toast_cinos);
                break;
            case STATUS_SOLD_OUT:       //已经售罄
                ToastUtils.show(R.string.toast_ahe);
                break;
            case STATUS_AWAITING_SHELF: //即将上架
                notifyArrival();
                break;
            case STATUS_OFF_THE_SHELF:  //已下架
                ToastUtils.show(R.string.toast_off_the_shelf);
                break;
            default:
                break;
        }
    }

    /**
     * 立即购买
     *
     * @param count
     */
    private void buyNow(int count) {
        // Posts the count as text and the product as "goods"; only success code 1 moves on to
        // order confirmation.
        if (goodId == null) {
            ToastUtils.show(R.string.toast_cnftotgi);
            return;
        }
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            HashMap params = new JXHttpParams();
            params.put("count", count + "");
            params.put("goods", goodId);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.BUYNOWADDTOCART, params, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject responseObject = new JSONObject(response);
                    int errorCode = responseObject.optInt("error_code");
                    switch (errorCode) {
                        case 99:
                            Result.showReLoginDialog(((Activity) context), responseObject.optString("msg"));
                            break;
                        case 1:
                            gotoBuyNowOrder();
                            break;
                        default:
                            ToastUtils.show(responseObject.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            },getSimpleName());
        } else {
            ToastUtils.show(R.string.toast_please_check_network);
        }
    }

    /**
     * 添加到购物车
     *
     * @param count 添加个数
     */
    private void addToCart(int count) {
        // Same request shape as buyNow but to the cart endpoint; success hands the response to
        // parseAdd2Car for the badge and dialog.
        if (goodId == null) {
            ToastUtils.show(R.string.toast_cnftotgi);
            return;
        }
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            HashMap params = new JXHttpParams();
            params.put("count", count + "");
            params.put("goods", goodId);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.ADD_TO_CAR, params, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject responseObject = new JSONObject(response);
                    int errorCode = responseObject.optInt("error_code");
                    switch (errorCode) {
                        case 99:
                            Result.showReLoginDialog(((Activity) context), responseObject.optString("msg"));
                            break;
                        case 1:
                            parseAdd2Car(responseObject);
                            break;
                        default:
                            ToastUtils.show(responseObject.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            },getSimpleName());
        } else {
            ToastUtils.show(R.string.toast_please_check_network);
        }
    }

    /**
     * 切换收藏设置
     */
    private void toggleCollect() {
        // Needs both the id and a loaded page; the current collected flag picks which request to
        // send.
        if (TextUtils.isEmpty(goodId) || EmptyUtil.isEmpty(mGoodsDetailPage)) {
            ToastUtils.show(R.string.toast_cnftotgi);
            return;
        }
        if (collected) {
            cancelCollect();
        } else {
            addCollect();
        }
    }

    /**
     * Shows the collected label, highlight color and filled icon.
     */
    private void showCollectedState() {
        collectText.setText(getResources().getString(R.string.goods_already_collect));
        collectText.setTextColor(getResources().getColor(R.color.color_FC4750));
        collectIcon.setImageResource(R.drawable.goods_describe_collect);
    }

    /**
     * Shows the plain label, normal color and empty icon.
     */
    private void showUncollectedState() {
        collectText.setText(getResources().getString(R.string.goods_collect));
        collectText.setTextColor(getResources().getColor(R.color.color_333333));
        collectIcon.setImageResource(R.drawable.goods_describe_uncollect);
    }

    /**
     * 收藏商品
     */
    private void addCollect() {
        // Requests collection; the flag and icon change only on success code 1, through
        // onCollectSuccess.
        if (goodId == null) {
            ToastUtils.show(R.string.toast_cnftotgi);
            return;
        }
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            HashMap params = new JXHttpParams();
            params.put("goodsId", goodId);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.ADD_COLLECT, params, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject responseObject = new JSONObject(response);
                    int errorCode = responseObject.optInt("error_code");
                    switch (errorCode) {
                        case 99:
                            Result.showReLoginDialog(((Activity) context), responseObject.optString("msg"));
                            break;
                        case 1:
                            onCollectSuccess();
                            break;
                        default:
                            ToastUtils.show(responseObject.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            },getSimpleName());
        } else {
            ToastUtils.show(R.string.toast_please_check_network);
        }
    }

    /**
     * Posts a refresh event so any subscriber to the collect list can reload, then marks the
     * product collected.
     */
    private void onCollectSuccess() {
        EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REFRESH_MYCOLLECT").getJsonObject());
        collected = true;
        showCollectedState();
        ToastUtils.show(R.string.goods_collect_succeed);
    }

    /**
     * 取消收藏
     */
    private void cancelCollect() {
        // Requests removal from the collection; the flag and icon change only on success code 1.
        if (goodId == null) {
            ToastUtils.show(R.string.toast_cnftotgi);
            return;
        }
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            HashMap params = new JXHttpParams();
            params.put("goodsId", goodId);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.CANCEL_COLLECT, params, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject responseObject = new JSONObject(response);
                    int errorCode = responseObject.optInt("error_code");
                    switch (errorCode) {
                        case 99:
                            Result.showReLoginDialog(((Activity) context), responseObject.optString("msg"));
                            break;
                        case 1:
                            onCancelCollectSuccess();
                            break;
                        default:
                            ToastUtils.show(responseObject.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            },getSimpleName());
        } else {
            ToastUtils.show(R.string.toast_please_check_network);
        }
    }

    /**
     * Mirrors onCollectSuccess: posts the same refresh event, then marks the product uncollected.
     */
    private void onCancelCollectSuccess() {
        EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REFRESH_MYCOLLECT").getJsonObject());
        collected = false;
        showUncollectedState();
        ToastUtils.show(R.string.goods_cancel_collect_succeed);
    }

    /**
     * Opens order confirmation in buy-now mode with the current address and agent-list flag, then
     * closes the quantity dialog.
     */
    private void gotoBuyNowOrder() {
        Intent intent = new Intent(this, OrderConfirmationActivity.class);
        intent.putExtra("ISBUYNOW", true);
        intent.putExtra("addressId", addressId);
        intent.putExtra("isFromAgentList", isFromAgentList);
        startActivity(intent);
        addToCartDialog.dismissDialog();
    }

    /**
     * Status codes compared against the parsed "status" in updateButtonState, setButtonEnabled and
     * onBuyClicked.
     */
    private static final int STATUS_ON_SALE = 1;
    private static final int STATUS_OUT_OF_STOCK = 2;
    private static final int STATUS_SOLD_OUT = 3;
    private static final int STATUS_AWAITING_SHELF = 4;
    private static final int STATUS_OFF_THE_SHELF = 5;
}

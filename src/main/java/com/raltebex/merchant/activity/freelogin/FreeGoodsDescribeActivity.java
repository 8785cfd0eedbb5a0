/*
 * Shows a product's details to a visitor who has not logged in, reusing the parent detail screen
 * but loading the product from the visitor endpoint. refresh posts the goods id, and on success
 * parses the response, then fills the page and builds the view pager when a detail page was
 * parsed. The action buttons and the shop link open LoginActivity with a page code instead of
 * acting, and login or registration events from the event bus close this screen. Cart data and
 * button enabling do nothing here.
 */
package com.raltebex.merchant.activity.freelogin;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.GoodsDescribeActivity;
import com.raltebex.merchant.activity.LoginActivity;
import com.raltebex.merchant.bean.Result;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.fragment.SpecificationParameterFragment;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * Describe: 游客身份下商品详情的界面
 */
public class FreeGoodsDescribeActivity extends GoodsDescribeActivity {

    @Override
    public void setData() {
        super.setData();
    }

    /**
     * Dispatches on the "do" string: a finished login or registration closes the guest screen, the
     * goods-comment action moves the pager to index 2, and other keys are ignored.
     */
    @Override
    @Subscriber
    public void onEventBus(JSONObject object) {
        switch (object.optString("do")) {
            case "com.raltebex.merchant.ACTION_USER_LOGIN":
            case "com.raltebex.merchant.ACTION_USER_REGISTER_SUCCESS":
                finish();
                break;
            case "com.raltebex.merchant.ACTION_CHECKTO_GOODCOMMENT":
                viewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Only starts LoginActivity, passing type as the "page" extra: 2 from btn_right, 0 from the
     * other handled buttons and from skipShop.
     */
    private void addToCart(int type) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("page", type);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goodsdescribe;
    }

    @Override
    public void setCartData() {}

    @Override public void setButtonEnabled(boolean enabled) {}

    /**
     * Builds two pager pages, the guest introduction fragment and then the specification fragment.
     */
    @Override
    public List<Fragment> setFragmentList() {
        List<Fragment> fragmentList = new ArrayList<>();
        FreeCommodityntroductionFragment commodityntroductionFragment = new FreeCommodityntroductionFragment();
        SpecificationParameterFragment specificationParameterFragment = new SpecificationParameterFragment();
        fragmentList.add(commodityntroductionFragment);
        fragmentList.add(specificationParameterFragment);
        return fragmentList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.btn_right:
                addToCart(2);
                break;
            case R.id.ll_goods_colect:
            case R.id.btn_add_listitem_shoppingcart:
            case R.id.btn_add_listitem_soonshopping:
                addToCart(0);
                break;
        }
    }

    @Override
    public void skipShop() {
        addToCart(0);
    }

    /**
     * Checks run in order: a missing goods id or no network (network info 0) only shows a toast
     * and sends nothing. Otherwise the loading dialog is shown before the post and dismissed first
     * in both the response and error callbacks.
     */
    @Override
    public void refresh() {
        String goodId = getGoodId();
        if (TextUtils.isEmpty(goodId)) {
            ToastUtils.show(R.string.toast_cnftootg);
        } else if (NetworkUtil.getCurrentNetworkInfo(this) == 0) {
            ToastUtils.show(R.string.toast_please_check_network);
        } else {
            HashMap map = new JXHttpParams();
            map.put("goodsId", getGoodId());
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.VISTTOR_GOODS, map, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject object = new JSONObject(response);
                    int errorCode = object.optInt("error_code");
                    // error_code 1 is success, 99 asks the user to log in again with the server
                    // message, and any other code shows that message as a toast.
                    switch (errorCode) {
                        case 1:
                            // Clears earlier data before parsing; if parsing leaves
                            // mGoodsDetailPage null, the page is not filled and the pager is not
                            // built.
                            clearData();
                            parseResult(response);
                            if (mGoodsDetailPage == null) {
                                setButtonEnabled(false);
                            } else {
                                setData();
                                setViewPager();
                            }
                            break;
                        case 99:
                            Result.showReLoginDialog(this, object.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(object.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(R.string.toast_please_check_network);
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            }, getSimpleName());
        }
    }
}

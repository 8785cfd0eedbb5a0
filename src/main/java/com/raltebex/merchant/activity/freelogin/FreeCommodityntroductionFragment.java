/*
 * Shows a product's introduction to guests: the parent fragment builds the view from a separate
 * layout, then the price row and a goods-detail block are hidden.
 */
package com.raltebex.merchant.activity.freelogin;

import android.view.View;

import com.raltebex.merchant.R;
import com.raltebex.merchant.fragment.CommodityntroductionFragment;

/**
 * Describe: 游客身份下商品介绍的界面
 */
public class FreeCommodityntroductionFragment extends CommodityntroductionFragment {
    @Override
    public void initView(View view) {
        super.initView(view);
        view.findViewById(R.id.rl_price).setVisibility(View.GONE);
        view.findViewById(R.id.ll_lsjlr_goodsdetail).setVisibility(View.GONE);
    }

    /**
     * Left empty so no price is filled in for guests.
     */
    @Override
    public void setPrice() {}

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wv_goodsdescribe_v2;
    }
}

/*
 * Wraps one GoodsDetail together with a page title and cart count. These two values are separate
 * from the same-named fields inside goodsDetail, and setting one leaves the other unchanged.
 */
package com.raltebex.merchant.bean;

public class GoodsDetailPage extends Base {
    public GoodsDetail goodsDetail = new GoodsDetail();
    public String      title;
    public String      cart_count;

    public String getCart_count() {
        return cart_count;
    }

    public void setCart_count(String cart_count) {
        this.cart_count = cart_count;
    }

    public GoodsDetail getGoodsDetail() {
        return goodsDetail;
    }

    public void setGoodsDetail(GoodsDetail goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}

/*
 * Holds one goods line with its id, name, image address and two quantities; unlike the other
 * top-level classes in this package it does not extend Base, so it is not Serializable.
 */
package com.store.jkdmanager.bean.allocation;

public class CommitAllotBean {


    public String goodsid;//只提交代码
    /**
     * uUStockQty is an int while askqty is a String, so compare them only after parsing askqty.
     */
    public int uUStockQty;//所出库的数量
    public String askqty;

    public String imageUrl;//图片地址
    public String goodsname;//提交代码

    public String getAskqty() {
        return askqty;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getuUStockQty() {
        return uUStockQty;
    }

    public void setAskqty(String askqty) {
        this.askqty = askqty;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setuUStockQty(int uUStockQty) {
        this.uUStockQty = uUStockQty;
    }

}

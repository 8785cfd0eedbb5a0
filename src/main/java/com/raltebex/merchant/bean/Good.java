/*
 * Product record filled either from an org.json JSONObject through parseFromJson or through plain
 * setters. The parser reads only the core product and pricing keys and the optional gradient_sale
 * object; num, the flash-sale fields, goods_intro_html, applyStatus, isSelf and isFrist are never
 * read there and keep Java defaults unless set later. Because it extends Base it is Serializable,
 * which also requires GradientSale to be Serializable whenever gradientSale is non-null.
 */
package com.raltebex.merchant.bean;

import org.json.JSONObject;

public class Good extends Base {

    public String pid;
    public String slogan;
    public String name;
    public String price;
    /**
     * Primitive double, so it cannot be null; a missing JSON value becomes NaN through
     * parseFromJson rather than 0.
     */
    public double tgprice;
    public String price_unit; // 市场价单位
    public String tgprice_unit; // 供货价单位
    public String num;
    public String profit_price; // 预计利润
    public double spike_price; // 秒杀活动: 秒杀价
    public double agent_price; // 秒杀活动: 代理价
    public String act_Id; // 秒杀活动: 活动id
    public String salePercent; // 秒杀活动: 已售百分比
    public String orderNum; // 秒杀活动: 下单数
    public String act_Nums; // 秒杀活动: 总数量
    public String isAppoint; // 秒杀活动: 是否已预约
    /**
     * A long here, while GoodItemList keeps its startDate as a String.
     */
    public long startDate; // 秒杀活动: 活动时间
    public String url; //商品链接
    public String goods_intro_html; //商品介绍 html
    public String applyStatus; // 是否已申请认证
    public String promo_tag; //促销商品标签
    public boolean isSelf; // 是否返现/让利
    /**
     * Null unless the JSON carries a gradient_sale object or setGradientSale is called, so callers
     * check it before use.
     */
    public GradientSale gradientSale; // 商品阶梯价
    public boolean isFrist; // 是否是第一次进入
    public String allowLoan; //允许借货 0为允许 1为不允许


    /**
     * Leaves strings null, numbers 0 and flags false.
     */
    public Good() {

    }

    /**
     * Builds a new Good on every call and never returns null.
     */
    public static Good parseFromJson(JSONObject jsonGoodObject) {
        Good good = new Good();

        // A null object yields a blank Good with null strings, 0.0 prices and no gradientSale,
        // unlike a parsed one whose strings are empty.
        if (jsonGoodObject == null) {
            return good;
        }

        // optString with an empty fallback turns each absent or JSON-null key into an empty
        // string, not null.
        good.setPid(jsonGoodObject.optString("pid", ""));
        good.setSlogan(jsonGoodObject.optString("slogan",""));
        good.setName(jsonGoodObject.optString("name", ""));
        good.setPrice(jsonGoodObject.optString("price", ""));
        // No fallback is passed, so a missing or non-numeric tgprice becomes NaN, and any
        // arithmetic on it then yields NaN as well.
        good.setTgprice(jsonGoodObject.optDouble("tgprice"));
        good.setUrl(jsonGoodObject.optString("url", ""));
        good.setPrice_unit(jsonGoodObject.optString("price_unit", ""));
        good.setTgprice_unit(jsonGoodObject.optString("tgprice_unit", ""));
        // The JSON key is profit_Price with a capital P; keys are case-sensitive, so a payload
        // sending profit_price leaves this field as "".
        good.setProfit_price(jsonGoodObject.optString("profit_Price", ""));
        good.setPromo_tag(jsonGoodObject.optString("promo_tag", ""));
        good.setAllowLoan(jsonGoodObject.optString("allowLoan",""));

        // optJSONObject returns null when the key is absent or not an object, which skips the
        // whole block and leaves gradientSale null.
        JSONObject gradientSaleObject = jsonGoodObject.optJSONObject("gradient_sale");
        if (gradientSaleObject != null) {
            GradientSale gradientSale = new GradientSale();
            gradientSale.setKey(gradientSaleObject.optString("key", ""));
            gradientSale.setValue(gradientSaleObject.optString("value", ""));
            // Each tier pairs an int threshold, 0 when missing, with a price string, "" when
            // missing; e.g. {"first_grad":10} gives first_grad 10 and first_price "".
            gradientSale.setFirst_grad(gradientSaleObject.optInt("first_grad", 0));
            gradientSale.setFirst_price(gradientSaleObject.optString("first_price", ""));
            gradientSale.setSecond_grad(gradientSaleObject.optInt("second_grad", 0));
            gradientSale.setSecond_price(gradientSaleObject.optString("second_price", ""));
            gradientSale.setThird_grad(gradientSaleObject.optInt("third_grad", 0));
            gradientSale.setThird_price(gradientSaleObject.optString("third_price", ""));
            good.setGradientSale(gradientSale);
        }

        return good;
    }

    public String getAct_Id() {
        return act_Id;
    }

    public String getAct_Nums() {
        return act_Nums;
    }

    public double getAgent_price() {
        return agent_price;
    }

    public String getAllowLoan() {
        return allowLoan;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public String getGoods_intro_html() {
        return goods_intro_html;
    }

    public GradientSale getGradientSale() {
        return gradientSale;
    }

    public String getIsAppoint() {
        return isAppoint;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getPid() {
        return pid;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public String getProfit_price() {
        return profit_price;
    }

    public String getPromo_tag() {
        return promo_tag;
    }

    public String getSalePercent() {
        return salePercent;
    }

    public String getSlogan() {
        return slogan;
    }

    public double getSpike_price() {
        return spike_price;
    }

    public long getStartDate() {
        return startDate;
    }

    /**
     * Boxes the primitive field into a Double, so the result is never null but can be NaN after
     * parsing.
     */
    public Double getTgprice() {
        return tgprice;
    }

    public String getTgprice_unit() {
        return tgprice_unit;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Read and written through isFrist and setFrist; parseFromJson never sets it.
     */
    public boolean isFrist() {
        return isFrist;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setAct_Id(String act_Id) {
        this.act_Id = act_Id;
    }

    public void setAct_Nums(String act_Nums) {
        this.act_Nums = act_Nums;
    }

    public void setAgent_price(double agent_price) {
        this.agent_price = agent_price;
    }

    public void setAllowLoan(String allowLoan) {
        this.allowLoan = allowLoan;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public void setFrist(boolean frist) {
        isFrist = frist;
    }

    public void setGoods_intro_html(String goods_intro_html) {
        this.goods_intro_html = goods_intro_html;
    }

    public void setGradientSale(GradientSale gradientSale) {
        this.gradientSale = gradientSale;
    }

    public void setIsAppoint(String isAppoint) {
        this.isAppoint = isAppoint;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_unit(String price_unit) {
        this.price_unit = price_unit;
    }

    public void setProfit_price(String profit_price) {
        this.profit_price = profit_price;
    }

    public void setPromo_tag(String promo_tag) {
        this.promo_tag = promo_tag;
    }

    public void setSalePercent(String salePercent) {
        this.salePercent = salePercent;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setSpike_price(double spike_price) {
        this.spike_price = spike_price;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setTgprice(double tgprice) {
        this.tgprice = tgprice;
    }

    public void setTgprice_unit(String tgprice_unit) {
        this.tgprice_unit = tgprice_unit;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints every field, the nested gradientSale through String.valueOf, and quotes String
        // fields, so an unset num shows as num='null'.
        return "Good{" +
                "pid='" + pid + '\'' +
                ", slogan='" + slogan + '\'' +
                ", name='" + name + '\'' +
                ", price='" + price + '\'' +
                ", tgprice=" + tgprice +
                ", price_unit='" + price_unit + '\'' +
                ", tgprice_unit='" + tgprice_unit + '\'' +
                ", num='" + num + '\'' +
                ", profit_price='" + profit_price + '\'' +
                ", spike_price=" + spike_price +
                ", agent_price=" + agent_price +
                ", act_Id='" + act_Id + '\'' +
                ", salePercent='" + salePercent + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", act_Nums='" + act_Nums + '\'' +
                ", isAppoint='" + isAppoint + '\'' +
                ", startDate=" + startDate +
                ", url='" + url + '\'' +
                ", goods_intro_html='" + goods_intro_html + '\'' +
                ", applyStatus='" + applyStatus + '\'' +
                ", promo_tag='" + promo_tag + '\'' +
                ", isSelf=" + isSelf +
                ", gradientSale=" + gradientSale +
                ", isFrist=" + isFrist +
                '}';
    }
}

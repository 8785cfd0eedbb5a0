/*
 * Models a rebate detail response: an envelope with error_code, msg and data. The data holds
 * totalAmount and a list of goods, each with an amount, a bought quantity, a name and a serial
 * number.
 */
package com.raltebex.merchant.bean.rebate;

import com.raltebex.merchant.bean.Base;

import java.util.List;

public class RebateDetailBean extends Base{


    /**
    * data : {"goodsInfoList":[...],"totalAmount":43.9}
    * error_code : 0
    * msg : success
    */

    public DataBean data;
    /**
     * Kept as a String, so test success with equals, for example against "0" as in the sample, not
     * with ==.
     */
    public String error_code;
    public String msg;

    public DataBean getData() { return data;}

    public void setData(DataBean data) { this.data = data;}

    public String getError_code() { return error_code;}

    public void setError_code(String error_code) { this.error_code = error_code;}

    public String getMsg() { return msg;}

    public void setMsg(String msg) { this.msg = msg;}

    public static class DataBean {
        /**
        * goodsInfoList : [{"goodsAmount":6.8,"goodsBuyNum":"2","goodsName":"焦糖曲奇\r\n","goodsSn":"921623427340"}, ...]
        * totalAmount : 43.9
        */

        public double totalAmount;
        /**
         * Stays null when the response has no list, so check for null before iterating.
         */
        public List<GoodsInfoListBean> goodsInfoList;

        public double getTotalAmount() { return totalAmount;}

        public void setTotalAmount(double totalAmount) { this.totalAmount = totalAmount;}

        public List<GoodsInfoListBean> getGoodsInfoList() { return goodsInfoList;}

        public void setGoodsInfoList(List<GoodsInfoListBean> goodsInfoList) {
            this.goodsInfoList = goodsInfoList;
        }

        /**
         * goodsAmount is a double while goodsBuyNum is text, for example 6.8 and "2". The sample
         * goodsName ends with a carriage return and a line feed, which shows up when it is
         * displayed unless trimmed.
         */
        public static class GoodsInfoListBean {
            /**
            * goodsAmount : 6.8
            * goodsBuyNum : 2
            * goodsName : 焦糖曲奇
            * goodsSn : 921623427340
            */

            public double goodsAmount;
            public String goodsBuyNum;
            public String goodsName;
            public String goodsSn;

            public double getGoodsAmount() { return goodsAmount;}

            public void setGoodsAmount(double goodsAmount) { this.goodsAmount = goodsAmount;}

            public String getGoodsBuyNum() { return goodsBuyNum;}

            public void setGoodsBuyNum(String goodsBuyNum) { this.goodsBuyNum = goodsBuyNum;}

            public String getGoodsName() { return goodsName;}

            public void setGoodsName(String goodsName) { this.goodsName = goodsName;}

            public String getGoodsSn() { return goodsSn;}

            public void setGoodsSn(String goodsSn) { this.goodsSn = goodsSn;}
        }
    }
}

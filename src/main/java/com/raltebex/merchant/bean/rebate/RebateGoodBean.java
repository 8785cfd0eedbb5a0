/*
 * Maps one page of rebate goods grouped by category: an envelope with error_code and msg around a
 * data object holding the page count and the record rows. Public fields and accessors mirror each
 * other, so either can be used to fill or read it.
 */
package com.raltebex.merchant.bean.rebate;

import com.raltebex.merchant.bean.Base;

import java.util.List;

/**
 * 返利商品（按商品分类汇总的订单）分页列表。
 * 结构：data → pageCount、recordList（fastjson 解析）。
 */
public class RebateGoodBean extends Base {

    public DataBean data;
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
         * pageCount stays 0 if the reply omits it, which reads the same as a reply reporting no
         * pages.
         */
        public int pageCount;
        /**
         * Stays null rather than empty when the reply has no recordList, so check it before
         * iterating.
         */
        public List<RecordListBean> recordList;

        public int getPageCount() { return pageCount;}

        public void setPageCount(int pageCount) { this.pageCount = pageCount;}

        public List<RecordListBean> getRecordList() { return recordList;}

        public void setRecordList(List<RecordListBean> recordList) { this.recordList = recordList;}

        public static class RecordListBean {

            public String categoryName;
            public int goodsNum;
            /**
             * amount is a double, so sums over many rows can pick up binary rounding.
             */
            public double amount;

            public String getCategoryName() { return categoryName;}

            public void setCategoryName(String categoryName) { this.categoryName = categoryName;}

            public int getGoodsNum() { return goodsNum;}

            public void setGoodsNum(int goodsNum) { this.goodsNum = goodsNum;}

            public double getAmount() { return amount;}

            public void setAmount(double amount) { this.amount = amount;}
        }
    }
}

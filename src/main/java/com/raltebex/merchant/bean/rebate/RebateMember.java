/*
 * Maps one page of bound members with the same envelope and paging shape as the rebate goods list;
 * each row gives a member's name, mobile and bind time as strings.
 */
package com.raltebex.merchant.bean.rebate;

import com.raltebex.merchant.bean.Base;

import java.util.List;

/**
 * 绑定会员分页列表。
 * 结构：data → pageCount、recordList（fastjson 解析）。
 */
public class RebateMember extends Base {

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
         * Left at 0 when absent, which cannot be told apart from a reply reporting zero pages.
         */
        public int pageCount;
        /**
         * Null, not empty, when the reply lacks recordList.
         */
        public List<RecordListBean> recordList;

        public int getPageCount() { return pageCount;}

        public void setPageCount(int pageCount) { this.pageCount = pageCount;}

        public List<RecordListBean> getRecordList() { return recordList;}

        public void setRecordList(List<RecordListBean> recordList) { this.recordList = recordList;}

        public static class RecordListBean {

            public String userName;
            public String mobile;
            /**
             * bindTime stays a string, so its format is whatever the server sends and no sorting
             * by time happens here.
             */
            public String bindTime;

            public String getUserName() { return userName;}

            public void setUserName(String userName) { this.userName = userName;}

            public String getMobile() { return mobile;}

            public void setMobile(String mobile) { this.mobile = mobile;}

            public String getBindTime() { return bindTime;}

            public void setBindTime(String bindTime) { this.bindTime = bindTime;}
        }
    }
}

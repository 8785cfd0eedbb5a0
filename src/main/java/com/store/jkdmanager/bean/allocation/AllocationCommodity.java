/*
 * Holds four display strings for one commodity, set through the constructor or the setters; even
 * the number is kept as text in commodityNum.
 */
package com.store.jkdmanager.bean.allocation;

import com.store.jkdmanager.bean.Base;

public class AllocationCommodity extends Base {

    public String imgUrl;
    public String commodityName;
    public String commodityId;
    public String commodityNum;


    /**
     * All four parameters are Strings, so swapped arguments still compile; keep the order imgUrl,
     * name, id, num.
     */
    public AllocationCommodity(String imgUrl, String commodityName, String commodityId, String commodityNum) {
        this.imgUrl=imgUrl;
        this.commodityName=commodityName;
        this.commodityId=commodityId;
        this.commodityNum=commodityNum;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getCommodityNum() {
        return commodityNum;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public void setCommodityNum(String commodityNum) {
        this.commodityNum = commodityNum;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * For example, values a, b, c and 5 print as AllocationCommodity{imgUrl='a',
     * commodityName='b', commodityId='c', commodityNum='5'}, and a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "AllocationCommodity{" +
                "imgUrl='" + imgUrl + '\'' +
                ", commodityName='" + commodityName + '\'' +
                ", commodityId='" + commodityId + '\'' +
                ", commodityNum='" + commodityNum + '\'' +
                '}';
    }
}

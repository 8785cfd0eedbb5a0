package com.raltebex.merchant.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**首页数据*/
public class HomeData implements Serializable {
    
    /**
     * Changing this number makes HomeData serialized earlier unreadable, failing with
     * InvalidClassException; keep it when adding compatible fields.
     */
    public static final long          serialVersionUID = 323375346594047771L;
    /**首页类型（0-显示所有板块   1-显示今日热销、为你推荐、广告、葡萄酒分类）*/
    public int                        type;
    /**
     * When written, every non-null field must hold Serializable objects, AdvertisementCircle,
     * Advertisement, Menu, Good and TodayHeadline included, or writing throws
     * NotSerializableException.
     */
    public int                        rgn_RegionID;
    /**
     * None of the lists or sections has an initializer, so each is null until set; check before
     * iterating.
     */
    public ArrayList<AdvertisementCircle> ad;                               //顶部广告轮播 (轮播广告)
    public ArrayList<Advertisement>       poster;                               //海报（单张图片）
    public ArrayList<Menu>            wine_classify;                             //葡萄酒分类
    /**今日热销*/
    public HomeToday_important        today_important;
    /**今日特价*/
    public HomeRegionHot                   hotSale;
    /**为您推荐*/
    public HomeRecommend              recommend;
    public ArrayList<Good>            list;                                      //人气推荐
    /**今日头条*/
    public ArrayList<TodayHeadline>   information;                    //资讯

    /**@return : the type*/
    public int getType() {
    
        // type reads 0, the all-sections mode, when never set.
        return type;
    }

    /**@param type : the type to set*/
    public void setType(int type) {
    
        this.type = type;
    }
    
    
    /**@return : the rgn_RegionID*/
    public int getRgn_RegionID() {
    
        return rgn_RegionID;
    }

    /**@param rgn_RegionID : the rgn_RegionID to set*/
    public void setRgn_RegionID(int rgn_RegionID) {
    
        this.rgn_RegionID = rgn_RegionID;
    }

    /**@return : the ad*/
    public ArrayList<AdvertisementCircle> getAd() {
    
        return ad;
    }

    /**@param ad : the ad to set*/
    public void setAd(ArrayList<AdvertisementCircle> ad) {
    
        this.ad = ad;
    }

    /**@return : the poster*/
    public ArrayList<Advertisement> getPoster() {
    
        return poster;
    }

    /**@param poster : the poster to set*/
    public void setPoster(ArrayList<Advertisement> poster) {
    
        this.poster = poster;
    }

    /**@return : the wine_classify*/
    public ArrayList<Menu> getWine_classify() {
    
        return wine_classify;
    }

    /**@param wine_classify : the wine_classify to set*/
    public void setWine_classify(ArrayList<Menu> wine_classify) {
    
        this.wine_classify = wine_classify;
    }
    
    /**@return : the today_important*/
    public HomeToday_important getToday_important() {
    
        return today_important;
    }

    /**@param today_important : the today_important to set*/
    public void setToday_important(HomeToday_important today_important) {
    
        this.today_important = today_important;
    }

    /**@return : the hotSale*/
    public HomeRegionHot getHotSale() {
    
        return hotSale;
    }

    /**@param hotSale : the hotSale to set*/
    public void setHotSale(HomeRegionHot hotSale) {
    
        this.hotSale = hotSale;
    }

    /**@return : the recommend*/
    public HomeRecommend getRecommend() {
    
        return recommend;
    }

    /**@param recommend : the recommend to set*/
    public void setRecommend(HomeRecommend recommend) {
    
        this.recommend = recommend;
    }

    /**@return : the list*/
    public ArrayList<Good> getList() {
    
        // Getters return the stored list itself; changes a caller makes show up here.
        return list;
    }

    /**@param list : the list to set*/
    public void setList(ArrayList<Good> list) {
    
        this.list = list;
    }

    /**@return : the information*/
    public ArrayList<TodayHeadline> getInformation() {
    
        return information;
    }

    /**@param information : the information to set*/
    public void setInformation(ArrayList<TodayHeadline> information) {
    
        this.information = information;
    }
    
    /**
     * @return a string containing 10 properties of this object
     */
    @Override
    public String toString() {
        
        // Nested sections and lists print through their own toString, so output size grows with
        // the number of goods.
        return "HomeData [type=" + type + ", rgn_RegionID=" + rgn_RegionID + ", ad=" + ad + ", poster=" + poster
                + ", wine_classify=" + wine_classify +  ", today_important=" + today_important
                + ", hotSale=" + hotSale + ", recommend=" + recommend + ", list=" + list
                + ", information=" + information + "]";
    }
    
}

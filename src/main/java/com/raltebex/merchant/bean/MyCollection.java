/*
 * Holds one saved goods entry: ids, name, image path, price and unit as strings, a second price
 * and unit pair, a promotion tag, a loan flag, two booleans and a GradientSale object. It has no
 * behaviour beyond getters, setters and toString. The two booleans follow the boolean property
 * pattern, with isChecked() and setChecked, isSelf() and setSelf.
 */
package com.raltebex.merchant.bean;

/**
 * 我的收藏
 * 
 */
public class MyCollection {

    public String id;

    public String goodsId;

    public String imagePath;

    public String goodsName;

    /**
     * Prices are strings, so any arithmetic on them needs parsing first, and a null or non-numeric
     * value fails at that step.
     */
    public String price;

    public String unit;

    /**
     * False on a new instance until setChecked changes it.
     */
    public boolean isChecked;

    public String tg_price;

    public String tg_unit;

    public String promo_tag;

    public boolean isSelf;

    public String allowLoan;

    public String getAllowLoan(){
        return allowLoan;
    }

    public String getId(){
        return id;
    }

    public String getGoodsId(){
        return goodsId;
    }

    public String getGoodsName(){
        return goodsName;
    }

    public String getImagePath(){
        return imagePath;
    }

    public String getPrice(){
        return price;
    }

    public String getUnit(){
        return unit;
    }

    public boolean isChecked(){
        return isChecked;
    }

    public void setAllowLoan(String allowLoan){
        this.allowLoan = allowLoan;
    }

    public void setChecked(boolean isChecked){
        this.isChecked = isChecked;
    }

    public void setGoodsId(String goodsId){
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName){
        this.goodsName = goodsName;
    }

    public void setId(String id){
        this.id = id;
    }

    public void setImagePath(String imagePath){
        this.imagePath = imagePath;
    }

    public void setPrice(String price){
        this.price = price;
    }

    public void setUnit(String unit){
        this.unit = unit;
    }

    @Override
    public String toString(){
        // Strings are quoted and gradientSale is printed through its own toString, or as null when
        // it has not been set.
        return "MyCollection{" + "id='" + id + '\'' + ", goodsId='" + goodsId + '\'' + ", imagePath='" + imagePath
                + '\'' + ", goodsName='" + goodsName + '\'' + ", price='" + price + '\'' + ", unit='" + unit + '\''
                + ", isChecked=" + isChecked + ", tg_price='" + tg_price + '\'' + ", tg_unit='" + tg_unit + '\''
                + ", promo_tag='" + promo_tag + '\'' + ", isSelf=" + isSelf + ", gradientSale=" + gradientSale + '}';
    }

    /**
     * An ordinary instance field even though it is declared after toString; it stays null until
     * setGradientSale is called.
     */
    public GradientSale gradientSale;

    public GradientSale getGradientSale(){
        return gradientSale;
    }

    public void setGradientSale(GradientSale gradientSale){
        this.gradientSale = gradientSale;
    }

    public String getPromo_tag(){
        return promo_tag;
    }

    public String getTg_price(){
        return tg_price;
    }

    public String getTg_unit(){
        return tg_unit;
    }

    public void setPromo_tag(String promo_tag){
        this.promo_tag = promo_tag;
    }

    /**
     * Writes isSelf; the accessor dropping the is prefix pairs with the isSelf() getter below.
     */
    public void setSelf(boolean isSelf){
        this.isSelf = isSelf;
    }

    public void setTg_price(String tg_price){
        this.tg_price = tg_price;
    }

    public void setTg_unit(String tg_unit){
        this.tg_unit = tg_unit;
    }

    public boolean isSelf(){
        return isSelf;
    }

}

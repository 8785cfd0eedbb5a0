/*
 * Holds one line of an order: the product and order ids, the product name, the list image path,
 * the quantity, the unit and total prices, and two flags. Prices stay as text and the flags are
 * booleans whose accessors drop the "Is" prefix. The trailing comments show sample values such as
 * "7.10" and 1.
 */
package com.raltebex.merchant.bean.orderlist;

import com.raltebex.merchant.bean.Base;

public class OrderListItem extends Base
{

    /**
     * Prices are Strings, so any sum or comparison needs parsing first; for example "7.10" with
     * BuyNo 1 matches the sample BuyTotalPrice "7.10", but nothing here computes or checks that.
     */
    public String BuyPrice;//": "7.10",
    public String pro_ProductID;//": "1522",
    public boolean IsSelf;//": false,
    /**
     * This is the only field without a sample value; it is a path to the list image and is never
     * checked.
     */
    public String ListImagePath;
    /**
     * An int, so an unset quantity reads as 0 rather than null.
     */
    public int BuyNo;//": 1,
    public String ProductName;//": "水蜜桃 1kg",
    public String ord_OrderID;//": "100619",
    public String BuyTotalPrice;//": "7.10",
    public boolean IsGived;//": false

    public int getBuyNo()
    {
        return BuyNo;
    }

    public String getBuyPrice()
    {
        return BuyPrice;
    }

    public String getBuyTotalPrice()
    {
        return BuyTotalPrice;
    }

    public String getListImagePath()
    {
        return ListImagePath;
    }

    public String getOrd_OrderID()
    {
        return ord_OrderID;
    }

    public String getPro_ProductID()
    {
        return pro_ProductID;
    }

    public String getProductName()
    {
        return ProductName;
    }

    /**
     * Boolean accessors follow the bean is/set pattern on the name without "Is", as isGived and
     * setGived, and likewise isSelf and setSelf.
     */
    public boolean isGived()
    {
        return IsGived;
    }

    public boolean isSelf()
    {
        return IsSelf;
    }

    public void setBuyNo(int buyNo)
    {
        BuyNo = buyNo;
    }

    public void setBuyPrice(String buyPrice)
    {
        BuyPrice = buyPrice;
    }

    public void setBuyTotalPrice(String buyTotalPrice)
    {
        BuyTotalPrice = buyTotalPrice;
    }

    public void setGived(boolean gived)
    {
        IsGived = gived;
    }

    public void setListImagePath(String listImagePath)
    {
        ListImagePath = listImagePath;
    }

    public void setOrd_OrderID(String ord_OrderID)
    {
        this.ord_OrderID = ord_OrderID;
    }

    public void setPro_ProductID(String pro_ProductID)
    {
        this.pro_ProductID = pro_ProductID;
    }

    public void setProductName(String productName)
    {
        ProductName = productName;
    }

    public void setSelf(boolean self)
    {
        IsSelf = self;
    }

    @Override
    public String toString()
    {
        // Strings print quoted while numbers and flags print bare, for example BuyNo=1,
        // IsSelf=false.
        return "OrderListItem{" +
                "BuyPrice='" + BuyPrice + '\'' +
                ", pro_ProductID='" + pro_ProductID + '\'' +
                ", IsSelf=" + IsSelf +
                ", ListImagePath='" + ListImagePath + '\'' +
                ", BuyNo=" + BuyNo +
                ", ProductName='" + ProductName + '\'' +
                ", ord_OrderID='" + ord_OrderID + '\'' +
                ", BuyTotalPrice='" + BuyTotalPrice + '\'' +
                ", IsGived=" + IsGived +
                '}';
    }
}

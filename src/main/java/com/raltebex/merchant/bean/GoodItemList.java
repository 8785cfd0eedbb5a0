/*
 * Groups Good items under an id and a start date; startDate is a String here though Good stores
 * its own startDate as a long.
 */
package com.raltebex.merchant.bean;

import java.util.ArrayList;

public class GoodItemList extends Base {

    public String startDate;

    public String id;

    /**
     * Null until setGood_list is called, unlike Donate.list.
     */
    public ArrayList<Good> good_list;

    public ArrayList<Good> getGood_list() {
        return good_list;
    }

    public String getId() {
        return id;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setGood_list(ArrayList<Good> good_list) {
        this.good_list = good_list;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

}

/*
 * Titled group of Good items; the list starts empty, not null, so callers can add or iterate at
 * once.
 */
package com.raltebex.merchant.bean;

import java.util.ArrayList;

public class Donate extends Base {

    public String title;

    public ArrayList<Good> list = new ArrayList<Good>();

    public ArrayList<Good> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setList(ArrayList<Good> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}

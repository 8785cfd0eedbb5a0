/*
 * Serializable holder for a list of MyCollection items, reachable directly or through its getter
 * and setter.
 */
package com.raltebex.merchant.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCollectionData implements Serializable {

    public ArrayList<MyCollection> list;
    public static final long serialVersionUID = 323375346594047771L;

    public ArrayList<MyCollection> getList(){
        return list;
    }

    public void setList(ArrayList<MyCollection> list){
        this.list = list;
    }
}

/*
 * Wraps a SearchClassify list; it neither extends Base nor implements Serializable.
 */
package com.raltebex.merchant.bean;

import java.util.List;

public class ClassifyData {

    public List<SearchClassify> list;

    public List<SearchClassify> getList() {
        return list;
    }

    public void setList(List<SearchClassify> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // The printed label reads ClassiData, not the class name.
        return "ClassiData [list=" + list + "]";
    }

}

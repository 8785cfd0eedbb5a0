/*
 * Holds one search-filter option, a name, a value and a selected flag, on top of what Base
 * provides.
 */
package com.raltebex.merchant.bean;

/**
 * 筛选条件中的一项：名称、取值、是否选中。
 */
public class SearchFilterBean extends Base {

    public String name;
    public String value;
    /**
     * Defaults to false, so a new option starts unselected until setSelected is called.
     */
    public boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

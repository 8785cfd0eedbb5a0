/*
 * Holds one past search term as a single name string.
 */
package com.raltebex.merchant.bean;

/**
 * 搜索历史记录。
 */
public class SearchHistoryInfo {

    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}

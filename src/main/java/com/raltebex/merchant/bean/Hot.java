/*
 * Holds one search hot word: an id, the text shown and a url, all strings with plain accessors.
 */
package com.raltebex.merchant.bean;

/**
 * 搜索热词。
 */
public class Hot {

    public String id;
    public String name;
    public String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

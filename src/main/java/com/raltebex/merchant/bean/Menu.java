/*
 * Holds one category menu entry, an id and a title, serializable with a fixed serialVersionUID.
 */
package com.raltebex.merchant.bean;

import java.io.Serializable;

/**
 * 分类菜单项。
 */
public class Menu implements Serializable {

    public static final long serialVersionUID = 1L;

    public String id;
    public String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

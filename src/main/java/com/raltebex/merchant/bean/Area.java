/*
 * A region entry with an id and a name, reachable through public fields or accessors; the fixed
 * serialVersionUID keeps serialized copies readable by this class.
 */
package com.raltebex.merchant.bean;

import java.io.Serializable;

/**
 * 地区（省/市/区），GETNEXTREGIONLIST 返回的 ID、Name。
 */
public class Area implements Serializable {

    public static final long serialVersionUID = 1L;

    public String id;
    public String name;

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
}

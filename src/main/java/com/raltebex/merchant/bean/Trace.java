/*
 * Holds one logistics tracking step, its time and its state text, both as strings, so no date
 * parsing or ordering happens here.
 */
package com.raltebex.merchant.bean;

import java.io.Serializable;

/**
 * 物流跟踪记录：时间与状态描述。
 */
public class Trace implements Serializable {

    public static final long serialVersionUID = 1L;

    public String time;
    public String state;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}

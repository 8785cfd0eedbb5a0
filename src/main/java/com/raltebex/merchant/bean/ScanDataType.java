/*
 * Holds a scanned code's type and data as two strings with plain accessors.
 */
package com.raltebex.merchant.bean;

/**
 * 扫码内容：类型与数据（ZN_类型_数据）。
 */
public class ScanDataType {

    public String type;
    public String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

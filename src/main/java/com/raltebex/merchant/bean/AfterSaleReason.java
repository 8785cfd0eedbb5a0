/*
 * Selectable after-sale option pairing an int key with a display value, plus an ischecked flag a
 * UI can toggle through setIschecked; AddOrderReturn holds lists of these.
 */
package com.raltebex.merchant.bean;

public class AfterSaleReason extends Base {

    public int key;// 编号
    public String value;// 名称
    // 是否被选中
    // 默认false没有选中
    public boolean ischecked;

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

}

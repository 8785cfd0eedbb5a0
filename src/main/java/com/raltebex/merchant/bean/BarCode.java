/*
 * Holds the type field of scanned JSON text; parse reads it through JSONObject.getString("type")
 * and leaves any JSONException to the caller.
 */
package com.raltebex.merchant.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 格式的扫码内容，如 {"type":"1"}。
 */
public class BarCode {

    public String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 不是 JSON 或缺少 type 时抛出 JSONException。
     */
    public static BarCode parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        BarCode barCode = new BarCode();
        barCode.setType(object.getString("type"));
        return barCode;
    }
}

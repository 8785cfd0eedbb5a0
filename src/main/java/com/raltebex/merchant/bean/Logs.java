/*
 * Gson maps the JSON keys value, time and name onto these fields.
 */
package com.raltebex.merchant.bean;

import com.google.gson.annotations.SerializedName;

public class Logs {
    @SerializedName("value")
    public int value;
    @SerializedName("time")
    public String time;
    @SerializedName("name")
    public String name;
}

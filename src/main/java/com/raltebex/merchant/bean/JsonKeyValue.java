/*
 * Holds three strings, a rule, a key and a value, and can travel between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor must use the same order, rule then
 * key then value, because a Parcel is read back strictly by position.
 */
package com.raltebex.merchant.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JsonKeyValue extends Base implements Parcelable {

    public String rule;
    public String key;
    public String value;

    public String getKey() {
        return key;
    }

    public String getRule() {
        return rule;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rule);
        dest.writeString(key);
        dest.writeString(value);
    }

    /**
     * Only CREATOR calls this; reading the strings in any other order would swap the fields after
     * unparcelling.
     */
    private JsonKeyValue(Parcel source){
        rule = source.readString();
        key = source.readString();
        value = source.readString();
    }

    public JsonKeyValue() {
    }

    public static final Creator<JsonKeyValue> CREATOR = new Creator<JsonKeyValue>() {

        public JsonKeyValue createFromParcel(Parcel source) {
            return new JsonKeyValue(source);
        }

        public JsonKeyValue[] newArray(int size) {
            return new JsonKeyValue[size];
        }
    };
}

/*
 * Wraps an org.json JSONObject for chained puts and untyped reads, and parses strings into
 * objects, turning JSON errors into a printed stack trace or an empty object instead of throwing
 * them.
 */
package com.base.utils;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonHelp {
    public JSONObject json;

    public JsonHelp(@NonNull JSONObject json){
        this.json = json;
    }

    public JSONObject getJsonObject() {
        return json==null ? new JSONObject():json;
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException only where the caller uses
     * the result; a missing key yields null.
     */
    public <T> T opt(String key) {
        return (T) getJsonObject().opt(key);
    }

    public  JsonHelp put(String key, Object value) {
        try {
            json.put(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Malformed text yields an empty object, so callers cannot tell it apart from an input of {}.
     */
    public static JSONObject getJsonObject(String json){
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

}

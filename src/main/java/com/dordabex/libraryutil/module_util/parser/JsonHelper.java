package com.dordabex.libraryutil.module_util.parser;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * 对象转 json (按 gson 的 @SerializedName)
 */
public class JsonHelper {

    public static JsonElement objectToJson(Object object) {
        return new Gson().toJsonTree(object);
    }
}

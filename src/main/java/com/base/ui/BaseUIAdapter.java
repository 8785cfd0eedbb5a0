package com.base.ui;

import android.view.View;

import com.base.function.BaseAction;
import com.base.function.BaseFunction;

import org.json.JSONObject;

/**
 * The three steps of a UIView, set in a chain: createView makes the view, initView sets it up
 * once from the data, updataView refreshes it from the data.
 */
public class BaseUIAdapter {
    public BaseFunction.Function<View> createView;
    public BaseAction.Action2<UIView, JSONObject> initView;
    public BaseAction.Action2<UIView, JSONObject> updataView;

    public BaseUIAdapter createView(BaseFunction.Function<View> createView) {
        this.createView = createView;
        return this;
    }

    public BaseUIAdapter initView(BaseAction.Action2<UIView, JSONObject> initView) {
        this.initView = initView;
        return this;
    }

    public BaseUIAdapter updataView(BaseAction.Action2<UIView, JSONObject> updataView) {
        this.updataView = updataView;
        return this;
    }
}

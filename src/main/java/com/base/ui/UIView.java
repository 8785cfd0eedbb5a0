package com.base.ui;

import android.view.View;

import org.json.JSONObject;

/**
 * A view driven by a JSONObject through a BaseUIAdapter.
 */
public class UIView {
    public View mView;
    public BaseUIAdapter adapter;
    public JSONObject data;

    /**
     * Creates the view with the adapter and runs its initView with the data.
     */
    public void setAdapter(BaseUIAdapter adapter, JSONObject data) {
        this.adapter = adapter;
        this.data = data;
        mView = adapter.createView.action();
        if (adapter.initView != null) {
            adapter.initView.action(this, data);
        }
    }

    public View find(int id) {
        return mView.findViewById(id);
    }

    public JSONObject getData() {
        return data;
    }
}

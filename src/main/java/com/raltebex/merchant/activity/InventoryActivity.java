/*
 * Lists stock entries passed in as a JSON array string under the extra "allStockInfo", one row per
 * entry showing its stockName and stockNum. ButterKnife fills the view fields first. initViews
 * then attaches an adapter that reads the shared inventoryItems list, and initData fills that list
 * and tells the adapter to redraw. The list is read once, so later changes to the extra are not
 * reflected.
 */
package com.raltebex.merchant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryActivity extends BaseActivity {

    /**
     * The generated InventoryActivity_ViewBinding writes these fields directly, so they cannot be
     * private and stay null until ButterKnife.bind runs.
     */
    @BindView(com.calnonia.test.R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.iv_back)
    public TextView ivBack;
    @BindView(R.id.recycler_inventory)
    public RecyclerView recyclerInventory;
    /**
     * The adapter keeps this same list reference, so rows added here show up only after
     * notifyDataSetChanged is called.
     */
    public List<JSONObject> inventoryItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);
        // Must run before initViews, which dereferences the bound fields.
        ButterKnife.bind(this);
        initViews();
        // Runs after the adapter exists, so the refresh at the end of initData has an adapter to
        // notify.
        initData();
    }

    private void setupRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(recyclerInventory.getContext());
        recyclerInventory.setLayoutManager(mLayoutManager);
        recyclerInventory.addItemDecoration(
                new DividerItemDecoration(recyclerInventory.getContext(), mLayoutManager.getOrientation()));

        recyclerInventory.setAdapter(new CommonAdapter<JSONObject>(this, R.layout.item_inventory, inventoryItems) {
            @Override
            public long getItemId(int position) {
                // Each row's id is its index, so ids change if items are inserted or removed.
                return position;
            }

            @Override
            public void convert(ViewHolder holder, JSONObject jsonObject, int itemPosition) {
                // optString returns an empty string for a missing key, so an entry without
                // stockName or stockNum shows a blank cell instead of failing.
                holder.setText(R.id.tv_storehouse_item, jsonObject.optString("stockName"))
                        .setText(R.id.tv_good_num, jsonObject.optString("stockNum"));
            }

            @Override
            public int getItemCount() {
                return inventoryItems.size();
            }
        });
    }

    private void initViews() {
        tvTitle.setText(getString(R.string.text_good_inventory));
        // The activity itself is the listener, and onClick below matches the iv_back id.
        ivBack.setOnClickListener(this);
        ivBack.setVisibility(View.VISIBLE);
        setupRecyclerView();
    }

    private void initData() {
        String allStockInfo = getIntent().getStringExtra("allStockInfo");
        try {
            // The whole string is parsed before any item is added, so malformed JSON throws here
            // and leaves the list empty rather than partly filled.
            JSONArray jsonArray = new JSONArray(allStockInfo);
            for (int i = 0; i < jsonArray.length(); i++) {
                inventoryItems.add(jsonArray.optJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (null != recyclerInventory && null != recyclerInventory.getAdapter())
            recyclerInventory.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }
}

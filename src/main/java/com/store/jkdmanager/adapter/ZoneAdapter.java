/*
 * Lists zone JSON objects for an AdapterView, showing each zone's zonename string in one TextView
 * per row and reusing rows through a holder kept in the view tag. setData only swaps the list and
 * does not call notifyDataSetChanged.
 */
package com.store.jkdmanager.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.store.jkdmanager.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ZoneAdapter extends BaseAdapter {

    public ArrayList<JSONObject> zones;
    public LayoutInflater inflater;

    public ZoneAdapter(ArrayList<JSONObject> zones) {
        this.zones = zones;
    }

    @Override
    public int getCount() {
        // A null list throws here, so zones must be set before the view asks for a count.
        return zones.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, so callers get an Integer, not the JSONObject.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            // Created once from the first parent's context and reused for every later row.
            inflater = LayoutInflater.from(parent.getContext());
        }

        AreaHolder areaHolder;
        if (convertView == null) {
            areaHolder = new AreaHolder();
            convertView = inflater.inflate(R.layout.store_item_area, parent, false);
            areaHolder.nameView = (TextView) convertView.findViewById(R.id.tv_pca);
            convertView.setTag(areaHolder);
        } else {
            areaHolder = (AreaHolder) convertView.getTag();
        }
        // For a position past the list end, a reused row keeps its previous text.
        if (position < zones.size()) {
            JSONObject zone = zones.get(position);
            areaHolder.nameView.setText(zone.optString("zonename"));
        }
        return convertView;
    }

    public void setData(ArrayList<JSONObject> zones) {
        this.zones = zones;
    }

    public static class AreaHolder {
        public TextView nameView;
    }
}

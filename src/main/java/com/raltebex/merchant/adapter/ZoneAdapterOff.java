/*
 * List adapter that shows the "zoneName" string of each JSON object in zones as one text row; the
 * key is camel-cased. The inflater is created from the parent's context on the first getView call.
 * getItem returns the position itself rather than the JSON object.
 */
package com.raltebex.merchant.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltebex.merchant.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ZoneAdapterOff extends BaseAdapter{

    public static class ZoneOffViewHolder{
        public TextView text;
    }

    public LayoutInflater inflater;
    /**
     * Must not be null, since getCount calls size on it.
     */
    public ArrayList<JSONObject> zones;

    public ZoneAdapterOff(ArrayList<JSONObject> zones) {
        super();
        this.zones=zones;
    }

    @Override
    public int getCount() {
        return zones.size();
    }

    @Override
    public Object getItem(int position) {
        // Hands back the position, not the zone, so the zone object must be taken from zones.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ZoneOffViewHolder holder;
        if (inflater==null){
            inflater=LayoutInflater.from(parent.getContext());
        }

        if (convertView==null){
            holder=new ZoneOffViewHolder();
            convertView=inflater.inflate(R.layout.store_item_area,parent,false);
            holder.text=convertView.findViewById(R.id.tv_pca);
            convertView.setTag(holder);
        }else {
            holder=(ZoneOffViewHolder)convertView.getTag();
        }

        // Past the end the text is left as it was; optString gives an empty string when "zoneName"
        // is absent.
        if (position < zones.size()) {
            holder.text.setText(zones.get(position).optString("zoneName"));
        }

        return convertView;
    }


    /**
     * Swaps the list without notifyDataSetChanged, so the caller must refresh the list.
     */
    public void setData(ArrayList<JSONObject> zones){
        this.zones=zones;
    }
}

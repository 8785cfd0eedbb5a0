/*
 * Lists Area names, one per row, inflating store_item_area from the parent's context. setData
 * replaces the list without calling notifyDataSetChanged, so callers refresh the list view
 * themselves. getItem and getItemId both return the position, not the Area.
 */
package com.raltebex.merchant.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.Area;

import java.util.ArrayList;

/**
 * 地区适配器
 */
public class AreaAdapter extends BaseAdapter {

    public ArrayList<Area> areas;
    public LayoutInflater inflater;
    public AreaAdapter(ArrayList<Area> areas){
        this.areas = areas;
    }

    public void setData(ArrayList<Area> areas){
        this.areas = areas;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is created on first use, because the constructor receives no Context.
        if(inflater == null){
            inflater = LayoutInflater.from(parent.getContext());
        }
        AreaViewHolder holder;
        if(convertView == null){
            holder = new AreaViewHolder();
            convertView = inflater.inflate(R.layout.store_item_area,parent, false);
            holder.nameText = convertView.findViewById(R.id.tv_pca);
            convertView.setTag(holder);
        }else{
            holder = (AreaViewHolder) convertView.getTag();
        }
        // If setData shrank the list before a refresh, a row past the new end keeps its old text
        // instead of indexing out of range.
        if(position < areas.size()){
            holder.nameText.setText(areas.get(position).getName());
        }
        return convertView;
    }

    public static class AreaViewHolder{
        public TextView nameText;
    }
}

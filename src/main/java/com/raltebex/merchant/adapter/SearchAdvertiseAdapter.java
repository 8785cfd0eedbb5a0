/*
 * Abstract adapter that turns each entry of the "list" JSON array in data into a tile. A tap on a
 * tile passes that entry's "url" and position to Jump2ActivityByUrl. The top-level "pictureState"
 * value switches every tile between showing the entry's "img" and hiding the image in favour of a
 * background drawable. getCount, getItem and getView each read data.optJSONArray("list") afresh,
 * and setData swaps the whole object and refreshes.
 */
package com.raltebex.merchant.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.dordabex.libraryutil.module_util.ImageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchAdvertiseAdapter extends BaseAdapter {


    public static class BrandViewHolder{
        /**
         * 热门品牌的背景
         */
        public LinearLayout layout;
        /**
         * 热门品牌的图片
         */
        public ImageView image;

        /**
         * 热门品牌的标题
         */
        public TextView title;
    }


    public LayoutInflater inflater;
    public Activity activity;
    public JSONObject data;


    public abstract void Jump2ActivityByUrl(String url,int position);
    /**
     * data must hold a "list" array; if it is missing, optJSONArray returns null and getCount
     * throws NullPointerException.
     */
    public SearchAdvertiseAdapter(Activity activity, JSONObject data) {
        super();
        this.activity=activity;
        this.data=data;
        inflater=LayoutInflater.from(activity);
        init();
    }

    private void init(){

    }

    @Override
    public int getCount() {
        return data.optJSONArray("list").length();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the entry at position is out of range or is not a JSON object, because
        // the JSONException is caught.
        JSONObject js=null;
        try {
            js=data.optJSONArray("list").getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BrandViewHolder holder;
        if (convertView==null){
            holder=new BrandViewHolder();
            convertView=inflater.inflate(R.layout.item_hot_brand,parent,false);
            holder.layout=convertView.findViewById(R.id.ll_hot_brand);
            holder.image=convertView.findViewById(R.id.iv_hot_brand);
            holder.title=convertView.findViewById(R.id.tv_hot_brand);
            convertView.setTag(holder);
        }else {
            holder=(BrandViewHolder)convertView.getTag();
        }


        try {
            JSONObject js=data.optJSONArray("list").getJSONObject(position);
          // optString yields an empty string when an entry has no "url", and that empty string is
          // what reaches Jump2ActivityByUrl.
          holder.layout.setTag(js.optString("url"));
          holder.layout.setOnClickListener((v)->{
              String url = (String) v.getTag();
              Jump2ActivityByUrl(url,position);
          });

          // optInt returns 0 when "pictureState" is absent, so only an explicit 1 shows images.
          if (data.optInt("pictureState") ==1) {
              holder.image.setVisibility(View.VISIBLE);
              ImageUtil.showImg(activity, holder.image, js.optString("img"),R.drawable.loading_bg_default,R.drawable.loading_bg_default);
          }else {
              holder.image.setVisibility(View.GONE);
              holder.layout.setBackgroundResource(R.drawable.btn_login_register_bg);
          }
          holder.title.setText(js.optString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }


    public void setData(JSONObject data,int num){
        this.data = data;
        notifyDataSetChanged();
    }

}

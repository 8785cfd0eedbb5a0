package com.raltebex.merchant.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.comm.AppContext;
import com.raltebex.merchant.comm.Bimp;
import com.raltebex.merchant.comm.FileCachUtils;
import com.raltebex.merchant.dao.GoodsDraftDao;
import com.raltebex.merchant.dao.GoodsDraftPicDao;
import com.raltebex.merchant.ui.GoodsDraftActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists locally saved goods drafts, each a map of field names to strings, with a first picture, a
 * composed title, price, last edit time and a delete button. The first picture comes from a
 * separate draft id to path map, decoded through Bimp. Pressing delete removes the draft's picture
 * rows, its two picture folders and its content row, then drops the map from the list and reports
 * the position to an OnDeleteListener. Which rows show the delete button instead of the picture is
 * read from the hosting GoodsDraftActivity's canDelete collection on every bind.
 */
public class GoodsDraftAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> list;
    /**
     * Maps each draft's goodsid to the path of its first picture; a missing or empty entry shows
     * the default background.
     */
    private HashMap<String, String> firsPics;
    private GoodsDraftDao draftdao;
    private GoodsDraftPicDao draftpicdao;
    private AppContext app;
    private String userid;
    /**
     * Called after a draft is deleted; it must be set before any delete button is pressed.
     */
    private OnDeleteListener listener;

    public GoodsDraftAdapter(Context context, List<Map<String, String>> list, HashMap<String, String> firstPics, String userid) {
        this.context = context;
        this.list = list;
        this.firsPics = firstPics;
        this.userid = userid;
        // The context must be an Activity whose Application is AppContext, since both casts are
        // unchecked.
        this.app = (AppContext) ((Activity)context).getApplication();
        draftdao = new GoodsDraftDao(context);
        draftpicdao = new GoodsDraftPicDao(context);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        // Returns no item, so callers must read draft data from the list they passed in.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, String> draftmap = list.get(position);
        String draftid = draftmap.get("goodsid");
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_goods_draft, null);
            holder = new ViewHolder();
            holder.bg_draftpic = (ImageView) convertView.findViewById(R.id.bg_draftpic);
            holder.tv_waitting_upload = (TextView) convertView.findViewById(R.id.tv_waitting_upload);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.rl_remove = (RelativeLayout) convertView.findViewById(R.id.rl_remove);
            holder.rl_goodspic = (RelativeLayout) convertView.findViewById(R.id.rl_goodspic);
            // The listener is attached only when a row is inflated, so it reads the position from
            // the button's tag rather than capturing it, since the row may later show another
            // draft.
            holder.rl_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 删除草稿数据后告诉Activity
                    int position = (Integer) v.getTag();
                    // The goodsid is taken before anything is deleted because every later step is
                    // keyed by it.
                    String goodsid = list.get(position).get("goodsid");
                    draftpicdao.deleteDraftPicsByGoodsid(goodsid, userid); // 删除本地数据库 pic表
                    FileCachUtils.deleteDir(app.getPicPath("MerchantGoodsCach") + goodsid); // 删除缓存文件夹
                    FileCachUtils.deleteDir(app.getPicPath("MerchantGoods") + goodsid); // 删除图片文件夹
                    draftdao.deleteDraftById(goodsid, userid); // 删除本地数据库 content表
                    // The list shrinks here but the adapter is not refreshed; the listener
                    // receives the removed position and handles the redraw.
                    list.remove(position);
                    listener.onDelete(position);
                }
            });
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Refreshed on every bind so a recycled row's delete button points at its current
        // position.
        holder.rl_remove.setTag(position);
        String pic1uri = firsPics.get(draftid);
        // A picture that fails to load falls back to the same default background and waiting label
        // as a draft with no picture.
        if (!TextUtils.isEmpty(pic1uri)) {
            try {
                holder.bg_draftpic.setImageBitmap(Bimp.getBitmapByPath(pic1uri));
                holder.tv_waitting_upload.setVisibility(View.INVISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
                holder.bg_draftpic.setImageResource(R.drawable.ic_goodsdraftbg);
                holder.tv_waitting_upload.setVisibility(View.VISIBLE);
            }
        } else {
            // 没有图片时显示默认背景
            holder.bg_draftpic.setImageResource(R.drawable.ic_goodsdraftbg);
            holder.tv_waitting_upload.setVisibility(View.VISIBLE);
        }

        // Parts are joined with no separator in this order: attr1, brand, short title, attr2,
        // attr3. For example attr1 "Red", brand "Acme", short title "Mug" give "RedAcmeMug"; if
        // all are empty the placeholder name is shown.
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(draftmap.get("attr1_value"))) {
            sb.append(draftmap.get("attr1_value"));
        }
        if (!TextUtils.isEmpty(draftmap.get("brand_name"))) {
            sb.append(draftmap.get("brand_name"));
        }
        if (!TextUtils.isEmpty(draftmap.get("short_title"))) {
            sb.append(draftmap.get("short_title"));
        }
        if (!TextUtils.isEmpty(draftmap.get("attr2_value"))) {
            sb.append(draftmap.get("attr2_value"));
        }
        if (!TextUtils.isEmpty(draftmap.get("attr3_value"))) {
            sb.append(draftmap.get("attr3_value"));
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            holder.tv_name.setText(sb.toString());
        } else {
            holder.tv_name.setText("商品名称");
        }
        // A shop_price of "-1" means no price has been entered, so a placeholder is shown; the key
        // must be present, since equals is called on its value.
        if (!draftmap.get("shop_price").equals("-1")) {
            holder.tv_price.setText("￥" + draftmap.get("shop_price"));
        } else {
            holder.tv_price.setText("商品价格");
        }
        if (!TextUtils.isEmpty(draftmap.get("latest_time"))) {
            holder.tv_time.setText("上次编辑时间：" + draftmap.get("latest_time"));
        }
        // Rows whose position is in the Activity's canDelete set show the remove control in place
        // of the picture; under any other context both keep their layout defaults.
        if (context instanceof GoodsDraftActivity) {
            if (((GoodsDraftActivity) context).canDelete.contains(position)) {
                holder.rl_remove.setVisibility(View.VISIBLE);
                holder.rl_goodspic.setVisibility(View.GONE);
            } else {
                holder.rl_remove.setVisibility(View.GONE);
                holder.rl_goodspic.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView bg_draftpic;
        public TextView tv_waitting_upload;
        public TextView tv_name;
        public TextView tv_price;
        public TextView tv_time;
        public RelativeLayout rl_remove;
        public RelativeLayout rl_goodspic;
    }

    /**
     * 定义删除草稿的接口给Activity
     */
    public interface OnDeleteListener {
        void onDelete(int pos);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }
}

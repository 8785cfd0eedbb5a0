/*
 * Shows photo directories from SelectPhotoActivity as grid cells with a cover thumbnail, directory
 * name and picture count. Cell taps go to an OnItemClick listener as positions. getView binds a
 * recycled or newly inflated photo_dir cell through DirViewHolder. It also sets an icon next to
 * the count, chosen by the item's dirType. getItem and getItemId return the position.
 */
package com.raltebex.merchant.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.SelectPhotoActivity;
import com.dordabex.libraryutil.module_util.ImageUtil;

import java.util.List;

public class DirGridAdapter extends BaseAdapter {
    public Context context;
    public List<SelectPhotoActivity.DirItem> dirs;

    public OnItemClick itemClickListener;

    public DirGridAdapter(Context context, List<SelectPhotoActivity.DirItem> list) {
        this.context = context;
        this.dirs = list;
    }

    @Override
    public int getCount() {
        return this.dirs.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public OnItemClick getOnItemClick() {
        return this.itemClickListener;
    }

    public void setOnItemClick(OnItemClick listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClick {
        public void onItemClick(int position);
    }

    @Override
    public View getView(final int selectPos, View convertView, ViewGroup parent) {
        DirViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new DirViewHolder();
            LayoutInflater inflater;
                inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.photo_dir, parent, false);
            viewHolder.coverImage = convertView.findViewById(R.id.image_view);
            viewHolder.dirNameText = convertView.findViewById(R.id.tv_dir_name);
            viewHolder.picCountText = convertView.findViewById(R.id.tv_pic_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DirViewHolder) convertView.getTag();
        }

        SelectPhotoActivity.DirItem item = dirs.get(selectPos);
        ImageUtil.showImg(context,viewHolder.coverImage,"file://" + item.thumb);
        viewHolder.dirNameText.setText(item.dirName);
        viewHolder.picCountText.setText(String.valueOf(item.picCount));
        // dirType 1 gets xtb2 and every other value gets xtb1. setCompoundDrawables draws nothing
        // without bounds, so each drawable is first sized to its minimum width and height.
        if (item.dirType == 1) {
            Drawable dr = context.getResources().getDrawable(R.drawable.xtb2);
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            viewHolder.picCountText.setCompoundDrawables(dr, null, null, null);
        } else {
            Drawable dr = context.getResources().getDrawable(R.drawable.xtb1);
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            viewHolder.picCountText.setCompoundDrawables(dr, null, null, null);
        }

        // A new listener is set on every bind, replacing the one on a recycled cell, so taps
        // report the current position. The listener is looked up at tap time, so one set later
        // still receives taps, and taps are ignored while none is set.
        convertView.setOnClickListener(v -> {
            if (getOnItemClick() != null) {
                getOnItemClick().onItemClick(selectPos);
            }
        });

        return convertView;
    }

    public class DirViewHolder {
        public ImageView coverImage;
        public TextView dirNameText;
        public TextView picCountText;
    }
}

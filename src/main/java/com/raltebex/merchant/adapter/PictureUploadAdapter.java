/*
 * Grid adapter for after-sale pictures, working in one of two modes. In mode 0 the list ends with
 * a placeholder Image whose isdefault is true. That placeholder shows the add icon, while real
 * pictures show a delete icon and load from URLS.RETURN_IMG_SERVER plus their path. In any other
 * mode pictures load from their path as given, with both icons hidden. Clicks on the root, the add
 * icon and the delete icon all go to one listener, which tells rows apart by the position stored
 * under R.id.id_object.
 */
package com.raltebex.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.Image;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后，商品上传的图片
 */
public class PictureUploadAdapter extends BaseAdapter {

    public Context context;
    public List<Image> images;
    public LayoutInflater inflater;
    /**
     * 0 means editing with add and delete icons; any other value means view only.
     */
    public int mode = 0;
    /**
     * Read at bind time, so rows bound before setOnClickListener is called keep a null listener
     * until they are bound again.
     */
    public View.OnClickListener clickListener;

    /**
     * Mode stays 0, and the single placeholder makes the add icon show before any data arrives.
     */
    public PictureUploadAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.images = new ArrayList<>();
        // 设置默认的图片【编辑模式】
        Image image = new Image();
        image.isdefault = true;
        images.add(image);
    }

    /**
     * images stays null, so getCount returns 0 until setData fills it.
     */
    public PictureUploadAdapter(Context context,int mode) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.mode=mode;

    }


    private View bindView(int position, View column, ViewGroup parent, Image image) {
        PictureViewHolder holder;
        if (column == null) {
            column = inflater.inflate(R.layout.item_after_sale_upload_picture, parent, false);
            holder = new PictureViewHolder();
            /**
             * 商品图片
             */
            holder.picture = column.findViewById(R.id.iv_picture);

            /**
             * 默认添加图片的icon
             */
            holder.defaultIcon = column.findViewById(R.id.iv_picture_default);

            /**
             * 删除图片的icon
             */
            holder.deleteIcon = column.findViewById(R.id.iv_picture_deleted);

            /**
             * 当前item的root
             */
            holder.root = column.findViewById(R.id.cl_root_picture);
            column.setTag(holder);
        } else {
            holder = (PictureViewHolder) column.getTag();
        }
        Image item = images.get(position);
        if (mode==0){
            if (item.isdefault) {
                holder.deleteIcon.setVisibility(View.GONE);
                holder.defaultIcon.setVisibility(View.VISIBLE);
                holder.picture.setVisibility(View.GONE);
            } else {
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.defaultIcon.setVisibility(View.GONE);
                holder.picture.setVisibility(View.VISIBLE);
                // In edit mode a stored path is relative and gets the server prefix.
                ImageUtil.showImg(context, holder.picture, URLS.RETURN_IMG_SERVER + item.path);

            }
        }else {
            // Outside edit mode the path is loaded unchanged.
            ImageUtil.showImg(context, holder.picture,item.path);
            holder.picture.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.GONE);
            holder.defaultIcon.setVisibility(View.GONE);
        }



        // The position is stored under a keyed tag so it does not overwrite the holder kept in the
        // row's plain tag. It is rewritten on every bind because recycled views move to new
        // positions.
        holder.deleteIcon.setTag(R.id.id_object, position);
        holder.defaultIcon.setTag(R.id.id_object, position);
        holder.root.setTag(R.id.id_object, position);

        holder.root.setOnClickListener(clickListener);
        holder.defaultIcon.setOnClickListener(clickListener);
        holder.deleteIcon.setOnClickListener(clickListener);
        return column;
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public Image getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return bindView(i, view, viewGroup, images.get(i));
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Copies into a new list, so later changes to the caller's list do not reach the adapter. A
     * null argument gives an empty list.
     */
    public void setData(List<Image> images) {
        this.images = new ArrayList<>();
        if (images != null) {
            this.images.addAll(images);
        }
        // A placeholder is appended unless there are already 9 or more images or the last item is
        // already a placeholder. For example, 3 photos give 4 items ending in the add icon, 9
        // photos give 9 items with no add icon, and empty input gives just the placeholder.
        if (mode==0){
            // 图片多于9张，没有默认图
            if (this.images.size() != 0 && (this.images.size() >= 9 || this.images.get(this.images.size() - 1).isdefault)) {
                notifyDataSetChanged();
                return;
            } else {
                Image image = new Image();
                image.isdefault = true;
                this.images.add(image);
            }
        }

        notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }


    public static class PictureViewHolder {
        /**
         * 商品图片
         */
        public RoundImageView picture;

        /**
         * 默认添加图片的icon
         */
        public ImageView defaultIcon;

        /**
         * 删除图片的icon
         */
        public ImageView deleteIcon;

        public ConstraintLayout root;

    }


}

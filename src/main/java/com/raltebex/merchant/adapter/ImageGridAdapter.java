/*
 * Shows the images of the current album as a grid of photos with checkboxes, and sets each box by
 * comparing the image path with the paths in selectedItems. The adapter only reads selectedItems.
 * A tap on a box is passed to the OnItemClickListener with the position, the item and the new
 * checked state. The listener's owner must keep selectedItems up to date, because the next bind
 * resets every box from that list.
 */
package com.raltebex.merchant.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.ImageItem;
import com.dordabex.libraryutil.module_util.ImageUtil;

import java.util.List;

/**
 * 选图页：当前相册的图片，勾选状态取自已选列表
 */
public class ImageGridAdapter extends BaseAdapter {
    public Activity activity;
    public List<ImageItem> images;
    public List<ImageItem> selectedItems;
    public OnItemClickListener itemClickListener;

    public ImageGridAdapter(Activity activity, List<ImageItem> images, List<ImageItem> selectedItems) {
        this.activity = activity;
        this.images = images;
        this.selectedItems = selectedItems;
    }

    /**
     * Receives the tapped box, the row position, the image and the state the box has after the
     * tap.
     */
    public interface OnItemClickListener {
        void onItemClick(CompoundButton buttonView, int position, ImageItem imageItem, boolean isChecked);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_select_photo, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.iv_photo);
        final CheckBox checkBox = convertView.findViewById(R.id.cb_photo);
        final ImageItem item = images.get(position);
        ImageUtil.showImg(activity, imageView, "file://" + item.getPath());
        // The state is set on every bind, so a recycled cell never keeps the previous image's
        // check mark.
        checkBox.setChecked(isSelected(item.getPath()));
        // A CheckBox toggles itself before its click listener runs, so isChecked() here is already
        // the new state. The listener is replaced on each bind, so position and item always match
        // the current row.
        checkBox.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(checkBox, position, item, checkBox.isChecked());
            }
        });
        return convertView;
    }

    /**
     * A linear scan by path, so two ImageItem objects with the same path count as the same image;
     * selected entries with a null path are skipped.
     */
    private boolean isSelected(String path) {
        for (ImageItem selected : selectedItems) {
            if (selected.getPath() != null && selected.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }
}

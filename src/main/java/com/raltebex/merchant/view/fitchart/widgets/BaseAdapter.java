/*
 * Fills a ViewGroup with child views from a subclass's count, create and bind methods, loosely in
 * the style of a list adapter. Items are added at their index. getViewHolder reuses the holder
 * stored in holderList at that position if there is one, and otherwise asks createView for a new
 * one. holderList is only read and removed from here, so reuse depends on entries added to it from
 * outside this class.
 */
package com.raltebex.merchant.view.fitchart.widgets;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseAdapter {
    public ViewGroup vg;
    public List<ViewHolder> holderList = new LinkedList<>();

    public BaseAdapter(ViewGroup vg) {
        this.vg = vg;
    }

    public void clear() {
        vg.removeAllViews();
    }

    public void notifyDataSetChanged() {
        vg.removeAllViews();

        // getItemCount is re-evaluated on every pass, so a subclass must return a stable count
        // while this loop runs.
        for (int i = 0; i < getItemCount(); i++) {
            addItem(i);
        }

    }

    /**
     * Appends the items from index i to the end; starting at 0 clears the group first, so the
     * whole list is rebuilt. For example, with 10 children shown and a count of 15, addData(10)
     * adds items 10 to 14.
     */
    public void addData(int i) {
        if (i == 0) {
            clear();
        }
        for (; i < getItemCount(); i++) {
            addItem(i);
        }
    }

    private void addItem(int i) {
        ViewHolder holder = getViewHolder(i);
        holder.setPosition(i);
        bindData(holder, i);
        // addView at index i requires i to be no greater than the current child count, so items
        // must be added in ascending order.
        vg.addView(holder.itemView, i);
    }


    //更新一个item
    public void notifyItemChage(int position) {
        // A stored holder is rebound, so its existing view updates in place.
        ViewHolder viewHolder = getViewHolder(position);
        bindData(viewHolder, position);
        vg.postInvalidate();
    }

    //删除一个item
    public void removeItem(int position) {
        vg.removeViewAt(position);
        // remove(int) removes by index, matching the view removed above. Later items are then
        // rebound with their shifted positions.
        holderList.remove(position);
        for (int i = position; i < getItemCount(); i++) {
            bindData(getViewHolder(i), i);
        }
        vg.postInvalidate();
    }

    private ViewHolder getViewHolder(int position) {
        ViewHolder holder = null;
        if (holderList.size() > position) {
            holder = holderList.get(position);
        } else {
            holder = createView(vg, position);
        }

        // This second check covers a null entry stored in holderList.
        if (holder == null) {
            holder = createView(vg, position);
        }
        return holder;
    }

    public abstract void bindData(ViewHolder holder, int position);

    public abstract ViewHolder createView(ViewGroup vg, int position);

    public abstract int getItemCount();

    public static class ViewHolder {
        public View itemView;
        public int position;

        public ViewHolder(View v) {
            this.itemView = v;
        }

        /**
         * The cast is unchecked, so the caller's expected type decides T. A mismatch fails with a
         * ClassCastException at the caller's assignment.
         */
        public <T extends View> T find(int id) {
            return (T) itemView.findViewById(id);
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

}

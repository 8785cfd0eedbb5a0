package com.raltebex.merchant.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Contract for a wheel view's items. convertView is a view handed back for reuse and may be null;
 * getEmptyItem supplies the view used for empty slots.
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Get a View that displays an item
     * @param index the item index
     * @param convertView the old view
     * @param parent the parent view
     * @return the item View
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get a View that displays an empty item
     * @param convertView the old view
     * @param parent the parent view
     * @return the empty item View
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register a DataSetObserver
     * @param observer the DataSetObserver
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister a DataSetObserver
     * @param observer the DataSetObserver
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}

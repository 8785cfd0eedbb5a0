/*
 * RecyclerView holder whose find method looks up a child of the row by id, cast to whatever type
 * the caller assigns it to.
 */
package com.raltebex.merchant.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleHolder extends RecyclerView.ViewHolder {

	public SimpleHolder(View itemView) {
		super(itemView);
	}

	public <T extends View> T find(int viewId) {
		return (T) itemView.findViewById(viewId);
	}
}

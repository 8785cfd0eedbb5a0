package com.base.refreshlayout.util;

import androidx.recyclerview.widget.RecyclerView;

import com.raltebex.merchant.util.SimpleHolder;

/**
 * Adapter for lists inside a RefreshLayout; rows are SimpleHolders, found with find(id).
 */
public abstract class AdapterRc extends RecyclerView.Adapter<SimpleHolder> {
}

package com.project.mmhretail.chat.common.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Common parent of the chat's RecyclerView adapters; each subclass creates and binds its own
 * RecyclerView.ViewHolder.
 */
public abstract class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}

/*
 * Click and long-click callbacks for a list item at a given position.
 */
package com.synono.smartlifeapp.common.adapter;

public interface RecycleViewItemListener {
    void onItemClick(int position);
    boolean onItemLongClick(int position);
}

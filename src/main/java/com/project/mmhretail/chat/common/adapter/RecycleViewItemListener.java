/*
 * Callback for taps and long presses on list items, identified by adapter position.
 */
package com.project.mmhretail.chat.common.adapter;

public interface RecycleViewItemListener {
    void onItemClick(int position);

    boolean onItemLongClick(int position);
}

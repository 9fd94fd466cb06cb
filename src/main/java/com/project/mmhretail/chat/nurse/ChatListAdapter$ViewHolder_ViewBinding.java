/*
 * Wires the seven view fields of ChatListAdapter.ViewHolder to the child views of one row, and
 * clears them again in unbind.
 */
package com.project.mmhretail.chat.nurse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mmhretail.chat.R;

public class ChatListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatListAdapter.ViewHolder target;

  @UiThread
  public ChatListAdapter$ViewHolder_ViewBinding(ChatListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the row view or
    // the view has another type. Layout ids and field types must therefore match.
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'itemIcon'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.itemState = Utils.findRequiredViewAsType(source, R.id.item_state, "field 'itemState'", TextView.class);
    target.itemJob = Utils.findRequiredViewAsType(source, R.id.item_job, "field 'itemJob'", TextView.class);
    target.itemCommentCount = Utils.findRequiredViewAsType(source, R.id.item_comment_count, "field 'itemCommentCount'", TextView.class);
    target.itemPrice = Utils.findRequiredViewAsType(source, R.id.item_price, "field 'itemPrice'", TextView.class);
    target.itemContext = Utils.findRequiredViewAsType(source, R.id.item_context, "field 'itemContext'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatListAdapter.ViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemIcon = null;
    target.itemName = null;
    target.itemState = null;
    target.itemJob = null;
    target.itemCommentCount = null;
    target.itemPrice = null;
    target.itemContext = null;
  }
}

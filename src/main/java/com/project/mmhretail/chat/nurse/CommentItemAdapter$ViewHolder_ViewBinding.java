/*
 * Wires the six views of one comment row into a CommentItemAdapter.ViewHolder and later releases
 * them. The constructor looks each view up by id in the row's view tree and stores it in the
 * matching holder field; unbind clears those fields and the stored target.
 */
package com.project.mmhretail.chat.nurse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mmhretail.chat.R;

public class CommentItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommentItemAdapter.ViewHolder target;

  @UiThread
  public CommentItemAdapter$ViewHolder_ViewBinding(CommentItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row layout or the view is not of the named
    // class; the quoted field name appears in that error message.
    target.itemCommentHint = Utils.findRequiredViewAsType(source, R.id.item_comment_hint, "field 'itemCommentHint'", TextView.class);
    target.itemCommentHintLayout = Utils.findRequiredViewAsType(source, R.id.item_comment_hint_layout, "field 'itemCommentHintLayout'", LinearLayout.class);
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'itemIcon'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.itemStarRecyclerview = Utils.findRequiredViewAsType(source, R.id.item_star_recyclerview, "field 'itemStarRecyclerview'", RecyclerView.class);
    target.itemContent = Utils.findRequiredViewAsType(source, R.id.item_content, "field 'itemContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentItemAdapter.ViewHolder target = this.target;
    // The target is cleared on the first call, so a second unbind finds null and throws instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemCommentHint = null;
    target.itemCommentHintLayout = null;
    target.itemIcon = null;
    target.itemName = null;
    target.itemStarRecyclerview = null;
    target.itemContent = null;
  }
}

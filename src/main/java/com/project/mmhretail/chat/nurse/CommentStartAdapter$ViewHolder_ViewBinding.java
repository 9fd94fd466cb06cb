/*
 * Binds the single star CheckBox of a CommentStartAdapter row into its ViewHolder by id, and
 * clears it on unbind.
 */
package com.project.mmhretail.chat.nurse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mmhretail.chat.R;

public class CommentStartAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommentStartAdapter.ViewHolder target;

  @UiThread
  public CommentStartAdapter$ViewHolder_ViewBinding(CommentStartAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itemStart = Utils.findRequiredViewAsType(source, R.id.item_start, "field 'itemStart'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentStartAdapter.ViewHolder target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemStart = null;
  }
}

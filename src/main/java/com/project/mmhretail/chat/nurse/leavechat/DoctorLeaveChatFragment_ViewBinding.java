/*
 * Binds the fragment's xrecyclerview field to the view with id xrecyclerview inside the given
 * root, and fails if that view is missing or has another type. unbind clears the field again, and
 * a second unbind throws because target is already null.
 */
package com.project.mmhretail.chat.nurse.leavechat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.project.mmhretail.chat.R;

public class DoctorLeaveChatFragment_ViewBinding implements Unbinder {
  private DoctorLeaveChatFragment target;

  @UiThread
  public DoctorLeaveChatFragment_ViewBinding(DoctorLeaveChatFragment target, View source) {
    this.target = target;

    target.xrecyclerview = Utils.findRequiredViewAsType(source, R.id.xrecyclerview, "field 'xrecyclerview'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoctorLeaveChatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xrecyclerview = null;
  }
}

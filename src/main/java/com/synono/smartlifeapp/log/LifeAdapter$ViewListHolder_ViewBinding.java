/*
 * Connects a LifeAdapter row holder to its layout by copying four TextViews, found by resource id,
 * into the holder's fields. unbind() reverses this by clearing those fields and dropping the
 * holder, and a second unbind() throws IllegalStateException.
 */
package com.synono.smartlifeapp.log;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synono.smartlifeapp.R;

public class LifeAdapter$ViewListHolder_ViewBinding implements Unbinder {
  private LifeAdapter.ViewListHolder target;

  @UiThread
  public LifeAdapter$ViewListHolder_ViewBinding(LifeAdapter.ViewListHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or not a TextView; the text names the
    // field for that error message.
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemClose = Utils.findRequiredViewAsType(source, R.id.item_close, "field 'itemClose'", TextView.class);
    target.itemAdd = Utils.findRequiredViewAsType(source, R.id.item_add, "field 'itemAdd'", TextView.class);
    target.itemReduce = Utils.findRequiredViewAsType(source, R.id.item_reduce, "field 'itemReduce'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LifeAdapter.ViewListHolder target = this.target;
    // target is nulled on the first call, so this check turns a repeated unbind into an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitle = null;
    target.itemClose = null;
    target.itemAdd = null;
    target.itemReduce = null;
  }
}

/*
 * Binds the four views of an IntroduceAdapter.ViewHolder row by id in the constructor and sets the
 * same four fields to null in unbind. The target is cleared at the start of unbind, so a second
 * call throws instead of clearing the fields again.
 */
package com.synono.smartlifeapp.selection.introduce;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synono.smartlifeapp.R;

public class IntroduceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private IntroduceAdapter.ViewHolder target;

  @UiThread
  public IntroduceAdapter$ViewHolder_ViewBinding(IntroduceAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view belongs to another class.
    // The quoted text names the field in the error.
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'itemIcon'", ImageView.class);
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemContext = Utils.findRequiredViewAsType(source, R.id.item_context, "field 'itemContext'", TextView.class);
    target.itemBuy = Utils.findRequiredViewAsType(source, R.id.item_buy, "field 'itemBuy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroduceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemIcon = null;
    target.itemTitle = null;
    target.itemContext = null;
    target.itemBuy = null;
  }
}

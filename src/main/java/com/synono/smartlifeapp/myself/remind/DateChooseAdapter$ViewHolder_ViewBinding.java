/*
 * Binds the two ViewHolder fields of DateChooseAdapter to the item_check and item_icon views of an
 * inflated row, and clears them again in unbind. findRequiredViewAsType fails if either view is
 * missing from the row or has a different type.
 */
package com.synono.smartlifeapp.myself.remind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synono.smartlifeapp.R;

public class DateChooseAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DateChooseAdapter.ViewHolder target;

  @UiThread
  public DateChooseAdapter$ViewHolder_ViewBinding(DateChooseAdapter.ViewHolder target, View source) {
    this.target = target;

    target.itemCheck = Utils.findRequiredViewAsType(source, R.id.item_check, "field 'itemCheck'", CheckBox.class);
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'itemIcon'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DateChooseAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemCheck = null;
    target.itemIcon = null;
  }
}

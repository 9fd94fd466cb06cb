/*
 * Binds MyselfFragment's annotated fields and click handlers to the views of an inflated layout.
 * The constructor looks up each id in source, casts it to the field's type and stores it on the
 * fragment. Each lookup is required, so a missing id fails at bind time with a message naming the
 * field. The icon, exit and login views also get listeners that forward to onViewClicked. unbind
 * reverses all of this and may run only once.
 */
package com.synono.smartlifeapp.myself;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synono.smartlifeapp.R;

public class MyselfFragment_ViewBinding implements Unbinder {
  private MyselfFragment target;

  /**
   * Kept only so unbind can remove the listener from the same view later.
   */
  private View view2131689973;

  private View view2131689974;

  private View view2131689976;

  @UiThread
  public MyselfFragment_ViewBinding(final MyselfFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.myself_icon, "field 'myselfIcon' and method 'onViewClicked'");
    target.myselfIcon = Utils.castView(view, R.id.myself_icon, "field 'myselfIcon'", ImageView.class);
    view2131689974 = view;
    // The debouncing listener drops rapid repeated taps, so a double tap does not open two
    // screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.myselfName = Utils.findRequiredViewAsType(source, R.id.myself_name, "field 'myselfName'", TextView.class);
    target.baby1_age = Utils.findRequiredViewAsType(source, R.id.baby1_age, "field 'baby1_age'", TextView.class);
    target.baby1_layout = Utils.findRequiredViewAsType(source, R.id.baby1_layout, "field 'baby1_layout'", LinearLayout.class);
    target.baby2_age = Utils.findRequiredViewAsType(source, R.id.baby2_age, "field 'baby2_age'", TextView.class);
    target.baby2_name = Utils.findRequiredViewAsType(source, R.id.baby2_name, "field 'baby2_name'", TextView.class);
    target.baby1_name = Utils.findRequiredViewAsType(source, R.id.baby1_name, "field 'baby1_name'", TextView.class);
    target.baby2_layout = Utils.findRequiredViewAsType(source, R.id.baby2_layout, "field 'baby2_layout'", LinearLayout.class);
    target.myselfGv = Utils.findRequiredViewAsType(source, R.id.myself_gv, "field 'myselfGv'", GridView.class);
    view = Utils.findRequiredView(source, R.id.myself_exit, "field 'myselfExit' and method 'onViewClicked'");
    target.myselfExit = Utils.castView(view, R.id.myself_exit, "field 'myselfExit'", ImageView.class);
    view2131689973 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.myself_login, "field 'myselfLogin' and method 'onViewClicked'");
    target.myselfLogin = Utils.castView(view, R.id.myself_login, "field 'myselfLogin'", TextView.class);
    view2131689976 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyselfFragment target = this.target;
    // Clearing target first makes a second unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views from a layout that has been torn
    // down.
    target.myselfIcon = null;
    target.myselfName = null;
    target.baby1_age = null;
    target.baby1_layout = null;
    target.baby2_age = null;
    target.baby2_name = null;
    target.baby1_name = null;
    target.baby2_layout = null;
    target.myselfGv = null;
    target.myselfExit = null;
    target.myselfLogin = null;

    // Removing the listeners breaks each view's link back to the fragment through the forwarding
    // listener.
    view2131689974.setOnClickListener(null);
    view2131689974 = null;
    view2131689973.setOnClickListener(null);
    view2131689973 = null;
    view2131689976.setOnClickListener(null);
    view2131689976 = null;
  }
}

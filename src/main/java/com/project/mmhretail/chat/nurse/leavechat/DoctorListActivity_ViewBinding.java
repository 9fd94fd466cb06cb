/*
 * Binds DoctorListActivity's tab layout and pager from a root view and routes taps on the back
 * view to onViewClicked through a DebouncingOnClickListener. unbind nulls both fields, removes the
 * click listener and throws if it is called twice.
 */
package com.project.mmhretail.chat.nurse.leavechat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.common.view.NoScrollViewPager;

public class DoctorListActivity_ViewBinding implements Unbinder {
  private DoctorListActivity target;

  private View view2131624112;

  @UiThread
  public DoctorListActivity_ViewBinding(DoctorListActivity target) {
    // With no explicit root, the activity window's decor view is searched for all three ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DoctorListActivity_ViewBinding(final DoctorListActivity target, View source) {
    this.target = target;

    View view;
    target.doctorTab = Utils.findRequiredViewAsType(source, R.id.doctor_tab, "field 'doctorTab'", TabLayout.class);
    target.doctorVp = Utils.findRequiredViewAsType(source, R.id.doctor_vp, "field 'doctorVp'", NoScrollViewPager.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    // The back view is kept so unbind can remove its listener. Without that, the listener would
    // still hold target after unbinding.
    view2131624112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DoctorListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.doctorTab = null;
    target.doctorVp = null;

    view2131624112.setOnClickListener(null);
    view2131624112 = null;
  }
}

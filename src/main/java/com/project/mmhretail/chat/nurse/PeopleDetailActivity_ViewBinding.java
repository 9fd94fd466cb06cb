/*
 * ButterKnife binding for PeopleDetailActivity. The constructor looks up each required view in
 * source and stores it in the activity's fields, failing if an id is missing or has the wrong
 * type, and it routes clicks on the item_state and back views to onViewClicked. unbind reverses
 * this by nulling the fields and removing both click listeners, and it may run only once per
 * binding.
 */
package com.project.mmhretail.chat.nurse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.project.mmhretail.chat.R;

public class PeopleDetailActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a second unbind finds null and throws.
   */
  private PeopleDetailActivity target;

  /**
   * Kept so that unbind can remove the click listener from the item_state view.
   */
  private View view2131624230;

  /**
   * Kept so that unbind can remove the click listener from the back view.
   */
  private View view2131624112;

  @UiThread
  public PeopleDetailActivity_ViewBinding(PeopleDetailActivity target) {
    // With no source given, views are looked up from the window's decor view, so the content
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PeopleDetailActivity_ViewBinding(final PeopleDetailActivity target, View source) {
    this.target = target;

    View view;
    target.headTitle = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'headTitle'", TextView.class);
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'itemIcon'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    // item_state is both a bound field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.item_state, "field 'itemState' and method 'onViewClicked'");
    target.itemState = Utils.castView(view, R.id.item_state, "field 'itemState'", TextView.class);
    view2131624230 = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.itemJob = Utils.findRequiredViewAsType(source, R.id.item_job, "field 'itemJob'", TextView.class);
    target.itemComment = Utils.findRequiredViewAsType(source, R.id.item_comment_count, "field 'itemComment'", TextView.class);
    target.itemPrice = Utils.findRequiredViewAsType(source, R.id.item_price, "field 'itemPrice'", TextView.class);
    target.itemContext = Utils.findRequiredViewAsType(source, R.id.item_context, "field 'itemContext'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view2131624112 = view;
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
    PeopleDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headTitle = null;
    target.itemIcon = null;
    target.itemName = null;
    target.itemState = null;
    target.itemJob = null;
    target.itemComment = null;
    target.itemPrice = null;
    target.itemContext = null;
    target.recyclerview = null;

    // Detaching the listeners drops their references to the activity.
    view2131624230.setOnClickListener(null);
    view2131624230 = null;
    view2131624112.setOnClickListener(null);
    view2131624112 = null;
  }
}

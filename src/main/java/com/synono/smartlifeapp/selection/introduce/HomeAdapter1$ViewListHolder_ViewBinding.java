/*
 * Connects a HomeAdapter1.ViewListHolder to the views of one inflated row. The constructor looks
 * up seven views by id and stores each in the holder field of the same name, and unbind sets those
 * same fields back to null. The binding keeps its target only between these two calls, so unbind
 * can succeed once and a second call throws.
 */
package com.synono.smartlifeapp.selection.introduce;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synono.smartlifeapp.R;

public class HomeAdapter1$ViewListHolder_ViewBinding implements Unbinder {
  private HomeAdapter1.ViewListHolder target;

  @UiThread
  public HomeAdapter1$ViewListHolder_ViewBinding(HomeAdapter1.ViewListHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is not in source or the view found is not of the given class.
    // The quoted text names the field in that error.
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'itemIcon'", ImageView.class);
    target.voiceSeekbar = Utils.findRequiredViewAsType(source, R.id.voice_seekbar, "field 'voiceSeekbar'", SeekBar.class);
    target.upperIv = Utils.findRequiredViewAsType(source, R.id.upper_iv, "field 'upperIv'", ImageView.class);
    target.playIv = Utils.findRequiredViewAsType(source, R.id.play_iv, "field 'playIv'", ImageView.class);
    target.lowerIv = Utils.findRequiredViewAsType(source, R.id.lower_iv, "field 'lowerIv'", ImageView.class);
    target.playLayout = Utils.findRequiredViewAsType(source, R.id.play_layout, "field 'playLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeAdapter1.ViewListHolder target = this.target;
    // A null target means unbind has already run. This.target is cleared before the fields, so any
    // repeat call fails here and does not reach them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitle = null;
    target.itemIcon = null;
    target.voiceSeekbar = null;
    target.upperIv = null;
    target.playIv = null;
    target.lowerIv = null;
    target.playLayout = null;
  }
}

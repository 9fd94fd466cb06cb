/*
 * Binds the five views of one baby list row into BabyInfoAdapter.ViewHolder's fields, and clears
 * them again on unbind.
 */
package com.synono.smartlifeapp.myself.babysmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synono.smartlifeapp.R;

public class BabyInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
	private BabyInfoAdapter.ViewHolder target;

	@UiThread
	public BabyInfoAdapter$ViewHolder_ViewBinding(BabyInfoAdapter.ViewHolder target, View source) {
		this.target = target;

		// Each lookup fails if the row layout lacks that id or the view has a different type; the
		// quoted field name is used only in the error message.
		target.itemIcon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'itemIcon'", ImageView.class);
		target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
		target.itemAge = Utils.findRequiredViewAsType(source, R.id.item_age, "field 'itemAge'", TextView.class);
		target.itemUpdate = Utils.findRequiredViewAsType(source, R.id.item_update, "field 'itemUpdate'", TextView.class);
		target.itemDelete = Utils.findRequiredViewAsType(source, R.id.item_delete, "field 'itemDelete'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		BabyInfoAdapter.ViewHolder target = this.target;
		// A second unbind throws, because target is set to null on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling the fields stops the holder from keeping the row's views reachable after unbind.
		target.itemIcon = null;
		target.itemName = null;
		target.itemAge = null;
		target.itemUpdate = null;
		target.itemDelete = null;
	}
}

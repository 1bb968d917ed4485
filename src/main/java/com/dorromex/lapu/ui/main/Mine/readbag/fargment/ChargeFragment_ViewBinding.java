/*
 * Binds ChargeFragment's refresh layout and list to their views by id and clears them again on
 * unbind. The constructor keeps the fragment and sets both fields, failing if a view is missing or
 * has another type. unbind sets the fields to null once and throws on a second call.
 */
package com.dorromex.lapu.ui.main.Mine.readbag.fargment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorromex.lapu.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ChargeFragment_ViewBinding implements Unbinder {
  private ChargeFragment target;

  public ChargeFragment_ViewBinding(ChargeFragment target, View source) {
    this.target = target;

    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.charge_recycle_view, "field 'recycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChargeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartRefreshLayout = null;
    target.recycleView = null;
  }
}

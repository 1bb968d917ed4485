/*
 * Binds SendFragment's refresh layout and list to their views by id, then clears them on unbind.
 * The constructor keeps the fragment and fills both fields, failing when a view is missing or of
 * the wrong type. unbind sets the fields to null and throws if called again.
 */
package com.dorromex.lapu.ui.main.Mine.readbag.send;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorromex.lapu.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SendFragment_ViewBinding implements Unbinder {
  private SendFragment target;

  public SendFragment_ViewBinding(SendFragment target, View source) {
    this.target = target;

    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.charge_recycle_view, "field 'recycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SendFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartRefreshLayout = null;
    target.recycleView = null;
  }
}

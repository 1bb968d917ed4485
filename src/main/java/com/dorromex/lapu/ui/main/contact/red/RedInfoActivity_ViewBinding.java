/*
 * Connects RedInfoActivity's three bound fields and its back-button click to views in the layout,
 * and clears them again in unbind.
 */
package com.dorromex.lapu.ui.main.contact.red;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorromex.lapu.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RedInfoActivity_ViewBinding implements Unbinder {
  private RedInfoActivity target;

  private View imgBackView;

  public RedInfoActivity_ViewBinding(RedInfoActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set, as
    // loadViewLayout does before binding.
    this(target, target.getWindow().getDecorView());
  }

  public RedInfoActivity_ViewBinding(final RedInfoActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw if an id is missing from the layout, so the failure shows at
    // bind time rather than at first use.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = view;
    imgBackView = view;
    // The debouncing listener drops a click that comes right after another, so a double tap calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RedInfoActivity target = this.target;
    // A second unbind throws. The first one clears the activity's fields, then removes the click
    // listener from the back view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.smartRefreshLayout = null;
    target.recyclerView = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}

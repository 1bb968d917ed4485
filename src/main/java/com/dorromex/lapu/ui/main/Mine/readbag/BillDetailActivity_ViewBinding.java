/*
 * Connects a BillDetailActivity's fields to the views in its layout and routes clicks on the back
 * view to the activity's onClick. unbind later removes that listener and clears every field, which
 * makes the binding single-use.
 */
package com.dorromex.lapu.ui.main.Mine.readbag;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorromex.lapu.R;

public class BillDetailActivity_ViewBinding implements Unbinder {
  private BillDetailActivity target;

  private View view7f0901f2;

  public BillDetailActivity_ViewBinding(BillDetailActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public BillDetailActivity_ViewBinding(final BillDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.time, "field 'tv_time'", TextView.class);
    target.tv_call_center = Utils.findRequiredViewAsType(source, R.id.call_center, "field 'tv_call_center'", TextView.class);
    target.tv_rest_money = Utils.findRequiredViewAsType(source, R.id.rest, "field 'tv_rest_money'", TextView.class);
    target.tv_operate_success_tips = Utils.findRequiredViewAsType(source, R.id.tv_operate_state_tips, "field 'tv_operate_success_tips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'iv_back' and method 'onClick'");
    target.iv_back = view;
    // Kept so that unbind can detach the click listener from this view.
    view7f0901f2 = view;
    // The debouncing listener forwards each click to target.onClick while suppressing immediate
    // repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.rl_title_root, "field 'll_title_bar'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BillDetailActivity target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_time = null;
    target.tv_call_center = null;
    target.tv_rest_money = null;
    target.tv_operate_success_tips = null;
    target.iv_back = null;
    target.tv_title = null;
    target.ll_title_bar = null;

    // Detaching the listener removes the view's reference back to the activity through the
    // anonymous listener.
    view7f0901f2.setOnClickListener(null);
    view7f0901f2 = null;
  }
}

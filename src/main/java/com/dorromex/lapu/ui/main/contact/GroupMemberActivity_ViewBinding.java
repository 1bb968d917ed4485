/*
 * Attaches GroupMemberActivity's title, search box, three grids and limit text by id, and routes
 * back-button clicks to its onViewClicked. Views come from the given source, or from the decor
 * view when the one-argument constructor is used. unbind clears every field, detaches the click
 * listener and can run only once.
 */
package com.dorromex.lapu.ui.main.contact;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorromex.lapu.R;
import com.dorromex.lapu.widget.MyGridView;

public class GroupMemberActivity_ViewBinding implements Unbinder {
  private GroupMemberActivity target;

  /**
   * Keeps the back button so unbind can remove its listener. Otherwise the view would keep a
   * listener that calls into the old activity.
   */
  private View view7f0901f2;

  public GroupMemberActivity_ViewBinding(GroupMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupMemberActivity_ViewBinding(final GroupMemberActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etSeach = Utils.findRequiredViewAsType(source, R.id.et_seach, "field 'etSeach'", EditText.class);
    target.mgv_create_main = Utils.findRequiredViewAsType(source, R.id.mgv_create_main, "field 'mgv_create_main'", MyGridView.class);
    target.mgvAdmin = Utils.findRequiredViewAsType(source, R.id.mgv_admin, "field 'mgvAdmin'", MyGridView.class);
    target.mgvMem = Utils.findRequiredViewAsType(source, R.id.mgv_man, "field 'mgvMem'", MyGridView.class);
    target.tv_q = Utils.findRequiredViewAsType(source, R.id.tv_q, "field 'tv_q'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.back_button, "method 'onViewClicked'");
    view7f0901f2 = view;
    // ButterKnife's debouncing listener forwards the click to target.onViewClicked().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GroupMemberActivity target = this.target;
    // Throws on a repeat call, because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.etSeach = null;
    target.mgv_create_main = null;
    target.mgvAdmin = null;
    target.mgvMem = null;
    target.tv_q = null;

    view7f0901f2.setOnClickListener(null);
    view7f0901f2 = null;
  }
}

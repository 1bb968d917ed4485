/*
 * Connects a MyGroupsActivity to the views in its layout. The constructor looks up four views by
 * id and stores them in the activity's fields, and clicks on the search row go to onViewClicked;
 * unbind later nulls those fields and removes the listener. The search row is also kept in
 * viewLlSearchGroup, so unbind can still reach it after the activity's field is cleared.
 */
package com.dorromex.lapu.ui.main.contact;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorromex.lapu.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MyGroupsActivity_ViewBinding implements Unbinder {
  private MyGroupsActivity target;

  private View viewLlSearchGroup;

  @UiThread
  public MyGroupsActivity_ViewBinding(MyGroupsActivity target) {
    // Searches from the window's decor view, so each id must exist somewhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyGroupsActivity_ViewBinding(final MyGroupsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming this field and method if the id is absent,
    // instead of leaving the field null.
    view = Utils.findRequiredView(source, R.id.ll_search_group, "field 'llSearchGroup' and method 'onViewClicked'");
    target.llSearchGroup = Utils.castView(view, R.id.ll_search_group, "field 'llSearchGroup'", LinearLayout.class);
    viewLlSearchGroup = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so rapid repeat taps
    // reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.groupRecycle = Utils.findRequiredViewAsType(source, R.id.group_recycle, "field 'groupRecycle'", RecyclerView.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", SmartRefreshLayout.class);
    target.et_1 = Utils.findRequiredViewAsType(source, R.id.et_1, "field 'et_1'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGroupsActivity target = this.target;
    // target is nulled right after this check, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSearchGroup = null;
    target.groupRecycle = null;
    target.refreshView = null;
    target.et_1 = null;

    viewLlSearchGroup.setOnClickListener(null);
    viewLlSearchGroup = null;
  }
}

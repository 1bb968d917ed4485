/*
 * Wires the views of ManyDevLoginActivity to its fields and click handler, and undoes that on
 * unbind. The constructor looks up each view by id inside a source view and stores it on the
 * activity. Clicks on the row layout and on the back button both go to the activity's
 * onViewClicked. unbind may run only once; it clears the fields and removes the listeners.
 */
package com.dorromex.lapu.ui.main.Mine.equipment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.dorromex.lapu.R;

public class ManyDevLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind call can tell that the bindings are already cleared
   * and throw.
   */
  private ManyDevLoginActivity target;

  /**
   * Kept only so unbind can remove the click listener attached to this view.
   */
  private View llManyDevLoginView;

  private View imgBackView;

  public ManyDevLoginActivity_ViewBinding(ManyDevLoginActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ManyDevLoginActivity_ViewBinding(final ManyDevLoginActivity target, View source) {
    this.target = target;

    View view;
    target.groupRecycle = Utils.findRequiredViewAsType(source, R.id.group_recycle, "field 'groupRecycle'", RecyclerView.class);
    target.ivManyDevLogin = Utils.findRequiredViewAsType(source, R.id.iv_many_dev_login, "field 'ivManyDevLogin'", EaseSwitchButton.class);
    view = Utils.findRequiredView(source, R.id.ll_many_dev_login, "field 'llManyDevLogin' and method 'onViewClicked'");
    target.llManyDevLogin = Utils.castView(view, R.id.ll_many_dev_login, "field 'llManyDevLogin'", LinearLayout.class);
    llManyDevLoginView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first
    // one, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", FrameLayout.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ManyDevLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupRecycle = null;
    target.ivManyDevLogin = null;
    target.llManyDevLogin = null;
    target.imgBack = null;

    llManyDevLoginView.setOnClickListener(null);
    llManyDevLoginView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}

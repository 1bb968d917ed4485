/*
 * Connects ExtractAccountActivity to its layout, in the way ButterKnife generated bindings do: it
 * finds the title text, the right-hand button and the list by id and writes them into the
 * activity's fields. Clicks on tv_right and app_back go to onViewClicked through debouncing
 * listeners. unbind clears those fields and listeners.
 */
package com.dorromex.lapu.ui.main.Mine.pay;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorromex.lapu.R;

public class ExtractAccountActivity_ViewBinding implements Unbinder {
  private ExtractAccountActivity target;

  private View tvRightView;
  private View backView;

  public ExtractAccountActivity_ViewBinding(ExtractAccountActivity target) {
    // Binding against the window's decor view searches the whole window for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public ExtractAccountActivity_ViewBinding(ExtractAccountActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvTight' and method 'onViewClicked'");
    target.tvTight = Utils.castView(view, R.id.tv_right, "field 'tvTight'", TextView.class);
    // The view is kept so that unbind can remove its listener.
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.account_recycle = Utils.findRequiredViewAsType(source, R.id.account_recycle, "field 'account_recycle'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.app_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ExtractAccountActivity target = this.target;
    // target is set to null by the first unbind, so a second call fails at this point.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvTight = null;
    target.account_recycle = null;

    tvRightView.setOnClickListener(null);
    tvRightView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}

/*
 * Connects RealMeActivity's annotated fields and click handlers to the inflated views, and unbind
 * detaches them again. The constructor looks up each view by id, assigns the four fields, and
 * routes clicks on btn_1 and iv_back to onViewClicked. The two clickable views are kept so unbind
 * can clear their listeners.
 */
package com.dorromex.lapu.ui.main.new_1;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorromex.lapu.R;

public class RealMeActivity_ViewBinding implements Unbinder {
  private RealMeActivity target;

  private View btn1View;
  private View backView;

  public RealMeActivity_ViewBinding(RealMeActivity target) {
    // With only an activity given, the window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  public RealMeActivity_ViewBinding(final RealMeActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.et1 = Utils.findRequiredViewAsType(source, R.id.et1, "field 'et1'", EditText.class);
    target.et2 = Utils.findRequiredViewAsType(source, R.id.et2, "field 'et2'", EditText.class);
    // A missing view fails at bind time with an exception naming this field and method.
    view = Utils.findRequiredView(source, R.id.btn_1, "field 'btn_1' and method 'onViewClicked'");
    target.btn_1 = Utils.castView(view, R.id.btn_1, "field 'btn_1'", Button.class);
    btn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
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
    RealMeActivity target = this.target;
    // Calling unbind a second time throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.et1 = null;
    target.et2 = null;
    target.btn_1 = null;

    btn1View.setOnClickListener(null);
    btn1View = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}

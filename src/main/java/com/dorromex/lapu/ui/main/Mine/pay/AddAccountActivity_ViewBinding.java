/*
 * Wires AddAccountActivity's annotated fields and its click handler to the layout. The constructor
 * looks up each view by id and stores it in the activity's matching field. It gives the four
 * clickable views debouncing listeners that all call onViewClicked, which then branches on the
 * view id. References to those four views are kept so unbind can detach their listeners after
 * clearing the activity's fields.
 */
package com.dorromex.lapu.ui.main.Mine.pay;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorromex.lapu.R;

public class AddAccountActivity_ViewBinding implements Unbinder {
  private AddAccountActivity target;

  private View tvGetCodeView;

  private View submitTvView;

  private View tvProView;

  private View tvProView2;

  /**
   * Uses the window's decor view as the search root, so ids anywhere in the activity's content are
   * found.
   */
  public AddAccountActivity_ViewBinding(AddAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddAccountActivity_ViewBinding(final AddAccountActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field when the id is missing from
    // the layout or the view has another type. Layout ids and field types must therefore change
    // together.
    target.phoneTipTv = Utils.findRequiredViewAsType(source, R.id.phone_tip_tv, "field 'phoneTipTv'", TextView.class);
    target.edtCode = Utils.findRequiredViewAsType(source, R.id.edt_code, "field 'edtCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_getCode, "field 'tvGetCode' and method 'onViewClicked'");
    target.tvGetCode = Utils.castView(view, R.id.tv_getCode, "field 'tvGetCode'", TextView.class);
    tvGetCodeView = view;
    // Clicks go through ButterKnife's debouncing listener, which ignores a click that follows
    // another too closely. All four listeners forward the clicked view to the same onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edAccountNum = Utils.findRequiredViewAsType(source, R.id.ed_account_num, "field 'edAccountNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submit_tv, "field 'submitTv' and method 'onViewClicked'");
    target.submitTv = Utils.castView(view, R.id.submit_tv, "field 'submitTv'", TextView.class);
    submitTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ed_user_name = Utils.findRequiredViewAsType(source, R.id.ed_user_name, "field 'ed_user_name'", EditText.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.ll_phone_tip = Utils.findRequiredViewAsType(source, R.id.ll_phone_tip, "field 'll_phone_tip'", LinearLayout.class);
    target.etMobileView = Utils.findRequiredViewAsType(source, R.id.et_mobile_num, "field 'etMobileView'", EditText.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.cb, "field 'checkBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_pro, "field 'tv_pro' and method 'onViewClicked'");
    target.tv_pro = Utils.castView(view, R.id.tv_pro, "field 'tv_pro'", TextView.class);
    tvProView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The close view has no matching field, so it is looked up only to attach the listener;
    // tvProView2 keeps it so unbind can clear that listener.
    view = Utils.findRequiredView(source, R.id.finish, "method 'onViewClicked'");
    tvProView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * A second call throws, because target is cleared by the first. Afterwards the activity's bound
   * fields are null, so code that reads them after unbind would fail.
   */
  @Override
  public void unbind() {
    AddAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneTipTv = null;
    target.edtCode = null;
    target.tvGetCode = null;
    target.edAccountNum = null;
    target.submitTv = null;
    target.ed_user_name = null;
    target.tv_right = null;
    target.ll_phone_tip = null;
    target.etMobileView = null;
    target.checkBox = null;
    target.tv_pro = null;

    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    submitTvView.setOnClickListener(null);
    submitTvView = null;
    tvProView.setOnClickListener(null);
    tvProView = null;
    tvProView2.setOnClickListener(null);
    tvProView2 = null;
  }
}

package com.dorromex.lapu.ui.main.new_1;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cxyzy.cet.ClearEditText;
import com.dorromex.lapu.R;

/**
 * Connects the AddAccountOneActivity fields to views found by id in its window, and routes clicks
 * on the submit button and the back row to the activity's onViewClicked. The constructor does
 * every lookup at once, and each view is required. unbind reverses this by clearing the fields and
 * detaching both listeners. Clicks go through DebouncingOnClickListener, which filters out
 * repeated taps in quick succession.
 */
public class AddAccountOneActivity_ViewBinding implements Unbinder {
  private AddAccountOneActivity target;

  private View submitTvView;

  private View backView;

  public AddAccountOneActivity_ViewBinding(AddAccountOneActivity target) {
    // Without an explicit root view, lookups search the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AddAccountOneActivity_ViewBinding(final AddAccountOneActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etMobileNum = Utils.findRequiredViewAsType(source, R.id.et_mobile_num, "field 'etMobileNum'", EditText.class);
    target.edtCode = Utils.findRequiredViewAsType(source, R.id.edt_code, "field 'edtCode'", ClearEditText.class);
    target.edAccountNum = Utils.findRequiredViewAsType(source, R.id.ed_account_num, "field 'edAccountNum'", TextView.class);
    target.edUserName = Utils.findRequiredViewAsType(source, R.id.ed_user_name, "field 'edUserName'", TextView.class);
    // The submit view is kept in submitTvView so that unbind can remove its listener.
    View view = Utils.findRequiredView(source, R.id.submit_tv, "field 'submitTv' and method 'onViewClicked'");
    target.submitTv = Utils.castView(view, R.id.submit_tv, "field 'submitTv'", Button.class);
    submitTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_ll, "method 'onViewClicked'");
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
    AddAccountOneActivity target = this.target;
    // A second unbind call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.etMobileNum = null;
    target.edtCode = null;
    target.edAccountNum = null;
    target.edUserName = null;
    target.submitTv = null;

    submitTvView.setOnClickListener(null);
    submitTvView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}

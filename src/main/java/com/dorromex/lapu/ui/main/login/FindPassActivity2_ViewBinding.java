/*
 * Binds FindPassActivity2's views by id and routes clicks on the code, confirm and back views to
 * its onViewClicked, which tells them apart by view id. Each click listener suppresses rapid
 * repeat clicks. unbind reverses the binding, clearing the activity's fields and removing the
 * three listeners.
 */
package com.dorromex.lapu.ui.main.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cxyzy.cet.ClearEditText;
import com.dorromex.lapu.R;

public class FindPassActivity2_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private FindPassActivity2 target;

  private View btnResetCodeView;

  private View resetConfirmView;

  /**
   * The back view has no field on the activity, so this reference is the only handle unbind has
   * for removing its listener.
   */
  private View backView;

  public FindPassActivity2_ViewBinding(FindPassActivity2 target) {
    // Uses the window's decor view as the root in which all ids are looked up.
    this(target, target.getWindow().getDecorView());
  }

  public FindPassActivity2_ViewBinding(final FindPassActivity2 target, View source) {
    this.target = target;

    // Each required lookup throws when the id is missing or the view has the wrong type; the
    // quoted text names the member in that error.
    target.activity_reset_phone = Utils.findRequiredViewAsType(source, R.id.activity_reset_phone, "field 'activity_reset_phone'", ClearEditText.class);
    target.activity_reset_code = Utils.findRequiredViewAsType(source, R.id.activity_reset_code, "field 'activity_reset_code'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.btn_reset_code, "field 'btn_reset_code' and method 'onViewClicked'");
    target.btn_reset_code = Utils.castView(view, R.id.btn_reset_code, "field 'btn_reset_code'", Button.class);
    btnResetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.reset_pwd = Utils.findRequiredViewAsType(source, R.id.reset_pwd, "field 'reset_pwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.reset_confirm, "field 'reset_confirm' and method 'onViewClicked'");
    target.reset_confirm = Utils.castView(view, R.id.reset_confirm, "field 'reset_confirm'", Button.class);
    resetConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_tile = Utils.findRequiredViewAsType(source, R.id.tv_tile, "field 'tv_tile'", TextView.class);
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
    FindPassActivity2 target = this.target;
    // The target is nulled before anything else, so a second unbind call fails here instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_reset_phone = null;
    target.activity_reset_code = null;
    target.btn_reset_code = null;
    target.reset_pwd = null;
    target.reset_confirm = null;
    target.tv_tile = null;

    // Removing the listeners drops the references to the activity that they hold through the
    // captured target.
    btnResetCodeView.setOnClickListener(null);
    btnResetCodeView = null;
    resetConfirmView.setOnClickListener(null);
    resetConfirmView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}

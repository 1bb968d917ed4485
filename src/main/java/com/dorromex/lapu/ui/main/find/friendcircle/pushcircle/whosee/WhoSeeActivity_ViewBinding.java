/*
 * Finds the activity's five annotated views by id and stores them in its fields, then clears them
 * on unbind. findRequiredViewAsType throws if an id is absent or has the wrong view type, naming
 * the field in its message.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.pushcircle.whosee;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorromex.lapu.R;

public class WhoSeeActivity_ViewBinding implements Unbinder {
  private WhoSeeActivity target;

  public WhoSeeActivity_ViewBinding(WhoSeeActivity target) {
    // The decor view is the search root, so setContentView must already have run or every lookup
    // fails.
    this(target, target.getWindow().getDecorView());
  }

  public WhoSeeActivity_ViewBinding(WhoSeeActivity target, View source) {
    this.target = target;

    target.layout_gongkai = Utils.findRequiredViewAsType(source, R.id.layout_gongkai, "field 'layout_gongkai'", LinearLayout.class);
    target.layout_simi = Utils.findRequiredViewAsType(source, R.id.layout_simi, "field 'layout_simi'", LinearLayout.class);
    target.tv_ok = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tv_ok'", TextView.class);
    target.radio_choose1 = Utils.findRequiredViewAsType(source, R.id.radio_choose1, "field 'radio_choose1'", RadioButton.class);
    target.radio_choose2 = Utils.findRequiredViewAsType(source, R.id.radio_choose2, "field 'radio_choose2'", RadioButton.class);
  }

  @Override
  public void unbind() {
    WhoSeeActivity target = this.target;
    // The target field doubles as the bound flag: null means unbind already ran, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views and makes any later use of them fail with a
    // NullPointerException.
    target.layout_gongkai = null;
    target.layout_simi = null;
    target.tv_ok = null;
    target.radio_choose1 = null;
    target.radio_choose2 = null;
  }
}

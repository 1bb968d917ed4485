/*
 * Connects GroupMemberActivityNew's five view fields to views in its layout, and clears them again
 * on unbind. The one-argument constructor searches the window's decor view. Each lookup is by id
 * and type, and fails when a required view is absent.
 */
package com.dorromex.lapu.ui.main.contact;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.concat_new.search.CharIndexView;

public class GroupMemberActivityNew_ViewBinding implements Unbinder {
  private GroupMemberActivityNew target;

  public GroupMemberActivityNew_ViewBinding(GroupMemberActivityNew target) {
    // The decor view covers the whole window, so any view set by setContentView can be found.
    this(target, target.getWindow().getDecorView());
  }

  public GroupMemberActivityNew_ViewBinding(GroupMemberActivityNew target, View source) {
    this.target = target;

    target.rv_main = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'rv_main'", RecyclerView.class);
    target.iv_main = Utils.findRequiredViewAsType(source, R.id.iv_main, "field 'iv_main'", CharIndexView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.tv_index = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'tv_index'", TextView.class);
    target.tv_q = Utils.findRequiredViewAsType(source, R.id.tv_q, "field 'tv_q'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupMemberActivityNew target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_main = null;
    target.iv_main = null;
    target.et_search = null;
    target.tv_index = null;
    target.tv_q = null;
  }
}

/*
 * Looks up the seven views that RedBagActivity declares with @BindView and assigns them to its
 * fields. unbind then clears the fields again, and unbind may be called only once.
 */
package com.dorromex.lapu.ui.main.Mine.readbag;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dorromex.lapu.R;

public class RedBagActivity_ViewBinding implements Unbinder {
  private RedBagActivity target;

  public RedBagActivity_ViewBinding(RedBagActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public RedBagActivity_ViewBinding(RedBagActivity target, View source) {
    this.target = target;

    // The back view is only assigned here; the activity attaches its own click handler, so unbind
    // has no listener to remove.
    target.imgBack = Utils.findRequiredView(source, R.id.back, "field 'imgBack'");
    // Each lookup throws if the id is missing or the view has another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.iv_back_icon = Utils.findRequiredViewAsType(source, R.id.img_back_icon, "field 'iv_back_icon'", ImageView.class);
    target.bottom_line = Utils.findRequiredView(source, R.id.title_bottom_line, "field 'bottom_line'");
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'll_title_bar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RedBagActivity target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is nulled so the activity no longer holds references to these views.
    target.imgBack = null;
    target.tvTitle = null;
    target.tabLayout = null;
    target.viewpager = null;
    target.iv_back_icon = null;
    target.bottom_line = null;
    target.ll_title_bar = null;
  }
}

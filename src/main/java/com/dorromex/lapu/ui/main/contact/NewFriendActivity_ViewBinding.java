/*
 * Wires a NewFriendActivity to its layout. Three views are looked up and cast to TextView, each
 * with a debounced listener that calls onViewClicekd. The recycler view is stored without a
 * listener, and the root source view gets a listener that calls onViewClicked. Each view given a
 * listener is also kept in its own field, so unbind can remove the listener after the activity's
 * fields are nulled.
 */
package com.dorromex.lapu.ui.main.contact;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorromex.lapu.R;

public class NewFriendActivity_ViewBinding implements Unbinder {
  private NewFriendActivity target;

  private View view7f090561;

  private View view7f0902d8;

  private View view7f0902c4;

  private View viewSource;

  @UiThread
  public NewFriendActivity_ViewBinding(NewFriendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewFriendActivity_ViewBinding(final NewFriendActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicekd'");
    // castView throws, naming the field, if the view found at this id is not a TextView.
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    view7f090561 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicekd(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_to_search, "field 'llToSearch' and method 'onViewClicekd'");
    target.llToSearch = Utils.castView(view, R.id.ll_to_search, "field 'llToSearch'", TextView.class);
    view7f0902d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicekd(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_phone_cotact, "field 'llPhoneCotact' and method 'onViewClicekd'");
    target.llPhoneCotact = Utils.castView(view, R.id.ll_phone_cotact, "field 'llPhoneCotact'", TextView.class);
    view7f0902c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicekd(clickedView);
      }
    });
    target.newfriendRecycle = Utils.findRequiredViewAsType(source, R.id.newfriend_recycle, "field 'newfriendRecycle'", RecyclerView.class);
    // The whole source view also gets a listener. With the one-argument constructor, that source
    // is the window's decor view.
    viewSource = source;
    source.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFriendActivity target = this.target;
    // target is cleared just below, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRight = null;
    target.llToSearch = null;
    target.llPhoneCotact = null;
    target.newfriendRecycle = null;

    // Each anonymous listener captures the activity, so clearing the listeners stops the views
    // from holding it.
    view7f090561.setOnClickListener(null);
    view7f090561 = null;
    view7f0902d8.setOnClickListener(null);
    view7f0902d8 = null;
    view7f0902c4.setOnClickListener(null);
    view7f0902c4 = null;
    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}

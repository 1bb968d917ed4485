/*
 * Connects SafeSynActivity's annotated fields to views in its layout and sends clicks on img_back
 * and rl_money_protect to onViewClicked through debouncing listeners. The one-argument constructor
 * looks views up in the window's decor view, so the layout must already be set. unbind clears the
 * fields and removes both listeners.
 */
package com.dorromex.lapu.ui.main.Mine.pay;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.dorromex.lapu.R;

public class SafeSynActivity_ViewBinding implements Unbinder {
	private SafeSynActivity target;

	/**
	 * These keep references to the two clickable views so that unbind can remove their listeners
	 * after the target fields are cleared.
	 */
	private View view2131296754;
	private View view2131297246;

	public SafeSynActivity_ViewBinding(SafeSynActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public SafeSynActivity_ViewBinding(final SafeSynActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredView fails if the id is missing from the layout, and the description string
		// names the field and method for that error.
		view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
		target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", FrameLayout.class);
		view2131296754 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		// The switch is only looked up here; no click listener is attached to it.
		target.switchMoneyProtect = Utils.findRequiredViewAsType(source, R.id.switch_money_protect, "field 'switchMoneyProtect'", EaseSwitchButton.class);
		view = Utils.findRequiredView(source, R.id.rl_money_protect, "field 'rlMoneyProtect' and method 'onViewClicked'");
		target.rlMoneyProtect = Utils.castView(view, R.id.rl_money_protect, "field 'rlMoneyProtect'", RelativeLayout.class);
		view2131297246 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	public void unbind() {
		SafeSynActivity target = this.target;
		// A second unbind call throws because target has already been set to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.imgBack = null;
		target.switchMoneyProtect = null;
		target.rlMoneyProtect = null;

		view2131296754.setOnClickListener(null);
		view2131296754 = null;
		view2131297246.setOnClickListener(null);
		view2131297246 = null;
	}
}

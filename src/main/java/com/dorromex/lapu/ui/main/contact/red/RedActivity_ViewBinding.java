/*
 * Connects RedActivity's annotated fields to views found under a given root and routes clicks on
 * five views to onViewClicked; unbind undoes both. Every lookup is required: a missing view or one
 * of the wrong type throws, with a message naming the field or method. Clicks go through
 * ButterKnife's DebouncingOnClickListener, which ignores a second click that arrives before the
 * first has been handled. The click views are kept in fields so that unbind can remove their
 * listeners.
 */
package com.dorromex.lapu.ui.main.contact.red;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorromex.lapu.R;
import com.dorromex.lapu.widget.AmountEditText;

public class RedActivity_ViewBinding implements Unbinder {
    private RedActivity target;

    private View rlYuView;
    private View rlAlipayView;
    private View rlWechatView;
    private View finishView;
    private View payView;

    /**
     * Uses the window's decor view as the root. The fields are only found if the layout has
     * already been set, as loadViewLayout does before calling ButterKnife.bind.
     */
    public RedActivity_ViewBinding(RedActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RedActivity_ViewBinding(final RedActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.etPrice = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'etPrice'", AmountEditText.class);
        target.etContext = Utils.findRequiredViewAsType(source, R.id.et_context, "field 'etContext'", EditText.class);
        target.tvYu = Utils.findRequiredViewAsType(source, R.id.tv_yu, "field 'tvYu'", TextView.class);
        target.cbYe = Utils.findRequiredViewAsType(source, R.id.cb_ye, "field 'cbYe'", CheckBox.class);
        // Found as a plain View and then cast, because the same view serves both as the rlYu field
        // and as the click source kept for unbind.
        View view = Utils.findRequiredView(source, R.id.rl_yu, "field 'rlYu' and method 'onViewClicked'");
        target.rlYu = Utils.castView(view, R.id.rl_yu, "field 'rlYu'", RelativeLayout.class);
        rlYuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.cbAlipay = Utils.findRequiredViewAsType(source, R.id.cb_alipay, "field 'cbAlipay'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.rl_alipay, "field 'rlAlipay' and method 'onViewClicked'");
        target.rlAlipay = Utils.castView(view, R.id.rl_alipay, "field 'rlAlipay'", RelativeLayout.class);
        rlAlipayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.cbWechat = Utils.findRequiredViewAsType(source, R.id.cb_wechat, "field 'cbWechat'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.rl_wechat, "field 'rlWechat' and method 'onViewClicked'");
        target.rlWechat = Utils.castView(view, R.id.rl_wechat, "field 'rlWechat'", RelativeLayout.class);
        rlWechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llRedCount = Utils.findRequiredViewAsType(source, R.id.ll_red_count, "field 'llRedCount'", LinearLayout.class);
        target.et_count = Utils.findRequiredViewAsType(source, R.id.et_count, "field 'et_count'", EditText.class);
        target.ll_1 = Utils.findRequiredViewAsType(source, R.id.ll_1, "field 'll_1'", LinearLayout.class);
        target.tv_1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv_1'", TextView.class);
        target.tv_2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv_2'", TextView.class);
        target.tv_in_1 = Utils.findRequiredViewAsType(source, R.id.tv_in_1, "field 'tv_in_1'", TextView.class);
        target.tv_in_2 = Utils.findRequiredViewAsType(source, R.id.tv_in_2, "field 'tv_in_2'", TextView.class);
        // iv_finish and pay have no field in the activity. Their views are held only here, so
        // their listeners can be cleared later.
        view = Utils.findRequiredView(source, R.id.iv_finish, "method 'onViewClicked'");
        finishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pay, "method 'onViewClicked'");
        payView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RedActivity target = this.target;
        // target is cleared right after this check, so calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.etPrice = null;
        target.etContext = null;
        target.tvYu = null;
        target.cbYe = null;
        target.rlYu = null;
        target.cbAlipay = null;
        target.rlAlipay = null;
        target.cbWechat = null;
        target.rlWechat = null;
        target.llRedCount = null;
        target.et_count = null;
        target.ll_1 = null;
        target.tv_1 = null;
        target.tv_2 = null;
        target.tv_in_1 = null;
        target.tv_in_2 = null;

        // Removing the listeners stops these views from keeping a reference to the activity after
        // unbind.
        rlYuView.setOnClickListener(null);
        rlYuView = null;
        rlAlipayView.setOnClickListener(null);
        rlAlipayView = null;
        rlWechatView.setOnClickListener(null);
        rlWechatView = null;
        finishView.setOnClickListener(null);
        finishView = null;
        payView.setOnClickListener(null);
        payView = null;
    }
}

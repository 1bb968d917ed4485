/*
 * Binds a PayPasswordView2 to its layout as a ButterKnife Unbinder. The constructor finds the
 * required pay_keyboard_del view and sends its long clicks to target.onLongClick. unbind may run
 * once; it then clears the target, the listener and the view reference.
 */
package com.dorromex.lapu.widget.paydialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorromex.lapu.R;

public class PayPasswordView2_ViewBinding implements Unbinder {
    private PayPasswordView2 target;

    private View payKeyboardDelView;

    public PayPasswordView2_ViewBinding(final PayPasswordView2 target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from source, and the string names the
        // bound method in that error.
        view = Utils.findRequiredView(source, R.id.pay_keyboard_del, "method 'onLongClick'");
        payKeyboardDelView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                // Returning the target's result lets it decide whether the long press is consumed.
                return target.onLongClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        payKeyboardDelView.setOnLongClickListener(null);
        payKeyboardDelView = null;
    }
}

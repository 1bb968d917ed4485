/*
 * Wires TestServerActivity's fields and click handler to views in its layout, and undoes that
 * wiring in unbind.
 */
package com.dorromex.lapu.ui.main;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorromex.lapu.R;

public class TestServerActivity_ViewBinding implements Unbinder {
    private TestServerActivity target;

    private View confirmButtonView;

    public TestServerActivity_ViewBinding(TestServerActivity target) {
        // Uses the window's decor view as the root to search, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public TestServerActivity_ViewBinding(final TestServerActivity target, View source) {
        this.target = target;

        View view;
        target.et_yum = Utils.findRequiredViewAsType(source, R.id.server_root_url, "field 'et_yum'", EditText.class);
        view = Utils.findRequiredView(source, R.id.confirm_button, "field 'confirm_button' and method 'onClick'");
        target.confirm_button = Utils.castView(view, R.id.confirm_button, "field 'confirm_button'", Button.class);
        confirmButtonView = view;
        // The debouncing listener drops rapid repeated taps, then forwards the click to the
        // activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        TestServerActivity target = this.target;
        // A second unbind throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_yum = null;
        target.confirm_button = null;

        // Removing the listener means the button no longer holds a reference back to the activity.
        confirmButtonView.setOnClickListener(null);
        confirmButtonView = null;
    }
}

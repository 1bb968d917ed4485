/*
 * Connects FriendCircleActivity's four view fields to their views by id. A click on layout_push
 * reaches the activity's onClick through a debouncing listener. unbind clears the fields and that
 * listener.
 */
package com.dorromex.lapu.ui.main.find.friendcircle;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorromex.lapu.R;

public class FriendCircleActivity_ViewBinding implements Unbinder {
    private FriendCircleActivity target;
    private View layoutPushView;

    public FriendCircleActivity_ViewBinding(FriendCircleActivity target) {
        // Searches the window's decor view, so the activity must call setContentView before
        // binding, as loadViewLayout does.
        this(target, target.getWindow().getDecorView());
    }

    public FriendCircleActivity_ViewBinding(FriendCircleActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is not in the layout; the message names both the field and the click
        // method.
        view = Utils.findRequiredView(source, R.id.layout_push, "field 'layout_push' and method 'onClick'");
        target.layout_push = Utils.castView(view, R.id.layout_push, "field 'layout_push'", LinearLayout.class);
        layoutPushView = view;
        // Drops a click that arrives too soon after the previous one, so a double tap does not
        // open two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.iv_push = Utils.findRequiredViewAsType(source, R.id.iv_push,"field 'iv_push'", ImageView.class);
        target.topBarView = Utils.findRequiredViewAsType(source, R.id.ll_top_bar,"field 'topBarView'", LinearLayout.class);
        target.ivBackImg = Utils.findRequiredViewAsType(source, R.id.iv_back_img,"field 'ivBackImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        FriendCircleActivity target = this.target;
        // Calling unbind a second time throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout_push = null;
        target.iv_push = null;
        target.topBarView = null;
        target.ivBackImg = null;

        layoutPushView.setOnClickListener(null);
        layoutPushView = null;
    }
}

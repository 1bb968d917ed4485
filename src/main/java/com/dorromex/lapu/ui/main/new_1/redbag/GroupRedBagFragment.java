/*
 * Shows a fixed red-packet layout inflated with no parent; processLogic does nothing, so the page
 * stays static.
 */
package com.dorromex.lapu.ui.main.new_1.redbag;

import android.view.LayoutInflater;
import android.view.View;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseFragment;

public class GroupRedBagFragment extends BaseFragment {
    @Override
    public View getLayout(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fargment_group_red_bag, null);
        return view;
    }

    @Override
    protected void processLogic() {

    }
}

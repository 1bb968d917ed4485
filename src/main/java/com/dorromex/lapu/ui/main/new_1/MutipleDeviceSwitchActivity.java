/*
 * Shows a device settings layout and binds its EaseSwitchButton to esb through ButterKnife.
 */
package com.dorromex.lapu.ui.main.new_1;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.dorromex.lapu.R;

public class MutipleDeviceSwitchActivity extends AppCompatActivity {
    @BindView(R.id.switch_code)
    EaseSwitchButton esb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_constrait_duo_she_bei_setting);
        // Binding must follow setContentView, because ButterKnife looks the switch up in the
        // inflated layout.
        ButterKnife.bind(this);

    }

    @OnClick(2131297378)
    public void onClick(View view) {

    }

    /**
     * 获取当前状态
     */
    public void getDeviceState() {

    }

    public void setDeviceState() {

    }

}

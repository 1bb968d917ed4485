package com.dorromex.lapu.ui.main.find.friendcircle.pushcircle.map;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;

/**
 * 所在位置 of a new post. The map and its places are a device service: the user types the place.
 * 确定 returns it as "address" with result code 2 (what PushCircleActivity waits for).
 */
public class SelectLoactionActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_select_location);
    }

    @Override
    protected void processLogic() {
        EditText etAddress = findViewById(R.id.et_address);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_right_blue).setOnClickListener(v -> {
            String address = etAddress.getText().toString().trim();
            if (TextUtils.isEmpty(address)) {
                ToastUtil.showToast("请输入所在位置");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("address", address);
            setResult(2, intent);
            finish();
        });
    }
}

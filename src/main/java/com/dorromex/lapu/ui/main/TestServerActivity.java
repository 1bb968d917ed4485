package com.dorromex.lapu.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;

/**
 * Screen with a root URL field and a confirm button. Confirming saves the root (read when the app
 * next starts), shows a toast and closes the screen.
 */
public class TestServerActivity extends AppCompatActivity {

    @BindView(R.id.server_root_url)
    EditText et_yum;
    @BindView(R.id.confirm_button)
    Button confirm_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_server_activity);
        // Must run after setContentView so that the bound views already exist.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.confirm_button)
    public void onClick(View view) {
        if (view.getId() == R.id.confirm_button) {
            getSharedPreferences("server", MODE_PRIVATE).edit().putString("root", et_yum.getText().toString().trim()).apply();
            ToastUtil.showToast("设置域名成功.");
            this.finish();
        }
    }

}

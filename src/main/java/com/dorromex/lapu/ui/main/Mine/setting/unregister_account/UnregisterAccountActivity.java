/*
 * First step of account deregistration: the confirm text opens the detail screen, and the back
 * icon closes this one. The confirm path does not finish this screen, so backing out of the detail
 * screen returns here.
 */
package com.dorromex.lapu.ui.main.Mine.setting.unregister_account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;

public class UnregisterAccountActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_sure)
    TextView tvSure;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_unregister_account);
        ButterKnife.bind(this);
        tvTitle.setText("账号注销");
    }

    @Override
    protected void processLogic() {
    }


    @OnClick({R.id.tv_sure, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_sure:
                // No extras are passed, and the detail screen gathers its own inputs.
                Intent it = new Intent(this, UnregisterAccountDetailActivity.class);
                startActivity(it);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}

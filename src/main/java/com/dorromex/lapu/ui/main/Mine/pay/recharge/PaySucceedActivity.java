/*
 * Confirmation screen shown after a payment succeeds. It sets its title, and both the back icon
 * and the button simply close it.
 */
package com.dorromex.lapu.ui.main.Mine.pay.recharge;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;

public class PaySucceedActivity extends BaseActivity {

    @BindView(R.id.img_back)
    View imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.button)
    Button button;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_pay_succeed);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        tvTitle.setText("支付成功");
    }

    @OnClick({R.id.img_back, R.id.button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            // Behaves the same as back; neither path passes a result or starts another screen.
            case R.id.button:
                finish();
                break;
        }
    }
}

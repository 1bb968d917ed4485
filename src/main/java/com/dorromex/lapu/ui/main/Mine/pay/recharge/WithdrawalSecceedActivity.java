/*
 * Shows a withdrawal confirmation: it reads the bank name, the number and the amount from the
 * launching intent, writes them into two text views, and closes when either the back icon or the
 * submit button is tapped.
 */
package com.dorromex.lapu.ui.main.Mine.pay.recharge;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;

public class WithdrawalSecceedActivity extends BaseActivity {
    @BindView(R.id.tv_1)
    TextView tv_1;

    @BindView(R.id.tv_2)
    TextView tv_2;
    String num;
    String bankName;
    String mony;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_withdrawal_secceed);
    }

    @Override
    protected void processLogic() {
        // Binding needs the content view to exist already, so this relies on loadViewLayout
        // running before processLogic.
        ButterKnife.bind(this);
        setActivityTitle("提现");

        // getStringExtra returns null for a missing extra, and concatenation then shows the text
        // "null" in the labels.
        num=getIntent().getStringExtra("num");
        bankName=getIntent().getStringExtra("bankName");
        mony=getIntent().getStringExtra("mony");
        tv_1.setText(bankName+" "+"尾号"+num);
        tv_2.setText("¥"+mony);
    }
    @OnClick({R.id.img_back, R.id.submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.submit:
                finish();
                break;
        }
    }
}

/*
 * Shows one bill entry taken from the starting intent. processLogic fills the views that
 * loadViewLayout bound, and the back view finishes the activity.
 */
package com.dorromex.lapu.ui.main.Mine.readbag;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;

/**
 * 账单详情: one entry of the bill as given in the extras "title" (what was done), "amount" and
 * "time" (named as in BillDetailDataBean).
 */
public class BillDetailActivity extends BaseActivity {

    @BindView(R.id.back)
    View iv_back;
    @BindView(R.id.rl_title_root)
    RelativeLayout ll_title_bar;
    @BindView(R.id.call_center)
    TextView tv_call_center;
    @BindView(R.id.tv_operate_state_tips)
    TextView tv_operate_success_tips;
    @BindView(R.id.rest)
    TextView tv_rest_money;
    @BindView(R.id.time)
    TextView tv_time;
    @BindView(R.id.title)
    TextView tv_title;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_bill_detail);
        // ButterKnife.bind must come after setContentView, because it looks up the @BindView ids
        // in the content view; until then every bound field is null.
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        tv_title.setText("账单详情");
        // The field names do not match their content: the tips view shows the title extra and the
        // rest-money view shows the signed amount. A missing extra gives null, which TextView
        // shows as empty.
        tv_operate_success_tips.setText(getIntent().getStringExtra("title"));
        tv_rest_money.setText(getIntent().getStringExtra("amount"));
        tv_time.setText(getIntent().getStringExtra("time"));
        tv_call_center.setText("如有疑问，请联系客服");
    }

    @OnClick(R.id.back)
    public void onClick(View view) {
        finish();
    }
}

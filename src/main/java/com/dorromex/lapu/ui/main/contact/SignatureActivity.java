/*
 * Screen that inflates its layout and binds its views directly in onCreate and shows a "新建" action
 * on the right of the title bar. Both clickable views only show a short toast built from the
 * on_update string.
 */
package com.dorromex.lapu.ui.main.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.util.utilcode.ToastUtils;

public class SignatureActivity extends BaseActivity {

    @BindView(R.id.tv_right)
    TextView tvRight;

    @BindView(R.id.btn_create_new)
    TextView btnCreateNew;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        // tvRight is styled just below, so binding has to come first or the field would still be
        // null.
        ButterKnife.bind(this);
        tvRight.setText("新建");
        tvRight.setTextColor(getResources().getColor(R.color.black_deep));
        tvRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void processLogic() {

    }

    @OnClick({R.id.tv_right, R.id.btn_create_new})
    public void onViewClicked(View view) {
        // Both bound ids lead to the same toast, so the order of the cases does not matter.
        switch (view.getId()) {
            case R.id.btn_create_new:
                ToastUtils.showShort(getString(R.string.on_update));
                break;
            case R.id.tv_right:
                ToastUtils.showShort(getString(R.string.on_update));
                break;
        }
    }
}

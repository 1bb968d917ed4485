/*
 * Screen for changing the login password: it binds three password fields and a confirm button,
 * hands their text to a presenter on click, and closes itself once the presenter reports success.
 * The presenter is only created in processLogic, so a click depends on that having run first.
 */
package com.dorromex.lapu.ui.main.Mine.setting.changeloginpwd;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;

public class ChangeLoginPwdActivity extends BaseActivity implements ChangeLoginPwdContract.View {
    private ChangeLoginPwdContract.Presenter presenter;

    @BindView(R.id.et_old_pwd)
    EditText etOldPwd;
    @BindView(R.id.et_new_pwd)
    EditText etNewPwd;
    @BindView(R.id.et_confirm_pwd)
    EditText etConfirmPwd;

    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_change_login_pwd);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        // The activity is passed twice, once as the Context and once as the View that gets the
        // success callback.
        presenter = new ChangeLoginPwdPresenter(this, this);
    }

    @OnClick({R.id.btn_confirm})
    public void onViewClicked(View view) {
        // The text is passed untrimmed, and every check and message is left to the presenter.
        presenter.ChangeLoginPwd(etOldPwd.getText().toString(), etNewPwd.getText().toString(), etConfirmPwd.getText().toString());
    }

    @Override
    public void changeSuccess() {
        finish();
    }

    @Override
    public void onEmpty() {


    }

    @Override
    public void onError() {

    }
}

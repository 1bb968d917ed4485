/*
 * Shows the user's saved withdrawal accounts in a list and lets them add or remove one, with both
 * actions guarded by a payment password. The activity creates an ExtractPresenter and attaches
 * itself as its view. It asks for the list in onResume and again after a delete succeeds, and the
 * presenter answers through getListSuccess, which refills the list the adapter was built with.
 * Deleting an entry remembers its id, shows a PayPasswordView dialog and passes the entered
 * password to deleteAccount. Adding first checks the cached pay_pwd flag, then has the server
 * verify the password before AddAccountOneActivity opens.
 */
package com.dorromex.lapu.ui.main.Mine.pay;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.bean.ExtractBean;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.Mine.paypwd.PayPwdActivity;
import com.dorromex.lapu.ui.main.new_1.AddAccountOneActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.utilcode.ActivityUtils;
import com.dorromex.lapu.widget.paydialog.DialogWidget;
import com.dorromex.lapu.widget.paydialog.PayPasswordView;
import com.dorromex.lapu.widget.paydialog.PayPasswordView3;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ExtractAccountActivity extends BaseActivity implements ExtractContarct.View, OnRefreshListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvTight;

    /**
     * Reused for every launch of AddAccountOneActivity; only its target class is set before each
     * start.
     */
    private Intent intent = new Intent();

    @BindView(R.id.account_recycle)
    RecyclerView account_recycle;

    private ExtractAccountAdapter accountAdapter;

    /**
     * The adapter is built on this same list instance, and getListSuccess clears and refills it
     * rather than swapping in a new list.
     */
    private List<ExtractAccountBean> extractAccountBeanList = new ArrayList<>();

    private ExtractContarct.Presenter mPresenter;

    private DialogWidget mDialogWidget;
    /**
     * mDialogWidget holds the delete dialog and mDialogWidget2 the add dialog; each is set to null
     * once its dialog is confirmed or cancelled.
     */
    private DialogWidget mDialogWidget2;

    LinearLayout ll_add;

    /**
     * Id of the row whose delete icon was tapped last; it is read only when the password is
     * confirmed, so a later tap replaces it.
     */
    String id;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_extract_account);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        tvTitle.setText("银行卡");
        tvTight.setText("添加");
        // The presenter takes the activity both as the Context whose request tag it cancels on
        // detach and as the view it reports to.
        mPresenter = new ExtractPresenter(this);
        mPresenter.attachView(this);

        // The footer carries the ll_add row, which appears below the last account.
        View flootView = View.inflate(this, R.layout.floot_recycle, null);
        ll_add = flootView.findViewById(R.id.ll_add);


        account_recycle.setLayoutManager(new LinearLayoutManager(this));
        accountAdapter = new ExtractAccountAdapter(extractAccountBeanList);
        accountAdapter.addFooterView(flootView);
        // The delete icon has to be registered as a child click id, or the listener below never
        // receives taps on it.
        accountAdapter.addChildClickViewIds(R.id.delete_account);
        accountAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.delete_account) {
                id = accountAdapter.getData().get(position).getId();
                mDialogWidget = new DialogWidget(this, getDecorViewDialog());
                mDialogWidget.show();
            }
        });
        ll_add.setOnClickListener(view -> {
            // A value of "1" in the cached user's pay_pwd means a payment password exists; any
            // other value, null included, shows a toast and opens PayPwdActivity so the user can
            // set one.
            String isPay_password2 = AccountUtils.getUser().getPay_pwd();
            if ("1".equals(isPay_password2)) {
                mDialogWidget2 = new DialogWidget(this, getDecorViewDialog2());
                mDialogWidget2.show();
            } else {
                ToastUtil.showToast("支付密码未设置");
                ActivityUtils.startActivity(PayPwdActivity.class);
            }
        });
        account_recycle.setAdapter(accountAdapter);
    }

    @OnClick({R.id.app_back, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.app_back:
                finish();
                break;
            case R.id.tv_right:

                // Same password gate as the footer row, so tv_right and ll_add behave identically.
                String isPay_password = AccountUtils.getUser().getPay_pwd();

                if ("1".equals(isPay_password)) {
                    mDialogWidget2 = new DialogWidget(this, getDecorViewDialog2());
                    mDialogWidget2.show();
                } else {
                    ToastUtil.showToast("支付密码未设置");
                    ActivityUtils.startActivity(PayPwdActivity.class);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes an account added in AddAccountOneActivity show up on
        // return; passing 0 means the presenter sends no type parameter.
        mPresenter.getAccountList(0);
    }

    @Override
    public void getListSuccess(List<ExtractAccountBean> extractAccountBeans) {
        extractAccountBeanList.clear();
        extractAccountBeanList.addAll(extractAccountBeans);
        // setNewInstance receives the same list object the adapter already holds, and
        // notifyDataSetChanged redraws every row.
        accountAdapter.setNewInstance(extractAccountBeanList);
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    public void addSuccess() {
    }

    @Override
    public void deleteSuccess() {
        // The list is fetched again after a delete instead of removing the row locally.
        mPresenter.getAccountList(0);
    }

    @Override
    public void getCodeSucess(ExtractBean bean) {
    }

    @Override
    public void extractSuccess() {
        finish();
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onError() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // detachView clears the presenter's view reference, so responses arriving after
        // destruction call nothing on this activity.
        mPresenter.detachView();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Performs the same reload as onResume.
        mPresenter.getAccountList(0);
    }


    /**
     * Builds the delete dialog's content; confirming closes the dialog first and then sends the
     * stored id with the password.
     */
    protected View getDecorViewDialog() {
        return PayPasswordView.getInstance("", this, new PayPasswordView.OnPayListener() {

            @Override
            public void onSurePay(String password) {
                mDialogWidget.dismiss();
                mDialogWidget = null;
                mPresenter.deleteAccount(id, password);
            }

            @Override
            public void onCancelPay() {
                mDialogWidget.dismiss();
                mDialogWidget = null;
            }
        }).getView();
    }

    /**
     * Builds the add dialog's content; a confirmed password goes to paypasswordpass for checking
     * on the server.
     */
    protected View getDecorViewDialog2() {
        return PayPasswordView3.getInstance(this, new PayPasswordView3.OnPayListener() {

            @Override
            public void onSurePay(String password) {
                mDialogWidget2.dismiss();
                mDialogWidget2 = null;
                paypasswordpass(password);
            }

            @Override
            public void onCancelPay() {
                mDialogWidget2.dismiss();
                mDialogWidget2 = null;
            }
        }).getView();
    }

    /**
     * Posts the token and password to the verification endpoint; AddAccountOneActivity opens only
     * on success, so a rejected password leaves the user on this list, and errors are left to
     * JsonCallback's handling.
     */
    private void paypasswordpass(String password) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("pay_password", password);
        OkGo.<LazyResponse<Void>>post(UrlUtils.pay_password_pass)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<Void>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        intent.setClass(ExtractAccountActivity.this, AddAccountOneActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        super.onError(response);
                    }
                });
    }

}

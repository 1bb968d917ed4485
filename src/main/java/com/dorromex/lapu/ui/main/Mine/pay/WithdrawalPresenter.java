/*
 * Makes the withdrawal screen's network requests through OkGo and passes results to the view. Two
 * methods post to the same account-list endpoint: getMineData always asks for type 2 and delivers
 * to refreshData, while getAccountList takes the type from the caller and delivers to
 * getListSuccess. bill_cash posts the withdrawal and calls succeed() when the request succeeds.
 */
package com.dorromex.lapu.ui.main.Mine.pay;

import android.content.Context;
import android.util.Log;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

public class WithdrawalPresenter implements WithdrawalContract.Presenter {

    Context context;
    WithdrawalContract.View mView;

    /**
     * The context is handed to bill_cash's callback, and mView receives every result.
     */
    public WithdrawalPresenter(Context context, WithdrawalContract.View mView) {
        this.context = context;
        this.mView = mView;
    }

    @Override
    public void getMineData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("type", 2);
        OkGo.<LazyResponse<List<ExtractAccountBean>>>post(UrlUtils.myAccountList)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<List<ExtractAccountBean>>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<ExtractAccountBean>>> response) {
                        if(mView != null){
                            // The result list goes straight to refreshData, which deals with null
                            // or empty lists itself.
                            mView.refreshData(response.body().getResult());
                        }
                    }

                });
    }

    @Override
    public void bill_cash(String apply_money, String number_id, String user_pay_pwd, int type, String alipay_acount, String name, String bindCardAgrNo) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("apply_money", apply_money);
        httpParams.put("number_id", number_id);
        httpParams.put("user_pay_pwd", user_pay_pwd);
        httpParams.put("bindCardAgrNo", bindCardAgrNo);

        httpParams.put("type", type);

        if(type == 1){
            httpParams.put("alipay_acount", alipay_acount);
            httpParams.put("name", name);
        }
        OkGo.<LazyResponse<Void>>post(UrlUtils.bill_cash)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<Void>>(context,false) {

                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        super.onSuccess(response);
                        // The base handling runs first; then succeed() opens the success screen
                        // and the server's info text is shown as a toast.
                        mView.succeed();
                        ToastUtil.showToast( response.body().getInfo());
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        // Logs the failure under the "withdraw" tag, then leaves it to
                        // JsonCallback's handling.
                        Log.e("withdraw", response.getException().toString());
                        super.onError(response);
                    }
                });


    }

    @Override
    public void getAccountList(int method) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("type", method);
        OkGo.<LazyResponse<List<ExtractAccountBean>>>post(UrlUtils.myAccountList)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<List<ExtractAccountBean>>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<ExtractAccountBean>>> response) {
                        if(mView != null){
                            mView.getListSuccess(response.body().getResult());
                        }
                    }
                });
    }
}

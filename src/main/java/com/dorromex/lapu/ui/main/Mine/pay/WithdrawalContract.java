/*
 * Declares the two sides of the withdrawal screen: the presenter loads bound accounts and posts
 * withdrawals, and the view receives them through succeed, refreshData or getListSuccess.
 */
package com.dorromex.lapu.ui.main.Mine.pay;

import com.dorromex.lapu.base.BaseView;

import java.util.List;

public class WithdrawalContract {
    public interface View extends BaseView {
        void succeed();

        void refreshData(List<ExtractAccountBean> list);
        void getListSuccess(List<ExtractAccountBean> list);
    }

    public interface Presenter {
        void getMineData();

        void getAccountList(int method);

        void bill_cash(String apply_money, String number_id, String user_pay_pwd, int type, String alipay_acount,
                       String name,String bindCardAgrNo);
    }
}

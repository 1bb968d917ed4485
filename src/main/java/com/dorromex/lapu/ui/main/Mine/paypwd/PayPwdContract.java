/*
 * Declares the view callbacks and the presenter calls that the payment-password screen and its
 * presenter use.
 */
package com.dorromex.lapu.ui.main.Mine.paypwd;

import com.dorromex.lapu.base.BaseView;

public class PayPwdContract {
    interface View extends BaseView {

        void refreshData();

        void sendCodeSucceed();
    }

    interface Presenter {
        void getMineData(String phone, String code, String pwd);
        void sendCode(String phone);

    }
}

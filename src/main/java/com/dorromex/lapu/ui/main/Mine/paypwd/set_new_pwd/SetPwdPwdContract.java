/*
 * Declares the set-new-password screen's view callbacks and the presenter calls for sending a code
 * and editing the pay password.
 */
package com.dorromex.lapu.ui.main.Mine.paypwd.set_new_pwd;

import com.dorromex.lapu.base.BaseView;

public class SetPwdPwdContract {

    interface View extends BaseView {

        void refreshData();

        void sendCodeSucceed();
    }

    interface Presenter  {

        void getMineData(String phone, String code, String editContent);

        void sendCode(String mobile);
    }
}

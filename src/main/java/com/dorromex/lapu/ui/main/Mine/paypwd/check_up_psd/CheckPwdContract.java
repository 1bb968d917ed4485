/*
 * Declares the code screen's view callbacks, closing or counting down, and presenter calls for
 * sending codes and editing the pay password.
 */
package com.dorromex.lapu.ui.main.Mine.paypwd.check_up_psd;

import com.dorromex.lapu.base.BaseView;

public class CheckPwdContract {

    interface View extends BaseView {

        void refreshData();

        void sendCodeSucceed();
    }

    interface Presenter  {

        void getMineData(String phone, String code, String editContent);

        void sendCode(String mobile);
    }
}

/*
 * Pairs the presenter's single password-change request with the view's success callback, on top of
 * the shared BaseView.
 */
package com.dorromex.lapu.ui.main.Mine.setting.changeloginpwd;

import com.dorromex.lapu.base.BaseView;

public class ChangeLoginPwdContract {

    interface Presenter {

        void ChangeLoginPwd(String old_pwd, String user_pwd, String confirm_pwd);
    }

    interface View extends BaseView {

        void changeSuccess();
    }
}

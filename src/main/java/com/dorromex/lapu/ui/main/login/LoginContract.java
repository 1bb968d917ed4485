/*
 * Pairs the presenter's wx_code login call with the view callback that receives the LoginBean and
 * status.
 */
package com.dorromex.lapu.ui.main.login;

import com.dorromex.lapu.base.BaseView;

public class LoginContract {

    public interface Presenter {

        void loginByWx(String wx_code);

    }

    public interface View extends BaseView {

        void loginSuccess(LoginBean loginBean, int status);

    }
}

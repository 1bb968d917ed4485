/*
 * Declares the view callbacks and presenter requests for listing, adding and deleting withdrawal
 * accounts, for fetching a card-binding code and for withdrawing money. ExtractPresenter
 * implements Presenter and ExtractAccountActivity implements View, and results come back through
 * methods such as getListSuccess and deleteSuccess.
 */
package com.dorromex.lapu.ui.main.Mine.pay;

import com.dorromex.lapu.base.BasePresenter;
import com.dorromex.lapu.base.BaseView;
import com.dorromex.lapu.bean.ExtractBean;

import java.util.List;

public class ExtractContarct {
    public interface View extends BaseView {
        void getListSuccess(List<ExtractAccountBean> extractAccountBeans);

        void addSuccess();

        void deleteSuccess();

        void getCodeSucess(ExtractBean bean);

        void extractSuccess();

    }

    public interface Presenter extends BasePresenter<View> {
        void getAccountList(int type);

        void addAccount(String mobile, String phone_code, int type, String openid, String account, String name);

        void deleteAccount(String id, String paypawd);

        void getMessageCode(String cardNo, String mobile);

        void extractMoney(String id, String change_diamond, String apply_money, String fee, String user_pay_pwd);
    }
}

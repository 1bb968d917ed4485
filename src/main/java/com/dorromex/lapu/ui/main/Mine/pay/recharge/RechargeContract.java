/*
 * Declares the view and presenter pair for the recharge screen. Presenter calls start a data load,
 * a payment per method, a display-flag request or an account-list fetch. The view receives the
 * matching results, such as an Alipay pay string, WeChat or ChinaPay order JSON, the display flag
 * and the account list.
 */
package com.dorromex.lapu.ui.main.Mine.pay.recharge;

import com.dorromex.lapu.base.BaseView;
import com.dorromex.lapu.ui.main.Mine.pay.ExtractAccountBean;

import java.util.List;

import org.json.JSONObject;

public class RechargeContract {
    interface View extends BaseView {
        void refreshData(RechargeBean beans);

        void alipaySucreed(String paySign);

        void WechatpaySucceed(JSONObject object);

        void chinaPay(JSONObject object);

        void wxpay_alipay_display(String wxpay_alipay_display);

        void getAccountListSuccess(List<ExtractAccountBean> extractAccountBeans);
    }

    interface Presenter {

        void getMineData();

        void alipay(String price);

        void Wechatpay(String price);

        void chinaPay(String price);

        void wxpay_alipay_display();

        void getAccountList(String type);
    }

}

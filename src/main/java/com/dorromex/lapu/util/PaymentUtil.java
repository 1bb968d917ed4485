/*
 * Starts Alipay and WeChat payments. Alipay's payV2 blocks, so it runs on a new thread, and its
 * outcome is posted as events from the activity's UI thread. For WeChat, a request is only filled
 * in and sent.
 */
package com.dorromex.lapu.util;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dorromex.lapu.ui.main.contact.bean.WXBean;
import com.dorromex.lapu.ui.main.contact.red.RedEvent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 功能：调起支付宝、微信支付。
 * 支付宝在子线程支付，结果 resultStatus 为 "9000" 时算支付成功：发 RedEvent(0) 和充值成功事件（18）；
 * 否则发 RedEvent(1)。微信支付的结果由微信回调给应用，这里只发出请求。
 */
public class PaymentUtil {

    public static void payAlipay(final Activity activity, final String orderInfo) {
        new Thread(() -> {
            PayTask payTask = new PayTask(activity);
            Map<String, String> result = payTask.payV2(orderInfo, true);
            // A null result, or any status other than "9000", counts as failure and leads to
            // RedEvent(1).
            final boolean paid = result != null && TextUtils.equals(result.get("resultStatus"), "9000");
            // Events are posted from the UI thread, so EventBus subscribers in posting mode run
            // there.
            activity.runOnUiThread(() -> {
                if (paid) {
                    EventBus.getDefault().post(new RedEvent(0));
                    EventBusUtils.post(new EventBusUtils.EventMessage(18));
                } else {
                    EventBus.getDefault().post(new RedEvent(1));
                }
            });
        }).start();
    }

    public static void payWxPayment(IWXAPI api, WXBean bean) {
        // Every field is copied unchanged from the WXBean. The boolean returned by sendReq is not
        // used, and the payment outcome does not come back to this method.
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.packageValue = bean.getPackageX();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.sign = bean.getSign();
        api.sendReq(req);
    }
}

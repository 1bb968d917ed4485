// Stand-in for the NetEase Yidun captcha SDK (com.netease.nis.captcha, not served here): the
// callbacks of one captcha run.
package com.netease.nis.captcha;

public interface CaptchaListener {

    void onReady();

    /** result "true"/"false", validate = the token the app sends to its server, msg = details. */
    void onValidate(String result, String validate, String msg);

    void onError(int code, String msg);

    void onCancel();

    void onClose();
}

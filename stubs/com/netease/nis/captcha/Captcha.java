// Stand-in for the NetEase Yidun captcha SDK's Captcha (not served here; the real one shows a
// puzzle checked by NetEase's servers). Here every validation passes: the listener gets onReady,
// then onValidate("true", TOKEN, ...) on the main thread; TOKEN is what the backend replacement
// accepts as the "validate" form field.
package com.netease.nis.captcha;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Captcha {

    /** The validate token handed to the app. */
    public static final String TOKEN = "captcha-ok";

    private static final Captcha INSTANCE = new Captcha();

    private CaptchaConfiguration configuration;

    public static Captcha getInstance() {
        return INSTANCE;
    }

    public Captcha init(CaptchaConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public void validate() {
        if (configuration == null) throw new IllegalStateException("Captcha.init must be called first");
        final CaptchaListener listener = configuration.listener;
        if (configuration.debug) Log.d("Captcha", "validate captchaId=" + configuration.captchaId);
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onReady();
            listener.onValidate("true", TOKEN, "");
        });
    }

    public void destroy() {
        configuration = null;
    }
}

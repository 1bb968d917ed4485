/*
 * Confirms a QR-code web login for the value passed in the "result2" extra. When the screen opens,
 * it posts that value to the verify endpoint and toasts the returned info. Tapping tv_1 posts the
 * value again, together with the user token, to the confirm endpoint, and the screen closes on
 * success. Tapping tv_2 just closes the screen.
 */
package com.dorromex.lapu.ui.main.contact

import android.util.Log
import android.widget.TextView
import com.dravidex.base_dependies_resources.ToastUtil
import com.dorromex.lapu.R
import com.dorromex.lapu.base.BaseActivity
import com.dorromex.lapu.net.JsonCallback
import com.dorromex.lapu.net.LazyResponse
import com.dorromex.lapu.net.UrlUtils
import com.dorromex.lapu.util.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import org.jetbrains.anko.sdk25.coroutines.onClick

class WebLogingActivity : BaseActivity() {
    override fun loadViewLayout() {
        setContentView(R.layout.activity_web_loging)
    }

    override fun processLogic() {
        //执行扫码webview登录登录
        var result2 = intent.getStringExtra("result2")
        val params = HttpParams()
        params.put("random_string", result2)
        // The response type has no data payload (Void), so only its info message is used.
        OkGo.post<LazyResponse<Void>>(UrlUtils.qr_code_verify)
                .params(params)
                .execute(object : JsonCallback<LazyResponse<Void>>(this, true) {
                    override fun onSuccess(response: Response<LazyResponse<Void>>) {
                        Log.e("xxx",response.body().toString())

                        var info = response.body().info
                        ToastUtil.showToast(info)

                    }

                    // The error response may be null, so info is read through safe calls and the
                    // toast may receive null.
                    override fun onError(response: Response<LazyResponse<Void>>?) {
                        ToastUtil.showToast(response?.body()?.info)
                    }
                });

        findViewById<TextView>(R.id.tv_1).onClick {
            loging()
        }
        findViewById<TextView>(R.id.tv_2).onClick {
            finish()
        }
    }

    /**
     * Reads "result2" from the intent again, so both requests send the same random_string.
     */
    fun loging() {
        var params = HttpParams()
        var result2 = intent.getStringExtra("result2")
        params.put("random_string", result2)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<LazyResponse<Void>>(UrlUtils.confirm_login)
                .params(params)
                .execute(object : JsonCallback<LazyResponse<Void>>(this, true) {
                    override fun onSuccess(response: Response<LazyResponse<Void>>) {
                        // The screen is finished before the toast is shown, so the server's
                        // message appears as the screen closes.
                        finish()
                        ToastUtil.showToast(response.body().info)

                    }

                });
    }
}

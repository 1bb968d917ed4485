/*
 * Screen for freezing or unsealing an account by phone number, real name, ID number and SMS code.
 * loadViewLayout creates the captcha listener, and processLogic sets the title and wires the back,
 * submit and code buttons. Pressing the code button runs a captcha check, and only a non-empty
 * validate token leads to an SMS request to the getcode endpoint. The submit button posts all four
 * fields to the freezeOrUnseal endpoint.
 */
package com.dorromex.lapu.ui.main.login

import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.dravidex.base_dependies_resources.ToastUtil
import com.dorromex.lapu.R
import com.dorromex.lapu.base.BaseActivity
import com.dorromex.lapu.net.JsonCallback
import com.dorromex.lapu.net.LazyResponse
import com.dorromex.lapu.net.UrlUtils
import com.dorromex.lapu.util.TimeCountUtil
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.captcha.CaptchaListener
import org.jetbrains.anko.sdk25.coroutines.onClick

class UnsealActivity : BaseActivity() {
    /**
     * Null until loadViewLayout assigns it. Every captcha configuration built by the code-button
     * handler receives this field as it stands.
     */
    private var captchaListener: CaptchaListener? = null

    /**
     * Passed to captchaId each time the code button builds a new captcha configuration.
     */
    internal var noSenseCaptchaId: String="YOUR_CAPTCHA_ID"



    /**
     * Filled from the intent extra "type" in processLogic. Only "1" selects the freeze title; any
     * other value, including null, selects the unseal title.
     */
    var type:String?=""
    override fun loadViewLayout() {
        setContentView(R.layout.activity_unseal)
        captchaListener = object : CaptchaListener {
            override fun onReady() {

            }

            override fun onValidate(result: String, validate: String, msg: String) {
                // An empty validate token means the captcha did not pass, so no SMS request is
                // sent.
                if (TextUtils.isEmpty(validate))
                {
                    ToastUtil.showToast("验证失败")
                }else{
                    // The phone field is checked again here because it may have been cleared while
                    // the captcha was open.
                    var phone=findViewById<EditText>(R.id.et_phone).getText().toString().trim()
                    if (TextUtils.isEmpty(phone))
                    {
                        ToastUtil.showToast("请输入手机号")
                        return
                    }
                    val httpParams = HttpParams()
                    httpParams.put("mobile", findViewById<EditText>(R.id.et_phone).getText().toString().trim())//手机号
                    // Fixed code type "7" is sent along with the mobile number to the getcode
                    // endpoint.
                    httpParams.put("type", "7")
                    OkGo.post<LazyResponse<Void>>(UrlUtils.getcode)
                            .params(httpParams)
                            .execute(object : JsonCallback<LazyResponse<Void>>() {
                                override fun onSuccess(response: Response<LazyResponse<Void>>) {
                                    var btn_mobile_code = findViewById<Button>(R.id.btn_code)
                                    // 1000 * 60 gives 60000 ms in total with 1000 ms ticks, so the
                                    // countdown on btn_code runs in 60 one-second steps. It starts
                                    // only after the server answers with success.
                                    TimeCountUtil(this@UnsealActivity, 1000 * 60.toLong(), 1000, btn_mobile_code)
                                            .start()

                                    ToastUtil.showToast(response.body().info)
                                }
                            })
                }            }

            override fun onError(i: Int, s: String) {
                ToastUtil.showToast("验证出错"+s)
            }

            override fun onCancel() {
                ToastUtil.showToast("取消")
            }

            override fun onClose() {

            }
        }
    }

    override fun processLogic() {
        type=getIntent().getStringExtra("type")
        // Kotlin's equals on a nullable String returns false for null, so a missing extra falls
        // through to the else branch.
        if (type.equals("1"))
        {
            findViewById<TextView>(R.id.tv_title).setText("冻结账号")
        }else{
            findViewById<TextView>(R.id.tv_title).setText("解封账号")
        }
        findViewById<FrameLayout>(R.id.img_back).onClick {
            finish()
        }
        findViewById<Button>(R.id.btn_1).onClick {
            register()
        }
        findViewById<Button>(R.id.btn_code).onClick {
            var phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
            if (TextUtils.isEmpty(phone)) {

                ToastUtil.showToast("请输入手机号")

                return@onClick
            }
            // A new configuration and captcha instance are built on every click. Because the
            // empty-phone check runs first, the captcha is only shown when a phone number has been
            // entered.
            var configuration = CaptchaConfiguration.Builder().captchaId(noSenseCaptchaId).mode(
                    CaptchaConfiguration.ModeType.MODE_CAPTCHA
            ).listener(captchaListener).debug(true).build(this@UnsealActivity)
            var captcha = Captcha.getInstance().init(configuration)
            captcha.validate()
        }
    }
    /**
     * Sends the four trimmed fields with no local checks, so an empty field is posted as an empty
     * string.
     */
    fun  register() {
        var httpParams = HttpParams()
        var phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        var name = findViewById<EditText>(R.id.et_1).text.toString().trim()
        var num = findViewById<EditText>(R.id.et_2).text.toString().trim()
        var coed = findViewById<EditText>(R.id.et_coed).text.toString().trim()
        httpParams.put("mobile", phone)
        httpParams.put("truename", name)
        httpParams.put("idcard", num)
        httpParams.put("verify_code", coed)
        OkGo.post<LazyResponse<Void>>(UrlUtils.freezeOrUnseal)
                .params(httpParams)
                .execute(object : JsonCallback<LazyResponse<Void>>(this@UnsealActivity, true) {
                    override fun onSuccess(response: Response<LazyResponse<Void>>) {
                        // Status 1 shows the server's info message and closes the screen. Any
                        // other status shows the message and keeps the screen open so the input
                        // can be corrected.
                        if ((response.body() as LazyResponse<*>).status == 1) {
                            var info = (response.body() as LazyResponse<*>).info
                           var str = Toast.makeText(this@UnsealActivity, info, Toast.LENGTH_SHORT)
                            str.show()
                            finish()

                        } else {
                            ToastUtil.showToast((response.body() as LazyResponse<*>).info)
                        }
                    }
                })
    }
}

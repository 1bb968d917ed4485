/*
 * Singleton wrapping three OkGo POST calls for SMS codes. The two getSendSms overloads ask the
 * server to text a code to a mobile number for a given type; the second also sends a validate
 * value. Both only report the outcome by toast. getCheckSms sends the entered code with the stored
 * user token and reports pass or fail through one listener held on the singleton. Whoever called
 * setListener last receives every result.
 */
package com.dorromex.lapu.util;

import android.content.Context;

import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 获取短信验证码
 */
public class CheckCodeHelper {
    private  static CheckCodeHelper instance;

    /**
     * Creates the instance lazily on the first call; later calls return the same object and its
     * listener.
     */
    public static CheckCodeHelper  getInstance () {
        if (instance == null) {
            synchronized (CheckCodeHelper.class) {
                instance = new CheckCodeHelper();
            }
        }
       return instance;
    }
    public interface OnChecStateListener
    {
      void checkPass(boolean pass);
    }

    /**
     * Only one listener is kept; setting a new one replaces the old, and null silences results.
     */
    private OnChecStateListener listener;
    public void setListener(final OnChecStateListener listener) {
        this.listener = listener;
    }
    public void getSendSms(Context context, final String mobile, int type){
        HttpParams httpParams = new HttpParams();
        httpParams.put("mobile", mobile);
        httpParams.put("type", type);
        OkGo.<LazyResponse<Void>>post(UrlUtils.getSendSms)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<Void>>(context,true) {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        super.onSuccess(response);

                        // Shows the server's info text whether or not the request was accepted.
                        com.dravidex.base_dependies_resources.ToastUtil.showToast( response.body().getInfo());
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        super.onError(response);
                        com.dravidex.base_dependies_resources.ToastUtil.showToast("网络错误" );

                    }

                });
    }

    public void getSendSms(Context context, final String mobile, int type,String validate){
        HttpParams httpParams = new HttpParams();
        httpParams.put("mobile", mobile);
        httpParams.put("type", type);
        httpParams.put("validate", validate);
        OkGo.<LazyResponse<Void>>post(UrlUtils.getSendSms)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<Void>>(context,true) {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        super.onSuccess(response);
                        com.dravidex.base_dependies_resources.ToastUtil.showToast( response.body().getInfo());

                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        super.onError(response);
                        com.dravidex.base_dependies_resources.ToastUtil.showToast("获取失败" );

                    }

                });
    }

    public   void getCheckSms(Context context, String sms_code, int type){
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("sms_code", sms_code );
        httpParams.put("type", type);
        OkGo.<LazyResponse<List<Void>>>post(UrlUtils.getCheckSms)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<List<Void>>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<Void>>> response) {

                        // The server's info text is shown as a toast before the result is judged.
                        com.dravidex.base_dependies_resources.ToastUtil.showToast( response.body().info);
                        // Passes only when status is 1 and info is exactly "验证通过". For example,
                        // status 1 with any other info, or status 0, both report false. Each path
                        // calls checkPass once when a listener is set.
                        if (response.body().status == 1)
                        {
                            if ( response.body().info.equals("验证通过"))
                            {
                                if (listener != null) {
                                    listener.checkPass(true);
                                }
                            }else {
                                if (listener != null) {
                                    listener.checkPass(false);
                                }
                            }
                        }else {
                            if (listener != null) {
                                listener.checkPass(false);
                            }
                        }


                    }

                    @Override
                    public void onError(Response<LazyResponse<List<Void>>> response) {
                        super.onError(response);
                        com.dravidex.base_dependies_resources.ToastUtil.showToast("验证失败" );
                        // Network or parse errors also report false, so the listener learns the
                        // outcome in both success and error cases.
                        if (listener != null) {
                            listener.checkPass(false);
                        }

                    }

                });
    }

}

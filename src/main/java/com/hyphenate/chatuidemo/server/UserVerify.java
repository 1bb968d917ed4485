package com.hyphenate.chatuidemo.server;

import retrofit2.http.POST;

/**
 * 用户认证
 */
public interface UserVerify {
    /**
     * Retrofit request that takes no parameters and no body.
     */
    @POST
    public void getVerifyState();
}

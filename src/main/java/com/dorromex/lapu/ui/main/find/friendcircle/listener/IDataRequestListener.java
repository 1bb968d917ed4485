/*
 * Declares one callback that receives a loaded result as an untyped Object.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.listener;

/**
 * 网络请求回调
 */
public interface IDataRequestListener {
    void loadSuccess(Object object);//加载成功回调
}

/*
 * Turns each outcome of the chat-server logout into a toast: a fixed message on success, and the
 * library's message on error or progress, ignoring the numeric code.
 */
package com.dorromex.lapu.ui.main.Mine.setting;

import com.hyphenate.EMCallBack;
import com.dravidex.base_dependies_resources.ToastUtil;

class LogoutEmCallback implements EMCallBack {

  final LogoutCallback logoutCallback;

  LogoutEmCallback(LogoutCallback logoutCallback) {

    this.logoutCallback = logoutCallback;
  }

  @Override
  public void onSuccess() {
    ToastUtil.showToast("聊天服务器退出登录");
  }

  @Override
  public void onError(int i, String s) {
    ToastUtil.showToast(s);
  }

  @Override
  public void onProgress(int i, String s) {
    ToastUtil.showToast(s);
  }
}

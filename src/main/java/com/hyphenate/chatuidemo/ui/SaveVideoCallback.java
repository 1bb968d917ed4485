package com.hyphenate.chatuidemo.ui;

import android.app.Activity;

import com.hyphenate.EMCallBack;
import com.dravidex.base_dependies_resources.ToastUtil;

/**
 * Callback for a video download. On both success and failure it dismisses the fragment's progress
 * dialog on the UI thread.
 */
class SaveVideoCallback implements EMCallBack {


    final String localFilePath;


    SaveVideoCallback(ChatMsgFragment fragment, String path) {
        this.fragment = fragment;
        this.localFilePath = path;
    }

    final ChatMsgFragment fragment;

    @Override
    public void onSuccess() {
        //下载成功
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> fragment.progressDialog.dismiss());
        }
        // Runs on whichever thread delivers the callback. Only the dismiss is posted to the UI
        // thread.
        fragment.saveVideo(localFilePath);
    }

    @Override
    public void onProgress(int progress, String status) {
        //下载进度
    }

    @Override
    public void onError(int error, String msg) {
        //下载失败
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> fragment.progressDialog.dismiss());
        }
        ToastUtil.showToast(msg);
    }
}

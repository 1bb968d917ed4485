/*
 * Builds two confirm dialogs, each of which sends the user to another screen from its positive
 * button; both come back unshown, so callers must call show().
 */
package com.dorromex.lapu.ui.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.dorromex.lapu.ui.main.new_1.AddAccountOneActivity;
import com.dorromex.lapu.ui.main.new_1.RealMeActivity;

/**
 * 功能：钱包功能的前置提示框（未显示，调用方 show）：去实名认证、去绑定银行卡。
 */
public class DialogUtils {

    /** 提示实名认证，“去认证”打开实名认证页 */
    public static Dialog showVerifyDialog(Context context, String verifyId, String msg) {
        // verifyId is passed on unchanged as the "is_verify" extra; the cancel button has a null
        // listener, so it only closes the dialog.
        return new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("去认证", (dialog, which) ->
                        context.startActivity(new Intent(context, RealMeActivity.class).putExtra("is_verify", verifyId)))
                .create();
    }

    /** 提示绑定银行卡，“去绑定”打开添加银行卡页 */
    public static Dialog showVerifyBankCardDialog(Context context, String msg) {
        // Unlike the verify dialog, this intent carries no extra, so the target page starts
        // without input.
        return new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("去绑定", (dialog, which) ->
                        context.startActivity(new Intent(context, AddAccountOneActivity.class)))
                .create();
    }
}

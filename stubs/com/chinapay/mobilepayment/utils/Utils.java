// Stand-in for the ChinaPay mobile payment SDK's Utils (vendor jar, not served).
package com.chinapay.mobilepayment.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.chinapay.mobilepayment.global.ResultInfo;

public class Utils {

    private static String packageName;
    private static ResultInfo resultInfo;

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static ResultInfo getResultInfo() {
        return resultInfo;
    }

    public static void setResultInfo(ResultInfo info) {
        resultInfo = info;
    }

    /** A message dialog with an OK button that leaves the calling screen open. */
    public static void showDialogNoFinish(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }
}

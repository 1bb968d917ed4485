/*
 * Wraps one platform AlertDialog built in the constructor; show and dismiss only forward to it.
 * Both buttons report through the same onResult with the caller's bundle, so one AlertDialogUser
 * can tell the answer by the boolean and the context by the bundle.
 */
package com.hyphenate.easeui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * A confirm dialog: title (may be null), message, OK and (optionally) cancel. The answer goes to
 * the AlertDialogUser with the bundle given.
 */
public class EaseAlertDialog {
    private final AlertDialog dialog;

    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }

    public EaseAlertDialog(Context context, String title, String msg, final Bundle bundle,
                           final AlertDialogUser user, boolean showCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (user != null) {
                        user.onResult(true, bundle);
                    }
                });
        // Without cancel, OK is the only button; closing the dialog by back or an outside tap
        // calls no callback, because no cancel listener is set.
        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel, (d, which) -> {
                if (user != null) {
                    user.onResult(false, bundle);
                }
            });
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

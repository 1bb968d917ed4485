// Stand-in for CircleDialog (com.mylhyl.circledialog, not on Maven Central): a title/text dialog
// with up to two buttons, shown as an android.app.AlertDialog. A button closes the dialog and then
// runs its listener (given the button view); a null listener only closes it.
package com.mylhyl.circledialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public class CircleDialog {

    public static class Builder {
        private final FragmentActivity activity;
        private CharSequence title;
        private CharSequence text;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setPositive(CharSequence text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegative(CharSequence text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public AlertDialog show() {
            AlertDialog.Builder b = new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
                    .setCancelable(cancelable);
            if (positiveText != null) b.setPositiveButton(positiveText, null);
            if (negativeText != null) b.setNegativeButton(negativeText, null);
            final AlertDialog dialog = b.create();
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.show();
            bind(dialog, DialogInterface.BUTTON_POSITIVE, positiveListener);
            bind(dialog, DialogInterface.BUTTON_NEGATIVE, negativeListener);
            return dialog;
        }

        private static void bind(final AlertDialog dialog, int which, final View.OnClickListener listener) {
            View button = dialog.getButton(which);
            if (button == null) return;
            button.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) listener.onClick(v);
            });
        }
    }
}

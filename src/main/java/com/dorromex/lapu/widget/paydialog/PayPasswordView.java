/*
 * Builds a six-digit payment-password pad from the view_pay_password layout for showing in a
 * dialog: optional amount and fee labels, six boxes and a keypad. Each tagged key and the delete
 * key route to onClick, which edits the password held in a StringBuilder and redraws the boxes as
 * dots. Reaching six digits hands the whole password to onSurePay, and the close button calls
 * onCancelPay. Subclasses differ only in which of amount and fee they pass to the protected
 * constructor.
 */
package com.dorromex.lapu.widget.paydialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorromex.lapu.R;

import butterknife.ButterKnife;

/**
 * 功能：6 位支付密码键盘（放在 DialogWidget 里）。显示金额，输满 6 位即把密码交给 onSurePay；
 * 点“×”为 onCancelPay；点删除去掉一位，长按删除清空。
 */
public class PayPasswordView implements View.OnClickListener {

    private static final int LENGTH = 6;

    protected final Context mContext;
    private final View mView;
    private final OnPayListener mListener;
    private final TextView[] mBoxes = new TextView[LENGTH];
    /**
     * Digits typed so far; its length is checked against LENGTH before each append, and it is not
     * cleared after onSurePay.
     */
    private final StringBuilder mPassword = new StringBuilder();

    public static PayPasswordView getInstance(String money, Context context, OnPayListener listener) {
        return new PayPasswordView(money, null, context, listener);
    }

    protected PayPasswordView(String money, String serviceFee, Context context, OnPayListener listener) {
        mContext = context;
        mListener = listener;
        mView = LayoutInflater.from(context).inflate(R.layout.view_pay_password, null);
        ButterKnife.bind(this, mView);
        TextView tvMoney = mView.findViewById(R.id.pay_money);
        // When the text is null or empty, a label keeps the visibility its layout gives it.
        if (!TextUtils.isEmpty(money)) {
            tvMoney.setText("￥" + money);
            tvMoney.setVisibility(View.VISIBLE);
        }
        TextView tvFee = mView.findViewById(R.id.pay_fee);
        if (!TextUtils.isEmpty(serviceFee)) {
            tvFee.setText("服务费￥" + serviceFee);
            tvFee.setVisibility(View.VISIBLE);
        }
        // Takes the first LENGTH children of pay_box as the boxes, in display order, and casts
        // each to TextView.
        ViewGroup box = mView.findViewById(R.id.pay_box);
        for (int i = 0; i < LENGTH; i++) {
            mBoxes[i] = (TextView) box.getChildAt(i);
        }
        ViewGroup keyboard = mView.findViewById(R.id.pay_keyboard);
        for (int i = 0; i < keyboard.getChildCount(); i++) {
            View key = keyboard.getChildAt(i);
            // Digit keys are the children that carry a tag, and the tag is what gets appended;
            // untagged children other than the delete key get no listener.
            if (key.getTag() != null || key.getId() == R.id.pay_keyboard_del) {
                key.setOnClickListener(this);
            }
        }
        mView.findViewById(R.id.pay_close).setOnClickListener(this);
    }

    public View getView() {
        return mView;
    }

    @Override
    public void onClick(View v) {
        // Close and delete are matched by id first, so any other view that reaches onClick counts
        // as a digit key.
        if (v.getId() == R.id.pay_close) {
            if (mListener != null) {
                mListener.onCancelPay();
            }
        } else if (v.getId() == R.id.pay_keyboard_del) {
            if (mPassword.length() > 0) {
                mPassword.deleteCharAt(mPassword.length() - 1);
                showBoxes();
            }
        } else if (mPassword.length() < LENGTH) {
            mPassword.append(v.getTag());
            showBoxes();
            if (mPassword.length() == LENGTH && mListener != null) {
                mListener.onSurePay(mPassword.toString());
            }
        }
    }

    /** 长按删除键：清空已输入的密码 */
    public boolean onLongClick(View v) {
        // Empties the buffer and redraws all six boxes blank; returning true marks the event as
        // handled.
        mPassword.setLength(0);
        showBoxes();
        return true;
    }

    private void showBoxes() {
        for (int i = 0; i < LENGTH; i++) {
            mBoxes[i].setText(i < mPassword.length() ? "●" : "");
        }
    }

    public interface OnPayListener {
        void onSurePay(String password);

        void onCancelPay();
    }
}

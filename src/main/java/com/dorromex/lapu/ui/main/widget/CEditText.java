/*
 * A numeric, single-line input that holds at most six characters and hands its text to one
 * OnFinishListener. Two paths reach the listener: the text watcher when the length becomes six,
 * and the keyboard's done action with whatever has been typed. Both check the listener when they
 * fire, so it may be set after construction.
 */
package com.dorromex.lapu.ui.main.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 功能：6 位验证码输入框。输满 6 位或按键盘“完成”时，把输入交给 OnFinishListener。
 */
public class CEditText extends AppCompatEditText {

    private static final int MAX_LENGTH = 6;
    private OnFinishListener onFinishListener;

    public CEditText(Context context) {
        this(context, null);
    }

    public CEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps input at MAX_LENGTH, so equality in the watcher is the only
        // full-length case.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setSingleLine();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also fires again on any later change that still leaves six characters, such
                // as a setText of six digits.
                if (s.length() == MAX_LENGTH && onFinishListener != null) {
                    onFinishListener.onFinish(s.toString());
                }
            }
        });
        setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE && onFinishListener != null) {
                // Sends the text as typed, even if it is shorter than six or empty. Returning true
                // marks the action as handled.
                onFinishListener.onFinish(String.valueOf(getText()));
                return true;
            }
            // With no listener, or for any other action, the event is left to default handling.
            return false;
        });
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public interface OnFinishListener {
        void onFinish(String input);
    }
}

/*
 * Shows a six-digit code entry: a row of six equal boxes with one number-only EditText laid over
 * it, whose text, background and cursor are made invisible. The user types into the hidden field,
 * and each typed digit is copied into its box. The text watcher is the only link between the two:
 * after every edit it redraws all boxes from the field's text and tells the listener whether the
 * code is complete. Callers read the result with getEditContent or reach the field through
 * getEditText.
 */
package com.dorromex.lapu.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorromex.lapu.R;

/**
 * 功能：6 格验证码输入。一个透明的输入框盖在 6 个格子上，每输一位显示在对应格子里；
 * 输满 6 位回调 inputComplete，未满（删除时）回调 invalidContent。
 */
public class VerifyCodeView extends FrameLayout {

    private static final int COUNT = 6;
    private final EditText editText;
    private final TextView[] boxes = new TextView[COUNT];
    private InputCompleteListener inputCompleteListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // 44dp converted to pixels for the current screen; at density 2.0 that is 88px, which
        // gives a margin of 11px on each side of a box.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        int margin = size / 8;
        for (int i = 0; i < COUNT; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(getResources().getColor(R.color.text_main));
            box.setBackgroundResource(R.drawable.bg_input);
            // Width 0 with weight 1 makes the six boxes share the row equally, whatever the row's
            // width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, size, 1);
            lp.setMargins(margin, 0, margin, 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps the text at COUNT, so the watcher never sees more than six
        // characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        // Added after the row so it sits on top and receives the touches and focus aimed at the
        // boxes; it has the same height as the row.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every box is rewritten on each change, so deletions empty boxes too; for the
                // text "123", boxes 0–2 show 1, 2 and 3 and boxes 3–5 are cleared.
                for (int i = 0; i < COUNT; i++) {
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // With no listener set, only the boxes change. invalidContent fires on every edit
                // that leaves fewer than six digits, whether typing or deleting.
                if (inputCompleteListener != null) {
                    if (s.length() == COUNT) {
                        inputCompleteListener.inputComplete();
                    } else {
                        inputCompleteListener.invalidContent();
                    }
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public EditText getEditText() {
        return editText;
    }

    /** 已输入的验证码 */
    public String getEditContent() {
        return editText.getText().toString();
    }

    public interface InputCompleteListener {
        void inputComplete();

        void invalidContent();
    }
}

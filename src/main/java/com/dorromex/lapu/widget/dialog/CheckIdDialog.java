/*
 * Shows a centered verification dialog that the user cannot cancel. It has a phone label, a title,
 * a send button, a back icon and a code input, and it passes their events to one OnCheckListener.
 * The one-argument constructor calls the themed one, which inflates the layout and binds the views
 * through init and findId. It then hooks the shared CheckCodeHelper so that the helper's pass
 * result also reaches the listener. A finished code, a send tap and the helper's result each call
 * a different listener method; the back icon only dismisses.
 */
package com.dorromex.lapu.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.widget.CEditText;
import com.dorromex.lapu.util.CheckCodeHelper;

public class CheckIdDialog extends Dialog implements View.OnClickListener {
    private View view;
    private TextView tv_phone;
    private TextView tv_title;
    /**
     * Read each time an event fires rather than captured once, so setListener can be called any
     * time before the user acts.
     */
    private OnCheckListener listener;
    private Button btn_send;
    private CEditText et_code;
    private ImageView iv_back;

    public CheckIdDialog(Context context) {
        this(context, R.style.BottomDialogStyle);
        this.context = context;

        // The anonymous callback reads the listener field when checkPass fires, so a listener set
        // after construction still gets the result. Only this constructor registers the callback;
        // the other two do not.
        CheckCodeHelper.getInstance().setListener(new CheckCodeHelper.OnChecStateListener() {
            @Override
            public void checkPass(boolean flag) {
                if (listener!=null){
                    listener.checkPass(flag);
                }
            }
        });
    }

    public CheckIdDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected CheckIdDialog(Context context, boolean cancelable, OnCancelListener cancelListener, int type, int layout) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_check_id, null);
        setContentView(view);
        setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        // Outside touches and the back key both leave the dialog open, so the back icon is the
        // only way out within this class.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findId(view);
    }

    public void setListener(OnCheckListener listener) {
        this.listener = listener;
    }

    private void findId(View view) {
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_title = view.findViewById(R.id.tv_title);
        btn_send = view.findViewById(R.id.btn_send);
        et_code = view.findViewById(R.id.et_code);
        iv_back = view.findViewById(R.id.iv_back);
        btn_send.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        et_code.setOnFinishListener(new CEditText.OnFinishListener() {
            @Override
            public void onFinish(String inputStr) {
                // Empty or whitespace-only input is dropped. Other input is forwarded untrimmed,
                // so " 1234" reaches getInputCode as " 1234".
                if (!TextUtils.isEmpty(inputStr.trim())) {
                    if (listener != null) {
                        listener.getInputCode(inputStr);
                    }
                }
            }
        });
    }

    public void setData(String phone, String title) {
        tv_title.setText(title);
        tv_phone.setText(phone);
    }

    /**
     * Same as the two-argument form, but it writes a fixed default title.
     */
    public void setData(String phone) {
        tv_title.setText("身份验证");
        tv_phone.setText(phone);
    }

    /**
     * Empties the code field so a new code can be typed.
     */
    public void restEtText() {
        et_code.setText("");
    }

    /**
     * Set only by the one-argument constructor; it stays null when the themed or protected
     * constructor is used.
     */
    private Context context;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.btn_send:
                if (listener != null) {
                    // The send button itself is handed to the listener, and the dialog stays open.
                    listener.sendCode(btn_send);
                }
                break;
        }
    }

    public void setWindowSize(int width, int height) {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width and height go into the window's live layout params, and setAttributes pushes them
        // so the window applies them; init passes full width and content height.
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }

    public interface OnCheckListener {
        void getInputCode(String code);
        void sendCode(Button button);
        void checkPass(boolean flag);
    }


}

/*
 * Shows a centered dialog with the user's QR code image, avatar, nickname, address and a gender
 * icon, all read from the LoginBean given to the constructor. Nothing is drawn until onCreate
 * runs, which is when the views are looked up and filled.
 */
package com.hyphenate.chatuidemo.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorromex.lapu.R;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.login.LoginBean;
import com.dorromex.lapu.util.GlideUtils;

public class QCodeDialog extends Dialog {

    private Context context;
    private ImageView my_qcode;

    private ImageView userHeadView;  //用户头像
    private TextView userNicknameView; //用户昵称
    private TextView userAddressView;  //用户地址
    private ImageView iv_sex;
    private LoginBean  userBean;


    /**
     * The context must be an Activity, because onCreate casts it to one. userBean must be
     * non-null, because onCreate reads it without a check.
     */
    public QCodeDialog(Context context, LoginBean userBean) {
        super(context, R.style.comment_dialog);
        this.context = context;
        this.userBean = userBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qcode_dialog_layout);
        my_qcode = (ImageView) findViewById(R.id.iv_my_qcode);
        userHeadView = (ImageView) findViewById(R.id.iv_user_head);
        userNicknameView = (TextView) findViewById(R.id.tv_user_nickname);
        userAddressView = (TextView) findViewById(R.id.tv_user_address);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);

        // The QR path from the bean is appended to the online base URL, while the avatar value is
        // passed as it is.
        GlideUtils.loadImage(my_qcode, UrlUtils.ROOT_BASE_ONLINE+userBean.getQr_code());
        GlideUtils.headImage(userHeadView,userBean.getUser_logo_thumb());
        userNicknameView.setText(userBean.getNickname());
        userAddressView.setText(userBean.getUser_address());

        // Gender "1" shows the boy icon and "2" the girl icon; any other value, null included,
        // hides the icon and frees its space.
        if ("1".equals(userBean.getGender())) {
            iv_sex.setVisibility(View.VISIBLE);
            iv_sex.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_boy));
        } else if ("2".equals(userBean.getGender())) {
            iv_sex.setVisibility(View.VISIBLE);
            iv_sex.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_girl));
        } else {
            iv_sex.setVisibility(View.GONE);
        }

        WindowManager m = ((Activity) context).getWindowManager();
        m.getDefaultDisplay();
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // A tap outside the dialog closes it.
        setCanceledOnTouchOutside(true);
        dialogWindow.setWindowAnimations(R.style.comment_dialog);
    }

}

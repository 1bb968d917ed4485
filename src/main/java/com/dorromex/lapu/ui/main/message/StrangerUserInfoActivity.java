/*
 * Shows a stranger's profile from the FriendInfobean in the "friendUserInfo" extra and lets the
 * user go back or ask to add them as a friend. processLogic fills in avatar, nickname, user name,
 * address, gender icon, signature and source. The add button passes user_id and user_emchat_name
 * on to ApplyAddFriendActivity.
 */
package com.dorromex.lapu.ui.main.message;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.ui.main.message.bean.FriendInfobean;
import com.dorromex.lapu.util.GlideUtils;

/**
 * 陌生人信息
 */
public class StrangerUserInfoActivity extends BaseActivity {

    @BindView(R.id.iv_user_head)
    ImageView ivUserHead;
    @BindView(R.id.tv_user_nickname)
    TextView tvUserNickname;
    @BindView(R.id.tv_user_qrcode)
    TextView tvUserQrcode;
    @BindView(R.id.tv_user_address)
    TextView tvUserAddress;
    @BindView(R.id.iv_user_gender)
    ImageView iv_user_gender;
    @BindView(R.id.tv_user_signature)
    TextView tvUserSignature;
    @BindView(R.id.tv_search_from)
    TextView tvSearchFrom;
    @BindView(R.id.btn_add_to_contract)
    TextView btnAddToContract;
    @BindView(R.id.btn_add_to_black)
    TextView btnAddToBlack;
    @BindView(R.id.btn_tousu)
    TextView btnTousu;

    @BindView(R.id.img_back)
    View imgBack;
    /**
     * Created once in processLogic and reused on each add-contact click; setClass and putExtra
     * write the same target and extras over it each time.
     */
    private Intent intent;
    private FriendInfobean friendInfobean;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_stranger_user_info);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        intent = new Intent();
        friendInfobean = (FriendInfobean) getIntent().getSerializableExtra("friendUserInfo");
        // If the extra is missing, every view keeps the content the layout gives it.
        if (null != friendInfobean) {
            GlideUtils.headImage(ivUserHead, friendInfobean.getUser_logo_thumb());
            tvUserNickname.setText(friendInfobean.getNickname());
            tvUserQrcode.setText(friendInfobean.getUser_name());
            tvUserAddress.setText(friendInfobean.getUser_address());
            // Gender is a string: "0" hides the icon, "1" shows the girl icon and "2" the boy
            // icon; any other value leaves the icon as the layout defines it.
            switch (friendInfobean.getGender()) {
                case "0":
                    iv_user_gender.setVisibility(View.GONE);
                    break;
                case "1":
                    iv_user_gender.setImageResource(R.mipmap.icon_girl);
                    iv_user_gender.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    iv_user_gender.setImageResource(R.mipmap.icon_boy);
                    iv_user_gender.setVisibility(View.VISIBLE);
                    break;
            }
            tvUserSignature.setText(friendInfobean.getUser_signature());
            tvSearchFrom.setText(friendInfobean.getSource());
        }
    }

    @OnClick({R.id.img_back, R.id.iv_user_head, R.id.btn_add_to_contract, R.id.btn_add_to_black, R.id.btn_tousu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Closes only this screen without setting a result.
                finish();
                break;
            case R.id.btn_add_to_contract:
                intent.setClass(this, ApplyAddFriendActivity.class);
                intent.putExtra("user_id", friendInfobean.getUser_id());
                intent.putExtra("user_emchat_name", friendInfobean.getUser_emchat_name());
                startActivity(intent);
                break;
        }
    }
}

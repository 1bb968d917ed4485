/*
 * Lets the user turn message notification, sound and vibration on or off, keeping each switch and
 * DemoModel in step. processLogic copies the stored values onto the switches once. After that,
 * each row tap flips its switch and writes the new value straight back to the model. Turning
 * notification off hides the dependent rows and turning it on shows them again, while the
 * single-chat, group-chat and clear rows only show a coming-soon toast.
 */
package com.dorromex.lapu.ui.main.Mine.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.DemoModel;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;

/**
 * 消息设置页面
 */
public class MessageActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.switch_notification)
    EaseSwitchButton notifySwitch;
    @BindView(R.id.rl_notification)
    RelativeLayout rlNotification;
    @BindView(R.id.sw_voice)
    EaseSwitchButton ivVoice;
    @BindView(R.id.rl_voice)
    RelativeLayout rlVoice;
    @BindView(R.id.rl_single_chat)
    RelativeLayout rl_single_chat;
    @BindView(R.id.rl_group_chat)
    RelativeLayout rl_group_chat;
    @BindView(R.id.sw_shake)
    EaseSwitchButton ivShake;
    @BindView(R.id.sw_single_chat)
    EaseSwitchButton sw_single_chat;
    @BindView(R.id.sw_group_chat)
    EaseSwitchButton sw_group_chat;
    @BindView(R.id.rl_shake)
    RelativeLayout rlShake;
    @BindView(R.id.tv_1)
    TextView tv1;

    /**
     * This field is taken from DemoHelper in processLogic, and every toggle reads and writes its
     * settings through it.
     */
    private DemoModel settingsModel;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_message);
    }

    /**
     * Switch positions are restored from the model. While notifications are off, the vibrate,
     * sound, single-chat and group-chat rows and tv1 start hidden.
     */
    @Override
    protected void processLogic() {
        // bind runs first because every field used below is filled by it.
        ButterKnife.bind(this);
        tvTitle.setText("消息设置");
        settingsModel = DemoHelper.getInstance().getModel();
        // 初始化推送设置
        if (settingsModel.getSettingMsgNotification()) {
            // With notification on, only the shake row, voice row and tv1 are made visible here.
            // The single-chat and group-chat rows keep whatever visibility the layout gives them.
            notifySwitch.openSwitch();
            rlShake.setVisibility(View.VISIBLE);
            rlVoice.setVisibility(View.VISIBLE);
            tv1.setVisibility(View.VISIBLE);
        } else {
            notifySwitch.closeSwitch();
            rlShake.setVisibility(View.GONE);
            rlVoice.setVisibility(View.GONE);
            tv1.setVisibility(View.GONE);
            rl_single_chat.setVisibility(View.GONE);
            rl_group_chat.setVisibility(View.GONE);
        }
        if (settingsModel.getSettingMsgVibrate()) {
            ivShake.openSwitch();
        } else {
            ivShake.closeSwitch();
        }
        if (settingsModel.getSettingMsgSound()) {
            ivVoice.openSwitch();
        } else {
            ivVoice.closeSwitch();
        }
        // Both chat switches copy the sound setting, since no separate stored value exists for
        // them; with sound on, both start switched on.
        if (settingsModel.getSettingMsgSound()) {
            sw_single_chat.openSwitch();
        } else {
            sw_single_chat.closeSwitch();
        }
        if (settingsModel.getSettingMsgSound()) {
            sw_group_chat.openSwitch();
        } else {
            sw_group_chat.closeSwitch();
        }
    }

    @OnClick({R.id.iv_back, R.id.rl_notification, R.id.rl_voice, R.id.rl_shake, R.id.rl_single_chat, R.id.rl_group_chat, R.id.rl_clear_sp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_notification:
                // The switch's shown state decides the direction, not the model. The two agree
                // because processLogic set the switch from the model, and the model is updated
                // after the views.
                if (notifySwitch.isSwitchOpen()) {
                    notifySwitch.closeSwitch();
                    rlShake.setVisibility(View.GONE);
                    rlVoice.setVisibility(View.GONE);
                    tv1.setVisibility(View.GONE);
                    rl_single_chat.setVisibility(View.GONE);
                    rl_group_chat.setVisibility(View.GONE);
                    settingsModel.setSettingMsgNotification(false);
                } else {
                    notifySwitch.openSwitch();
                    rlShake.setVisibility(View.VISIBLE);
                    rlVoice.setVisibility(View.VISIBLE);
                    tv1.setVisibility(View.VISIBLE);
                    // Unlike processLogic, turning notification on here also shows the single-chat
                    // and group-chat rows.
                    rl_single_chat.setVisibility(View.VISIBLE);
                    rl_group_chat.setVisibility(View.VISIBLE);
                    settingsModel.setSettingMsgNotification(true);
                }
                break;
            case R.id.rl_voice:
                // Sound changes only ivVoice and the model; the chat switches that copied the
                // sound setting at startup are not updated.
                if (ivVoice.isSwitchOpen()) {
                    ivVoice.closeSwitch();
                    settingsModel.setSettingMsgSound(false);
                } else {
                    ivVoice.openSwitch();
                    settingsModel.setSettingMsgSound(true);
                }
                break;
            // These rows only show a toast, so their switches never change from here.
            case R.id.rl_single_chat:
                ToastUtil.showToast("【敬请期待】");
                break;
            case R.id.rl_group_chat:
                ToastUtil.showToast("【敬请期待】");
                break;
            case R.id.rl_shake:
                if (ivShake.isSwitchOpen()) {
                    ivShake.closeSwitch();
                    settingsModel.setSettingMsgVibrate(false);
                } else {
                    ivShake.openSwitch();
                    settingsModel.setSettingMsgVibrate(true);
                }
                break;
            case R.id.rl_clear_sp:
                ToastUtil.showToast("【敬请期待】");
                break;

        }
    }
}

/*
 * Shows the user's privacy switches as loaded from the server and lets each row toggle one of
 * them. processLogic binds the views and starts the load, and the load's callback stores the
 * result in bean. The click handler reads bean, flips it together with the matching switch, and
 * posts the change through setPrivacySettings. Each change request carries "1" for a switch being
 * closed and "2" for one being opened. On a failed request, restoreSwitch reads that same code to
 * put the switch and bean back.
 */
package com.dorromex.lapu.ui.main.new_1;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.bean.PrivacySettings;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.Mine.setting.black.BlackActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

/**
 * @描述 隐私设置
 */
public class PrivateSettingActivity extends BaseActivity {


    @BindView(R.id.switch_notification)
    EaseSwitchButton switchNotification;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.switch_phone)
    EaseSwitchButton switchPhone;
    @BindView(R.id.switch_nickname)
    EaseSwitchButton switchNickname;
    @BindView(R.id.switch_card)
    EaseSwitchButton switchCard;
    @BindView(R.id.switch_lp_num)
    EaseSwitchButton switch_lp_num;
    @BindView(R.id.switch_code)
    EaseSwitchButton switchCode;
    /**
     * Last known server state, one "1"/"0" string per setting. It stays null until a load returns
     * status 1, and until then every toggle row ignores clicks and the error rollback does
     * nothing.
     */
    PrivacySettings bean;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_private_setting);
    }

    @Override
    protected void processLogic() {
        // Must run before anything touches the annotated view fields, which are unset until this
        // binds them.
        ButterKnife.bind(this);
        tvTitle.setText("隐私设置");
        findViewById(R.id.title_bottom_line).setVisibility(View.GONE);

        // Runs once per screen creation; the switches keep their layout state until the response
        // arrives.
        getPrivacySettings();
    }

    private void getPrivacySettings() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("type", 2);
        OkGo.<LazyResponse<PrivacySettings>>post(UrlUtils.getPrivacySettings)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<PrivacySettings>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<PrivacySettings>> response) {
                        // Any status other than 1 leaves bean null, so after a failed first load
                        // the toggle rows stay inert.
                        if (response.body().getStatus() == 1) {
                            // Only the value "1" opens a switch below; any other value, including
                            // "0", closes it.
                            bean = response.body().getResult();

                            //紧急通知
                            if (bean.getIs_verify().equals("1")) {
                                switchNotification.openSwitch();
                            } else {
                                switchNotification.closeSwitch();
                            }
                            //手机号
                            if (bean.getIs_shield_phone().equals("1")) {
                                switchPhone.openSwitch();
                            } else {
                                switchPhone.closeSwitch();
                            }
                            //昵称
                            if (bean.getIs_shield_name().equals("1")) {
                                switchNickname.openSwitch();
                            } else {
                                switchNickname.closeSwitch();
                            }
                            //证件号
                            if (bean.getIs_shield_card().equals("1")) {
                                switchCard.openSwitch();
                            } else {
                                switchCard.closeSwitch();
                            }
                            //二维码
                            if (bean.getIs_shield_qrcode().equals("1")) {
                                switchCode.openSwitch();
                            } else {
                                switchCode.closeSwitch();
                            }
                        }
                    }
                });
    }

    /**
     * All these rows route here: rl_lp_num only shows a coming-soon toast, rl_black_list opens
     * BlackActivity, and the other rows follow the flip-then-post pattern.
     */
    @OnClick({R.id.iv_back, R.id.rl_phone, R.id.rl_nickname, R.id.rl_card,
            R.id.rl_notification, R.id.rl_lp_num, R.id.rl_code,R.id.rl_black_list})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            //手机号码
            case R.id.rl_phone:
                // The switch and bean flip right away. They do not wait for the server, whose
                // callback shows a toast and restores them only on error.
                if (null == bean) return;
                if (bean.getIs_shield_phone().equals("1")) {
                    switchPhone.closeSwitch();
                    // Phone is the second argument; "1" is paired with closing the switch and
                    // storing "0" in bean.
                    setPrivacySettings("", "1", "", "", "");
                    bean.setIs_shield_phone("0");
                } else {
                    // Example: bean holds "0", so "2" is posted, the switch opens and bean becomes
                    // "1". If the post then fails, restoreSwitch sees "2", closes the switch and
                    // writes "0" back.
                    setPrivacySettings("", "2", "", "", "");
                    switchPhone.openSwitch();
                    bean.setIs_shield_phone("1");
                }
                break;
            //昵称
            case R.id.rl_nickname:
                if (null == bean) return;
                if (bean.getIs_shield_name().equals("1")) {
                    setPrivacySettings("", "", "1", "", "");
                    switchNickname.closeSwitch();
                    bean.setIs_shield_name("0");
                } else {
                    setPrivacySettings("", "", "2", "", "");
                    switchNickname.openSwitch();
                    bean.setIs_shield_name("1");
                }
                break;
            //证件号
            case R.id.rl_card:
                if (null == bean) return;
                if (bean.getIs_shield_card().equals("1")) {
                    // Card changes also post "0" in the nickname slot. restoreSwitch treats "0"
                    // like an empty value, so a failed card request leaves the nickname switch
                    // alone.
                    setPrivacySettings("", "", "0", "1", "");
                    switchCard.closeSwitch();
                    bean.setIs_shield_card("0");
                } else {
                    setPrivacySettings("", "", "0", "2", "");
                    switchCard.openSwitch();
                    bean.setIs_shield_card("1");
                }
                break;
            //紧急通知
            case R.id.rl_notification:
                if (null == bean) return;
                if (bean.getIs_verify().equals("1")) {
                    switchNotification.closeSwitch();
                    bean.setIs_verify("0");
                    // Here bean is updated before the post. The response is handled later in the
                    // callback, and restoreSwitch ignores the current value of the changed field,
                    // so the order of these three steps does not affect rollback.
                    setPrivacySettings("1", "", "", "", "");
                } else {
                    switchNotification.openSwitch();
                    bean.setIs_verify("1");
                    setPrivacySettings("2", "", "", "", "");
                }
                break;
            case R.id.rl_lp_num:
                ToastUtil.showToast("【敬请期待】");
                break;
            //二维码
            case R.id.rl_code:
                if (null == bean) return;
                if (bean.getIs_shield_qrcode().equals("1")) {
                    // Same nickname "0" as the card row; only the fifth argument marks the QR
                    // change.
                    setPrivacySettings("", "", "0", "", "1");
                    switchCode.closeSwitch();
                    bean.setIs_shield_qrcode("0");
                } else {
                    setPrivacySettings("", "", "0", "", "2");
                    switchCode.openSwitch();
                    bean.setIs_shield_qrcode("1");
                }
                break;
            case R.id.rl_black_list:
                startActivity(new Intent(this, BlackActivity.class));
                break;
        }
    }

    /**
     * All five keys are always posted, with an empty string for any field that is unchanged. On
     * success the server's info text is shown whatever the status, and the switches are not
     * reverted. On error the switches and bean are restored to their previous state.
     */
    private void setPrivacySettings(final String is_verify, final String is_shield_phone, final String
            is_shield_name, final String is_shield_card, final String is_shield_qrcode) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("is_verify", is_verify);
        httpParams.put("is_shield_phone", is_shield_phone);
        httpParams.put("is_shield_name", is_shield_name);
        httpParams.put("is_shield_card", is_shield_card);
        httpParams.put("is_shield_qrcode", is_shield_qrcode);
        OkGo.<LazyResponse<Void>>post(UrlUtils.setPrivacySettings)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<Void>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        String msg = response.body().getInfo();
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        super.onError(response);
                        if (null == bean) return;
                        // The parameters are captured as finals, so the callback knows which field
                        // this request changed. Fields sent as "" keep their current bean value
                        // and switch.
                        bean.setIs_verify(restoreSwitch(switchNotification, is_verify, bean.getIs_verify()));
                        bean.setIs_shield_phone(restoreSwitch(switchPhone, is_shield_phone, bean.getIs_shield_phone()));
                        bean.setIs_shield_name(restoreSwitch(switchNickname, is_shield_name, bean.getIs_shield_name()));
                        bean.setIs_shield_card(restoreSwitch(switchCard, is_shield_card, bean.getIs_shield_card()));
                        bean.setIs_shield_qrcode(restoreSwitch(switchCode, is_shield_qrcode, bean.getIs_shield_qrcode()));
                    }
                });
    }

    /**
     * Undoes one optimistic toggle from the code that was sent. "1" meant the switch was closed,
     * so it reopens and returns "1"; "2" meant it was opened, so it closes and returns "0". Any
     * other value, such as "" or "0", returns current and leaves the button as it is.
     */
    private String restoreSwitch(EaseSwitchButton button, String sent, String current) {
        if ("1".equals(sent)) {
            button.openSwitch();
            return "1";
        }
        if ("2".equals(sent)) {
            button.closeSwitch();
            return "0";
        }
        return current;
    }
}

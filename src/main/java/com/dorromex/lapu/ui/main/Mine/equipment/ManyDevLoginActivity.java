/*
 * Lists the devices logged into the account and switches multi-device login on or off after an SMS
 * check. processLogic sets the switch from the stored device config and wires CheckIdDialog:
 * sending a code starts a countdown, entering one stores it in smsCode and asks for a check, and a
 * passed check calls setManyDevLogin with the opposite config. getListData fills list with the
 * current device first and the other online devices after it, the order EquipmentAdapter relies on
 * to label row 0. Logout requests go through getLogoutDev, which reloads the list afterwards.
 */
package com.dorromex.lapu.ui.main.Mine.equipment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.bean.ManyDevLoginBean;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.CheckCodeHelper;
import com.dorromex.lapu.util.EventBusUtils;
import com.dorromex.lapu.util.ManyDevLoginUtil;
import com.dorromex.lapu.util.TimeCountUtil;
import com.dorromex.lapu.widget.dialog.CheckIdDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManyDevLoginActivity extends BaseActivity {

    @BindView(R.id.iv_many_dev_login)
    EaseSwitchButton ivManyDevLogin;
    @BindView(R.id.ll_many_dev_login)
    LinearLayout llManyDevLogin;
    @BindView(R.id.img_back)
    FrameLayout imgBack;
    /**
     * Backing list shared with EquipmentAdapter; after a refresh, index 0 holds the current
     * device.
     */
    private List<ManyDevLoginBean.CurrentDevBean> list = new ArrayList<>();

    private CheckIdDialog checkIdDialog;
    /**
     * Code typed into the dialog, kept for the dev_config request; stays null until getInputCode
     * runs.
     */
    private String smsCode;
    private String phone;
    /**
     * Last known config, taken from AccountUtils at start and changed here only after
     * setManyDevLogin succeeds.
     */
    private String devConfig;
    @BindView(R.id.group_recycle)
    RecyclerView groupRecycle;
    private EquipmentAdapter equipmentAdapter;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_equipment);
        ButterKnife.bind(this);

    }

    @Override
    protected void processLogic() {
        // Registration lets onEvent receive posted messages for this screen.
        EventBusUtils.register(this);
        devConfig = AccountUtils.getDevConfig();
        // Any value other than "1" or "2" leaves the switch in its layout default.
        if (devConfig.equals("1")) {
            ivManyDevLogin.closeSwitch();
        } else if (devConfig.equals("2")) {
            ivManyDevLogin.openSwitch();
        }
        setActivityTitle("登录设备信息");
        checkIdDialog = new CheckIdDialog(this);
        phone = AccountUtils.getUser().getMobile().trim();
        checkIdDialog.setData(getStarPhone(phone));
        checkIdDialog.setListener(new CheckIdDialog.OnCheckListener() {
            @Override
            public void getInputCode(String inputCode) {
                smsCode = inputCode;
                CheckCodeHelper.getInstance().getCheckSms(ManyDevLoginActivity.this, inputCode, 11);
            }

            @Override
            public void sendCode(Button btn_send) {
                CheckCodeHelper.getInstance().getSendSms(ManyDevLoginActivity.this, AccountUtils.getUser().getMobile().trim(), 9);
                // Besides the SMS request, starts a countdown on the send button, passing 60 000
                // ms in total and a 1 000 ms step.
                new TimeCountUtil(ManyDevLoginActivity.this, 60 * 1000, 1000, btn_send, 3).start();

            }

            @Override
            public void checkPass(boolean isPass) {
                if (isPass) {

                    if (checkIdDialog.isShowing()) {
                        checkIdDialog.dismiss();
                    }
                    // Without a code entered in this session no change is requested, although the
                    // dialog has already been closed.
                    if (smsCode == null) {
                        return;
                    }
                    // Requests the opposite of the current config: "1" or an empty value asks for
                    // "2", and anything else asks for "1"; for example devConfig "2" sends "1".
                    if (devConfig.equals("1") || TextUtils.isEmpty(devConfig)) {
                        setManyDevLogin("2");
                    } else {
                        setManyDevLogin("1");
                    }
                    // The input is cleared right away; the request above runs asynchronously and
                    // reads smsCode, not the dialog.
                    checkIdDialog.restEtText();
                }
            }
        });
        // The request is asynchronous, so the adapter created below exists by the time the
        // response is handled.
        getListData(true);
        groupRecycle.setLayoutManager(new LinearLayoutManager(this));
        equipmentAdapter = new EquipmentAdapter(list);
        groupRecycle.setAdapter(equipmentAdapter);
        // Registering the id is what routes taps on the logout control to the child-click listener
        // below.
        equipmentAdapter.addChildClickViewIds(R.id.ll_login_out);
        equipmentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_login_out://登出
                        // Position 0 logs out every other listed device at once: with ids a, b, c
                        // in the list, dev_ids becomes "b,c"; any other row sends only its own id.
                        if (position == 0) {
                            List<String> stringList = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                if (i != 0) {
                                    stringList.add(list.get(i).getId());
                                }
                            }
                            String dev_ids = listToString1(stringList);
                            getLogoutDev(ManyDevLoginActivity.this, dev_ids);
                        } else {
                            getLogoutDev(ManyDevLoginActivity.this, list.get(position).getId());
                        }
                        break;
                }
            }
        });
    }

    /**
     * Joins the strings with commas and no trailing separator, so ["7", "9"] gives "7,9"; a null
     * or empty list gives an empty string.
     */
    public static String listToString1(List<String> list) {

        StringBuilder sb = new StringBuilder();

        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {

                if (i < list.size() - 1) {

                    sb.append(list.get(i) + ",");

                } else {

                    sb.append(list.get(i));

                }

            }

        }

        return sb.toString();

    }

    /**
     * With isRefresh false the list is left unchanged and only the rows are rebound; with true it
     * is rebuilt as the current device followed by the other online devices.
     */
    public void getListData(boolean isRefresh) {

        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("imei", ManyDevLoginUtil.getIMEI(context));
        OkGo.<LazyResponse<ManyDevLoginBean>>post(UrlUtils.getManyDevLoginList)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<ManyDevLoginBean>>(this, true) {
                    @Override
                    public void onSuccess(Response<LazyResponse<ManyDevLoginBean>> response) {
                        // Any status other than 1 leaves the list untouched and shows the server's
                        // info text.
                        if (response.body().status == 1) {
                            ManyDevLoginBean result = response.body().getResult();
                            if (isRefresh) {
                                list.clear();
                                list.add(result.getCurrent_dev());  //本机 当前设备
                                if (result.getDev_list().size() != 0) {  //当前其他在线的设备
                                    list.addAll(result.getDev_list());
                                }
                            }
                            equipmentAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(response.body().info);
                        }
                    }


                    @Override
                    public void onError(Response<LazyResponse<ManyDevLoginBean>> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * This handler only opens the verification dialog for the multi-device row; the switch is set
     * only after the server accepts the new config.
     */
    @OnClick({R.id.ll_many_dev_login, R.id.img_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_many_dev_login:
                if (!checkIdDialog.isShowing()) {
                    checkIdDialog.show();
                }
                break;
            case R.id.img_back:
                finish();
                break;

        }
    }


    //设置多设备登录状态：2 打开开关，1 关闭开关
    private void setManyDevLogin(String num) {
        // Sends the new config together with the SMS code and phone so the server can verify the
        // change; on status 1 the value is stored through both setUserSafeLockState and
        // setDevConfig, and the switch follows it.
        HttpParams httpParams = new HttpParams();
        httpParams.put("dev_config", num);
        httpParams.put("imei", ManyDevLoginUtil.getIMEI(this));
        httpParams.put("code", smsCode);     //验证码
        httpParams.put("phone", phone);
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<Void>>post(UrlUtils.getManDevLogin)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<Void>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        if (response.body().status == 1) {
                            AccountUtils.setUserSafeLockState(num);
                            if (num.equals("2")) {
                                ivManyDevLogin.openSwitch();
                                devConfig = "2";
                            } else {
                                ivManyDevLogin.closeSwitch();
                                devConfig = "1";
                            }
                            AccountUtils.setDevConfig(devConfig);
                        }
                        // Rows are rebound after every successful response because
                        // EquipmentAdapter reads the stored config when deciding how row 0 looks.
                        equipmentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        super.onError(response);
                    }
                });
    }


    /**
     * 收到事件通知后刷新列表
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage messageEvent) {
        // Only code 1000086 causes a rebind; other messages are ignored here.
        if (messageEvent.getCode() == 1000086) {
            equipmentAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Logs out the devices in dev_ids, a single id or a comma-separated list, and reloads the list
     * after any successful HTTP response, whatever status the body carries.
     */
    public void getLogoutDev(Context context, String dev_ids) {

        HttpParams httpParams = new HttpParams();
        httpParams.put("dev_ids", dev_ids);
        httpParams.put("imei", ManyDevLoginUtil.getIMEI(context));
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<Void>>post(UrlUtils.getLogoutDev)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<Void>>(context, true) {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        super.onSuccess(response);
                        ToastUtil.showToast(response.body().getInfo());
                        getListData(true);
                    }


                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        super.onError(response);
                        ToastUtil.showToast("参数有误");
                    }
                });
    }


}

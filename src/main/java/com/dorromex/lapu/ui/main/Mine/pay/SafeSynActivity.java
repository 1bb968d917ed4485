/*
 * Turns the account's safety lock on or off behind an SMS code check. On start it fetches the
 * current lock state, stores it in AccountUtils and in userSafeLockState, and sets the switch to
 * match. Tapping the row opens CheckIdDialog showing the masked phone number. In that dialog,
 * sendCode starts a countdown and requests an SMS, and getInputCode saves the typed code and asks
 * CheckCodeHelper to verify it. A successful checkPass posts the opposite of the current state
 * together with that code, and the switch moves only if the server accepts.
 */
package com.dorromex.lapu.ui.main.Mine.pay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.bean.SafeSynStateResult;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.CheckCodeHelper;
import com.dorromex.lapu.util.TimeCountUtil;
import com.dorromex.lapu.widget.dialog.CheckIdDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

public class SafeSynActivity extends BaseActivity {
	@BindView(R.id.img_back)
	FrameLayout imgBack;
	@BindView(R.id.switch_money_protect)
	EaseSwitchButton switchMoneyProtect;
	@BindView(R.id.rl_money_protect)
	RelativeLayout rlMoneyProtect;
	/**
	 * A null, empty or "0" value counts as off, and any other value counts as on.
	 */
	private String userSafeLockState;
	private CheckIdDialog checkIdDialog;
	/**
	 * Holds the last code the user entered; it is sent as sms_code, and checkPass ignores success
	 * while it is null.
	 */
	private String smsCode;
	private String phone;

	public static void enter(Context context){
		Intent intent = new Intent(context, SafeSynActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_safe_syn);
		ButterKnife.bind(this);
	}

	@Override
	protected void processLogic() {
		setActivityTitle("安全锁");
		getUserSafeSynState(AccountUtils.getUserToken());
		// Clearing the code here means a success reported before any code is typed cannot trigger
		// a toggle.
		smsCode = null;
		checkIdDialog = new CheckIdDialog(this);
		phone = AccountUtils.getUser().getMobile().trim();
		checkIdDialog.setData(getStarPhone(phone));
		checkIdDialog.setListener(new CheckIdDialog.OnCheckListener() {
			@Override
			public void getInputCode(String code) {
				smsCode = code;
				// It uses type 11, the same value sendCode uses, so the check is made against the
				// SMS that was sent for this screen.
				CheckCodeHelper.getInstance().getCheckSms(SafeSynActivity.this,code,11);
			}

			@Override
			public void sendCode(Button stvSend) {
				// The countdown totals 60000 ms and ticks every 1000 ms, which gives 60 one-second
				// updates on the send button.
				TimeCountUtil timeCountUtil = new TimeCountUtil(SafeSynActivity.this, 60000L, 1000L, stvSend);
				timeCountUtil.start();
				// The SMS goes to the stored user's mobile number, trimmed, not to the masked text
				// shown in the dialog.
				CheckCodeHelper.getInstance().getSendSms(SafeSynActivity.this, AccountUtils.getUser().getMobile().trim(), 11);
			}

			@Override
			public void checkPass(boolean isCheckSuccess) {
				if (isCheckSuccess) {
					if (checkIdDialog.isShowing()) {
						checkIdDialog.dismiss();
					}
					if (smsCode == null){
						return;
					}
					// The lock is flipped relative to the current state: "1" sends "0", while
					// null, "" or "0" sends "1".
					if (!TextUtils.isEmpty(userSafeLockState) && !userSafeLockState.equals("0")) {
						setUserSafeLock("0");
					} else {
						setUserSafeLock("1");
					}
					checkIdDialog.restEtText();
				}
			}
		});
	}

	@OnClick({R.id.img_back, R.id.rl_money_protect})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.img_back:
				break;
			case R.id.rl_money_protect:

				// The dialog is shown only if it is not already open, so repeated taps do not
				// stack it.
				if (!checkIdDialog.isShowing()){
					checkIdDialog.show();
				}
				break;
		}
	}

	/**
	 * 设置安全锁开关
	 * @param code
	 */
	private void setUserSafeLock(final String code) {
		HttpParams params = new HttpParams();
		params.put("token", AccountUtils.getUserToken());
		params.put("switch",code);
		// Sends the code captured by getInputCode, which the server checks together with the
		// requested switch value.
		params.put("sms_code",smsCode);
		OkGo.<LazyResponse<Void>>post(UrlUtils.getSafeSyn).params(params).execute(new JsonCallback<LazyResponse<Void>>() {
			@Override
			public void onSuccess(Response<LazyResponse<Void>> response) {
				String info = response.body().getInfo();
				// Only status 1 updates the stored state, the field and the switch; the server's
				// info message is shown as a toast in either case.
				if (response.body().getStatus() == 1){
					//操作成功
					AccountUtils.setUserSafeLockState(code);
					userSafeLockState = code;
					if (code.equals("1")){
						switchMoneyProtect.openSwitch();
					}else {
						switchMoneyProtect.closeSwitch();
					}
				}
				ToastUtil.showToast(info);
			}

			@Override
			public void onError(Response<LazyResponse<Void>> response) {
				super.onError(response);
			}
		});
	}

	/**
	 * 获取用户安全锁开关状态
	 */
	private void getUserSafeSynState(String mToken) {
		HttpParams params = new HttpParams();
		params.put("token",mToken);
		OkGo.<LazyResponse<SafeSynStateResult>>post(UrlUtils.getSafeSynState).params(params).execute(new JsonCallback<LazyResponse<SafeSynStateResult>>(this,false) {
			@Override
			public void onSuccess(Response<LazyResponse<SafeSynStateResult>> response) {
				// The result is used directly, so the reply must include it before safety_lock can
				// be read.
				SafeSynStateResult result = response.body().getResult();
				String safety_lock = result.getSafety_lock();
				AccountUtils.setUserSafeLockState(safety_lock);
				userSafeLockState = safety_lock;
				// This applies the same on/off rule as the toggle, so anything other than empty or
				// "0" shows the switch as open.
				if (!TextUtils.isEmpty(userSafeLockState) && !userSafeLockState.equals("0")){
					switchMoneyProtect.openSwitch();
				}else {
					switchMoneyProtect.closeSwitch();
				}
			}

			@Override
			public void onError(Response<LazyResponse<SafeSynStateResult>> response) {
				super.onError(response);
			}
		});
	}
}

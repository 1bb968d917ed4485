/*
 * Base for the app's screens. onCreate styles the status bar, builds a loading dialog, then runs
 * subclass hooks in a fixed order to set the layout, find views, attach listeners and start logic.
 * The activity is registered with the default EventBus from onStart until onDestroy. onResume
 * points the push receiver's login-request listener at the resumed activity, which shows an
 * agree/reject dialog. Helpers cover navigation, the soft keyboard, toasts and masking phone
 * numbers.
 */
package com.dorromex.lapu.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.utils.StatusBarUtil;
import com.dorromex.lapu.MyApplication;
import com.dorromex.lapu.R;
import com.dorromex.lapu.bean.JiGuangResult;
import com.dorromex.lapu.receiver.JiGuangReceiver;
import com.dorromex.lapu.util.EventBusUtils;
import com.dorromex.lapu.util.utilcode.ManyDevLoginHelper;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.dorromex.lapu.widget.dialog.LoginAuthdDialog;
import com.wuhenzhizao.titlebar.statusbar.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    protected int p = 1;
    protected int mCurrentCounter = 0;
    protected View emptyView;
    protected String TAG;
    /**
     * Status bar style codes read by setStateBarUi; setUi returns one of them.
     */
    protected final int TRANSPARENCYBAR = 0;//透明状态栏
    protected final int SETSTATUSBARCOLOR = 1;//设置状态栏颜色
    protected final int STATUSBARLIGHTMODE = 2;//状态栏黑色字体
    protected final int STATUSBARDARKMODE = 3;
    protected final int TRANSPARENCYBARLIGHT = 4;//透明状态栏 黑色
    protected final int TRANSPARENCYBARLIGHT_WHITE = 5;//白色
    /**
     * Always this activity, set in onCreate; gotoActivity finishes through it.
     */
    public Context context;
    protected InputMethodManager inputMethodManager;

    /**
     * Non-null while a login-request dialog is pending, which blocks a second one from opening.
     */
    LoginAuthdDialog loginAuthdDialog;
    /**
     * Built by setDialog during onCreate, so it exists by the time onDestroy checks it.
     */
    public Dialog progressDialog;

    TextView tvTitle;

    @Override
    protected void onStart() {
        Log.e("xxx", "BaseActivity onStart");
        Log.e("currentClass", "run:--------->当前类名: " + this.getClass().getSimpleName());
        super.onStart();
        // onStart runs each time the screen becomes visible, and EventBus throws if an object is
        // registered twice. onEventBase supplies the @Subscribe method EventBus requires, so
        // subclasses without their own subscribers can still register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 手机号隐藏中间四位
     *
     * @return
     */
    public String getStarPhone(String mobile) {

        // Null or empty gives an empty string, and fewer than 11 characters comes back unchanged.
        // Otherwise characters 3 to 6 become stars, so 12345678901 becomes 123****8901, and any
        // characters after the eleventh are kept.
        if (!TextUtils.isEmpty(mobile)){
            if (mobile.length()>=11){
                return mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
            }else {
                return mobile;
            }
        }else {
            return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark mode is applied first, and setStateBarUi may then override it with the subclass's
        // chosen style.
        StatusBarUtils.setDarkMode(this.getWindow());
        // The default setUi returns 4, which is TRANSPARENCYBARLIGHT; subclasses override setUi to
        // pick another code.
        setStateBarUi(setUi());
        // The dialog is built before initView so that processLogic can already show it.
        setDialog();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        TAG = getClass().getSimpleName();
        // context and inputMethodManager are assigned before initView because the subclass hooks
        // may use them.
        this.context = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }

    /**
     * 收到的消息
     *
     * @param event 事件总线
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBase(EventBusUtils.EventMessage event) {
    }


    /**
     * 设置状态栏样式
     *
     * @return
     */
    protected int setUi() {
        //默认透明状态栏
        return 4;
    }

    /**
     * 设置状态栏样式
     *
     * @param ui 状态栏类型
     */
    public void setStateBarUi(int ui) {
        // A code outside 0 to 5 leaves the status bar unchanged.
        switch (ui) {
            case TRANSPARENCYBAR:
                StatusBarUtil.transparencyBar(this);
                break;
            case SETSTATUSBARCOLOR:
                StatusBarUtil.StatusBarLightMode(this);
                StatusBarUtil.setStatusBarColor(this, R.color.btn_register_normal);
                break;
            case TRANSPARENCYBARLIGHT:
                StatusBarUtil.transparencyBarLight(this);
                //黑色字体
                break;
            case TRANSPARENCYBARLIGHT_WHITE:
                StatusBarUtil.transparencyBarLights(this);
                //白色字体
                break;
            case STATUSBARLIGHTMODE:
                // Both mode cases pass the system type that androidSystem detects for this
                // activity.
                StatusBarUtil.statusBarLightMode(this, StatusBarUtil.androidSystem(this));
                break;
            case STATUSBARDARKMODE:
                StatusBarUtil.statusBarDarkMode(this, StatusBarUtil.androidSystem(this));
                break;
            default:
                new RuntimeException("The status bar does not change.");
                break;

        }
    }

    /**
     * Activity 销毁掉
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // loadViewLayout must set the content view first, or the lookups in findViewById and
        // setListener find nothing.
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    /**
     * 初始化控件，由子类实现
     */
    protected void findViewById() {
        // Inflated without a parent. Overrides should call super so emptyView stays set.
        emptyView = View.inflate(this, R.layout.empty_layout, null);

    }


    protected void setActivityTitle(String title) {
        // The current layout must contain tv_top_bar, otherwise tvTitle is null and setText fails.
        tvTitle = findViewById(R.id.tv_top_bar);
        tvTitle.setText(title);
    }


    /**
     * dialog
     */
    private void setDialog() {
        // Cancelable, so the back key closes it; the transparent background leaves only the
        // dialog_commom content visible.
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog_commom);
        progressDialog.setCancelable(true);
        // 设置透明
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView msg = progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("拼命加载中...");
    }


    /**
     * 加载子类ContentView
     */
    protected abstract void loadViewLayout();

    /**
     * 设置控件监听，有子类实现
     */
    protected void setListener() {

    }

    /**
     * 处理业务逻辑，由子类实现
     */
    protected abstract void processLogic();

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    public void gotoActivity(Class<?> clz) {
        // Keeps the current screen open and passes no extras.
        gotoActivity(clz, false);
    }

    public void gotoActivity(Class<?> clz, boolean isCloseCurrentActivity) {
        gotoActivity(clz, isCloseCurrentActivity, null);
    }

    public void gotoActivity(Class<?> clz, boolean isCloseCurrentActivity, Bundle ex) {
        Intent intent = new Intent(this, clz);
        // The extras are optional; a null bundle starts the target with no extras.
        if (ex != null) {
            intent.putExtras(ex);
        }
        startActivity(intent);
        // Finishing after startActivity closes this screen behind the new one.
        if (isCloseCurrentActivity) {
            ((Activity) context).finish();
        }
    }

    /**
     * 隐藏键盘
     */
    protected void hideSoftKeyboard(View view) {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示键盘
     */
    protected void showSoftKeyboard(View view) {
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //显示输入法
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Resets the chat notifier each time a screen comes to the foreground.
        EaseUI.getInstance().getNotifier().reset();

        // The listener is static on the receiver and is replaced on every resume, so the last
        // resumed activity handles login-request pushes.
        JiGuangReceiver.setListener(new JiGuangReceiver.OnLoginAuthListener() {
            @Override
            public void showDialog(JiGuangResult object) {
                // A dialog opens only when activityCount is 1 and none is pending. It is attached
                // to MyApplication.currentActivity, not necessarily this instance.
                String content = object.getContent();
                //只有多端登录的时候 activityCount == 1 才是前台显示的界面
                if (MyApplication.activityCount == 1&&(loginAuthdDialog == null)) {
                    loginAuthdDialog = new LoginAuthdDialog(MyApplication.currentActivity);
                    loginAuthdDialog.setData(content);
                    loginAuthdDialog.setListener(new LoginAuthdDialog.OnAuthListener() {
                        @Override
                        public void reject() {
                            // Reject sends the push's token with 0 and agree sends it with 1,
                            // through ManyDevLoginHelper.
                            ManyDevLoginHelper.getInstance().getAgreeOrRejectLogin(MyApplication.currentActivity,object.getObj_token(),0);
                            // Nulling the field lets the next push open a fresh dialog; it is
                            // cleared only if the dialog was still showing.
                            if (loginAuthdDialog.isShowing()){
                                loginAuthdDialog.dismiss();
                                loginAuthdDialog.cancel();
                                loginAuthdDialog =null;
                            }
                        }

                        @Override
                        public void agree() {
                            ManyDevLoginHelper.getInstance().getAgreeOrRejectLogin(MyApplication.currentActivity,object.getObj_token(),1);
                            if (loginAuthdDialog.isShowing()){
                                loginAuthdDialog.dismiss();
                                loginAuthdDialog.cancel();
                                loginAuthdDialog =null;
                            }
                        }
                    });
                    if (!loginAuthdDialog.isShowing()){
                        loginAuthdDialog.show();
                    }
                }
            }
        });
    }

    /**
     * 隐藏软键盘(当前焦点所在的窗口)
     */
    protected void hideSoftKeyboard() {
        // Does nothing when the window's soft input mode is STATE_HIDDEN or when no view has
        // focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * A public method taking a View, so layouts can name it as an onClick handler.
     */
    public void back(View view) {
        finish();
    }

    public void jumpToActivityAndClearTop(Class activity) {
        Intent intent = new Intent(this, activity);
        // If the target is already in the stack, the activities above it are finished and it comes
        // to the top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void jumpToActivityAndClearTask(Class activity) {
        Intent intent = new Intent(this, activity);
        // Starts the target as a fresh task that replaces the existing one, then finishes this
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}

/*
 * Shows the about screen with the installed version and checks for updates with two chained POST
 * requests. processLogic creates one UpVersionDialog and its listener. checkVersion sends the
 * current version, and when the server answers that an upgrade is needed, getVersionCode fetches
 * the newest version number for the dialog; otherwise the dialog opens in its no-update state.
 * checkVersion and both callbacks use upVersionDialog, so processLogic must have run before the
 * update row can be tapped. The other click targets open WebActivity with a title extra, or close
 * the screen.
 */
package com.dorromex.lapu.ui.main.Mine.about;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.WebActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.ManyDevLoginUtil;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.dorromex.lapu.widget.dialog.UpVersionDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutLapuActivity extends BaseActivity {
    @BindView(R.id.tv_name)
    TextView tv_name;

    /**
     * Created once in processLogic and reused: setData switches it between mode 0 (a new version
     * string) and mode 1 (no data) before each show.
     */
    private UpVersionDialog upVersionDialog;
    @BindView(R.id.ll_up)
    LinearLayout llUp;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_about_lapu);
        // Binding has to follow setContentView, because the @BindView fields are looked up in the
        // inflated layout and stay null until then.
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {


        setActivityTitle("关于啦扑");
        // The same getApkName value is sent as version_number in checkVersion, so the label and
        // the server check use one version string.
        tv_name.setText("啦扑版本号：" + ManyDevLoginUtil.getApkName(this));
        upVersionDialog = new UpVersionDialog(this);
        // Each of the three buttons dismisses the dialog only if it is showing; update first hands
        // a fixed download page to openBrowser.
        upVersionDialog.setListener(new UpVersionDialog.OnAuthListener() {
            @Override
            public void cancel() {
                if (upVersionDialog.isShowing()) {
                    upVersionDialog.dismiss();
                }
            }

            @Override
            public void update() {
                openBrowser(AboutLapuActivity.this, "http://as.baidu.com/software/27088541.html");
                if (upVersionDialog.isShowing()) {
                    upVersionDialog.dismiss();
                }
            }

            @Override
            public void sure() {
                if (upVersionDialog.isShowing()) {
                    upVersionDialog.dismiss();
                }
            }
        });

    }


    /**
     * Builds an ACTION_VIEW intent and starts a chooser only when some activity resolves it, so
     * startActivity is never called with nothing to handle the URL; otherwise it shows a toast
     * asking the user to install a browser.
     */
    public void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastUtil.showToast("请安装一个浏览器");
        }
    }


    /**
     * Both text entries open the same WebActivity, and the only difference between them is the
     * title extra.
     */
    @OnClick({R.id.iv_back, R.id.ll_up, R.id.tv_register_pro, R.id.tv_register_private_strategy})
    public void onViewClicked(View view) {
        Intent it;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_up:
                checkVersion(this);
                break;
            case R.id.tv_register_pro:
                it = new Intent(this, WebActivity.class);
                it.putExtra("title", "用户协议");
                startActivity(it);

                break;
            case R.id.tv_register_private_strategy:
                it = new Intent(this, WebActivity.class);
                it.putExtra("title", "隐私政策");
                startActivity(it);
                break;
        }
    }

    /**
     * Posts version_number, type "1" and the user token. A status other than 1 shows nothing, and
     * errors only go to the superclass handler.
     */
    public void checkVersion(Context context) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("version_number", ManyDevLoginUtil.getApkName(this), new boolean[0]);
        httpParams.put("type", "1", new boolean[0]);
        httpParams.put("token", AccountUtils.getUserToken(), new boolean[0]);
        OkGo.<LazyResponse<Void>>post(UrlUtils.checkVersion)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<Void>>(context, false) {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        super.onSuccess(response);
                        // For example, status 1 with the upgrade-needed info text leads to
                        // getVersionCode; status 1 with any other info shows the no-update dialog.
                        if (response.body().getStatus() == 1) {
                            if (response.body().getInfo().equals("需要升级")) {
                                getVersionCode(AboutLapuActivity.this);

                            } else {
                                upVersionDialog.setData(1, null);
                                // The isShowing check stops a second show call when the user taps
                                // the row again while the dialog is open.
                                if (!upVersionDialog.isShowing()) {
                                    upVersionDialog.show();
                                }

                            }

                        }
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Parses the raw string body by hand: status 1 passes data.version to the dialog in mode 0,
     * any other status shows a toast with the server's info text, and a JSON parse error is only
     * printed.
     */
    public void getVersionCode(Context context) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken(), new boolean[0]);
        OkGoRequest.post(UrlUtils.getVersionCode, this, httpParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.body());
                    if (jsonObject.optInt("status") == 1) {
                        String versionCode = jsonObject.optJSONObject("data").optString("version");

                        upVersionDialog.setData(0, versionCode);
                        if (!upVersionDialog.isShowing()) {
                            upVersionDialog.show();
                        }

                    } else {
                        ToastUtils.showShort(jsonObject.optString("info"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

}

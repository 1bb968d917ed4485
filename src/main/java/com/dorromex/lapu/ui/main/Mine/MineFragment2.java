/*
 * Shows the signed-in user's profile screen. It fills a name and avatar from the user-info
 * endpoint, sends taps on its menu views to other screens, and handles the results that come back
 * from those screens. Each onResume fetches the verification state into is_verify and reloads user
 * info, which is written to the account cache before any view is touched. The scan entry passes a
 * camera-permission check first, and its result is parsed as a link with query pairs or, if that
 * throws, as a JSON web-login payload. A picked photo is uploaded to object storage and its key
 * sent to the edit-user endpoint, which on success reloads user info.
 */
package com.dorromex.lapu.ui.main.Mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.LogUtils;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.chatuidemo.ui.GroupSimpleDetailActivity;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.StatusBarUtil;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.base.BaseFragment;
import com.dorromex.lapu.bean.LogoBean;
import com.dorromex.lapu.bean.PrivacySettings;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.Mine.equipment.ManyDevLoginActivity;
import com.dorromex.lapu.ui.main.Mine.myinfo.MyInfoActivity;
import com.dorromex.lapu.ui.main.Mine.pay.PayActivity;
import com.dorromex.lapu.ui.main.Mine.photo.PhotoActivity;
import com.dorromex.lapu.ui.main.Mine.setting.SettingActivity;
import com.dorromex.lapu.ui.main.Mine.system.SystemInformsActivity;
import com.dorromex.lapu.ui.main.contact.WebLogingActivity;
import com.dorromex.lapu.ui.main.find.scan.CapTureActivity;
import com.dorromex.lapu.ui.main.login.LoginBean;
import com.dorromex.lapu.ui.main.message.QBZSListActivity;
import com.dorromex.lapu.ui.main.message.UserInfoActivity;
import com.dorromex.lapu.ui.main.new_1.MyQRCodeActivity;
import com.dorromex.lapu.ui.main.new_1.RealMeActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.GlideUtils;
import com.dorromex.lapu.util.ossoperator.OSSOperUtils;
import com.dorromex.lapu.util.utilcode.ActivityUtils;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MineFragment2 extends BaseFragment implements MineContract.View {

    /**
     * Request code for the scanner screen; onActivityResult compares against it to decide whether
     * the returned extras hold scanned text.
     */
    private static final int REQUEST_CODE = 11;
    @BindView(R.id.ivHeader)
    ImageView ivHeader;
    @BindView(R.id.tvName)
    TextView tvName;
    /**
     * Set by getLayout's bind and released in onDestroyView, so bound views are not held after the
     * view is gone.
     */
    Unbinder unbinder2;
    @BindView(R.id.status_view)
    TextView status_view;
    /**
     * Verification flag text from checkUserVerify. It starts empty and is passed as an extra to
     * the verification and payment screens, so a tap before the first response arrives sends the
     * empty value.
     */
    private String is_verify = "";
    /**
     * Built in showDialog; both button listeners dismiss through this field, which is assigned
     * before show so it is set by the time a tap can happen.
     */
    Dialog dialog;


    @Override
    public View getLayout(LayoutInflater inflater) {
        // The layout is inflated with no parent, and binding here fills the @BindView fields,
        // which stay null until this runs.
        View view = getLayoutInflater().inflate(R.layout.fragment_mine2, null);
        unbinder2 = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void processLogic() {
        // Sets the placeholder's height to the status bar height so the content below starts under
        // the status bar.
        status_view.setHeight(StatusBarUtil.getStatusBarHeight(context));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder2 != null) {
            // Unbinding clears the bound view fields; nulling the unbinder keeps a repeated
            // onDestroyView from unbinding twice.
            unbinder2.unbind();
            unbinder2 = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests start each time the fragment resumes, so returning from any child screen
        // refreshes verification and profile; their responses can arrive in either order.
        checkUserVerify();
        getMineData();
    }

    private void getMineData() {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<MineBean>>post(UrlUtils.getUserinfo)
                .params(params)
                .execute(new JsonCallback<LazyResponse<MineBean>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<MineBean>> response) {
                        if (null == response || null == response.body())
                            return;
                        MineBean mineBean = response.body().data;
                        // Status 1 is treated as success; any other status shows the server's info
                        // text instead.
                        if (response.body().status == 1) {
                            LoginBean loginBean = AccountUtils.transformLoginBean(mineBean);
                            // The cache is saved before the view check, so the profile is stored
                            // even when the response arrives after the views were unbound.
                            AccountUtils.saveUserCache(loginBean);
                            // Views are null after onDestroyView unbinds them, so a late response
                            // returns here instead of writing to them.
                            if (tvName == null || ivHeader == null)
                                return;
                            tvName.setText(mineBean.getNickname());
                            // The avatar comes from the transformed login bean rather than
                            // straight from mineBean.
                            GlideUtils.loadImage(ivHeader, loginBean.getUser_logo_thumb());

                        } else {
                            ToastUtil.showToast(response.body().info);
                        }
                    }
                });
    }

    /**
     * One handler serves every listed view id and branches on the clicked id.
     */
    @OnClick({R.id.txt_shopping, R.id.layout_pay, R.id.equipment, R.id.txt_photo, R.id.layout_feedback, R
            .id.txt_scan, R.id.tv_wallet, R.id.tv_code, R.id.ll_1, R.id.tv_setting, R.id.tv_system_informs, R
            .id.llMyInfo})
    public void onClick(View view) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        switch (view.getId()) {
            // This branch, wallet, settings and system notices go through
            // MainActivity.jumpToActivityAndClearTop, so they need the host activity to be
            // MainActivity; the other entries start screens through ActivityUtils or the fragment
            // itself.
            case R.id.equipment:
                ((MainActivity) getActivity()).jumpToActivityAndClearTop(ManyDevLoginActivity.class);
                break;
            case R.id.txt_photo:
                Intent intent2 = new Intent(getActivity(), PhotoActivity.class);
                // Request code 20 is matched in onActivityResult together with result code 30.
                startActivityForResult(intent2, 20);
                break;
            case R.id.txt_scan:
                // Scanning first asks for the camera permission; the scanner only opens if it is
                // granted.
                initPermission();
                break;
            case R.id.txt_shopping:
                ToastUtil.showToast("【敬请期待】");
                break;
            case R.id.llMyInfo://个人信息
                ActivityUtils.startActivity(MyInfoActivity.class);
                break;
            case R.id.tv_wallet://钱包钻石
                ((MainActivity) getActivity()).jumpToActivityAndClearTop(QBZSListActivity.class);
                break;
            case R.id.tv_code://我的二维码
                ActivityUtils.startActivity(MyQRCodeActivity.class);
                break;
            case R.id.ll_1://实名认证
                Intent intent = new Intent(getActivity(), RealMeActivity.class).putExtra("is_verify", is_verify);
                ActivityUtils.startActivity(intent);
                break;
            case R.id.layout_feedback:
                // Customer service: fetch the agent account, store it as a local chat contact,
                // then open a chat with it.
                HttpParams paramse = new HttpParams();
                paramse.put("token", AccountUtils.getUserToken());

                OkGo.<LazyResponse<PrivacySettings>>post(UrlUtils.kefu)
                        .params(paramse)
                        .execute(new JsonCallback<LazyResponse<PrivacySettings>>() {
                            @Override
                            public void onSuccess(Response<LazyResponse<PrivacySettings>> response) {
                                int status = response.body().getStatus();
                                PrivacySettings result = response.body().getResult();
                                if (status == 1) {
                                    // The contact record is keyed by the agent's chat name, which
                                    // is also the userId handed to ChatActivity.
                                    EaseUser user = new EaseUser(result.getUser_emchat_name());
                                    user.setNickname(result.getNickname());
                                    user.mobile = "99999999999999";
                                    user.lapu_number = result.getUser_name();
                                    user.sex = "0";
                                    // Relative avatar paths get the ROOT_BASE_ONLINE prefix; for
                                    // example "/upload/a.jpg" becomes ROOT_BASE_ONLINE +
                                    // "/upload/a.jpg", while a value starting with "http" is kept
                                    // as it is.
                                    if (result.getUser_logo_thumb().startsWith("http")
                                            ) {
                                        user.avatar = result.getUser_logo_thumb();
                                    } else {
                                        user.avatar = UrlUtils.ROOT_BASE_ONLINE + result
                                                .getUser_logo_thumb();
                                    }
                                    user.name = result.getUser_emchat_name();
                                    // The contact is saved before ChatActivity starts, so it is
                                    // already stored when the chat opens.
                                    DemoHelper.getInstance().saveContact(user);

                                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                                    intent.putExtra("userId", result.getUser_emchat_name());
                                    intent.putExtra("is_server", "1");
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onError(Response<LazyResponse<PrivacySettings>> response) {
                                super.onError(response);
                                // Only a request error shows this toast; a response with a status
                                // other than 1 does nothing.
                                ToastUtil.showToast("无客服在线.");
                            }
                        });
                break;
            case R.id.tv_setting:
                ((MainActivity) getActivity()).jumpToActivityAndClearTop(SettingActivity.class);
                break;
            case R.id.tv_system_informs:
                ((MainActivity) getActivity()).jumpToActivityAndClearTop(SystemInformsActivity.class);
                break;
            case R.id.layout_pay:
                Intent intent1 = new Intent(getActivity(), PayActivity.class).putExtra("is_verify", is_verify);
                ActivityUtils.startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * RxPermissions emits true only when the camera permission is granted; then the scanner starts
     * with REQUEST_CODE, and otherwise a toast explains that the permission was denied.
     */
    private void initPermission() {
        String camera = Manifest.permission.CAMERA;
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions
                .request(camera)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        Intent intent2 = new Intent(getActivity(), CapTureActivity.class);
                        startActivityForResult(intent2, REQUEST_CODE);
                    } else {
                        ToastUtils.showShort("权限被禁止，无法使用");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 处理二维码扫描结果
         */
        if (requestCode == REQUEST_CODE) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (null != bundle) {
                    String result = bundle.getString("result_string");
                    try {
                        // An empty array is kept when result is null, so str[1] throws and control
                        // falls through to the JSON branch in the catch.
                        String[] str = new String[0];
                        if (null != result) {
                            str = result.split("\\?");
                        }
                        /**
                         * 拆分字符串
                         */
                        String[] str2 = str[1].split("&");
                        LogUtils.eTag("xxx", Arrays.toString(str2));
                        String[] keys = str2[0].split("=");
                        String[] valus = str2[1].split("=");
                        String kye = keys[1];
                        String valu = valus[1];
                        /**
                         * 判断是用户，还是群
                         * 用户和群 都可以跳转.好友是1 群组2
                         */
                        if (kye.equals("1")) {
                            //用户信息
                            Intent intent1 = new Intent(getActivity(), UserInfoActivity.class);
                            intent1.putExtra("userId", valu);
                            intent1.putExtra("type2", 3);
                            startActivity(intent1);
                        } else if (kye.equals("2")) {
                            //群详情
                            String[] keys2 = str2[2].split("=");
                            // A group link needs a third pair. For example "x?a=2&b=g1&c=v" gives
                            // groupId "g1" and value2 "v"; a missing third pair throws into the
                            // JSON fallback.
                            String valu2 = keys2[1];
                            LogUtils.eTag("xxx", valu2);
                            Intent intent2 = new Intent(getActivity(), GroupSimpleDetailActivity.class);
                            intent2.putExtra("groupId", valu);
                            intent2.putExtra("value2", valu2);
                            startActivity(intent2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The same scanned text is read again and parsed as JSON; only a "type" of
                        // 1 opens the web-login screen with its random_string, and anything else
                        // shows the parse-failure toast.
                        String result2 = bundle.getString("result_string");
                        // 不是链接时按 JSON 解析（网页登录二维码）
                        JSONObject jobject = null;
                        try {
                            if (null != result2) {
                                jobject = new JSONObject(result2);
                            }
                            // Stays 0 when the text is null or has no type, which leads to the
                            // failure toast.
                            int type = 0;
                            if (null != jobject) {
                                type = jobject.optInt("type");
                            }
                            if (type == 1) {
                                String random_string = jobject.optString("random_string");
                                Intent intent = new Intent(getActivity(), WebLogingActivity.class);
                                intent.putExtra("result2", random_string);
                                startActivity(intent);
                            } else {
                                ToastUtil.showToast("解析二维码失败");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            // Text that is neither a link nor valid JSON ends here with the same
                            // failure toast.
                            ToastUtil.showToast("解析二维码失败");
                        }
                    }
                }
            }
        }
        // Checked separately from the scanner branch: result code 30 from the screen started with
        // request code 20 makes MainActivity show fragment index 2.
        if (requestCode == 20) {
            if (resultCode == 30) {
                ((MainActivity)getActivity()).setFragmentShow(2);
            }
        }

        // The photo branch runs only for RESULT_OK with request code 2.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2: // 选择照片
                    List<LocalMedia> selectList1 = (List<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                    List<String> paths1 = new ArrayList<String>();
                    for (LocalMedia localMedia : selectList1) {
                        // Collects the compressed path of each selected item, but only the first
                        // path is uploaded.
                        paths1.add(localMedia.getCompressPath());
                    }
                    // Unix milliseconds plus a random UUID, so each upload gets its own key,
                    // for example "photo/1700000000123_<uuid>.jpg".
                    String currentTime = System.currentTimeMillis() + "_" + java.util.UUID.randomUUID().toString();
                    OSSOperUtils ossOperUtils = OSSOperUtils.newInstance(getContext());
                    // The same generated key is used for the storage upload and for the profile
                    // field below, so the server receives the key of the object just stored.
                    ossOperUtils.putObjectMethod("photo/" + currentTime + ".jpg", paths1.get(0), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            StringBuffer stringBuffer = new StringBuffer();
                            stringBuffer.append("photo/" + currentTime + ".jpg");
                            HttpParams params = new HttpParams();
                            params.put("token", AccountUtils.getUserToken());
                            // The server gets the object key, not a full URL.
                            params.put("background_picture", "photo/" + currentTime + ".jpg");
                            OkGo.<LazyResponse<LogoBean>>post(UrlUtils.editUserInfo).params(params).execute(new JsonCallback<LazyResponse<LogoBean>>() {
                                @Override
                                public void onSuccess(Response<LazyResponse<LogoBean>> response) {
                                    super.onSuccess(response);
                                    if (response.body().status == 1) {
                                        // Status 1 triggers a user-info reload; the server's info
                                        // text is shown whether or not it succeeded.
                                        getMineData();
                                    }
                                    ToastUtil.showToast(response.body().info);
                                }

                                @Override
                                public void onError(Response<LazyResponse<LogoBean>> response) {
                                    super.onError(response);
                                    Log.e(TAG, "图片上传失败");
                                }
                            });
                        }

                        @Override
                        public void onFailure(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                            // When the storage upload fails, the profile edit request is never
                            // sent.
                            ToastUtil.showToast("上传失败");
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Builds a dialog from dialog_mine whose button opens the verification screen with the current
     * is_verify and whose close icon only dismisses it.
     */
    private void showDialog() {
        View v1 = View.inflate(getActivity(), R.layout.dialog_mine, null);
        ImageView iv_dismis = (ImageView) v1.findViewById(R.id.iv_dismis);
        Button btn_1 = (Button) v1.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(v2 -> {
            startActivity(new Intent(getActivity(), RealMeActivity.class).putExtra("is_verify", is_verify));
            dialog.dismiss();
        });
        iv_dismis.setOnClickListener(v2 -> {
            dialog.dismiss();
        });
        dialog = new AlertDialog.Builder(getActivity(), R.style.dialogNoBg)
                .setView(v1).create();
        dialog.show();
    }

    /**
     * Converts the cached account into a chat contact and saves it through DemoHelper.
     */
    private void updateCache() {
        EaseUser easeUser = AccountUtils.transformEaseUser();
        DemoHelper.getInstance().saveContact(easeUser);
    }

    /**
     * The response is read as a raw string. Only status 1 updates is_verify from data.is_verify;
     * any other status or a JSON parse error leaves the previous value in place.
     */
    private void checkUserVerify() {
        HttpParams paramse = new HttpParams();
        paramse.put("token", AccountUtils.getUserToken());
        OkGoRequest.post(UrlUtils.checkUserVerify, this, paramse, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                    int statua = jsonObject.optInt("status");
                    String info = jsonObject.optString("info");
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (statua == 1) {
                        is_verify = data.optString("is_verify");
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

    @Override
    public void refreshData(MineBean mineBean) {
        LoginBean loginBean = AccountUtils.transformLoginBean(mineBean);

        tvName.setText(mineBean.getNickname());
        AccountUtils.saveUserCache(loginBean);
        GlideUtils.loadImage(ivHeader, loginBean.getUser_logo_thumb());
        updateCache();
    }

    /**
     * Presenter errors and empty results leave the screen unchanged.
     */
    @Override
    public void onError() {

    }

    @Override
    public void onEmpty() {

    }

    /**
     * 路径转URi
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        try {
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore
                        .Images.Media
                        .EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
        } finally {
            // The finally block closes the cursor on every return path, including the insert
            // branch.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

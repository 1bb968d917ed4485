/*
 * Shows the signed-in user's profile and edits it. Nickname and signature are edited in
 * InfoInputActivity with request code 123, which returns an updated LoginBean. Address and gender
 * are posted straight to the edit endpoint from a city picker and a dialog. The avatar passes
 * through a permission request, PictureSelector and an OSS upload keyed by currentTime, then an
 * edit request carrying that key. Each successful edit patches and saves the cached user, and
 * onResume repaints the views from the loginBean field and the cached gender.
 */
package com.dorromex.lapu.ui.main.Mine.myinfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.hyphenate.chatuidemo.DemoHelper;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.lljjcoder.city_20170724.CityPickerView;
import com.lljjcoder.city_20170724.bean.CityBean;
import com.lljjcoder.city_20170724.bean.DistrictBean;
import com.lljjcoder.city_20170724.bean.ProvinceBean;
import com.dorromex.lapu.R;
import com.dorromex.lapu.bean.LogoBean;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.login.LoginBean;
import com.dorromex.lapu.ui.main.new_1.MyQRCodeActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.GlideUtils;
import com.dorromex.lapu.util.ossoperator.OSSOperUtils;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity {

    @BindView(R.id.ivHeader)
    RoundedImageView ivHeader;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_sign)
    TextView tv_sign;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_qcode)
    TextView tv_qcode;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    /**
     * Shared by the navigation branches; each one overwrites it before starting an activity.
     */
    Intent intent = null;

    @BindView(R.id.layout_sign)
    LinearLayout layout_sign;

    @BindView(R.id.mainLayout)
    LinearLayout mainLayout;
    /**
     * Collects the compressed path of every picked image; only the last entry is uploaded.
     */
    List<String> imagePaths;
    /**
     * Written on the avatar click and read again when the upload and the edit request build the
     * object key, so both name the same file.
     */
    String currentTime;
    /**
     * The copy onResume displays. It is filled by processLogic and replaced by InfoInputActivity's
     * result, an address change or an avatar change.
     */
    LoginBean loginBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_myinfo);
        setActivityTitle("个人信息");
        ButterKnife.bind(this);

    }

    @Override
    protected void processLogic() {
        imagePaths = new ArrayList<>();
        loginBean = AccountUtils.getUser();
    }

    @OnClick({R.id.layout_nick, R.id.layout_address, R.id.layout_sign, R.id.layout_qcode, R.id.layout_sex, R.id.ivHeader})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.layout_nick:
                intent = new Intent(this, InfoInputActivity.class);
                intent.putExtra("type", 1);
                // The current nickname is passed so the editor opens prefilled.
                intent.putExtra("nick", loginBean.getNickname());
                startActivityForResult(intent, 123);
                break;

            case R.id.ivHeader:
                // Milliseconds plus a random UUID, later used as the upload key, so no two uploads
                // share it. It is taken at click time so the upload and the server update both name
                // the same object.
                currentTime = System.currentTimeMillis() + "_" + java.util.UUID.randomUUID().toString();
                String[] perms = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
                RxPermissions rxPermissions = new RxPermissions(MyInfoActivity.this);
                // RxPermissions emits a single true only if all three permissions are granted; any
                // denial shows the settings toast instead.
                rxPermissions.request(perms)
                        .subscribe(aBoolean -> {
                            if (aBoolean) {
                                // Configured for one image, cropped 1:1 and compressed. The pick
                                // comes back in onActivityResult under
                                // PictureConfig.CHOOSE_REQUEST.
                                PictureSelector.create(MyInfoActivity.this)
                                        .openGallery(PictureMimeType.ofImage())//选择图片
                                        .maxSelectNum(1)// 最大图片选择数量
                                        .enableCrop(true)
                                        .isCamera(true).selectionMode(PictureConfig.SINGLE)
                                        .compress(true)
                                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                                        .hideBottomControls(false)
                                        .freeStyleCropEnabled(false)
                                        .minSelectNum(1)// 最小选择数量
                                        .imageSpanCount(4)
                                        .selectionMode(PictureConfig.MULTIPLE)//多选或单选
                                        .forResult(PictureConfig.CHOOSE_REQUEST);
                            } else {
                                ToastUtils.showShort("权限被禁止，请在权限设置中打开");
                            }
                        });
                break;

            case R.id.layout_sign:
                intent = new Intent(this, InfoInputActivity.class);
                intent.putExtra("type", 2);
                // Unlike the nickname branch, the signature is read from the cached user, not from
                // the loginBean field.
                intent.putExtra("user_signature", AccountUtils.getUser().getUser_signature());
                startActivityForResult(intent, 123);
                break;
            case R.id.layout_address:
                // Only province and city columns are shown, starting on the preset province and
                // city.
                CityPickerView mPicker = new CityPickerView.Builder(this)
                        .textSize(20)
                        .title("地址选择")
                        .province("山东")
                        .city("临沂")
                        .textColor(Color.parseColor("#000000"))
                        .confirTextColor("#000000")
                        .provinceCyclic(true)
                        .cityCyclic(false)
                        .districtCyclic(false)
                        .visibleItemsCount(7)
                        .itemPadding(10)
                        .onlyShowProvinceAndCity(true)
                        .build();
                mPicker.show();

                //监听选择点击事件及返回结果

                mPicker.setOnCityItemClickListener(new CityPickerView.OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        // The label changes before the server answers. If the request fails,
                        // loginBean keeps the old address and the next onResume shows it again.
                        tv_address.setText(province.getName() + city.getName());

                        HttpParams params = new HttpParams();
                        params.put("token", AccountUtils.getUserToken());
                        // The address is the province and city names joined with no separator, for
                        // example "山东" and "临沂" become "山东临沂".
                        params.put("user_address", province.getName() + city.getName());
                        OkGo.<String>post(UrlUtils.editUserInfo)
                                .params(params)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        try {
                                            // A non-JSON body is logged, and the cache and toast
                                            // are skipped.
                                            JSONObject jsonObject = new JSONObject(response.body());
                                            if (jsonObject.getInt("status") == 1) {
                                                // The field takes a fresh copy of the cached user,
                                                // so onResume shows the new address.
                                                loginBean = AccountUtils.getUser();
                                                loginBean.setUser_address(province.getName() + city.getName());
                                                AccountUtils.saveUserCache(loginBean);
                                            }
                                            ToastUtil.showToast(jsonObject.getString("info"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                    }

                    @Override
                    public void onCancel() {
                    }
                });

                mPicker.show();
                break;
            case R.id.layout_qcode:
                intent = new Intent(this, MyQRCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_sex:
                showSexDialog();
                break;
        }
    }

    /**
     * Builds a dialog with a male row and a female row. It preticks the row matching the current
     * label, and each row posts gender code "1" or "2", updates the label and cache on status 1,
     * then closes.
     */
    private void showSexDialog() {
        final AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(MyInfoActivity.this);
        View view = View.inflate(context, R.layout.dialog_sex, null);
        final AlertDialog dialog = alertDialog2.create();
        dialog.setView(view);
        RadioButton iv_chooseman = view.findViewById(R.id.iv_chooseman);
        RadioButton iv_choosewoman = view.findViewById(R.id.iv_choosewoman);
        LinearLayout layout_man = view.findViewById(R.id.layout_man);
        // With an empty label, meaning no known gender, both buttons stay unchecked.
        if (!TextUtils.isEmpty(tvSex.getText().toString().trim())) {
            if (tvSex.getText().toString().trim().equals("男")) {
                iv_chooseman.setChecked(true);
                iv_choosewoman.setChecked(false);
            } else {
                iv_chooseman.setChecked(false);
                iv_choosewoman.setChecked(true);
            }
        }
        // The radio buttons flip at once, before the server replies.
        layout_man.setOnClickListener(v -> {
            iv_chooseman.setChecked(true);
            iv_choosewoman.setChecked(false);

            HttpParams params = new HttpParams();
            params.put("token", AccountUtils.getUserToken());
            // "1" is the code onResume maps to "男"; the female row below sends "2".
            params.put("gender", "1");
            OkGo.<String>post(UrlUtils.editUserInfo)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                if (jsonObject.getInt("status") == 1) {
                                    tvSex.setText("男");
                                    // This local shadows the loginBean field, so the field keeps
                                    // its old gender; onResume reads gender from the cache
                                    // instead.
                                    LoginBean loginBean = AccountUtils.getUser();
                                    loginBean.setGender("1");
                                    AccountUtils.saveUserCache(loginBean);
                                }
                                ToastUtil.showToast(jsonObject.getString("info"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Closes the dialog after any parsed reply, success or not.
                            dialog.dismiss();
                        }
                    });
        });

        LinearLayout layout_woman = view.findViewById(R.id.layout_woman);
        layout_woman.setOnClickListener(v -> {
            iv_chooseman.setChecked(false);
            iv_choosewoman.setChecked(true);

            HttpParams params = new HttpParams();
            params.put("token", AccountUtils.getUserToken());
            params.put("gender", "2");
            OkGo.<String>post(UrlUtils.editUserInfo)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                if (jsonObject.getInt("status") == 1) {
                                    tvSex.setText("女");
                                    LoginBean loginBean = AccountUtils.getUser();
                                    loginBean.setGender("2");
                                    AccountUtils.saveUserCache(loginBean);
                                }
                                ToastUtil.showToast(jsonObject.getString("info"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    });
        });
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // InfoInputActivity signals success with its class hash code. The returned bean replaces
        // the field unless the extra is missing.
        if (resultCode == InfoInputActivity.class.hashCode()) {
            LoginBean bean = data.getParcelableExtra("loginBean");
            if (bean != null) {
                loginBean = bean;
            }
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 图片选择结果回调
                case PictureConfig.CHOOSE_REQUEST:
                    // Only the first selected item's compressed file is queued.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    imagePaths.add(selectList.get(0).getCompressPath());

                    progressDialog.show();
                    progressDialog.setTitle("正在上传...");
                    // The object key is "photo/<currentTime>.jpg"; the same string is sent as
                    // user_logo below, so the server record points at the uploaded file.
                    OSSOperUtils.newInstance(this).putObjectMethod("photo/" + currentTime + ".jpg", imagePaths.get(imagePaths.size() - 1), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            progressDialog.dismiss();
                            HttpParams params = new HttpParams();
                            params.put("token", AccountUtils.getUserToken());
                            params.put("user_logo", "photo/" + currentTime + ".jpg");

                            // JsonCallback parses the reply into LazyResponse<LogoBean>, which
                            // carries status, info and the new logo, thumbnail and QR code.
                            OkGo.<LazyResponse<LogoBean>>post(UrlUtils.editUserInfo)
                                    .params(params)
                                    .execute(new JsonCallback<LazyResponse<LogoBean>>() {
                                        @Override
                                        public void onSuccess(Response<LazyResponse<LogoBean>> response) {
                                            super.onSuccess(response);
                                            // On status 1 the header shows the new thumbnail. The
                                            // cache gets the logo, thumbnail and QR code, and the
                                            // chat avatar is set to the thumbnail.
                                            if (response.body().status == 1) {
                                                GlideUtils.headImage(ivHeader, response.body().data.getUser_logo_thumb());
                                                loginBean = AccountUtils.getUser();
                                                loginBean.setUser_logo(response.body().data.getUser_logo());
                                                loginBean.setUser_logo_thumb(response.body().data.getUser_logo_thumb());
                                                loginBean.setQr_code((response.body().data.getQr_code()));
                                                AccountUtils.saveUserCache(loginBean);
                                                DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(response.body().data.getUser_logo_thumb());
                                            }

                                            ToastUtil.showToast(response.body().info);
                                        }
                                    });

                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            // Posted with runOnUiThread because the dialog and the toast are view
                            // work.
                            runOnUiThread(() -> {
                                progressDialog.dismiss();
                                ToastUtil.showToast("上传失败");
                            });
                        }
                    });
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Text fields and the avatar come from the loginBean field, which is replaced after
        // InfoInputActivity returns and after an avatar or address change. Gender comes from the
        // cached user, which the sex dialog updates.
        tv_qcode.setText(loginBean.getUser_name());
        GlideUtils.headImage(ivHeader, loginBean.getUser_logo_thumb());
        tv_name.setText(loginBean.getNickname());
        tv_sign.setText(loginBean.getUser_signature());
        tv_address.setText(loginBean.getUser_address());
        // Gender codes are "1" for 男 and "2" for 女; any other value clears the label.
        if (AccountUtils.getUser().getGender().equals("1")) {
            tvSex.setText("男");
        } else if (AccountUtils.getUser().getGender().equals("2")) {
            tvSex.setText("女");
        } else {
            tvSex.setText( "");
        }
    }
}

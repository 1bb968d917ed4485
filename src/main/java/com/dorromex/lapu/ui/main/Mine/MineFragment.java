/*
 * Drives the "mine" profile screen. On every resume it asks the server for the user's verification
 * state and has the presenter reload profile data, which comes back through refreshData to fill
 * the labels, avatar and background and to refresh the cached user. Clicks open related screens,
 * and the pay entry is gated by the stored verification flag. Choosing a new background runs an
 * image picker, uploads the compressed image to object storage, then sends the stored key to the
 * profile edit endpoint and reloads on success.
 */
package com.dorromex.lapu.ui.main.Mine;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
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
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.domain.EaseUser;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.base.BaseFragment;
import com.dorromex.lapu.bean.LogoBean;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.Mine.collect.CollectActivity;
import com.dorromex.lapu.ui.main.Mine.expression.ExpressionActivity;
import com.dorromex.lapu.ui.main.Mine.myinfo.MyInfoActivity;
import com.dorromex.lapu.ui.main.Mine.pay.PayActivity;
import com.dorromex.lapu.ui.main.Mine.photo.PhotoActivity;
import com.dorromex.lapu.ui.main.Mine.setting.SettingActivity;
import com.dorromex.lapu.ui.main.Mine.system.SystemInformsActivity;
import com.dorromex.lapu.ui.main.login.LoginBean;
import com.dorromex.lapu.ui.main.message.QBZSListActivity;
import com.dorromex.lapu.ui.main.new_1.MyQRCodeActivity;
import com.dorromex.lapu.ui.main.new_1.RealMeActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.GlideUtils;
import com.dorromex.lapu.util.ossoperator.OSSOperUtils;
import com.dorromex.lapu.util.utilcode.ActivityUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//我的
public class MineFragment extends BaseFragment implements MineContract.View {

    Unbinder unbinder;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.tvAccount)
    TextView tvAccount;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.ivHeader)
    ImageView ivHeader;
    @BindView(R.id.tvBackgroundHint)
    TextView tvBackgroundHint;

    /**
     * Presenter for this view; getMineData is called from onResume and after a successful
     * background change, with results arriving through refreshData as the contract defines.
     */
    MinePresenter mPresenter = new MinePresenter(getActivity(),this);
    Dialog dialog;
    /**
     * Verification flag text from checkUserVerify, empty until a reply with status 1 arrives. The
     * pay entry reads "1" as pending and "2" as passed, and any other value, including empty,
     * leads to the verify dialog. The same value is passed on to RealMeActivity.
     */
    private String is_verify = "";

    @Override
    public View getLayout(LayoutInflater inflater) {
        View root = getLayoutInflater().inflate(R.layout.fragment_mine, null);
        // Binds the annotated views and the click handler to this root before it is returned.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void processLogic() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Both calls rerun on every resume so that changes made in screens opened from here show
        // when the user comes back. The verify check is asynchronous, so is_verify keeps its
        // earlier value until its reply lands.
        checkUserVerify();
        mPresenter.getMineData();
    }

    @OnClick({R.id.llMyInfo, R.id.txt_photo, R.id.imageView, R.id.tvBackgroundHint, R.id.tv_setting,
            R.id.txt_shopping, R.id.ll_1, R.id.tv_code, R.id.txt_expression, R.id.layout_pay,
            R.id.tv_system_informs, R.id.tv_wallet})
    public void onClick(View v) {
        BaseActivity activity = (BaseActivity) getActivity();
        // Several branches cast the host to MainActivity for clear-top navigation, so this
        // fragment relies on being hosted there.
        switch (v.getId()) {
            case R.id.llMyInfo:
                ActivityUtils.startActivity(MyInfoActivity.class);
                break;
            case R.id.ll_1:
                Intent intent=new Intent(getActivity(), RealMeActivity.class).putExtra("is_verify",is_verify);
                ActivityUtils.startActivity(intent);
                break;
            case R.id.tv_code:
                ActivityUtils.startActivity(MyQRCodeActivity.class);
                break;
            case R.id.txt_expression://表情
                ((MainActivity)getActivity()).jumpToActivityAndClearTop(ExpressionActivity.class);
                break;
            case R.id.txt_shopping://收藏
                ((MainActivity)getActivity()).jumpToActivityAndClearTop(CollectActivity.class);
                break;
            case R.id.tv_setting:
                ((MainActivity)getActivity()).jumpToActivityAndClearTop(SettingActivity.class);
                break;
            case R.id.txt_photo://相册

                // Request code 20 is matched in onActivityResult, where a result code of 30
                // switches the main screen to fragment index 2.
                startActivityForResult(new Intent(getActivity(), PhotoActivity.class), 20);
                break;
            case R.id.tv_wallet://钱包
                ((MainActivity)getActivity()).jumpToActivityAndClearTop(QBZSListActivity.class);

                break;
            case R.id.tv_system_informs://系统通知
                ((MainActivity)getActivity()).jumpToActivityAndClearTop(SystemInformsActivity.class);
                break;

            case R.id.layout_pay:
                // Example: a reply with is_verify "2" opens the pay screen, while before any reply
                // the value is empty and the default branch shows the verify dialog.
                switch (is_verify){
                    case "1":
                        ToastUtil.showToast("请等待认证通过之后方可使用");
                        break;

                    case "2":
                        ((MainActivity)getActivity()).jumpToActivityAndClearTop(PayActivity.class);
                        break;

                    default:
                        showDialog();
                        break;
                }
                break;
            case R.id.imageView:
            case R.id.tvBackgroundHint:
                // Picks a single image with the camera allowed and free cropping, compressed at
                // quality 60; request code 2 is handled in onActivityResult.
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE).enableCrop(true).isCamera(true).freeStyleCropEnabled(true)
                        .circleDimmedLayer(false).compress(true).cropCompressQuality(60).minimumCompressSize(200)
                        .forResult(2);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20 && resultCode == 30) {
            MainActivity act = (MainActivity) getActivity();
            act.setFragmentShow(2);
        }

        // -1 is the value of Activity.RESULT_OK. Only the first picked image is uploaded, by its
        // compressed path, since the picker runs in single selection mode.
        if (resultCode == -1 && requestCode == 2) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            List<String> url = new ArrayList<>();
            for (LocalMedia localMedia : selectList) {
                url.add(localMedia.getCompressPath());
            }
            // Unix milliseconds plus a random UUID, so each upload gets its own key,
            // for example "photo/1700000000123_<uuid>.jpg".
            String currentTime = System.currentTimeMillis() + "_" + java.util.UUID.randomUUID().toString();
            // Uploads the file under the generated key; the server only learns the key once object
            // storage reports success.
            OSSOperUtils.newInstance(getContext())
                    .putObjectMethod("photo/" + currentTime + ".jpg", url.get(0), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            StringBuffer sb = new StringBuffer();
                            sb.append("photo/" + currentTime + ".jpg");

                            HttpParams httpParams = new HttpParams();
                            httpParams.put("token", AccountUtils.getUserToken(), new boolean[0]);
                            // 背景图
                            httpParams.put("background_picture", "photo/" + currentTime + ".jpg", new boolean[0]);
                            OkGo.<LazyResponse<LogoBean>>post(UrlUtils.editUserInfo)
                                    .params(httpParams)
                                    .execute(new JsonCallback<LazyResponse<LogoBean>>() {
                                        @Override
                                        public void onSuccess(Response<LazyResponse<LogoBean>> response) {
                                            super.onSuccess(response);
                                            // Status 1 reloads profile data so refreshData shows
                                            // the new background; the server's info message is
                                            // shown whatever the status.
                                            if ( response.body().status == 1) {
                                                mPresenter.getMineData();
                                            }
                                            ToastUtil.showToast(response.body().info);
                                        }

                                        @Override
                                        public void onError(Response<LazyResponse<LogoBean>> response) {
                                            super.onError(response);
                                            // A network failure of the edit call is only logged,
                                            // and the user sees no toast for it.
                                            Log.e(TAG, "图片上传失败");
                                        }
                                    });

                        }

                        @Override
                        public void onFailure(PutObjectRequest puttingRequest, ClientException clientException, ServiceException serviceException) {
                            // Upload failure ends the flow before the edit request, so the profile
                            // stays unchanged.
                            ToastUtil.showToast("上传失败");
                        }
                    });

        }
    }

    @Override
    public void refreshData(MineBean bean) {
        // The bean is converted once and reused for the saved cache and the avatar thumbnail,
        // while the nickname and background come straight from the bean.
        LoginBean userCache = AccountUtils.transformLoginBean(bean);

        tvName.setText(bean.getNickname());
        AccountUtils.saveUserCache(userCache);
        GlideUtils.loadImage(ivHeader, userCache.getUser_logo_thumb());
        GlideUtils.loadImage(imageView, bean.getBackground_picture());
        // The hint invites picking a background and is only shown while none is set; it shares the
        // image's click handling.
        if (TextUtils.isEmpty(bean.getBackground_picture())) {
            tvBackgroundHint.setVisibility(View.VISIBLE);
        } else {
            tvBackgroundHint.setVisibility(View.GONE);
        }
        // The account label is read through AccountUtils.getUser, not from the bean.
        tvAccount.setText("啦扑号:" + AccountUtils.getUser().getUser_name());
        //更新缓存用户资料
        updateCache();
    }

    /**
     * 更新缓存用户资料
     */
    private void updateCache() {
        // Builds a chat-user record from the account data and saves it through DemoHelper as a
        // contact, so the chat layer holds the profile just loaded.
        EaseUser easeUser = AccountUtils.transformEaseUser();
        DemoHelper.getInstance().saveContact(easeUser);
    }


    /**
     * Empty and error callbacks from the view contract leave the screen as it was.
     */
    @Override
    public void onEmpty() {

    }

    @Override
    public void onError() {

    }

    /**
     * Builds a fresh dialog on each call and stores it in the dialog field that both listeners
     * read. The field is assigned before show, so it is set by the time either button can be
     * tapped.
     */
    private void showDialog() {
        View dialogView = View.inflate(getActivity(), R.layout.dialog_mine, null);

        ImageView iv_dismis=dialogView.findViewById(R.id.iv_dismis);
        Button btnVerify=dialogView.findViewById(R.id.btn_verify);
      btnVerify.setOnClickListener(v -> {
          // Opens the verification screen with the current flag, then closes the dialog.
          startActivity(new Intent(getActivity(), RealMeActivity.class).putExtra("is_verify",is_verify));
          dialog.dismiss();
      });

      iv_dismis.setOnClickListener(v -> {
          dialog.dismiss();
      });

        dialog = new AlertDialog.Builder(getActivity(), R.style.dialogNoBg).setView(dialogView).create();
        dialog.show();


    }

    /**
     * 检查用户是否认证
     */
    private void checkUserVerify() {

        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken(), new boolean[0]);
        // Posts the user token and parses the raw JSON reply by hand rather than through a typed
        // callback.
        OkGoRequest.post(UrlUtils.checkUserVerify, MineFragment.this, httpParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int status = jsonObject.optInt("status");
                    String info = jsonObject.optString("info");
                    JSONObject data = jsonObject.optJSONObject("data");

                    // Only status 1 updates the flag. Any other status, a parse error or a network
                    // error leaves the previous value in place, and optString gives empty text
                    // when the key is absent.
                    if (status == 1) {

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

}

/*
 * Shows a group's QR card and can save it as an image. processLogic reads the "emchat_id" extra
 * and posts it with the user token and type "2" to fetch the card. The callback loads the QR image
 * from a path relative to the server root, and also fills in the group logo and name. The
 * top-right icon opens a bottom popup. Its save action asks for storage permissions, draws
 * ll_qr_code into a white-backed bitmap, writes it as a PNG file at the external storage root,
 * registers the file with MediaStore and broadcasts a media scan. onActivityResult handles results
 * for request code 8 by parsing a scanned string and opening either a user profile or a group
 * detail screen.
 */
package com.dorromex.lapu.ui.main.contact;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.zhouwei.library.CustomPopWindow;
import com.hyphenate.chatuidemo.ui.GroupSimpleDetailActivity;
import com.hyphenate.chatuidemo.ui.UserProfileActivity;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.contact.bean.GroupQrCodeBean;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.GlideUtils;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Calendar;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * @program: lapu
 * @description: 群二维码名片
 **/

public class GroupQrCodeActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    LinearLayout titleBar;
    @BindView(R.id.tv_head)
    RoundedImageView tvHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_code)
    ImageView ivCode;
    @BindView(R.id.ll_prent)
    LinearLayout llPrent;
    @BindView(R.id.ll_qr_code)
    LinearLayout ll_qr_code;
    @BindView(R.id.iv_right)
    ImageView ivRighe;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    String emchat_id;
    String url;
    CustomPopWindow mCustomPopWindow;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_group_qr_code);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        // A missing extra gives null, which is sent in the request unchanged.
        emchat_id = getIntent().getStringExtra("emchat_id");
        ivRighe.setVisibility(View.VISIBLE);
        ivRighe.setImageResource(R.mipmap.data_icon_more);
        setActivityTitle("群二维码名片");
        getGroupQrCode();
    }

    @OnClick({R.id.iv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_right:
                // 创建PopWindow布局
                View contentView = LayoutInflater.from(GroupQrCodeActivity.this).inflate(R.layout.pop_save_botton1, null);
                // A new popup is built on every tap and replaces the field, so the save and cancel
                // listeners below always dismiss the one that is showing. It is full width and
                // anchored to the bottom of llPrent.
                mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(GroupQrCodeActivity.this)
                        .setView(contentView)
                        .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .enableBackgroundDark(true)//弹出popWindow时，背景是否变暗
                        .setBgDarkAlpha(0.7f)
                        .create()
                        .showAtLocation(llPrent, Gravity.BOTTOM, 0, 0);
                contentView.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCustomPopWindow != null) {
                            mCustomPopWindow.dissmiss();
                        }
                        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        RxPermissions rxPermissions = new RxPermissions(GroupQrCodeActivity.this);
                        // RxPermissions emits a single true only when both permissions are
                        // granted. A denial does nothing, with no message shown.
                        rxPermissions.request(perms)
                                .subscribe(aBoolean -> {
                                    if (aBoolean) {
                                        viewSaveToImage(ll_qr_code);
                                    }
                                });

                    }
                });
                contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCustomPopWindow != null) {
                            mCustomPopWindow.dissmiss();
                        }

                    }
                });
                break;
        }
    }

    /**
     * 获取二维码
     */
    private void getGroupQrCode() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("emchat_id", emchat_id);
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("type", "2");
        // The JsonCallback parses the body into LazyResponse<GroupQrCodeBean> before onSuccess
        // runs, and the fields are read from its getResult().
        OkGo.<LazyResponse<GroupQrCodeBean>>post(UrlUtils.getQrCode)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<GroupQrCodeBean>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<GroupQrCodeBean>> response) {
                        super.onSuccess(response);
                        GroupQrCodeBean codeBean = response.body().getResult();
                        url = codeBean.getGroup_qr_code();
                        // getGroup_qr_code holds a relative path, so the server root is added in
                        // front of it. The logo is passed to Glide unchanged.
                        GlideUtils.loadImage(ivCode, UrlUtils.ROOT_BASE_ONLINE + url);
                        String group_logo = codeBean.getGroup_logo();
                        GlideUtils.headImage(tvHead, group_logo);
                        String group_name = codeBean.getGroup_name();
                        tvName.setText(group_name);

                    }
                });
    }

    /**
     * onActivityResult only handles results that come back with this request code.
     */
    private static final int REQUEST_CODE = 8;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 处理二维码扫描结果
         */
        if (requestCode == REQUEST_CODE) {
            //处理扫描结果
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // The scanned text is expected to look like "prefix?type=1&uid=42". Splitting on
                // "?" gives "type=1&uid=42", splitting on "&" gives two pairs, and the part after
                // each "=" gives kye "1" and valu "42". That example opens UserProfileActivity
                // with user_id "42". Only the order of the pairs matters, not their keys. Any kye
                // other than "1" opens GroupSimpleDetailActivity with groupId set to valu.
                String string = bundle.getString("result_string");
                try {
                    String[] split = string.split("\\?");
                    String message = split[1];

                    String[] split1 = message.split("&");
                    String type = split1[0];
                    String typeUid = split1[1];
                    String[] split2 = type.split("=");
                    String[] split3 = typeUid.split("=");
                    String kye = split2[1];
                    String valu = split3[1];
                    if (kye.equals("1")) {
                        Intent intent = new Intent(GroupQrCodeActivity.this, UserProfileActivity.class);
                        intent.putExtra("user_id", valu);
                        intent.putExtra("isercode", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(GroupQrCodeActivity.this, GroupSimpleDetailActivity.class);
                        intent.putExtra("groupId", valu);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    ToastUtils.showShort("二维码数据异常");
                }

            }

        }
    }

    //保存截图
    private void viewSaveToImage(View view) {
        // The bitmap is taken from ll_qr_code at its current on-screen size, so the view must
        // already be laid out.
        Bitmap cachebmp = loadBitmapFromView(view);
        FileOutputStream fos;
        String imagePath = "";
        try {
            // 判断手机设备是否有SD卡
            boolean isHasSDCard = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (isHasSDCard) {
                // SD卡根目录
                File sdRoot = Environment.getExternalStorageDirectory();
                // The file name is the current time in milliseconds followed by "QrCode.png", so
                // repeated saves do not overwrite each other.
                File file = new File(sdRoot, Calendar.getInstance().getTimeInMillis() + "QrCode.png");
                fos = new FileOutputStream(file);
                imagePath = file.getAbsolutePath();
            } else
                throw new Exception("创建文件失败!");
            // PNG is lossless, so Android ignores the quality value 90 for this format.
            cachebmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            cachebmp.recycle();
            ToastUtils.showShort("保存失败");
            return;
        }
        // The bitmap is recycled on both the success and the failure path, and it cannot be drawn
        // after this.
        cachebmp.recycle();


        try {
            // insertImage adds a copy to the media store under another millisecond-based name. If
            // it throws FileNotFoundException, that is only logged, and the success toast below is
            // still shown.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    imagePath, Calendar.getInstance().getTimeInMillis() + "QrCode.png", null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        String path = Environment.getExternalStorageDirectory().getPath();
        // The scan request points at the storage root directory, not at the saved file itself.
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                + path)));
        ToastUtils.showShort("保存成功");
    }


    /**
     * Bitmap.createBitmap throws for a width or height of zero, so this needs a view that has
     * already been measured.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // The white fill means transparent areas of the view come out white in the saved PNG.
        c.drawColor(Color.WHITE);
        // Laying the view out at 0,0 with its own size makes it draw from the canvas origin,
        // whatever its position inside its parent.
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed to the superclass and also to EasyPermissions, which hands
        // them to this activity's EasyPermissions callbacks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}

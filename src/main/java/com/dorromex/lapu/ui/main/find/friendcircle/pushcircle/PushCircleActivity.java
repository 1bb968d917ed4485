/*
 * Composes and publishes a friend-circle post made of text, an optional location, a visibility
 * choice, and either images, one video or no media. The launch intent's "type" picks the mode, and
 * the shared paths list feeds a three-column grid; in image modes a footer tile for adding more
 * appears while fewer than nine entries exist. On send, content URIs are turned into files and the
 * media is uploaded to OSS. The resulting object keys, the text, the location and chooseType then
 * go to presenter.post_update. The presenter calls upLoadSuccessful, which closes the screen, and
 * location and visibility come back through onActivityResult from two picker screens.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.pushcircle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.UriUtils;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.ui.main.find.friendcircle.Event;
import com.dorromex.lapu.ui.main.find.friendcircle.pushcircle.adapter.AlbumAdapter;
import com.dorromex.lapu.ui.main.find.friendcircle.pushcircle.map.SelectLoactionActivity;
import com.dorromex.lapu.ui.main.find.friendcircle.pushcircle.util.FileUtil;
import com.dorromex.lapu.ui.main.find.friendcircle.pushcircle.whosee.WhoSeeActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.ossoperator.OSSOperUtils;
import com.dorromex.lapu.util.utilcode.LogUtils;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PushCircleActivity extends BaseActivity implements PushCircleContract.View {

    int p = 1;
    AlbumAdapter adapter;
    /**
     * Media entries as file paths or content URIs; the adapter, the send handler, the delete
     * handler and onActivityResult all read and change this same list.
     */
    List<String> paths = new ArrayList<>();
    /**
     * Image slots still free, always recomputed as 9 minus paths.size(); the footer add tile is
     * shown only while this is positive.
     */
    int maxImgCount;
    @BindView(R.id.edit_content)
    EditText edit_content;
    @BindView(R.id.tv_send)
    TextView tv_send;
    @BindView(R.id.txt_location)
    TextView txt_location;
    @BindView(R.id.txt_who)
    TextView txt_who;

    /**
     * Mode from the launch intent: 1 single image, 2 video, 3 several images, any other value
     * means text only.
     */
    int type;

    PushCircleContract.Presenter presenter;

    @BindView(R.id.layout_img)
    LinearLayout layout_img;
    private RecyclerView recyclerView;
    Intent intent;
    /**
     * Visibility sent as can_see; 1 shows 公开 and any other value shows 私密.
     */
    int chooseType = 1;
    @BindView(R.id.tv_type)
    TextView tv_type;

    /**
     * Binding and the recyclerView lookup happen here so processLogic can use them; attaching the
     * view lets the presenter's success callback reach upLoadSuccessful.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_pushcircle);
        ButterKnife.bind(this);
        recyclerView = findViewById(R.id.recyclerView);
        presenter = new PushCirclePresenter(this);
        presenter.attachView(this);
    }

    /**
     * Request codes 3 and 1 are matched in onActivityResult together with the result codes 4 and 2
     * that those screens return.
     */
    @OnClick({R.id.txt_location, R.id.txt_who})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_who://谁可以看
                intent = new Intent(this, WhoSeeActivity.class);
                startActivityForResult(intent, 3);
                break;
            case R.id.txt_location://位置
                intent = new Intent(this, SelectLoactionActivity.class);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * The adapter wraps the paths list itself rather than a copy, so later changes show after
     * notifyDataSetChanged.
     */
    @Override
    protected void processLogic() {
        adapter = new AlbumAdapter(paths, this);

        adapter.addChildClickViewIds(R.id.imgV_delete);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));


        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter, view, position) -> {
        });


        Intent intent = getIntent();
        // A missing extra counts as mode 3, so the list is then read from the "photo" extra.
        type = getIntent().getIntExtra("type", 3);//1:单张图片 2:视频 3:多张

        if (type == 1) {
            String path = intent.getStringExtra("path");
            paths.add(path);
            // For example, one starting image leaves 8 free slots, so the add tile is shown.
            maxImgCount = 9 - paths.size();
            if (maxImgCount > 0)
                addFootView();
            layout_img.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            String path = intent.getStringExtra("path");
            LogUtils.eTag(getClass().getName(), path);
            paths.add(path);
            layout_img.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            // Multi-image mode takes a serialized list of paths under "photo" instead of a single
            // "path".
            List<String> path = (List<String>) intent.getSerializableExtra("photo");

            paths.addAll(path);

            maxImgCount = 9 - paths.size();
            if (maxImgCount > 0)
                addFootView();
            layout_img.setVisibility(View.VISIBLE);
        } else {
            layout_img.setVisibility(View.GONE);
        }

        // Built once and reused by every tap; it is cleared at the start of each send so repeated
        // taps do not pile up entries.
        List<String> path = new ArrayList<>();
        tv_send.setOnClickListener(view -> {
            path.clear();
            for (int i = 0; i < paths.size(); i++) {
                String s = paths.get(i);
                // Entries holding "content:" are URIs, which UriUtils turns into a File so the
                // uploader gets a filesystem path; other entries are passed as they are.
                if (s.contains("content:")) {
                    Uri uri = Uri.parse(s);
                    File file = UriUtils.uri2File(uri);

                    path.add(file.getAbsolutePath());
                } else {
                    path.add(s);
                }
            }

            StringBuffer sb = new StringBuffer();
            // In image modes nothing happens when the list is empty, so no text-only post is sent
            // from these modes.
            if (type == 1 || type == 3) {
                //上传图片
                if (path.size() > 0) {
                    progressDialog.show();
                    progressDialog.setTitle("正在上传");
                    // Uploads every path under the "photo/" prefix with a ".png" suffix; the
                    // result is handled through runOnUiThread because it touches the dialog and
                    // views.
                    OSSOperUtils.newInstance(this).upLoad2Oss(path, "photo/", ".png", (isSuccess, path1) -> {
                        runOnUiThread(() -> {
                            progressDialog.dismiss();
                            if (isSuccess) {
                                // Joins the returned keys with commas, for example [a, b] becomes
                                // "a,b", which is sent as the photo field.
                                StringBuilder sb1 = new StringBuilder();
                                for (int i = 0; i < path1.size(); i++) {
                                    if (sb1.length() > 0)
                                        sb1.append(",");
                                    sb1.append((String) path1.get(i));
                                }

                                // While the label still reads 所在位置 no address is sent; otherwise
                                // its text is sent as community_address.
                                if (txt_location.getText().toString().equals("所在位置"))
                                    presenter.post_update(AccountUtils.getUserToken(), edit_content.getText().toString().trim(), sb1.toString(), "", "", "", chooseType);
                                else
                                    presenter.post_update(AccountUtils.getUserToken(), edit_content.getText().toString().trim(), sb1.toString(), txt_location.getText().toString(), "", "", chooseType);

                            } else {
                                ToastUtils.showShort("上传失败 请重试");
                            }
                        });
                    });
                }
            } else if (type == 2) {
                //上传视频
                if (paths.isEmpty())
                    return;

                progressDialog.show();
                progressDialog.setTitle("正在上传");
                // Only the first entry is uploaded; the 8 picker allows a single video and removes
                // the add tile.
                String videoPath = paths.get(0);
                // This check matches "content" without the colon used in the image branch.
                if (videoPath.contains("content")) {
                    File file = UriUtils.uri2File(Uri.parse(videoPath));
                    videoPath = file.getAbsolutePath();
                }
                // Both the object key and sb come from the same time plus a random UUID, so the
                // posted URL matches the stored object and no two uploads share a key.
                String time = System.currentTimeMillis() + "_" + java.util.UUID.randomUUID().toString();
                // sb ends up as "video/<time>.mp4", the same string used as the object key below,
                // and it is later posted as community_video_url.
                sb.append("video/");
                sb.append(time);
                sb.append(".mp4");

                // A final copy is needed because videoPath is reassigned above and the anonymous
                // callback must capture it.
                String finalVideoPath = videoPath;
                OSSOperUtils.newInstance(this)
                        .putObjectMethod("video/" + time + ".mp4", videoPath, new OSSCompletedCallback() {

                            @Override
                            public void onSuccess(OSSRequest request, OSSResult result) {
                                // The thumbnail key takes a fresh time and UUID of its own.
                                String time1 = System.currentTimeMillis() + "_" + java.util.UUID.randomUUID().toString();

                                // The thumbnail is made only after the video upload succeeds: a
                                // frame is pulled from the local file, saved by FileUtil, then
                                // uploaded under "photo/".
                                Bitmap bitmap = getVideoThumbnail(finalVideoPath);

                                String videoThum = FileUtil.saveBitmapPath(bitmap, PushCircleActivity.this);

                                OSSOperUtils.newInstance(PushCircleActivity.this)
                                        .putObjectMethod("photo/" + time1 + ".png", videoThum, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                            @Override
                                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                                runOnUiThread(() -> {
                                                    progressDialog.dismiss();
                                                    // A video post sends an empty photo field, the video
                                                    // key from sb and the thumbnail key built from
                                                    // time1.
                                                    if (txt_location.getText().toString().equals("所在位置"))
                                                        presenter.post_update(AccountUtils.getUserToken(), edit_content.getText().toString().trim(), "", "", sb.toString(), "photo/" + time1 + ".png", chooseType);
                                                    else
                                                        presenter.post_update(AccountUtils.getUserToken(), edit_content.getText().toString().trim(), "", txt_location.getText().toString(), sb.toString(), "photo/" + time1 + ".png", chooseType);
                                                });
                                            }

                                            @Override
                                            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                                runOnUiThread(() -> {
                                                    progressDialog.dismiss();
                                                    ToastUtils.showShort("上传失败 请重试");
                                                });
                                            }
                                        });
                            }

                            @Override
                            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                                runOnUiThread(() -> {
                                    progressDialog.dismiss();
                                    ToastUtils.showShort("上传失败 请重试");
                                });
                            }
                        });


            } else {

                // Text-only mode posts straight away with every media field empty.
                if (txt_location.getText().toString().equals("所在位置"))
                    presenter.post_update(AccountUtils.getUserToken(), edit_content.getText().toString().trim(), "", "", "", "", chooseType);
                else
                    presenter.post_update(AccountUtils.getUserToken(), edit_content.getText().toString().trim(), "", txt_location.getText().toString(), "", "", chooseType);

            }
        });

        // Deleting recomputes the free slots and removes the footer before re-adding it, so at
        // most one add tile exists; with 9 images there is no tile, and after one delete 1 slot is
        // free and the tile returns.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.imgV_delete) {
                paths.remove(position);
                maxImgCount = 9 - paths.size();
                adapter.removeAllFooterView();
                if (maxImgCount > 0)
                    addFootView();
                adapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Returns null when the retriever cannot read the file, because the RuntimeException is
     * caught; getFrameAtTime with no argument lets the retriever choose a representative frame.
     * The retriever is released in finally whether or not reading worked.
     */
    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }


    /**
     * 添加底部按钮 点击添加照片
     */
    private void addFootView() {

        // Inflates the grid item layout with no parent and hides its delete icon, so the tile is
        // used only for adding media.
        View view = getLayoutInflater().inflate(R.layout.item_image_pick, null);
        ImageView imageView = view.findViewById(R.id.imgView);
        view.findViewById(R.id.imgV_delete).setVisibility(View.GONE);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        RelativeLayout.LayoutParams ivParms = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The tile side is a third of the screen width less 210 px, for example (1080 - 210) / 3 =
        // 290 px, and the height matches to keep it square.
        ivParms.width = (width - 210) / 3;
        ivParms.height = ivParms.width;

        ivParms.setMargins(14, 14, 14, 14);
        imageView.setLayoutParams(ivParms);
        imageView.setImageResource(R.mipmap.zx);

        // Checked again on tap because the tile stays attached until the next rebuild; image modes
        // let the user pick up to maxImgCount images with result code 188, and other modes pick
        // one video of up to 15 seconds with 8.
        imageView.setOnClickListener(view1 -> {
            if (maxImgCount > 0) {

                if (type == 1 || type == 3) {
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(maxImgCount)
                            .enableCrop(false)
                            .withAspectRatio(1, 1)
                            .compress(true)
                            .isCamera(false)
                            .cropCompressQuality(60)// 裁剪压缩质量
                            .minimumCompressSize(200)// 小于多少kb的图片不压缩
                            .forResult(188);
                } else {
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofVideo())
                            .videoMaxSecond(15)
                            .maxSelectNum(1)
                            .enableCrop(false)
                            .compress(true)
                            .isCamera(false)
                            .videoMaxSecond(15)
                            .recordVideoSecond(15)
                            .forResult(8);
                }
            } else
                ToastUtils.showShort("最多上传9张图片!");
        });
        // Added as a footer, so the tile is not part of paths and adapter positions in the delete
        // handler still index paths.
        adapter.addFooterView(view);
    }


    /**
     * Closes the screen, then posts an Event on the default EventBus so subscribers can react to
     * the new post.
     */
    @Override
    public void upLoadSuccessful() {
        finish();
        EventBus.getDefault().post(new Event());
    }

    @Override
    public void onError() {

    }

    @Override
    public void onEmpty() {

    }


    /**
     * The two picker results need RESULT_OK, while the location and visibility screens use their
     * own result codes 2 and 4, which are checked separately below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                List<String> paths1 = new ArrayList<>();
                for (LocalMedia localMedia : selectList) {
                    // Uses the compressed file, since the image picker is opened with
                    // compress(true).
                    paths1.add(localMedia.getCompressPath());
                }
                paths.addAll(paths1);

                // For example, 3 existing images plus 4 picked leaves 9 - 7 = 2 free slots, so the
                // tile is re-added.
                maxImgCount = 9 - paths.size();

                adapter.removeAllFooterView();

                if (maxImgCount > 0) {
                    addFootView();
                }

                adapter.notifyDataSetChanged();

            } else if (requestCode == 8) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                // The video keeps its original path, not a compressed one, and the tile is removed
                // without being re-added, so only one video can be chosen.
                String path = selectList.get(0).getPath();
                LogUtils.eTag("xxx", path);
                paths.add(path);


                adapter.removeAllFooterView();

                adapter.notifyDataSetChanged();
            }
        }

        /**
         * 选择地址
         */
        if (requestCode == 1 && resultCode == 2 && data != null) {
            // Shows the chosen address in the label, which also switches the send handler to post
            // it; the left icon takes its bounds from a different drawable's size.
            String address = data.getStringExtra("address");
            txt_location.setText(address);
            txt_location.setTextColor(Color.parseColor("#07C160"));
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_address1);
            Drawable draw = getResources().getDrawable(R.mipmap.tab_icon_me_s);
            drawable.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_more);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            txt_location.setCompoundDrawables(drawable, null, drawable1, null);

        }

        /**
         * 选择谁可以看
         */
        if (requestCode == 3 && resultCode == 4 && data != null) {
            // Falls back to 1 when the extra is missing, which makes the post public.
            chooseType = data.getIntExtra("chooseType", 1);
            txt_who.setTextColor(Color.parseColor("#07C160"));
            Drawable drawable = getResources().getDrawable(R.mipmap.tab_icon_me_s);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_more);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            txt_who.setCompoundDrawables(drawable, null, drawable1, null);

            if (chooseType == 1)
                tv_type.setText("公开");
            else
                tv_type.setText("私密");
        }
    }
}

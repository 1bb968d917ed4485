package com.dorromex.lapu.ui.main.find.friendcircle.pushcircle;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;

/**
 * 拍照或视频: a tap takes a photo, a long press records a video, and the shot goes on to
 * PushCircleActivity (type 1 = one picture, type 2 = video, with its "path"). The camera is a
 * device: here the shot is the picture or video file the user hands over in the system picker.
 */
public class CameraActivity extends BaseActivity {

    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_camera);
    }

    @Override
    protected void processLogic() {
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        View take = findViewById(R.id.tv_take);
        take.setOnClickListener(v -> pick("image/*", REQUEST_PHOTO));
        take.setOnLongClickListener(v -> {
            pick("video/*", REQUEST_VIDEO);
            return true;
        });
    }

    private void pick(String type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // PushCircleActivity takes a file path, or a content: uri that it turns into a file itself.
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        Intent intent = new Intent(this, PushCircleActivity.class);
        intent.putExtra("type", requestCode == REQUEST_VIDEO ? 2 : 1);
        intent.putExtra("path", path);
        startActivity(intent);
        finish();
    }
}

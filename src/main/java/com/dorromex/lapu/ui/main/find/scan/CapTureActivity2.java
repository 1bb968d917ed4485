/*
 * Sets up a screen with a close control and a text control that asks the system for an image
 * through a content picker, started for a result.
 */
package com.dorromex.lapu.ui.main.find.scan;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;

public class CapTureActivity2 extends BaseActivity {


    /**
     * Request code 1 identifies the picker's result when it returns to this activity.
     */
    private static int REQUEST_IMAGE = 1;


    @BindView(R.id.tv_title)
    TextView tvTitle;


    @BindView(R.id.tv_xc)
    TextView tvXc;

    @Override
    protected void loadViewLayout() {

        setContentView(R.layout.activity_cap_ture);
        ButterKnife.bind(this);
        // Set only after ButterKnife.bind, since tvTitle and tvXc are null before binding.
        tvTitle.setText("扫一扫");
        tvXc.setText("相册");
    }


    @Override
    protected void processLogic() {

    }


    @OnClick({R.id.iv_close, R.id.tv_xc})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_xc:
                //选择图片

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_IMAGE);


                break;
        }
    }
}

/*
 * Feedback form: the next button rejects blank text, posts the trimmed content with the user
 * token, shows the server's info message, and closes only when the response status is 1.
 */
package com.dorromex.lapu.ui.main.Mine.setting.feedback;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

public class FeedBackActivity extends BaseActivity {


    @BindView(R.id.edt_content)
    EditText edtContent;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_feed_back);
        ButterKnife.bind(this);
        setActivityTitle("意见反馈");
    }

    @Override
    protected void processLogic() {

    }


    /**
     * Only btn_next is bound here, so the default branch is reached only if this method is called
     * directly with another view.
     */
    @OnClick(R.id.btn_next)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Trimming happens before the check, so whitespace-only content counts as empty,
                // and the same trimmed text is what gets sent.
                if (TextUtils.isEmpty(edtContent.getText().toString().trim())) {
                    ToastUtil.showToast("内容不能为空");
                    return;
                }

                HttpParams httpParams = new HttpParams();
                httpParams.put("token", AccountUtils.getUserToken());
                httpParams.put("content", edtContent.getText().toString().trim());
                OkGo.<LazyResponse<Void>>post(UrlUtils.feedback)
                        .params(httpParams)
                        .execute(new JsonCallback<LazyResponse<Void>>() {

                            @Override
                            public void onSuccess(Response<LazyResponse<Void>> response) {
                                super.onSuccess(response);
                                // The info message shows whatever the status, and any status other
                                // than 1 keeps the form open so the user can edit and send again.
                                ToastUtil.showToast(response.body().info);
                                if (response.body().status == 1) {
                                    finish();
                                }
                            }

                            @Override
                            public void onError(Response<LazyResponse<Void>> response) {
                                // Errors go only to the base callback, and the screen stays open.
                                super.onError(response);
                            }
                        });
                break;
            default:
                break;
        }
    }
}

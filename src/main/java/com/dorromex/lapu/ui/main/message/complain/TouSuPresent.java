/*
 * Builds and posts the complaint request for ComplaintActivity, sending the user token, target
 * user id, text and optional photo key as form parameters to UrlUtils.report. The JsonCallback
 * response decides whether the view is closed, and the server's info message is then shown as a
 * toast.
 */
package com.dorromex.lapu.ui.main.message.complain;

import android.content.Context;
import android.text.TextUtils;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

public class TouSuPresent implements TouSuContract.Present {

	Context context;
	TouSuContract.View mView;

	@Override
	public void addComplaint(String to_user_id, String content, String photo_path) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("token", AccountUtils.getUserToken());
		httpParams.put("to_user_id", to_user_id);
		// A null or empty key leaves photo_path out of the request entirely.
		if (!TextUtils.isEmpty(photo_path))
			httpParams.put("photo_path", photo_path);
		httpParams.put("content", content);

		((PostRequest) OkGo.<LazyResponse<List<Void>>>post(UrlUtils.report)
				.params(httpParams))
				.execute(new JsonCallback<LazyResponse<List<Void>>>(context, false) {
					@Override
					public void onSuccess(Response<LazyResponse<List<Void>>> response) {
						super.onSuccess(response);
						// Only status 1 closes the screen; any other status leaves the form open,
						// and the toast below runs in both cases.
						if (response.body().status == 1){
							mView.finishActivity();
						}
						ToastUtil.showToast(response.body().info);
					}
				});
	}

	public TouSuPresent(Context context, TouSuContract.View mView) {
		this.context = context;
		this.mView = mView;
	}
}

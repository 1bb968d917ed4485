/*
 * Shows a complaint form with a text box and one optional picture, and files the complaint against
 * the user whose id arrives in the launching Intent's user_id extra. Picking a picture opens the
 * PictureSelector gallery under request code 188. onActivityResult previews the chosen file and
 * uploads it to object storage through OSSOperUtils, storing the storage key in path when the
 * upload succeeds. Tapping send passes the target id, the trimmed text and the current path to
 * TouSuPresent, which calls finishActivity when the server accepts the complaint.
 */
package com.dorromex.lapu.ui.main.message.complain;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.util.FastClickUtil;
import com.dorromex.lapu.util.ossoperator.OSSOperUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ComplaintActivity extends BaseActivity implements TouSuContract.View {

	@BindView(R.id.img_back)
	View img_back;
	/**
	 * Created in loadViewLayout with this activity as its view, so it can call finishActivity
	 * back.
	 */
	TouSuContract.Present mPresent;
	@BindView(R.id.tv_title)
	TextView tv_title;
	@BindView(R.id.image)
	ImageView image;
	@BindView(R.id.et_content)
	EditText et_content;
	LayoutInflater mInflater;
	Context context;
	/**
	 * Object key of the last successful upload; it is null until an upload succeeds and is reset
	 * to null when one fails, and a null key sends the complaint without a photo.
	 */
	String path;
	/**
	 * Paths from the latest gallery pick; the picker allows one image, so only entry 0 is used.
	 */
	List<String> imagePaths = new ArrayList<>();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_complaint);
		ButterKnife.bind(this);
		tv_title.setText("投诉");
		context = this;
		mPresent = new TouSuPresent(this, this);
		mInflater = LayoutInflater.from(this);

		img_back.setOnClickListener(v -> finish());
	}

	@Override
	protected void processLogic() {

	}

	@OnClick({R.id.image, R.id.ll_send})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.image:
				// Request code 188 must match the case in onActivityResult, or the picked image
				// would be ignored.
				PictureSelector.create(ComplaintActivity.this)
						.openGallery(PictureMimeType.ofImage())
						.maxSelectNum(1)
						.withAspectRatio(1, 1)
						.forResult(188);
				break;
			case R.id.ll_send:
				// Returns without sending when FastClickUtil reports a rapid repeat click.
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				// Sends whatever path holds at this moment; if the upload has not finished yet,
				// path is still null or holds the previous key.
				mPresent.addComplaint(getIntent().getStringExtra("user_id"), et_content.getText().toString().trim(), path);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the preview, imagePaths and path unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 188:
					imagePaths.clear();
					List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
					for (int i = 0; i < selectList.size(); i++) {
						imagePaths.add(selectList.get(i).getPath());
					}

					FileInputStream fis = null;
					try {
						// Only the first path is decoded for the preview; a FileNotFoundException
						// is printed and the upload below still runs with the same path.
						fis = new FileInputStream(imagePaths.get(0));

						final Bitmap bitmap = BitmapFactory.decodeStream(fis);

						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								image.setImageBitmap(bitmap);

							}
						});
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (fis != null) {
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					// Unix milliseconds plus a random UUID, so each upload gets its own key,
					// for example "photo/1700000000123_<uuid>.jpg".
					String currentTime = System.currentTimeMillis() + "_" + java.util.UUID.randomUUID().toString();

					// The dialog is shown before the upload starts and is dismissed in both
					// callbacks.
					progressDialog.show();
					progressDialog.setTitle("正在上传...");
					OSSOperUtils.newInstance(this)
							.putObjectMethod("photo/" + currentTime + ".jpg", imagePaths.get(0),
									new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

								@Override
								public void onSuccess(PutObjectRequest request, PutObjectResult result) {
									progressDialog.dismiss();
									// Records the same key string passed to putObjectMethod, so
									// the server receives the storage key rather than the local
									// file path.
									path = "photo/" + currentTime + ".jpg";
								}

								@Override
								public void onFailure(PutObjectRequest request, ClientException clientException,
													  ServiceException serviceException) {
									path = null;
									// The dismiss and the toast are posted to the UI thread from
									// this callback.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											progressDialog.dismiss();
											Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
										}
									});
								}
							});
					break;


			}
		}
	}

	/**
	 * Returns true only when v is an EditText and the touch lies outside its rectangle in window
	 * coordinates. Example: a field at left 40, top 200, width 600 and height 300 spans x 40 to
	 * 640 and y 200 to 500, so a touch at (700, 300) returns true; the edges count as outside
	 * because the comparisons are strict.
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = {0, 0};
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			return !(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only sees touches that no view consumed; a touch outside
		// et_content hides the keyboard and is reported as handled.
		if (isShouldHideKeyboard(et_content, event)) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The empty and error callbacks from BaseView do nothing on this screen.
	 */
	@Override
	public void onEmpty() {

	}

	@Override
	public void onError() {

	}

	@Override
	public void finishActivity() {
		finish();
	}
}

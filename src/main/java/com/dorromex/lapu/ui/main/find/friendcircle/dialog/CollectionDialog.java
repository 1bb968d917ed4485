/*
 * Shows a one-tap dialog that saves a post's text, image or video to the user's collection, chosen
 * by the type passed in. The constructor inflates the layout and wires the single click area. A
 * tap sends one addCollection request carrying the user token plus exactly one content field. It
 * then dismisses the dialog at once without waiting for the reply, so the success toast appears
 * after the dialog is gone.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

public class CollectionDialog extends Dialog {
    private LinearLayout layout_collect;
    /**
     * Selects the field that is sent. Only 1, 2 or 3 produce a request; any other value just
     * closes the dialog.
     */
    int type;
    /**
     * Only the one of these three values that matches type is read, so the other two may be null.
     */
    String text;
    String pic;
    String video;

    public CollectionDialog(Context context, int type, String text, String pic, String video) {
        // setContentView has to run before findViewById, or the lookup below finds no view.
        super(context, R.style.progress_style);
        this.type = type;
        this.text = text;
        this.pic = pic;
        this.video = video;
        setCancelable(true);
        setContentView(R.layout.layout_collection);
        layout_collect = (LinearLayout) findViewById(R.id.layout_collect);

        // type 1 collects text, 2 an image, 3 a video
        layout_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(type==1){
                    // Each branch builds fresh params, so the token and content are read at tap
                    // time, not at construction.
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("token", AccountUtils.getUserToken());
                    httpParams.put("content", text);
                    // The body is typed as a list of Void because only the info message is read.
                    // It is toasted on success; there is no local onError, so failures go to
                    // JsonCallback's own handling.
                    OkGo.<LazyResponse<List<Void>>>post(UrlUtils.addCollection)
                            .params(httpParams)
                            .execute(new JsonCallback<LazyResponse<List<Void>>>() {

                                @Override
                                public void onSuccess(Response<LazyResponse<List<Void>>> response) {
                                    ToastUtil.showToast(response.body().info);
                                }
                            });
                }else  if(type==2){
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("token", AccountUtils.getUserToken());
                    httpParams.put("img_url", pic);
                    OkGo.<LazyResponse<List<Void>>>post(UrlUtils.addCollection)
                            .params(httpParams)
                            .execute(new JsonCallback<LazyResponse<List<Void>>>() {

                                @Override
                                public void onSuccess(Response<LazyResponse<List<Void>>> response) {
                                    ToastUtil.showToast(response.body().info);
                                }
                            });
                }else  if(type==3){
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("token", AccountUtils.getUserToken());
                    httpParams.put("video_url", video);
                    OkGo.<LazyResponse<List<Void>>>post(UrlUtils.addCollection)
                            .params(httpParams)
                            .execute(new JsonCallback<LazyResponse<List<Void>>>() {

                                @Override
                                public void onSuccess(Response<LazyResponse<List<Void>>> response) {
                                    ToastUtil.showToast(response.body().info);
                                }
                            });
                }

                // Runs on every tap, including unknown types, and before any request returns. The
                // callbacks only toast and never touch the dialog.
                dismiss();
            }
        });

    }


    @Override
    public final void dismiss() {
        super.dismiss();

    }

    @Override
    public final void show() {
        super.show();

    }


    /**
     * Sets back-key cancel and outside-touch cancel together to the same value.
     */
    public void canceable(boolean is) {
        setCancelable(is);
        setCanceledOnTouchOutside(is);
    }
}
